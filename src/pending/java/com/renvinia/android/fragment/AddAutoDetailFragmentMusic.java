/*
 * Music form of the add-auto detail screen; it adds nothing to AddAutoDetailFragment.
 */
package com.renvinia.android.fragment;

public class AddAutoDetailFragmentMusic extends AddAutoDetailFragment {
	
	private static final String LOG = AddAutoDetailFragmentMusic.class.getSimpleName();
	
}
