/*
 * Builds a "last names, first name" sort name from a person's display name and writes it into the
 * sort-name field. generateUp keeps mIgnoreTextChange set while the superclass step runs.
 */
package com.renvinia.android.fragment;

import com.renvinia.CLZStringUtils;
import com.renvinia.R;

public class ManagePickListDetailDisplaySortNamePersonFragment extends ManagePickListDetailDisplaySortNameFragment {

	@Override
	protected void generateDown() {
		final String result = generateSortName(mDisplayNameEditText.getText().toString());
		mSortnameEditText.setText(result);
	}
	
	@Override
	protected String generateSortName(final String displayName) {
		String result = displayName;
		
		// A name without a space stays unchanged. Otherwise the first word is moved behind all the
		// others: for "Ada King" the parts are "Ada" and "King", and CLZStringUtils joins them as
		// last names, then ", ", then the first name.
		final String[] splitStrings = displayName.split(" ");
		
		if(splitStrings.length > 1) {
			final String firstName = splitStrings[0];
			
			String lastNames = "";
			for(int i = 1; i < splitStrings.length; i++) {
				lastNames = CLZStringUtils.concatWithSeparator(lastNames, splitStrings[i], " ");
			}
			
			result = CLZStringUtils.concatWithSeparator(lastNames, firstName, ", ");
		}
		
		return result;
	}
	
	@Override
	protected void generateUp() {
		// The flag is true only while super.generateUp() runs. If that call throws, the flag is
		// not reset.
		mIgnoreTextChange = true;
		super.generateUp();
		mIgnoreTextChange = false;		
	}

	@Override
	protected int getLayoutResourceID() {
		return R.layout.fragment_manage_pick_list_detail_persondisplaysortname;
	}
}
