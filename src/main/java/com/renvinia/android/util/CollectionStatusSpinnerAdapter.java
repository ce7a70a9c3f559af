/*
 * Supplies a spinner with one row per collection status, in the order given by
 * orderedCollectionStatus(). Each row shows the status name and its list icon tinted white on the
 * status button background. Dropdown rows also show the status list bar colour, plus a check mark
 * on the status last passed to setCurrentCollectionStatus. The list is fixed, so observers are
 * ignored and every view is inflated anew.
 */
package com.renvinia.android.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.renvinia.R;
import com.renvinia.android.enums.CollectionStatus;

public class CollectionStatusSpinnerAdapter implements SpinnerAdapter
{
	private Context mContext;
	/**
	 * Read only by getDropDownView to choose the checked row; while it is null, no row is checked.
	 */
	private CollectionStatus mCurrentCollectionStatus;

	public CollectionStatusSpinnerAdapter(Context context)
	{
		mContext = context;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
	}

	@Override
	public int getCount()
	{
		// The count comes from values() while items come from orderedCollectionStatus(), so the
		// latter must have at least as many entries.
		return CollectionStatus.values().length;
	}

	@Override
	public Object getItem(int position)
	{
		return CollectionStatus.orderedCollectionStatus()[position];
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id; with a fixed list it never changes, which matches
		// hasStableIds.
		return position;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public View getView(int position, View recycledLayout, ViewGroup parent)
	{
		// recycledLayout is ignored and a fresh layout is inflated on every call.
		CollectionStatus collectionStatus = (CollectionStatus) getItem(position);

		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.edit_spinner, parent, false);

		TextView textView = layout.findViewById(android.R.id.text1);
		textView.setText("  " + collectionStatus.getPrettyName());

		ImageView imageView = layout.findViewById(android.R.id.icon);
		imageView.setImageResource(((CollectionStatus) getItem(position)).getResIDForListIcon());

		Drawable background = ContextCompat.getDrawable(mContext, collectionStatus.getButtonBackgroundResourceId());
		ViewCompat.setBackground(imageView, background);

		ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(Color.WHITE));

		return layout;
	}

	@Override
	public int getItemViewType(int position)
	{
		return 0;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public boolean isEmpty()
	{
		// Reports non-empty whatever getCount returns.
		return false;
	}

	@Override
	public View getDropDownView(int position, View recycledLayout, ViewGroup parent)
	{
		CollectionStatus collectionStatus = (CollectionStatus) getItem(position);

		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.edit_spinner_dropdown, parent, false);

		TextView textView = (TextView)layout.findViewById(android.R.id.text1);
		textView.setText("  " + collectionStatus.getPrettyName());

		ImageView imageView = (ImageView)layout.findViewById(android.R.id.icon);
		imageView.setImageResource(((CollectionStatus) getItem(position)).getResIDForListIcon());

		Drawable background = ContextCompat.getDrawable(mContext, collectionStatus.getButtonBackgroundResourceId());
		ViewCompat.setBackground(imageView, background);

		ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(Color.WHITE));


		View collectionStatusView = layout.findViewById(R.id.collectionStatusView);
		collectionStatusView.setBackgroundResource(((CollectionStatus) getItem(position)).getListBarColorId());

		View checkedImageView = layout.findViewById(R.id.checkedImageView);
		// Enum constants are compared by identity, which for enums is the same as equality.
		if(collectionStatus == mCurrentCollectionStatus) {
			checkedImageView.setVisibility(View.VISIBLE);

		}	else	{
			checkedImageView.setVisibility(View.GONE);
		}

		return layout;
	}

	public void setCurrentCollectionStatus(CollectionStatus collectionStatus)
	{
		// Only views built after this call reflect the new status; no observer is notified, so a
		// dropdown that is already open is not redrawn.
		mCurrentCollectionStatus = collectionStatus;
	}
}
