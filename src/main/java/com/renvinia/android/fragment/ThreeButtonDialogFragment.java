/*
 * Builds an AlertDialog with up to three buttons, each forwarded to one OnButtonClickListener.
 * Texts and the cancelable flag travel in the fragment arguments, but the listener is a plain
 * field; bindListener lets a caller attach a new one to a dialog found by tag. Both show methods
 * do nothing once the FragmentManager has saved its state. Two abstract adapters cover yes/no
 * dialogs and dialogs that handle only the positive button.
 */
package com.renvinia.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import jarjar.org.apache.commons.lang3.StringUtils;

import java.util.UUID;

public class ThreeButtonDialogFragment extends RoboORMSherlockDialogFragment {

	private static final String LOG = "ThreeButtonDialogFragment";

	private static final String ARG_TITLE = "ARG_TITLE";
	private static final String ARG_MESSAGE = "ARG_MESSAGE";
	private static final String ARG_POSITIVE = "ARG_POSITIVE";
	private static final String ARG_NEUTRAL = "ARG_NEUTRAL";
	private static final String ARG_NEGATIVE = "ARG_NEGATIVE";
	private static final String ARG_CANCELABLE = "ARG_CANCELABLE";

	/**
	 * Not part of the arguments; every button callback checks it for null.
	 */
	private OnButtonClickListener mOnButtonClickListener;

	/**
	 * Returns true only when a fragment with this tag exists and received the listener; false
	 * means nothing was bound.
	 */
	static public boolean bindListener (final FragmentManager fragmentManager, final String tag, final OnButtonClickListener buttonClickListener) {
		boolean result = false;

		final ThreeButtonDialogFragment fragment = (ThreeButtonDialogFragment)fragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			result = true;
			fragment.setOnButtonClickListener(buttonClickListener);
		}
		return result;
	}

	/**
	 * A single "OK" button with no listener, so clicking it only closes the dialog.
	 */
	public static ThreeButtonDialogFragment newInstance(final String title, final String message) {
		return newInstance(title, message, "OK", null, null, null);
	}

	public static ThreeButtonDialogFragment newInstance(final String title, final String message, final OnButtonClickListener onButtonClickListener) {
		return newInstance(title, message, "OK", null, null, onButtonClickListener);
	}

	public static ThreeButtonDialogFragment newInstance(final String title, final String message, final String buttonPositive, final String buttonNeutral, final String buttonNegative, final OnButtonClickListener onButtonClickListener) {
		// Dialogs are cancelable unless the seven-argument form says otherwise.
		return newInstance(title, message, buttonPositive, buttonNeutral, buttonNegative, onButtonClickListener, true);
	}

	public static ThreeButtonDialogFragment newInstance(final String title, final String message, final String buttonPositive, final String buttonNeutral, final String buttonNegative, final OnButtonClickListener onButtonClickListener, final boolean cancelable) {
		final ThreeButtonDialogFragment fragment = new ThreeButtonDialogFragment();
		fragment.setOnButtonClickListener(onButtonClickListener);

		final Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_POSITIVE, buttonPositive);
		args.putString(ARG_NEUTRAL, buttonNeutral);
		args.putString(ARG_NEGATIVE, buttonNegative);
		args.putBoolean(ARG_CANCELABLE, cancelable);
		fragment.setArguments(args);

		return fragment;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final String title = getArguments().getString(ARG_TITLE);
		final String message = getArguments().getString(ARG_MESSAGE);
		final String buttonPositive = getArguments().getString(ARG_POSITIVE);
		final String buttonNeutral = getArguments().getString(ARG_NEUTRAL);
		final String buttonNegative = getArguments().getString(ARG_NEGATIVE);
		final boolean cancelable = getArguments().getBoolean(ARG_CANCELABLE);

		// Applied to the fragment, which governs whether back presses and outside touches may
		// close the dialog.
		setCancelable(cancelable);

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (StringUtils.isNotEmpty(title)) {
			builder.setTitle(title);
		}

		if (StringUtils.isNotEmpty(message)) {
			builder.setMessage(message);
		}

		// A button is added only when its text is non-empty. Positive "OK" with a null neutral and
		// negative gives a one-button dialog.
		if (StringUtils.isNotEmpty(buttonPositive)) {
			builder.setPositiveButton(buttonPositive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					if (mOnButtonClickListener != null) {
						// The listener gets the fragment, not the DialogInterface or the button
						// index.
						mOnButtonClickListener.onPositiveButtonClicked(ThreeButtonDialogFragment.this);
					}
				}
			});
		}
		if (StringUtils.isNotEmpty(buttonNeutral)) {
			builder.setNeutralButton(buttonNeutral, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					if (mOnButtonClickListener != null) {
						mOnButtonClickListener.onNeutralButtonClicked(ThreeButtonDialogFragment.this);
					}
				}
			});
		}
		if (StringUtils.isNotEmpty(buttonNegative)) {
			builder.setNegativeButton(buttonNegative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					if (mOnButtonClickListener != null) {
						mOnButtonClickListener.onNegativeButtonClicked(ThreeButtonDialogFragment.this);
					}
				}
			});
		}
		return builder.create();
	}

	public void setOnButtonClickListener(final OnButtonClickListener listener) {
		mOnButtonClickListener = listener;
	}

	/**
	 * A random UUID tag means each call adds a separate fragment, and bindListener can only find
	 * it if the caller learns the tag some other way.
	 */
	public void show(final FragmentManager manager) {
		if (manager.isStateSaved()) {
			// can't add a fragment if state is saved
			return;
		}

		super.show(manager, UUID.randomUUID().toString());
	}

	@Override
	public void show(final FragmentManager manager, final String tag) {
		// While state is saved the request is dropped silently instead of throwing.
		if (manager.isStateSaved()) {
			// can't add a fragment if state is saved
			return;
		}

		super.show(manager, tag);
	}

	//-------------------------------------------------------------------------------------------------
	// Interfaces
	//-------------------------------------------------------------------------------------------------

	public static interface OnButtonClickListener {
		/**
		 * One callback per button, each receiving the dialog fragment.
		 */
		public void onPositiveButtonClicked(ThreeButtonDialogFragment fragment);
		public void onNegativeButtonClicked(ThreeButtonDialogFragment fragment);
		public void onNeutralButtonClicked(ThreeButtonDialogFragment fragment);
	}

	//-------------------------------------------------------------------------------------------------

	public static abstract class OnYesNoClickListener implements OnButtonClickListener {
		/**
		 * Positive maps to onYesClicked and negative to onNoClicked; neutral clicks are ignored.
		 */
		@Override
		public void onNegativeButtonClicked(ThreeButtonDialogFragment fragment) {
			onNoClicked(fragment);
		}
		@Override
		public void onNeutralButtonClicked(ThreeButtonDialogFragment fragment) {
		}
		@Override
		public void onPositiveButtonClicked(ThreeButtonDialogFragment fragment) {
			onYesClicked(fragment);
		}
		public abstract void onYesClicked(ThreeButtonDialogFragment fragment);
		public abstract void onNoClicked(ThreeButtonDialogFragment fragment);
	}

	//-------------------------------------------------------------------------------------------------

	public static abstract class OnPositiveButtonClickListener implements OnButtonClickListener {
		/**
		 * Subclasses implement only the positive callback; negative and neutral clicks do nothing.
		 */
		@Override
		public abstract void onPositiveButtonClicked(ThreeButtonDialogFragment fragment);

		@Override
		public void onNegativeButtonClicked(ThreeButtonDialogFragment fragment) {
		}

		@Override
		public void onNeutralButtonClicked(ThreeButtonDialogFragment fragment) {
		}
	}
}
