/*
 * Shows a modal progress dialog with an optional title and message. These come from the arguments
 * bundle built in newInstance, so they survive recreation; the cancel listener is set on the
 * instance and is not put in the bundle. When the dialog is cancelable, the first back release
 * shows a snack bar and is consumed. The next release dismisses the dialog and notifies the
 * listener. When it is not cancelable, cancelling is turned off on both the fragment and the
 * dialog.
 */
package com.renvinia.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvinia.R;
import com.renvinia.android.util.CLZSnackBar;

import jarjar.org.apache.commons.lang3.StringUtils;

public class IndeterminateProgressFragment extends RoboORMSherlockDialogFragment {

	public interface OnCancelListener {
		/**
		 * If it is called - the progress fragment was cancelled, do all what is needed there
		 */
		public void onProgressFragmentCancel(IndeterminateProgressFragment fragment);
	}

	/**
	 * Not stored in the arguments, so a recreated fragment has no listener until
	 * setOnCancelListener is called again.
	 */
	private OnCancelListener mOnCancelListener;
	private static final String LOG = "IndeterminateProgressFragment";
	private TextView mTextView;

	private static final String ARG_TITLE = "ARG_TITLE";
	private static final String ARG_MESSAGE = "ARG_MESSAGE";
	private static final String ARG_CANCELABLE = "ARG_CANCELABLE";

	/**
	 * The only path that supplies the arguments onCreateDialog reads.
	 */
	public static IndeterminateProgressFragment newInstance(String title, String message, boolean cancelable, OnCancelListener onCancelListener) {
		IndeterminateProgressFragment fragment = new IndeterminateProgressFragment();
		fragment.setOnCancelListener(onCancelListener);
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		args.putBoolean(ARG_CANCELABLE, cancelable);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// Expects the bundle from newInstance; a fragment created with the bare constructor has no
		// arguments here.
		String title = getArguments().getString(ARG_TITLE);
		String message = getArguments().getString(ARG_MESSAGE);
		boolean cancelable = getArguments().getBoolean(ARG_CANCELABLE);

		LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.progressfragmentcontent, null);
		this.mTextView = (TextView) linearLayout.findViewById(R.id.progressFragmentText);

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(linearLayout);

		if (StringUtils.isNotEmpty(title)) {
			builder.setTitle(title);
		}
		if (StringUtils.isNotEmpty(message)) {
			mTextView.setText(message);
		} else {
			// Clears the text when the message is null or empty, so the layout's default text is
			// never shown.
			mTextView.setText(null);
		}

		if (cancelable) {
			builder.setOnKeyListener(new Dialog.OnKeyListener() {
				// Belongs to this key listener and is never reset, so after the first back press
				// any later back release cancels.
				private boolean backPressed = false;

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					// Only key-up events count, so one physical press is not counted twice by its
					// down and up events.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

						if (backPressed) {
							IndeterminateProgressFragment.this.dismiss();
							if (mOnCancelListener != null) {
								mOnCancelListener.onProgressFragmentCancel(IndeterminateProgressFragment.this);
							}
						} else {
							backPressed = true;
							CLZSnackBar.showSnackBar(getActivity(), "Press the back button again to abort", 0);
							return true;
						}
					}

					// After a cancel, the event is not consumed and falls through to the dialog's
					// default handling.
					return false;
				}
			});
		} else {
			// Set on the fragment as well as the builder, since DialogFragment applies its own
			// cancelable flag to the dialog it shows.
			setCancelable(false);
			builder.setCancelable(false);
		}

		AlertDialog dialog = builder.create();
		// Closing must go through the double back press, so a touch outside is ignored.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public void setOnCancelListener(OnCancelListener onCancelListener) {
		mOnCancelListener = onCancelListener;
	}	
}
