/*
 * Ties each filter choice to a saved preference value, a label and a menu icon, and expands each
 * choice into the collection statuses it matches. Unknown saved values fall back to ALL.
 */
package com.renvinia.android.enums;

import com.renvinia.R;

import java.util.HashSet;
import java.util.Set;

public enum CollectionStatusFilter { 
	ALL("ALL", "All", R.drawable.ic_status_all), IN_COLLECTION("IN_COLLECTION", "In Collection", R.drawable.ic_status_incollection), ON_WISH_LIST("ON_WISH_LIST", "On Wish List", R.drawable.ic_status_wishlist);
		
	/**
	 * Saved value that the lookup below matches against, so it must stay distinct for each
	 * constant.
	 */
	private String mPreferenceString;
	private String mDisplayString;
	private int mMenuIconResource;
		
	private CollectionStatusFilter(String preferenceString, String displayString, int menuIconResource) {
		mPreferenceString = preferenceString;
		mDisplayString = displayString;
		mMenuIconResource = menuIconResource;
	}

	public String getPreferenceString() {
		return mPreferenceString;
	}
	
	public String getDisplayString() {
		return mDisplayString;
	}
	
	public int getMenuIconResource() {
		return mMenuIconResource;
	}
	
	/**
	 * Checks each constant's preference string in turn. An unmatched value such as "FOO" yields
	 * ALL, and a null argument throws NullPointerException because equals is called on it.
	 */
	public static CollectionStatusFilter getCollectionStatusFilterForPreferenceString(String preferenceString) {
		if (preferenceString.equals(CollectionStatusFilter.ALL.getPreferenceString())) 
			return CollectionStatusFilter.ALL;		
		else if (preferenceString.equals(CollectionStatusFilter.IN_COLLECTION.getPreferenceString())) 
			return CollectionStatusFilter.IN_COLLECTION;
		else if(preferenceString.equals(CollectionStatusFilter.ON_WISH_LIST.getPreferenceString())) 
			return CollectionStatusFilter.ON_WISH_LIST;
		else 
			return CollectionStatusFilter.ALL;
	}
	
	/**
	 * Builds a new set on each call.
	 */
	public Set<CollectionStatus> getStatusesToFilter() {
		Set<CollectionStatus> statuses = new HashSet<CollectionStatus>();
		
		if (this == CollectionStatusFilter.IN_COLLECTION) {
			statuses.add(CollectionStatus.IN_COLLECTION);
			// Items for sale still count as being in the collection.
			statuses.add(CollectionStatus.FOR_SALE);	
		}
		else if (this == CollectionStatusFilter.ON_WISH_LIST) {
			statuses.add(CollectionStatus.ON_WISH_LIST);
			// Ordered items still count toward the wish list.
			statuses.add(CollectionStatus.ON_ORDER);
		}
		else if (this == CollectionStatusFilter.ALL) {
			// Replaces the new set with the one allStatuses returns instead of filling it.
			statuses = CollectionStatus.allStatuses();
		}

		return statuses;
	}
}
