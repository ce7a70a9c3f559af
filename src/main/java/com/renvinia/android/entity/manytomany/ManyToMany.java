/*
 * Typed base for link rows joining a Collectible to a LookUpItem. Subclasses declare the two
 * foreign fields under the shared column names here. They inherit a generated id and an indexed
 * sort order, which ORMLite also maps for each subclass table.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Collectible;
import com.renvinia.android.entity.LookUpItem;
import com.j256.ormlite.field.DatabaseField;

public abstract class ManyToMany<C extends Collectible, L extends LookUpItem> {
	private static final String LOG = ManyToMany.class.getName();

	/**
	 * Every subclass uses these two names for its foreign columns, so code written against
	 * ManyToMany can query any link table the same way.
	 */
	public static final String COLLECTIBLE_ID_FIELD_NAME = "collectible_id";
	public static final String LOOKUPITEM_ID_FIELD_NAME = "lookupitem_id";
	
	public static final String COLUMN_NAME_ORDER = "sortorder";
	
	@DatabaseField(generatedId = true)
	protected int id;
	
	/**
	 * The position of this link among one collectible's links; it is indexed so ordered reads stay
	 * cheap.
	 */
	@DatabaseField(columnName = COLUMN_NAME_ORDER, index = true)
	protected int mSortOrder;

	public abstract C getCollectible();
	public abstract L getLookupItem();
	
	public int getSortOrder() {
		return mSortOrder;
	}

	public abstract void setCollectible(C aCollectible);
	public abstract void setLookupItem(L aLookupItem);
	
	public void setSortOrder(int aSortOrder) {
		mSortOrder = aSortOrder;
	}
}
