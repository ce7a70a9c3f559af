/*
 * A dialog that asks the user for one line of text and hands the typed string to a listener when
 * the positive button is pressed. The title and the current text are written to the saved-state
 * bundle and read back in onCreateDialog, so a recreated dialog keeps them. The listener is not
 * saved, so after recreation the host must call bindListener with the fragment's tag to reattach
 * one. Cancel only closes the dialog.
 */
package com.renvinia.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

public class AddValueDialogFragment extends RoboORMSherlockDialogFragment {
	
	/**
	 * Receives the dialog itself and the text exactly as typed, without trimming.
	 */
	public interface ValuePickListener {
		public void onValuePicked(AddValueDialogFragment dialogFragment, String value);
	}
	
	private String mValueTitle;
	private String mInititialValue;
	private EditText mInputBox;
	private ValuePickListener mListener;
	
	
	/**
	 * Needed for recreation by the fragment manager; the fields are then filled from the saved
	 * bundle in onCreateDialog.
	 */
	public AddValueDialogFragment()
	{
	}
	
	AddValueDialogFragment(String valueTitle, String value, ValuePickListener listener)
	{
		mValueTitle = valueTitle;
		mInititialValue = value;
		mListener = listener;
	}
	
	/**
	 * Does nothing when no fragment has the tag; a fragment under that tag must be an
	 * AddValueDialogFragment, or the cast throws ClassCastException.
	 */
	public static void bindListener(FragmentManager fragmentManager, String tag, ValuePickListener listener)
	{
		if (fragmentManager.findFragmentByTag(tag) != null) {
			((AddValueDialogFragment) fragmentManager.findFragmentByTag(tag)).setListener(listener);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("valueTitle", mValueTitle);
		// Saves the live text once the box exists, so text typed before a rotation survives;
		// before that, the initial value is passed through.
		outState.putString("value", mInputBox != null ? mInputBox.getText().toString() : mInititialValue);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Saved values win over the constructor arguments, which are absent after recreation.
		if (savedInstanceState != null) {
			mValueTitle = savedInstanceState.getString("valueTitle");
			mInititialValue = savedInstanceState.getString("value");
		}
		mInputBox = new EditText(getContext());
		mInputBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		// clear first, then append so the cursor ends up after the initial value
		mInputBox.setText("");
		mInputBox.append(mInititialValue);


		// The title and the positive button share one label: a title of "Genre" gives "Add Genre".
		return new AlertDialog.Builder(getContext())
				.setTitle("Add " + mValueTitle)
				.setView(mInputBox)
				.setPositiveButton("Add " + mValueTitle,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// OK
								AddValueDialogFragment.this.dismiss();
								// The dialog is dismissed first, but the box still holds its text
								// when it is read for the listener.
								if (mListener != null) {
									mListener.onValuePicked(AddValueDialogFragment.this, mInputBox.getText().toString());
								}
							}
						}
				)
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// CANCEL
							}
						}
				)
				.create();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so focus returns to the input after the app comes back.
		mInputBox.requestFocus();
	}
	
	public void setListener(ValuePickListener listener) {
		mListener = listener;
	}
	
	public void setValueTitle(String valueTitle) {
		mValueTitle = valueTitle;
	}
}
