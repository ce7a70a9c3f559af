/*
 * Shows exactly one row holding at most one string value, in place of the add row that the parent
 * creates. The init, setValue and removeRow methods each clear the children and insert a fresh
 * SingleValueRow, so there is only ever one row. A row with an empty value has no remove controls.
 * Taps and edits go to the listener given to initialize. The value is saved and restored through a
 * Bundle that wraps the parent state.
 */
package com.renvinia.android.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class SingleValueAutoComplete extends ValueAutoComplete 
{
	private SingleValueAutoCompleteListener mListener;
	
	public SingleValueAutoComplete(Context context) {
		super(context);
	}

	public SingleValueAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingleValueAutoComplete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void addRowTouched() 
	{
		if (mListener != null) {
			mListener.onClick(this);
		}
	}
	
	protected void editSelected(ValueRow valueRow)
	{
		if (mListener != null)
		{
			mListener.editSelected(this);
		}
	}

	public String getValue()
	{
		for (View child : getChildren())
		{
			if (child instanceof ValueRow)
			{
				// Returns the first row's value. This is null when that row was built empty, and
				// also null if there are no rows.
				return ((ValueRow) child).getValue();
			}
		}
		
		return null;
	}
	
	@Override
	protected void init() 
	{
		// The parent init sets up the layout transition and the add row; removeAllViews then
		// discards that add row in favour of an empty single row.
		super.init();
		
		removeAllViews();
		addView(new SingleValueRow(getContext(), null));
	}
	
	public void initialize(String valueTitle, SingleValueAutoCompleteListener listener)
	{
		mValueTitle = valueTitle;
		mListener = listener;		
	}
	
	public void initialize(String valueTitle, SingleValueAutoCompleteListener listener, boolean showEditButton)
	{
		initialize(valueTitle, listener);
		mShowEditButton = showEditButton;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle)
		{
			Bundle bundle = (Bundle) state;
		
			// A saved null value comes back as an empty row.
			setValue(bundle.getString("value"));
			state = bundle.getParcelable("superState");
		}

		super.onRestoreInstanceState(state);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable parcelable = super.onSaveInstanceState();
		
		Bundle bundle = new Bundle();		
		bundle.putParcelable("superState", parcelable);
		bundle.putString("value", getValue());

		return bundle;
	}
	
	protected void removeRow(ValueRow row) 
	{
		// Instead of leaving no children, removing a row puts back an empty row.
		removeAllViews();
		addView(new SingleValueRow(getContext(), null));
	}

	public void setValue(String value)
	{
		removeAllViews();
		addView(new SingleValueRow(getContext(), value));
	}
	
	@Override
	protected boolean shouldConfirmDelete() 
	{
		return false;
	}

	@Override
	protected void valueRowTouched(ValueRow row) 
	{
		if (mListener != null) 
		{
			mListener.onClick(this);
		}
	}
	
	private class SingleValueRow extends ValueRow
	{
		SingleValueRow(Context context, String value) {
			super(context, value);
			
			if (TextUtils.isEmpty(value))
			{
				// An empty row has nothing to delete, so both remove controls are hidden.
				mRemoveButton.setVisibility(View.GONE);
				mRemoveConfirmButton.setVisibility(View.GONE);
			}
		}
	}
	
	public interface SingleValueAutoCompleteListener
	{
		public void onClick(SingleValueAutoComplete singleValueAutoComplete);
		public void editSelected(SingleValueAutoComplete singleValueAutoComplete);
	}
}
