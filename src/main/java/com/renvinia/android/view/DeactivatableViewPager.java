/*
 * A ViewPager whose swiping can be switched off: while disabled it never takes touches away from
 * its children, and it swallows any touch that reaches it, so the current page stays put.
 */
package com.renvinia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DeactivatableViewPager extends ViewPager
{
	private boolean mIsHorizontalScrollEnabled = true;

	public DeactivatableViewPager(Context inContext)
	{
		super(inContext);
	}

	public DeactivatableViewPager(Context inContext,AttributeSet inAttrs)
	{
		super(inContext,inAttrs);
	}

	public boolean isHorizontalScrollEnabled()
	{
		return mIsHorizontalScrollEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent inEvent)
	{
		// Returning false while disabled leaves the gesture to the child views instead of starting
		// a page drag.
		return (mIsHorizontalScrollEnabled == true) && super.onInterceptTouchEvent(inEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent inEvent)
	{
		// when scrolling is disabled the event is consumed without paging
		return (mIsHorizontalScrollEnabled == false) || super.onTouchEvent(inEvent);
	}

	public void setHorizontalScrollEnabled(final boolean inValue)
	{
		mIsHorizontalScrollEnabled = inValue;
	}
}
