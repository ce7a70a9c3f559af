/*
 * Fragment subclass with only a log tag constant and no behavior.
 */
package com.renvinia.android.fragment;

import androidx.fragment.app.Fragment;

public class AddManuallyFragmentMusic extends Fragment {

	private static final String LOG = "AddManuallyFragmentMusic";
	
}
