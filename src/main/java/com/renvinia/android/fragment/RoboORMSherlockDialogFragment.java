package com.renvinia.android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import roboguice.RoboGuice;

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

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application's injector: the host activity need not be a RoboGuice context.
		RoboGuice.getOrCreateBaseApplicationInjector(requireActivity().getApplication()).injectMembers(this);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		RoboORMSherlockFragment.injectViews(this, view);
	}

	public void setOnDismissListener(@Nullable OnDismissListener onDismissListener) {
		mOnDismissListener = onDismissListener;
	}

	/**
	 * Hides the soft keyboard that a text field of this dialog (or of the embedded view) has open.
	 */
	public void dismissKeyboardFromDialog() {
		Context context = getContext();
		if (context == null) {
			return;
		}
		View focused = null;
		Dialog dialog = getDialog();
		Window window = dialog != null ? dialog.getWindow() : null;
		if (window != null) {
			focused = window.getCurrentFocus();
			if (focused == null) {
				focused = window.getDecorView();
			}
		} else if (getView() != null) {
			focused = getView().findFocus();
			if (focused == null) {
				focused = getView();
			}
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focused != null && imm != null) {
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mOnDismissListener != null) {
			mOnDismissListener.dialogDidDismiss(this);
		}
	}
}
