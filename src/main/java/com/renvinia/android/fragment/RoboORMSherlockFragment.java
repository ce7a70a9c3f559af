package com.renvinia.android.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class RoboORMSherlockFragment extends Fragment{

	/**
	 * Shared by show and hide so hideLoadingDialog finds the dialog that showLoadingDialog
	 * created.
	 */
	private static final String FRAGMENT_TAG_LOADING = "SUPER_RANDOM_FRAGMENT_TAG;";
	private static final String LOG = "RoboORMSherlockFragment";

	protected void hideLoadingDialog() {
		// The child fragment manager scopes the dialog to this fragment. Only one dialog with the
		// tag is found, so if several were shown only that one is dismissed.
		final FragmentManager fragmentManager = getChildFragmentManager();
		final OldProgressDialogFragment loadingFragment = (OldProgressDialogFragment)fragmentManager.findFragmentByTag(FRAGMENT_TAG_LOADING);
		if (loadingFragment != null) {
			loadingFragment.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	protected void showLoadingDialog(final String title, final String message) {
		FragmentManager manager = getChildFragmentManager();
		// Indeterminate and not cancelable by the user; it stays until hideLoadingDialog is
		// called.
		OldProgressDialogFragment.newInstance(title, message).show(manager, FRAGMENT_TAG_LOADING);
	}
}
