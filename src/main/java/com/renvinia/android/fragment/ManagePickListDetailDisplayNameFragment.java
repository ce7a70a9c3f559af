/*
 * Edit form for a lookup item's display name alone, filling in the hooks of
 * ManagePickListDetailFragment. The hooks compare the trimmed text with the item's stored name and
 * with the name recorded at the start. They also check for an empty field and for an existing item
 * of the same class in the database, and write the name back with a null sort name. The edit text
 * is looked up in onStart and filled when it is a new view. A pending query string takes
 * precedence over the item's name and is used only once.
 */
package com.renvinia.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.renvinia.CLZStringUtils;
import com.renvinia.R;
import com.google.android.material.textfield.TextInputEditText;

public class ManagePickListDetailDisplayNameFragment extends ManagePickListDetailFragment {

	private TextInputEditText mDisplayNameEditText;
	private String mInitialDisplayName;

	@Override
	protected int desiredDialogHeightDP() {
		// -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT.
		return -2;
	}

	@Override
	protected boolean didChangeIdentifyingFields() {
		// Compares with the item's current stored name; didValuesChange compares with the name
		// recorded in recordInitialValues.
		return ! CLZStringUtils.equals(trimmedString(mDisplayNameEditText), getLookUpItem().getDisplayName());
	}

	@Override
	protected boolean didValuesChange() {
		return ! CLZStringUtils.equals(trimmedString(mDisplayNameEditText), mInitialDisplayName);
	}

	@Override
	protected boolean dismissOnTouchOutside() {
		return false;
	}

	@Override
	protected void fillFields() {
		if (mDisplayNameEditText != null && getLookUpItem() != null) {
			mDisplayNameEditText.setText(getLookUpItem().getDisplayName());
		}

		// The query string overrides the item's name and is cleared, so it applies once: item
		// "Rock" with query "Roc" shows "Roc".
		if (mDisplayNameEditText != null && !TextUtils.isEmpty(getQueryString())) {
			mDisplayNameEditText.setText(getQueryString());
			setQueryString(null);
		}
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
		return R.layout.fragment_manage_pick_list_detail_displayname;
	}

	@Override
	protected boolean hasEmptyField() {
		return TextUtils.isEmpty(trimmedString(mDisplayNameEditText));
	}

	@Override
	protected boolean lookupItemExists() {
		// The check uses the trimmed text and the lookup class from the pick-list info.
		return getDatabase().lookUpItemExists(trimmedString(mDisplayNameEditText), getManagePickListInfo().getLookupItemClass());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The field is set in onStart, which runs before onResume.
		mDisplayNameEditText.requestFocus();

	}

	@Override
	public void onStart() {
		super.onStart();
		TextInputEditText displayNameEditText = (TextInputEditText) getViewForID(R.id.mpl_displayname);
		// Refills only when the view instance changed, so text typed by the user survives a stop
		// and restart with the same view.
		if (displayNameEditText != mDisplayNameEditText) {
			mDisplayNameEditText = displayNameEditText;
			fillFields();
		}
	}

	@Override
	protected void recordInitialValues() {
		mInitialDisplayName = getLookUpItem().getDisplayName();
	}

	@Override
	protected void setChanges() {
		// The sort name is passed as null; only the trimmed display name is given.
		getLookUpItem().setDisplayNameAndSortName(trimmedString(mDisplayNameEditText), null);
	}
}
