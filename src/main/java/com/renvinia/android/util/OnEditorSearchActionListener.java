package com.renvinia.android.util;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Reacts to the keyboard's search action (or the enter key) of a text field; other editor
 * actions are left to the field.
 */
public abstract class OnEditorSearchActionListener implements TextView.OnEditorActionListener
{
	public abstract void onEditorSearch(TextView textView);

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		boolean isEnterDown = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
		if (actionId == EditorInfo.IME_ACTION_SEARCH || isEnterDown) {
			onEditorSearch(v);
			return true;
		}
		return false;
	}
}
