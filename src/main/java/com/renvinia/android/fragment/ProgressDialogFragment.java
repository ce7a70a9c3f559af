/*
 * Shows a progress dialog with an optional title, a message, and an optional bar with
 * "progress/max" text, all configured through the arguments bundle built by newInstance.
 * setMessage and setProgress write their values into the arguments before touching the views, so a
 * re-created dialog shows the latest values. The framework can never cancel the dialog. When
 * cancelable is set, a key listener needs two back presses: the first shows a snack bar hint and
 * the second calls the OnCancelListener.
 */
package com.renvinia.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvinia.R;
import com.renvinia.android.util.CLZSnackBar;

import jarjar.org.apache.commons.lang3.StringUtils;

public class ProgressDialogFragment extends RoboORMSherlockDialogFragment {

	/**
	 * Called on the second back press of a cancelable dialog. The implementer decides whether and
	 * how to dismiss it.
	 */
	public static interface OnCancelListener {
		public void onProgressFragmentCancel(ProgressDialogFragment fragment);
	}
	
	private static final String LOG = ProgressDialogFragment.class.getSimpleName();
	
	private final static String ARG_TITLE = "ARG_TITLE";
	private final static String ARG_MESSAGE = "ARG_MESSAGE";
	private final static String ARG_MAXPROGRESS = "ARG_MAXPROGRESS";
	private final static String ARG_CANCELABLE = "ARG_CANCELABLE";
	private final static String ARG_DETERMINATE = "ARG_DETERMINATE";
	private final static String ARG_PROGRESS = "ARG_PROGRESS";
	
	private TextView mMessageTextView;
	private ProgressBar mProgressBar;
	private TextView mProgressTextView;
	
	private OnCancelListener mOnCancelListener;
	
	/**
	 * Read from the arguments in onCreateDialog so setProgress can format the count text. It stays
	 * 0 until then.
	 */
	private int mMaxProgress = 0;
	
	/**
	 * Builds an indeterminate, non-cancelable dialog with max 0 and no cancel listener.
	 */
	public static ProgressDialogFragment newInstance(String title, String message) {
		return newInstance(title, message, 0, false, false, null);
	}

	public static ProgressDialogFragment newInstance(final String title, final String message, final int maxProgress, final boolean cancelable, final boolean determinate, final OnCancelListener onCancelListener) {
		ProgressDialogFragment fragment = new ProgressDialogFragment();
		// The listener lives only in a field, not in the arguments, so it is not restored when the
		// fragment is re-created.
		fragment.setOnCancelListener(onCancelListener);
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		args.putInt(ARG_MAXPROGRESS, maxProgress);
		args.putBoolean(ARG_CANCELABLE, cancelable);
		args.putBoolean(ARG_DETERMINATE, determinate);
		fragment.setArguments(args);
		return fragment;
	}
	
	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.mOnCancelListener = onCancelListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getArguments().getString(ARG_TITLE);
		String message = getArguments().getString(ARG_MESSAGE);
		boolean cancelable = getArguments().getBoolean(ARG_CANCELABLE);
		boolean determinate = getArguments().getBoolean(ARG_DETERMINATE);
		// ARG_PROGRESS is written only by setProgress. Before the first call, getInt yields 0.
		int progress = getArguments().getInt(ARG_PROGRESS);
		mMaxProgress = getArguments().getInt(ARG_MAXPROGRESS);
		
		LinearLayout dialogView = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.dialog_determinate_progress, null);
		mMessageTextView = (TextView)dialogView.findViewById(R.id.progress_message);
		mProgressBar = (ProgressBar)dialogView.findViewById(R.id.progress_bar);
		mProgressTextView = (TextView)dialogView.findViewById(R.id.progress_info);

		// Runs before setMax, and ProgressBar clamps progress to its current max, so the bar is
		// set again after setMax. With max 10 and progress 3, the text reads "3/10".
		setProgress(progress);
		mProgressBar.setMax(mMaxProgress);
		mProgressBar.setProgress(progress);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogView);
		
		// A null or empty title leaves the dialog without a title.
		if (StringUtils.isNotEmpty(title)) {
			builder.setTitle(title);
		}
		if (StringUtils.isNotEmpty(message)) {
			mMessageTextView.setText(message);
		} else {
			mMessageTextView.setText(null);
		}
		// A non-determinate dialog hides both the bar and the count text, leaving only the
		// message.
		if (determinate) {
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressTextView.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mProgressTextView.setVisibility(View.GONE);
		}
		if (cancelable) {
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				// The flag belongs to this listener and is never reset, so every back press after
				// the first goes to the cancel branch.
				private boolean backPressed = false;
				
			    @Override
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			        // Only ACTION_UP is handled, so one press (a down followed by an up) counts
			        // once.
			        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
			        {
			            if (!backPressed)
			            {
			                backPressed = true;

							CLZSnackBar.showSnackBar(getActivity(), "Press the back button again to abort", 0);
							// Consuming the first press keeps the dialog open while the hint is
							// shown.
							return true;
			            }else{
			                if (mOnCancelListener != null) {
			                	mOnCancelListener.onProgressFragmentCancel(ProgressDialogFragment.this);
			                }
			            }
			        }

			        // After the listener is notified the event is not consumed. Because the dialog
			        // is non-cancelable, it stays open until the listener dismisses it.
			        return false;
			    }
			});
		}
		// Both the fragment and the built dialog are marked non-cancelable, so back presses reach
		// only the key listener.
		setCancelable(false);
		builder.setCancelable(false);
		
		return builder.create();
	}

	/**
	 * Needs the arguments set by newInstance. The view is updated only once onCreateDialog has
	 * created it.
	 */
	public void setMessage(String text) {
		getArguments().putString(ARG_MESSAGE, text);
		
		if (mMessageTextView != null) {
			mMessageTextView.setText(text);
		}
	}

	/**
	 * Before onCreateDialog the views are null and only the bundle is updated. onCreateDialog then
	 * restores the value from the bundle.
	 */
	public void setProgress(int progress) {
		getArguments().putInt(ARG_PROGRESS, progress);
		if (mProgressBar != null) {
			mProgressBar.setProgress(progress);
		}
		if (mProgressTextView != null) {
			mProgressTextView.setText(progress+"/"+mMaxProgress);
		}
	}
}
