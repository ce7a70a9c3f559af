/*
 * Dialog-style activity base whose window ignores touches outside it, so it stays open.
 */
package com.renvinia.android.activity;

import android.os.Bundle;

public class DialogWhenLargeActivity extends RoboORMSherlockActivity {

	@Override
	protected boolean isDialogActivity() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setFinishOnTouchOutside(false);
	}
	
}
