package com.renvinia.android.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * ArrayAdapter whose rows are inflated from the given layout; subclasses only fill in a row for
 * its item.
 */
public abstract class CLZArrayAdapter<T> extends ArrayAdapter<T>
{
	private final int mResourceId;

	public CLZArrayAdapter(Context context, int resourceId)
	{
		super(context, resourceId);
		mResourceId = resourceId;
	}

	public abstract View getView(int position, View convertView, ViewGroup parent, T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
		}
		return getView(position, view, parent, getItem(position));
	}
}
