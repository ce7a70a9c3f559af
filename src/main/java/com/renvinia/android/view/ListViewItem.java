/*
 * Abstract base for rows of the collectible list. Each row serves as its own IListViewItem view,
 * looks up its child views through setUpView once XML inflation finishes, and clears its selected
 * and activated state before reuse. Binding data and drawing highlights are left to subclasses.
 */
package com.renvinia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvinia.android.database.PartialResult;
import com.renvinia.android.fragment.CollectibleListFragment;
import com.renvinia.android.main.IListViewItem;
import com.renvinia.android.util.Prefs;

public abstract class ListViewItem extends LinearLayout implements IListViewItem
{

	public ListViewItem(Context context)
	{
		super(context);
	}

	public ListViewItem(Context context,AttributeSet inAttrs)
	{
		super(context,inAttrs);
	}

	public ListViewItem(Context context,AttributeSet inAttrs,int defStyle)
	{
		super(context,inAttrs,defStyle);
	}

	@Override
	public View getView()
	{
		return this;
	}

	/**
	 * Subclasses fill their child view fields in setUpView, so a row built in code without XML
	 * inflation keeps those fields null.
	 */
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();

		setUpView();
	}

	@Override
	public void prepareForReuse()
	{
		setSelected(false);
		setActivated(false);
	}

	protected void refreshBackground()
	{
		// Override in sub class if necessary
	}

	@Override
	public abstract void setBackgroundForHighlighted(boolean inIsHightlighted);

	@Override
	public abstract void setBackgroundForSelected(boolean inIsSelected);

	@Override
	public abstract void setCollectible(PartialResult inPartialResult,CollectibleListFragment.CollectibleListFragmentOptions inCollectibleListFragmentOptions,Prefs inPrefs);

	public abstract void setUpView();

}
