/*
 * Edit form for a lookup item's display name and sort name. Typing in the display name rewrites
 * the sort name through generateSortName, unless shouldAutocompleteSortname is false or
 * mIgnoreTextChange is set. Two optional buttons copy the trimmed text down to the sort name or up
 * to the display name. Fields are filled once per instance in onStart, and not at all when view
 * state was restored from a bundle, so restored text is kept. Change detection compares both
 * fields with the values saved by recordInitialValues.
 */
package com.renvinia.android.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.renvinia.CLZStringUtils;
import com.renvinia.R;
import com.google.android.material.textfield.TextInputEditText;

public class ManagePickListDetailDisplaySortNameFragment extends ManagePickListDetailFragment {
	protected String mInitialDisplayName;
	protected TextInputEditText mDisplayNameEditText;
	protected String mInitialSortname;
	protected TextInputEditText mSortnameEditText;
	/**
	 * While true, edits to the display name leave the sort name unchanged.
	 */
	protected boolean mIgnoreTextChange;
	private ImageButton mGenerateDownButton;
	private ImageButton mGenerateUpButton;
	private TextWatcher mDisplayNameWatcher;
	private boolean mFieldsFilled;

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Restored state means the views already hold text, so onStart must not refill them; on
		// first creation this is false.
		mFieldsFilled = savedInstanceState != null;
	}

	@Override
	protected boolean didChangeIdentifyingFields() {
		// Only the display name counts as identifying; a change to the sort name alone does not.
		return ! CLZStringUtils.equals(trimmedString(mDisplayNameEditText), getLookUpItem().getDisplayName());
	}

	@Override
	protected boolean didValuesChange() {
		// A difference in either trimmed field counts as a change.
		return ! CLZStringUtils.equals(trimmedString(mDisplayNameEditText), mInitialDisplayName) || ! CLZStringUtils.equals(trimmedString(mSortnameEditText), mInitialSortname);
	}

	@Override
	protected boolean dismissOnTouchOutside() {
		return false;
	}

	@Override
	protected void fillFields() {
		if (mDisplayNameEditText != null && getLookUpItem() != null) {
			mDisplayNameEditText.setText(getLookUpItem().getDisplayName());
			// The display name is set first and its watcher overwrites the sort name; setting the
			// raw sort name afterwards makes the stored value win.
			mSortnameEditText.setText(getLookUpItem().getRawSortName());
		}

		if (mDisplayNameEditText != null && !TextUtils.isEmpty(getQueryString())) {
			// The query replaces the display name, and the watcher then derives the sort name from
			// it: with the default identity generator, "Beatles" yields "Beatles".
			mDisplayNameEditText.setText(getQueryString());
			setQueryString(null);
		}
	}

	protected void generateDown() {
		mSortnameEditText.setText(trimmedString(mDisplayNameEditText));
	}

	/**
	 * Default is the identity; subclasses override it to derive a different sort key.
	 */
	protected String generateSortName(String name) {
		return name;
	}

	protected void generateUp() {
		// Setting the display name also fires the watcher, which overwrites the sort name with the
		// generated value.
		mDisplayNameEditText.setText(trimmedString(mSortnameEditText));
	}

	@Override
	protected String getEnteredDisplayName() {
		return trimmedString(mDisplayNameEditText);
	}

	@Override
	protected EditText getFirstEditText() {
		return mDisplayNameEditText;
	}

	@Override
	protected int getLayoutResourceID() {
		return R.layout.fragment_manage_pick_list_detail_displaysortname;
	}

	@Override
	protected boolean hasEmptyField() {
		return TextUtils.isEmpty(trimmedString(mDisplayNameEditText));
	}

	@Override
	protected boolean lookupItemExists() {
		return getDatabase().lookUpItemExists(trimmedString(mDisplayNameEditText), getManagePickListInfo().getLookupItemClass());
	}

	@Override
	public void onResume() {
		super.onResume();
		mDisplayNameEditText.requestFocus();
	}

	@Override
	public void onStart() {
		super.onStart();

		mDisplayNameEditText = (TextInputEditText) getViewForID(R.id.mpl_displayname);
		mSortnameEditText = (TextInputEditText) getViewForID(R.id.mpl_sortname);
		mGenerateDownButton = (ImageButton) getViewForID(R.id.generatedownbutton);
		mGenerateUpButton = (ImageButton) getViewForID(R.id.generateupbutton);

		// Removes the previous watcher before adding a new one, so repeated onStart calls don't
		// stack watchers that each rewrite the sort name.
		mDisplayNameEditText.removeTextChangedListener(mDisplayNameWatcher);
		mDisplayNameWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (shouldAutocompleteSortname() && !mIgnoreTextChange) {
					// Passes the untrimmed text; trimming happens only when values are compared or
					// saved.
					mSortnameEditText.setText(generateSortName(s.toString()));
				}
			}
		};
		mDisplayNameEditText.addTextChangedListener(mDisplayNameWatcher);

		// Either button may be absent from the layout, hence the null checks.
		if (mGenerateDownButton != null) {
			mGenerateDownButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					generateDown();
				}
			});
		}

		if (mGenerateUpButton != null) {
			mGenerateUpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					generateUp();
				}
			});
		}

		if (!mFieldsFilled) {
			fillFields();
			mFieldsFilled = true;
		}
	}

	@Override
	protected void recordInitialValues() {
		mInitialDisplayName = getLookUpItem().getDisplayName();
		mInitialSortname = getLookUpItem().getRawSortName();
	}

	@Override
	protected void setChanges() {
		// Both values are trimmed before they are written to the item.
		getLookUpItem().setDisplayNameAndSortName(trimmedString(mDisplayNameEditText), trimmedString(mSortnameEditText));
	}

	/**
	 * Hook that lets subclasses turn off the automatic sort-name rewrite.
	 */
	protected boolean shouldAutocompleteSortname() {
		return true;
	}
}
