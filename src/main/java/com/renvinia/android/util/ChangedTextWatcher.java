package com.renvinia.android.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that only reports the new text, after each change.
 */
public abstract class ChangedTextWatcher implements TextWatcher
{
	public abstract void textDidChange(String text);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		textDidChange(s == null ? "" : s.toString());
	}
}
