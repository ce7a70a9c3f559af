package com.renvinia.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvinia.R;

/**
 * Indeterminate progress dialog whose text can be changed while it shows, one step after
 * another. Cancelling it (back) is reported to the cancel listener.
 */
public class ProgressFragment extends RoboORMSherlockDialogFragment {

	private DialogInterface.OnCancelListener mOnCancelListener;
	private TextView mTextView;
	private String mText;

	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		mOnCancelListener = onCancelListener;
	}

	/**
	 * Can be called before the dialog exists; the text is shown once it does.
	 */
	public void setText(String text) {
		mText = text;
		if (mTextView != null) {
			mTextView.setText(text);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = requireActivity().getLayoutInflater().inflate(R.layout.progressfragmentcontent, null);
		mTextView = (TextView) view.findViewById(R.id.progressFragmentText);
		mTextView.setText(mText);
		return new AlertDialog.Builder(requireActivity()).setView(view).create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mOnCancelListener != null) {
			mOnCancelListener.onCancel(dialog);
		}
	}
}
