/*
 * Shows an alert dialog with a title, a message and one Ok button that forwards clicks to an
 * optional listener. newInstance fills in the title and message, and setOnClickListener should be
 * called before the dialog is built. The title and message are saved to the instance state and
 * read back when the dialog is recreated.
 */
package com.renvinia.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class AlertDialogFragment extends RoboORMSherlockDialogFragment {
	
	private static final String LOG = "AlertDialogFragment";
	private static final String INSTANCE_STATE_TITLE = "INSTANCE_STATE_TITLE";
	private static final String INSTANCE_STATE_MESSAGE = "INSTANCE_STATE_MESSAGE";
	
	private String mTitle;
	private String mMessage;
	private DialogInterface.OnClickListener mOnClickListener;
	
	public static AlertDialogFragment newInstance(String title, String message) {
		final AlertDialogFragment fragment = new AlertDialogFragment();
		// A retained instance keeps its fields across configuration changes, which matters for the
		// listener because it is never written to the Bundle.
		fragment.setRetainInstance(true);
		
		fragment.mTitle = title;
		fragment.mMessage = message;
		
		return fragment;
	}
	
	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		mOnClickListener = listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// On first creation the bundle is null, so the values set by newInstance are used.
		if (savedInstanceState != null) {
			mTitle = savedInstanceState.getString(INSTANCE_STATE_TITLE);
			mMessage = savedInstanceState.getString(INSTANCE_STATE_MESSAGE);
		}
		
		return new AlertDialog.Builder(getActivity())
				.setTitle(mTitle)
				.setMessage(mMessage)
				.setPositiveButton("Ok", mOnClickListener).create();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(INSTANCE_STATE_TITLE, mTitle);
		outState.putString(INSTANCE_STATE_MESSAGE, mMessage);
	}

}
