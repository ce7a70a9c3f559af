/*
 * Keeps a vertical list of string rows followed by one trailing add row, and forwards taps to a
 * MultibleValueAutoCompleteListener. Callers set the title and listener with initialize, then fill
 * rows through setValues, addValue or replaceValueAt. The last two skip a value that hasValue
 * already finds. The row list is saved and restored through a Bundle that wraps the parent state.
 */
package com.renvinia.android.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.ListUtils;

public class MultipleValueAutoComplete extends ValueAutoComplete
{
	private MultibleValueAutoCompleteListener mListener;

	public MultipleValueAutoComplete(Context context) {
		super(context);
	}

	public MultipleValueAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultipleValueAutoComplete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addValue(String value)
	{
		if (!TextUtils.isEmpty(value) && !hasValue(value)) {
			ValueRow valueRow = new ValueRow(getContext(), value);
			// Inserts before the add row: with two value rows the child count is 3, so the new row
			// goes to index 2 and the add row moves to index 3.
			addView(valueRow, getChildCount() - 1);
		}
	}
	
	protected void addRowTouched() 
	{
		if (mListener != null)
		{
			mListener.onClick(this);
		}
	}
	
	protected void editSelected(ValueRow valueRow)
	{
		if (mListener != null)
		{
			// Value rows always come before the add row, so this child index matches the position
			// that replaceValueAt expects.
			mListener.onEditRowClick(this, getChildren().indexOf(valueRow));
		}
	}
	
	public List<String> getValues()
	{
		List<String> result = new ArrayList<String>();
		
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			
			if (child instanceof ValueRow) {
				result.add(((ValueRow) child).getValue());
			}
		}
		
		return result;
	}
	
	public boolean hasValue(String value)
	{
		for (String v : getValues())
		{			
			if (v.equals(value)) {
				return true;
			}
		}
		
		return false;
	}
	
	public void initialize(String valueTitle, MultibleValueAutoCompleteListener listener)
	{
		mValueTitle = valueTitle;
		mListener = listener;
		
		// A title of "Tag" labels the add row "add tag".
		mEmptyRow.setValueTitle(("Add " + mValueTitle).toLowerCase());
	}
	
	public void initialize(String valueTitle, MultibleValueAutoCompleteListener listener, boolean showEditButton)
	{
		initialize(valueTitle, listener);
		// Each ValueRow reads this only in its constructor, so only rows created after this call
		// pick it up.
		mShowEditButton = showEditButton;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle)
		{
			Bundle bundle = (Bundle) state;
		
			// Rows are rebuilt first; the parent's own state is then unwrapped so the superclass
			// receives the type it saved.
			setValues(bundle.getStringArrayList("values"));
			state = bundle.getParcelable("superState");
		}

		super.onRestoreInstanceState(state);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable parcelable = super.onSaveInstanceState();
		
		Bundle bundle = new Bundle();		
		bundle.putParcelable("superState", parcelable);
		bundle.putStringArrayList("values", new ArrayList<String>(getValues()));

		return bundle;
	}
	
	protected void removeRow(ValueRow row)
	{
		removeView(row);
	}
	
	public void replaceValueAt(int position, String value)
	{
		// A value already present leaves the list unchanged; otherwise the row at position is
		// replaced in place.
		if (!hasValue(value))
		{
			View child = getChildAt(position);
			removeView(child);
			
			ValueRow row = new ValueRow(getContext(), value);
			addView(row, position);
		}
	}
	
	public void setValues(List<String> values)
	{
		// This also removes the add row, so it is appended again at the end. A null list leaves
		// only the add row, and empty strings are skipped.
		removeAllViews();
		
		List<String> valueList = ListUtils.emptyIfNull(values);
		
		for (String value : valueList)
		{
			if (!TextUtils.isEmpty(value)) {
				ValueRow row = new ValueRow(getContext(), value);
				addView(row);
			}
		}
		
		addView(mEmptyRow);
	}
	
	@Override
	protected boolean shouldConfirmDelete() 
	{
		// With no confirmation step, the remove button deletes the row at once through removeRow.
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
	
	public interface MultibleValueAutoCompleteListener
	{
		public void onClick(MultipleValueAutoComplete multipleValueAutoComplete);
		public void onEditRowClick(MultipleValueAutoComplete multipleValueAutoComplete, int position);
	}
}
