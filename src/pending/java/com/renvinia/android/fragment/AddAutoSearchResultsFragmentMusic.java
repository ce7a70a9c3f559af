/*
 * Shows the results of one music search as a list with a checkbox on each row. onViewCreated binds
 * the adapter to mCoreSearchResultList, which is set before the fragment is shown. Tapping a row
 * opens a detail fragment for that result through the parent tab fragment. Toggling a checkbox
 * stores the choice in the result itself and asks the parent to update its buttons and refresh its
 * lists. refreshList only redraws the rows from the items already bound.
 */
package com.renvinia.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvinia.CLZStringUtils;
import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.CoreSearchResultMusic;
import com.renvinia.android.activity.AddAutoActivity;
import com.renvinia.android.database.Database;
import com.renvinia.android.util.CLZArrayAdapter;
import com.renvinia.javamobile.android.music.R;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.squareup.picasso.Picasso;

public class AddAutoSearchResultsFragmentMusic extends AddAutoSearchResultsFragment {
	
	private static final String LOG = AddAutoSearchResultsFragmentMusic.class.getSimpleName();

	@Inject private Database mDatabase;
    @Inject private Injector mInjector;
    private MyAdapter mListAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void refreshList() {
		// The adapter is not given a new list here, so only changes made to the bound results show
		// up, for example a changed selection.
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mListAdapter = new MyAdapter(getActivity(), R.layout.search_listviewitem);		
		mListView.setAdapter(mListAdapter);
		// Fast scrolling makes long result lists easier to move through.
		mListView.setFastScrollEnabled(true);
		
		mListAdapter.setItems(mCoreSearchResultList);
		
		// In tablet mode the list uses single-choice mode, so the opened result stays marked.
		if (((AddAutoActivity) getActivity()).inTabletMode()) {
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any tapped row opens its detail screen, whether or not its checkbox is checked.
				CoreSearchResult result = (CoreSearchResult) mListAdapter.getItem(position);
								
				AddAutoDetailFragmentMusic detailFragment = mInjector.getInstance(AddAutoDetailFragmentMusic.class); 
				
				detailFragment.setCoreSearchResult(result);
				
				getParentTabFragment().addFragment(AddAutoSearchResultsFragmentMusic.this, detailFragment);
			}
		});
	}
	
    // ** Adapter **

    private class MyAdapter extends CLZArrayAdapter<CoreSearchResult> {
        public MyAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, CoreSearchResult item) {
          	final CoreSearchResultMusic result = (CoreSearchResultMusic) item;

            TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            TextView artistTextView = (TextView) convertView.findViewById(R.id.artistTextView);
            TextView formatTextView = (TextView) convertView.findViewById(R.id.formatTextView);
            TextView yearTextView = (TextView) convertView.findViewById(R.id.yearTextView);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.searchresults_checkbox);
            ImageView thumbNail = (ImageView) convertView.findViewById(R.id.search_thumb);

            Picasso.with(AddAutoSearchResultsFragmentMusic.this.getContext()).load(item.getThumbURLString()).placeholder(R.drawable.cover_placeholder_thumb).into(thumbNail);

            // Highlighting is applied with the flag set to true here, whereas the barcode-search
            // rows use false.
            setHighLightedIfExists(item, true, titleTextView, artistTextView);
            setHighLightedIfExistsSecondary(item, true, formatTextView, yearTextView);

            titleTextView.setText(result.getTitle());
            artistTextView.setText(result.getArtist());

            // The format and the track count are joined with " - ". When the playing time is not
            // empty, it is added after a space in parentheses.
            String formatOutput = CLZStringUtils.concatWithSeparator(result.getFormat(), result.getNrTracksString(), " - ");
            if (!TextUtils.isEmpty(result.getPlayingTimeString()))
                formatOutput = CLZStringUtils.concatWithSeparator(formatOutput, "(" + result.getPlayingTimeString() + ")", " ");
            formatTextView.setText(formatOutput);

            yearTextView.setText(result.getReleaseYear());

            // The old listener is removed before setChecked. Otherwise, setting the state of a
            // reused row would call the listener of the row it last showed and change that other
            // result's selection.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(result.isSelected());

            // The new listener holds this row's result, so a toggle changes only the result this
            // row now shows.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					result.setIsSelected(isChecked);
					
					// After a selection change, the parent updates its buttons and redraws its
					// lists, so counts shown elsewhere match the new selection.
					getParentTabFragment().updateButtons();
					getParentTabFragment().refreshLists();
				}
			});
            
            return convertView;
        }
    }
}
