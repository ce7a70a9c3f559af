/*
 * Shows a dialog that cannot be dismissed, with an optional title, a message and an optional
 * progress bar with an "n/max" label. Title, message, progress and maximum live in the fragment
 * arguments, so setMessage and setProgress calls made before or between dialog creations are shown
 * when onCreateDialog rebuilds the views. When the dialog is cancellable, a first release of the
 * back key shows a hint, and each later release calls the OnCancelListener.
 */
package com.renvinia.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvinia.R;
import com.renvinia.android.util.CLZSnackBar;

import jarjar.org.apache.commons.lang3.StringUtils;

public class OldProgressDialogFragment extends RoboORMSherlockDialogFragment {

	private static final String LOG = "OldProgressDialogFragment";

	private static final String ARG_TITLE = "ARG_TITLE";
	private static final String ARG_MESSAGE = "ARG_MESSAGE";
	private static final String ARG_CANCELABLE = "ARG_CANCELABLE";
	private static final String ARG_DETERMINATE = "ARG_DETERMINATE";
	private static final String ARG_PROGRESS = "ARG_PROGRESS";
	private static final String ARG_MAXPROGRESS = "ARG_MAXPROGRESS";

	private TextView mMessageTextView;
	private ProgressBar mProgressBar;
	private TextView mProgressTextView;

	/**
	 * Called from the back-key handler in onCreateDialog; a null listener means the second press
	 * does nothing.
	 */
	private OnCancelListener mOnCancelListener = null;

	/**
	 * Copied from the arguments in onCreateDialog; until then it is 0, and setProgress uses it
	 * only for the label.
	 */
	private int mMaxProgress = 0;

	/**
	 * Indeterminate and not cancellable, with maximum 0 and no cancel listener.
	 */
	public static OldProgressDialogFragment newInstance(final String title, final String message) {
		return newInstance(title, message, 0, false, false, null);
	}

	/**
	 * Note that you can pass null for either title or message to disable them.
	 * Ex: use null for title to get a normal dialogfragment without title.
	 */
	public static OldProgressDialogFragment newInstance(final String title, final String message, final int maxProgress, final boolean cancelable, final boolean determinate, final OnCancelListener onCancelListener) {
		final OldProgressDialogFragment fragment = new OldProgressDialogFragment();
		// The listener is kept on the instance rather than in the arguments.
		fragment.setOnCancelListener(onCancelListener);

		final Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		args.putInt(ARG_MAXPROGRESS, maxProgress);
		args.putBoolean(ARG_CANCELABLE, cancelable);
		args.putBoolean(ARG_DETERMINATE, determinate);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final String title = getArguments().getString(ARG_TITLE);
		final String message = getArguments().getString(ARG_MESSAGE);
		final boolean cancelable = getArguments().getBoolean(ARG_CANCELABLE);
		final boolean determinate = getArguments().getBoolean(ARG_DETERMINATE);
		// A new fragment has no ARG_PROGRESS entry yet, so this reads 0 until setProgress stores a
		// value.
		final int progress = getArguments().getInt(ARG_PROGRESS);
		mMaxProgress = getArguments().getInt(ARG_MAXPROGRESS);

		final LayoutInflater inflater = getActivity().getLayoutInflater(); // custom dialog
		final LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.dialog_determinate_progress, null);

		mMessageTextView = (TextView) linearLayout.findViewById(R.id.progress_message);
		mProgressBar = (ProgressBar) linearLayout.findViewById(R.id.progress_bar);
		mProgressTextView = (TextView) linearLayout.findViewById(R.id.progress_info);

		// The saved progress was read above; the maximum is set first so the bar does not clamp it,
		// then this call writes it back to the arguments and updates the label.
		mProgressBar.setMax(mMaxProgress);
		setProgress(progress);

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(linearLayout);

		// StringUtils.isNotEmpty is false for both null and "", so either one leaves the dialog
		// without a title.
		if (StringUtils.isNotEmpty(title)) {
			builder.setTitle(title);
		}
		if (StringUtils.isNotEmpty(message)) {
			mMessageTextView.setText(message);
		} else {
			mMessageTextView.setText(null);
		}
		// Without a determinate flag, both the bar and its "n/max" label are hidden and only the
		// message shows.
		if (determinate) {
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressTextView.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mProgressTextView.setVisibility(View.GONE);
		}
		if (cancelable) {
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				// Never reset, so after the first hint every later back release goes to the
				// listener.
				private boolean backPressed = false;
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only the key release is handled; the press and all other keys fall through
					// to the false return.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
						if (! backPressed) {
							backPressed = true;
							CLZSnackBar.showSnackBar(getActivity(), "Press the back button again to abort", Toast.LENGTH_SHORT);
							return true;
						} else {
							// Returning false here leaves the key to default handling, which
							// cannot dismiss a dialog made not cancelable below.
							if (mOnCancelListener != null) {
								mOnCancelListener.onProgressFragmentCancel(OldProgressDialogFragment.this);
							}
						}
					}
					return false;
				}
			});
		}
		// Both the fragment and the built dialog are non-cancelable, so back presses and outside
		// touches never close it; closing needs an explicit dismiss.
		setCancelable(false);
		builder.setCancelable(false);
		return builder.create();
	}

	public interface OnCancelListener {
		void onProgressFragmentCancel(OldProgressDialogFragment fragment);
	}

	public void setMessage(final String message) {
		// Storing the message first means a dialog rebuilt later still shows the latest text,
		// while a live view is updated at once.
		getArguments().putString(ARG_MESSAGE, message);
		if (mMessageTextView != null) {
			mMessageTextView.setText(message);
		}
	}
	public void setOnCancelListener(final OnCancelListener listener) {
		mOnCancelListener = listener;
	}

	public void setProgress(final int progress) {
		// Example: progress 3 with a maximum of 10 sets the bar to 3 and the label to "3/10";
		// before the views exist only the argument is stored.
		getArguments().putInt(ARG_PROGRESS, progress);
		if (mProgressBar != null) {
			mProgressBar.setProgress(progress);
		}
		if (mProgressTextView != null) {
			mProgressTextView.setText(progress + "/" + mMaxProgress);
		}
	}
}
