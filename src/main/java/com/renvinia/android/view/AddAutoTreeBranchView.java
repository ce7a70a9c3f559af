/*
 * Draws a tree connector in the theme's secondary text color. A stem runs from the top edge at the
 * horizontal center down to the vertical middle, an arm runs from there to the right edge, and,
 * unless switched off, the stem continues to the bottom edge.
 */
package com.renvinia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.renvinia.CLZUtils;

public class AddAutoTreeBranchView extends View
{
	private boolean mDrawBottomBranch = true;
	private Paint mPaint = null;

	public AddAutoTreeBranchView(Context context)
	{
		super(context);

		init();
	}

	public AddAutoTreeBranchView(Context context,AttributeSet attrs)
	{
		super(context,attrs);

		init();
	}

	public AddAutoTreeBranchView(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);

		init();
	}

	private void init()
	{
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		TypedValue theTypedValue = new TypedValue();
		this.getContext().getTheme().resolveAttribute(android.R.attr.textColorSecondary,theTypedValue,true);
		// Because resolveAttribute is called with true it follows references; a non-zero
		// resourceId means the attribute names a color resource to load, while zero means data
		// already holds the color.
		mPaint.setColor(theTypedValue.resourceId != 0 ? ContextCompat.getColor(getContext(), theTypedValue.resourceId) : theTypedValue.data);

		mPaint.setStrokeWidth(CLZUtils.convertDpToPixel(1.0f));
	}

	@Override
	protected void onDraw(Canvas inCanvas)
	{
		super.onDraw(inCanvas);

		// For a 40 by 60 canvas this gives 20 and 30, so the lines are (20,0)-(20,30),
		// (20,30)-(40,30) and, with the bottom branch, (20,30)-(20,60).
		float theMiddleX = inCanvas.getWidth() / 2.0f;
		float theHalfY = inCanvas.getHeight() / 2.0f;

		inCanvas.drawLine(theMiddleX,0,theMiddleX,theHalfY,mPaint);
		inCanvas.drawLine(theMiddleX,theHalfY,inCanvas.getWidth(),theHalfY,mPaint);

		if (mDrawBottomBranch == true)
			inCanvas.drawLine(theMiddleX,theHalfY,theMiddleX,inCanvas.getHeight(),mPaint);
	}

	/**
	 * Only stores the flag and does not invalidate, so the change appears on the next draw.
	 */
	public void setDrawBottomBranch(final boolean inValue)
	{
		mDrawBottomBranch = inValue;
	}
}
