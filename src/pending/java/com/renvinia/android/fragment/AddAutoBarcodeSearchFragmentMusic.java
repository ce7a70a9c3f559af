/*
 * Keeps a list of music barcode searches, at most one per barcode, and shows each as a row whose
 * text follows that search's progress. createSearch builds an album search for a typed barcode and
 * passes it to addCoreSearch, which appends it to the shared getCoreSearches() list and starts its
 * background search with this fragment as the listener. After the view is created, the adapter is
 * bound to that same list, and refreshList binds and redraws it again. Tapping a row goes through
 * the parent tab fragment to a detail screen for a single result, or to a results list for
 * several.
 */
package com.renvinia.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvinia.android.CoreSearch;
import com.renvinia.android.CoreSearchMusic;
import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.CoreSearchResultMusic;
import com.renvinia.android.activity.AddAutoActivity;
import com.renvinia.android.database.Database;
import com.renvinia.android.util.CLZArrayAdapter;
import com.renvinia.javamobile.android.music.R;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang3.StringUtils;

public class AddAutoBarcodeSearchFragmentMusic extends AddAutoBarcodeSearchFragment {
	
	private static final String LOG = AddAutoBarcodeSearchFragmentMusic.class.getSimpleName();

    @Inject private Database mDatabase;
    @Inject private Injector mInjector;
    @Inject private InputMethodManager mInputMethodManager;
	private MyAdapter mArrayAdapter;

    /**
     * Barcodes are compared with StringUtils.equals, so two null barcodes also count as a match. A
     * search whose barcode is already listed is neither added nor started.
     */
    @Override
    protected void addCoreSearch(CoreSearch coreSearch) {
        super.addCoreSearch(coreSearch);
       	boolean contains = false;
    	String barcode = ((CoreSearchMusic) coreSearch).getBarcode();
    	for (CoreSearch cSearch : getCoreSearches()) {
    		String b = ((CoreSearchMusic) cSearch).getBarcode(); 
    		if (StringUtils.equals(barcode, b)) {
    			contains = true;
    			break;
    		}
    	}
    	
   		// Only a new barcode gets here; the search is started with this fragment as its callback,
   		// so results report back to the screen that shows the row.
   		if (!contains) {
    		getCoreSearches().add(coreSearch);
    		coreSearch.startSearchingInBackground(AddAutoBarcodeSearchFragmentMusic.this);
   		}
    }

    /**
     * The view returned by super is not used; this fragment always inflates its own barcode-search
     * layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		super.onCreateView(inflater, container, savedInstanceState);
		
		View rootView = inflater.inflate(R.layout.fragment_barcodesearch, container, false);
		return rootView;
	}
    
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
				
		mArrayAdapter = new MyAdapter(getActivity(), R.layout.search_barcodelistviewitem);
		getListView().setAdapter(mArrayAdapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while the parent tab fragment reports that it is loading.
				if (getParentTabFragment().isLoading()) { 
					return;
				}
				// The keyboard is hidden before switching screens, because onViewCreated asks the
				// window to keep it visible.
				mInputMethodManager.hideSoftInputFromWindow(getListView().getWindowToken(), 0);
				CoreSearch coreSearch = mArrayAdapter.getItem(position);
				// A row with no results opens nothing.
				if (coreSearch.getCoreSearchResults().size() == 0) {
					return;
				}
				// Exactly one result opens its detail screen directly; two or more open a list
				// where the user chooses among them.
				if (coreSearch.getCoreSearchResults().size() == 1) {
					AddAutoDetailFragment detailFragment = mInjector.getInstance(AddAutoDetailFragmentMusic.class); 
				
					detailFragment.setCoreSearchResult(coreSearch.getCoreSearchResults().get(0));
					
					if(getParentTabFragment() != null) {
						getParentTabFragment().addFragment(AddAutoBarcodeSearchFragmentMusic.this, detailFragment);
					}
					
				} else {
					AddAutoSearchResultsFragmentMusic searchResults = mInjector.getInstance(AddAutoSearchResultsFragmentMusic.class);
					searchResults.setCoreSearchResultList(coreSearch.getCoreSearchResults());
					
					if(getParentTabFragment() != null) {
						getParentTabFragment().addFragment(AddAutoBarcodeSearchFragmentMusic.this, searchResults);
					}
				}
			}
		});
		
		// In tablet mode the list uses single-choice mode, so the tapped row stays marked as the
		// one choice.
		if(((AddAutoActivity) getActivity()).inTabletMode()) {
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		
		// The adapter gets the same list that addCoreSearch appends to, and the parent's buttons
		// are updated to match the current searches.
		mArrayAdapter.setItems(getCoreSearches());
		if(getParentTabFragment() != null) {
			getParentTabFragment().updateButtons();
		}
		
		// Asks the window to show the soft keyboard when this screen comes up.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	/**
	 * Returns null when the barcode is already listed, so callers get a search object only for a
	 * new barcode. A new search is an ALBUM_SEARCH whose barcode is the query, and it is added
	 * through addCoreSearch, which also starts it.
	 */
	@Override
	protected CoreSearch createSearch(String query) {
        CoreSearchMusic newCoreSearch = null;
		boolean contains = false;
		for (int i = 0; i < getCoreSearches().size(); i++) {
			CoreSearchMusic it = (CoreSearchMusic) getCoreSearches().get(i);
			if (StringUtils.equals(it.getBarcode(), query)) {
                contains = true;
				break;
			}
		}
		
		if (!contains) {
			newCoreSearch = mInjector.getInstance(CoreSearchMusic.class);
            newCoreSearch.setBarcode(query);
            newCoreSearch.setQueryType(CoreSearchMusic.QueryType.ALBUM_SEARCH);
            addCoreSearch(newCoreSearch);
		}
		
		return newCoreSearch;
	}

	@Override
	public void refreshList() {
		// Items are set again before notifying, so the rows show the current contents of
		// getCoreSearches(), including searches appended since the last bind.
		mArrayAdapter.setItems(getCoreSearches());
		mArrayAdapter.notifyDataSetChanged();
	}

    // ** Adapter **

    private class MyAdapter extends CLZArrayAdapter<CoreSearch> {
        public MyAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * Each row shows one of four states, chosen from didSearch() and the number of results:
         * still searching, no results, one result, or several.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent, CoreSearch search) {
        	TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
        	TextView artistTextView = (TextView) convertView.findViewById(R.id.artistTextView);
        	TextView barcodeTextView = (TextView) convertView.findViewById(R.id.barcodeTextView);
        	TextView numResults = (TextView) convertView.findViewById(R.id.search_listviewitem_numresults);
        	ImageView thumbNail = (ImageView) convertView.findViewById(R.id.search_thumb);
        	
            setDefaultTextColor(titleTextView, artistTextView);
            setDefaultTextColorSecondary(barcodeTextView);

            Picasso.with(AddAutoBarcodeSearchFragmentMusic.this.getContext()).load(search.getThumbURLString()).placeholder(R.drawable.cover_placeholder_thumb).into(thumbNail);
        	
    		String searchQuery = search.getSearchQuery();
    		
            // The count badge is hidden first and shown only in the several-results branch, so a
            // reused row does not keep a badge from an earlier search.
            numResults.setVisibility(View.GONE);
            
        	// Until the search has run, the row shows the raw query with "Searching" and leaves
        	// the barcode line empty.
        	if (!search.didSearch()) {
            	titleTextView.setText(searchQuery);
            	artistTextView.setText("Searching");
            	barcodeTextView.setText(null);
            } else if (search.getCoreSearchResults().size() <= 0) {
            	titleTextView.setText(searchQuery);
            	artistTextView.setText("No results");
            	barcodeTextView.setText(null);
            } else if (search.getCoreSearchResults().size() == 1 ) {
                CoreSearchResultMusic result = (CoreSearchResultMusic)search.getCoreSearchResults().get(0);

                titleTextView.setText(result.getTitle());
            	artistTextView.setText(result.getArtist());
            	barcodeTextView.setText(searchQuery);

            	setHighLightedIfExists(result, false, titleTextView, artistTextView);
            	setHighLightedIfExistsSecondary(result, false, barcodeTextView);

                Picasso.with(AddAutoBarcodeSearchFragmentMusic.this.getContext()).load(search.getThumbURLString()).placeholder(R.drawable.cover_placeholder_thumb).into(thumbNail);
            } else if (search.getCoreSearchResults().size() > 1 ) {

            	int totalCountInt = search.getCoreSearchResults().size();
            	int checkedCountInt = search.getCheckedSearchResults().size();
            	
            	titleTextView.setText(searchQuery);
            	artistTextView.setText("Multiple results");
            	barcodeTextView.setText(checkedCountInt + " out of " + totalCountInt + " selected");

                Picasso.with(AddAutoBarcodeSearchFragmentMusic.this.getContext()).load(search.getThumbURLString()).placeholder(R.drawable.cover_placeholder_thumb).into(thumbNail);
            	
            	numResults.setText("" + totalCountInt);
            	numResults.setVisibility(View.VISIBLE);
            }
            
            return convertView;
        }
    }
}
