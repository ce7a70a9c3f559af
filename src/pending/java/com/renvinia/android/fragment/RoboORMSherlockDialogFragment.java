package com.renvinia.android.fragment;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments: tells one listener when the dialog has been dismissed.
 */
public class RoboORMSherlockDialogFragment extends DialogFragment {

	/**
	 * Told once the dialog fragment has been dismissed (by a button, back or a touch outside).
	 */
	public interface OnDismissListener {
		void dialogDidDismiss(RoboORMSherlockDialogFragment fragment);
	}

	@Nullable
	private OnDismissListener mOnDismissListener;

	public void setOnDismissListener(@Nullable OnDismissListener onDismissListener) {
		mOnDismissListener = onDismissListener;
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mOnDismissListener != null) {
			mOnDismissListener.dialogDidDismiss(this);
		}
	}
}
