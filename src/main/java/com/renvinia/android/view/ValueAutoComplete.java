/*
 * Base class for vertical lists of text rows with an add row, where the concrete subclass decides
 * what taps, edits and removals do. Each constructor sets vertical orientation and calls init,
 * which attaches a layout transition and the add row. AddRow and ValueRow click listeners call the
 * abstract hooks. Each ValueRow holds a fixed value and wires four controls: remove, confirm
 * remove, text and edit. Subclasses assign mValueTitle and mShowEditButton in their initialize
 * methods.
 */
package com.renvinia.android.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvinia.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ValueAutoComplete extends LinearLayout
{	
	protected AddRow mEmptyRow = null;
	protected String mValueTitle = "";
	protected boolean mShowEditButton = false;
	
	public ValueAutoComplete(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		// init runs during construction, so an override sees subclass fields before their
		// initializers have run.
		init();
	}

	public ValueAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		init();
	}

	public ValueAutoComplete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
		init();
	}

	protected abstract void addRowTouched();
	protected abstract void editSelected(ValueRow valueRow);

	protected List<View> getChildren()
	{
		List<View> list = new ArrayList<View>();

		for (int i = 0; i < getChildCount(); i++)
		{
			list.add(getChildAt(i));
		}

		return list;
	}

	public String getValueTitle() {
		return mValueTitle;
	}
	
	protected void init() {
		LayoutTransition transition = new LayoutTransition();
		setLayoutTransition(transition);
		
		mEmptyRow = new AddRow(getContext());
		
		setClipChildren(true);
		addView(mEmptyRow);		
	}
	
	protected abstract void removeRow(ValueRow row);
	
	public void setValueTitle(String valueTitle) {
		mValueTitle = valueTitle;
		// The title is shown on the add row exactly as given, with no prefix.
		mEmptyRow.setValueTitle(valueTitle);
	}
	
	protected abstract boolean shouldConfirmDelete();
	
	protected abstract void valueRowTouched(ValueRow row);
	
	protected class AddRow extends LinearLayout
	{
		protected ImageView mImageView;
		protected TextView mTextView;
		
		public AddRow(Context context) {
			super(context);
			
			View.inflate(getContext(), R.layout.view_multiplevalue_add_value, this);
			
			mImageView = (ImageView) findViewById(android.R.id.icon);						
			mTextView = (TextView) findViewById(android.R.id.text1);
			
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// AddRow is an inner class, so this calls the owning list's hook.
					addRowTouched();
				}
				
			});
		}
		
		public void setValueTitle(String valueTitle) {
			mTextView.setText(valueTitle);
		}
		
	}
	
	class ValueRow extends LinearLayout
	{
		ImageView mRemoveButton;
		TextView mTextView;
		Button mRemoveConfirmButton;
		ImageButton mEditButton;
		
		/**
		 * Tracks whether the confirm button is showing; each tap on the remove button toggles it.
		 */
		boolean mShowConfirm = false;

		private final String mValue;
		
		ValueRow(Context context, String value) {
			super(context);
			
			mValue = value;
			
			View.inflate(getContext(), R.layout.view_multiplevalue_valuerow, this);
			
			mRemoveButton = findViewById(android.R.id.button1);
			mTextView = findViewById(android.R.id.text1);
			mRemoveConfirmButton = findViewById(android.R.id.button2);
			mEditButton = findViewById(android.R.id.button3);
			
			mRemoveConfirmButton.setVisibility(GONE);
			
			mRemoveButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					// When confirmation is required, the first tap shows the confirm button and a
					// second tap hides it again. Only the confirm button then removes the row.
					if (shouldConfirmDelete())
					{
						mShowConfirm = !mShowConfirm;
						mRemoveConfirmButton.setVisibility(mShowConfirm ? View.VISIBLE : View.GONE);						
					}
					else
					{
						removeRow(ValueRow.this);
					}
				}
			});
			
			mRemoveConfirmButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					removeRow(ValueRow.this);
				}
			});
			
			mTextView.setText(value);
			mTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					valueRowTouched(ValueRow.this);
				}
			});
			
			mEditButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					editSelected(ValueRow.this);
				}
			});
			
			// This is evaluated once, so a later change to mShowEditButton does not affect this
			// row. A row with an empty or null value never shows the edit button.
			mEditButton.setVisibility(mShowEditButton && !TextUtils.isEmpty(value) ? View.VISIBLE : View.GONE);
		}
		
		public String getValue() {
			return mValue;
		}
	}
}
