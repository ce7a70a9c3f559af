package com.renvinia.android.interf;

import java.util.List;

/**
 * The ways of adding that an edition offers (from the catalogue with its search tabs, manually),
 * bound per edition in the injection module.
 */
public abstract class AddTabProvider {

	/** One search tab: the tab and its title. */
	public static class AddTuple {
		private final AddTab mAddTab;
		private final String mTitle;

		public AddTuple(AddTab addTab, String title) {
			mAddTab = addTab;
			mTitle = title;
		}

		public AddTab getAddTab() {
			return mAddTab;
		}

		public String getTitle() {
			return mTitle;
		}
	}

	/** One way of adding, with its tabs (none for adding manually). */
	public static class AddOption {
		private final String mTitle;
		private final int mIconResId;
		private final List<AddTuple> mTuples;
		private final String mItemNameSingular;
		private final String mItemNamePlural;

		public AddOption(String title, int iconResId, List<AddTuple> tuples, String itemNameSingular, String itemNamePlural) {
			mTitle = title;
			mIconResId = iconResId;
			mTuples = tuples;
			mItemNameSingular = itemNameSingular;
			mItemNamePlural = itemNamePlural;
		}

		public String getTitle() {
			return mTitle;
		}

		public int getIconResId() {
			return mIconResId;
		}

		public List<AddTuple> getTuples() {
			return mTuples;
		}

		public String getItemNameSingular() {
			return mItemNameSingular;
		}

		public String getItemNamePlural() {
			return mItemNamePlural;
		}
	}

	public abstract List<AddOption> getAddOptions();
}
