/*
 * Provides an artist-and-title album search screen that fills a list with results and opens a
 * follow-up screen for the result the user picks. trySearch checks connectivity and checks that at
 * least one field holds text. createSearch then builds a music album search, and addCoreSearch
 * starts it with this fragment passed as the callback. When coreSearchDidEnd is called, it stores
 * the search, refills the adapter and reports an error or an empty result. mCurrentCoreSearch is
 * the shared state that getCoreSearches, the low-memory handler and onViewCreated read back.
 */
package com.renvinia.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvinia.CLZStringUtils;
import com.renvinia.R;
import com.renvinia.android.CoreSearch;
import com.renvinia.android.CoreSearchMusic;
import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.CoreSearchResultMusic;
import com.renvinia.android.MusicPrefs;
import com.renvinia.android.activity.AddAutoActivity;
import com.renvinia.android.database.Database;
import com.renvinia.android.util.CLZArrayAdapter;
import com.renvinia.android.util.CLZSnackBar;
import com.renvinia.android.util.ConnectivityTester;
import com.renvinia.android.util.ViewUtil;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;

public class AddAutoTitleSearchFragmentMusic extends AddAutoSearchFragment {

	private static final String LOG = AddAutoTitleSearchFragmentMusic.class.getSimpleName();

	@Inject
	private Database mDatabase;
	@Inject
	private InputMethodManager mInputMethodManager;
	@Inject
	private ConnectivityTester mConnectivityTester;
	@Inject
	private Injector mInjector;
    @Inject
    private MusicPrefs mPrefs;

	@InjectView(tag = "addauto_searchlistview")
	private ListView mListView;
	@InjectView(tag= "addauto_searchbar1")
	private EditText mArtistSearchBar;
	@InjectView(tag= "addauto_searchbar2")
	private EditText mTitleSearchBar;
	@InjectView(tag= "addauto_searchbutton")
	private Button mSearchButton;

	private MyAdapter mArrayAdapter;

	/**
	 * Latest search, or null before any search has been started; both addCoreSearch and
	 * coreSearchDidEnd assign it.
	 */
	private CoreSearch mCurrentCoreSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_titlesearch, container, false);
    }

    @Override
	protected void addCoreSearch(CoreSearch coreSearch) {
		super.addCoreSearch(coreSearch);
		mCurrentCoreSearch = coreSearch;
		mCurrentCoreSearch.startSearchingInBackground(this);
		mListView.requestFocus();
		
		getParentTabFragment().setMenuFragment(getParentTabFragment().getMenuFragment());
	}

	@Override
	public void onLowMemoryForcedImplementation() {
		// With no search yet, there are no results to free; otherwise each result of the current
		// search releases its memory.
		if (mCurrentCoreSearch == null) {
			return;
		}
		List<CoreSearchResult> coreSearchResultList = mCurrentCoreSearch.getCoreSearchResults();
		for(CoreSearchResult coreSearchResult : coreSearchResultList) {
			coreSearchResult.freeMemory();
		}
	}

	@Override
	public List<CoreSearch> getCoreSearches() {
		// Returns a fresh list holding zero or one search, so callers never receive null.
		List<CoreSearch> results = new ArrayList<>();
		if(mCurrentCoreSearch != null) {
			results.add(mCurrentCoreSearch);
		}
		return results;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void refreshList() {
		// Depends on onViewCreated having run, because the adapter is only created there.
		mArrayAdapter.notifyDataSetChanged();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

		// The button and both search bars all funnel into trySearch, so its validation applies to
		// every way of starting a search.
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trySearch();
			}
		});
		
		mArtistSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts either the keyboard's search action or a hardware Enter key-down. The
                // event is null for plain editor actions, hence the null check. Returning true
                // consumes the action.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    trySearch();
                    handled = true;
                   }
                return handled;
            }
        });
		mArtistSearchBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the initial press expands the menu; returning false leaves the touch to the
				// EditText, so focus and cursor placement still work.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					getParentTabFragment().expandMenuFragment();
				}
				return false;
			}
		});
		
		// Mirrors the artist bar, so Enter or the search action in either field starts the same
		// combined search.
		mTitleSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    trySearch();
                    handled = true;
                   }
                return handled;
            }
        });
		// Same expand-on-press behaviour as the artist bar.
		mTitleSearchBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					getParentTabFragment().expandMenuFragment();
				}
				return false;
			}
		});

		// Built after the injected views exist; refreshList and coreSearchDidEnd rely on this
		// instance.
		mArrayAdapter = new MyAdapter(getActivity(), com.renvinia.javamobile.android.music.R.layout.search_listviewitem);

		mListView.setAdapter(mArrayAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while the parent reports loading, preventing a second screen
				// from being pushed mid-load.
				if (!getParentTabFragment().isLoading()) {
					CoreSearchResult coreSearchResult = mArrayAdapter.getItem(position);

					int subResults = coreSearchResult.getNumberOfSubResults();
					// A result with sub-results is wrapped in a one-item list and shown in the
					// results fragment; a result with zero sub-results goes straight to the detail
					// fragment.
					if (subResults > 0) {
						AddAutoSearchResultsFragmentMusic resultFragment = mInjector.getInstance(AddAutoSearchResultsFragmentMusic.class);

						List<CoreSearchResult> coreSearchResultList = new ArrayList<>();
						coreSearchResultList.add(coreSearchResult);
						resultFragment.setCoreSearchResultList(coreSearchResultList);
						getParentTabFragment().addFragment(AddAutoTitleSearchFragmentMusic.this, resultFragment);
					} else {
						AddAutoDetailFragmentMusic detailFragment = mInjector.getInstance(AddAutoDetailFragmentMusic.class);
						detailFragment.setCoreSearchResult(coreSearchResult);
						getParentTabFragment().addFragment(AddAutoTitleSearchFragmentMusic.this, detailFragment);
					}
				}
			}
		});

		if(((AddAutoActivity)getActivity()).inTabletMode()) {
			// In tablet mode the list allows one checked row at a time.
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}

		// When the view is recreated after a search already exists, the earlier results are shown
		// again without searching anew.
		if(mCurrentCoreSearch != null) {
			mArrayAdapter.setItems(mCurrentCoreSearch.getCoreSearchResults());
		}

		// The artist bar gets focus first, and the soft keyboard is forced open for it.
		mArtistSearchBar.requestFocus();
        ((InputMethodManager)getActivity().getSystemService("input_method")).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public void coreSearchDidStart(CoreSearch coreSearch) {
		super.coreSearchDidStart(coreSearch);
	}

	@Override
	public void coreSearchDidEnd(CoreSearch coreSearch, CoreSearch.Response coreSearchResponse) {
		super.coreSearchDidEnd(coreSearch, coreSearchResponse);

		// The finished search replaces the current one, and the list jumps back to its top. An
		// error message takes precedence; "No results found" appears only when there is no error
		// and the result list is null or empty.
		mCurrentCoreSearch = coreSearch;
		mArrayAdapter.setItems(coreSearch.getCoreSearchResults());

		mListView.setSelectionAfterHeaderView();

		if(coreSearch.isResponseIsError()) {
			CLZSnackBar.showSnackBar(getActivity(), coreSearch.getResponseMessage(), 0);
		} else if(coreSearch.getCoreSearchResults() == null || coreSearch.getCoreSearchResults().size() == 0) {
			CLZSnackBar.showSnackBar(getActivity(), "No results found", 0);
		}
	}

	@Override
	public boolean supportsBarcodeScanning() {
		return false;
	}

	private void createSearch() {
		// Each search gets a new instance from the injector. Empty fields are passed through as
		// they are, since trySearch only needs one of the two to be filled.
		CoreSearchMusic coreSearch = mInjector.getInstance(CoreSearchMusic.class);

		coreSearch.setTitle(ViewUtil.getString(mTitleSearchBar));
		coreSearch.setArtist(ViewUtil.getString(mArtistSearchBar));
		coreSearch.setQueryType(CoreSearchMusic.QueryType.ALBUM_SEARCH);
		
		addCoreSearch(coreSearch);
	}

	private void trySearch() {
		// When offline, only a snackbar is shown. When both fields are empty, nothing happens and
		// no message appears. Otherwise the keyboard is hidden for both fields before the search
		// starts.
		if(!mConnectivityTester.isConnected()) {
			CLZSnackBar.showSnackBar(getActivity(), "Not connected", 0);
		} else {
			if(StringUtils.isNotEmpty(ViewUtil.getString(mArtistSearchBar)) || StringUtils.isNotEmpty(ViewUtil.getString(mTitleSearchBar))) {
				mInputMethodManager.hideSoftInputFromWindow(mArtistSearchBar.getWindowToken(), 0);
				mInputMethodManager.hideSoftInputFromWindow(mTitleSearchBar.getWindowToken(), 0);
				createSearch();
			}
		}
	}

    /**
     * Binds each search result to a row of the search list item layout.
     */
    private class MyAdapter extends CLZArrayAdapter<CoreSearchResult> {

		public MyAdapter(Context context, int resourceId) {
			super(context, resourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent, CoreSearchResult searchResult) {
			// Casts each item to the music result type to read music fields such as artist, format
			// and release year.
			CoreSearchResultMusic coreSearchResult = (CoreSearchResultMusic) searchResult;

			TextView titleTextView = (TextView) convertView.findViewById(com.renvinia.javamobile.android.music.R.id.titleTextView);
			TextView artistTextView = (TextView) convertView.findViewById(com.renvinia.javamobile.android.music.R.id.artistTextView);
			TextView formatTextView = (TextView) convertView.findViewById(com.renvinia.javamobile.android.music.R.id.formatTextView);
			TextView yearTextView = (TextView) convertView.findViewById(com.renvinia.javamobile.android.music.R.id.yearTextView);

			CheckBox checkBox = (CheckBox) convertView.findViewById(com.renvinia.javamobile.android.music.R.id.searchresults_checkbox);

			ImageView imageView = (ImageView) convertView.findViewById(com.renvinia.javamobile.android.music.R.id.search_thumb);
			// Picasso loads the thumbnail from the result's URL into the row, showing the cover
			// placeholder until it arrives.
			Picasso.with(AddAutoTitleSearchFragmentMusic.this.getContext())
				.load(searchResult.getThumbURLString())
				.placeholder(com.renvinia.javamobile.android.music.R.drawable.cover_placeholder_thumb)
				.into(imageView);

			// The row layout's checkbox is always hidden in this list.
			checkBox.setVisibility(View.GONE);

			setHighLightedIfExists(searchResult, true, titleTextView, artistTextView);
			setHighLightedIfExistsSecondary(searchResult, true, formatTextView, yearTextView);

			titleTextView.setText(coreSearchResult.getTitle());
			artistTextView.setText(coreSearchResult.getArtist());

			// Format and track count are joined with " - ", and a playing time, when non-empty, is
			// appended in parentheses after a space; for example CD, 12 and 45:00 give "CD - 12
			// (45:00)".
			String formatText = CLZStringUtils.concatWithSeparator(coreSearchResult.getFormat(), coreSearchResult.getNrTracksString(), " - ");
			if (!TextUtils.isEmpty(coreSearchResult.getPlayingTimeString())) {
				formatText = CLZStringUtils.concatWithSeparator(formatText, "(" + coreSearchResult.getPlayingTimeString() + ")", " ");
			}
			formatTextView.setText(formatText);
			yearTextView.setText(coreSearchResult.getReleaseYear());

			return convertView;
		}

	}
}
