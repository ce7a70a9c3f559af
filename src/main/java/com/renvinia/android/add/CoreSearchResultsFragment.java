/*
 * Turns search results into FlexibleAdapter rows: flat single rows, expandable parent rows whose
 * children are built from each result's sub-results, and an optional trailing "can't find" row.
 * Each item holds a factory that builds its view holder when the adapter asks. Clicks on a holder
 * go back to the enclosing fragment, which passes the selection to the optional listener.
 * setCoreItems stores the results, asks the subclass to turn them into items, appends the
 * can't-find item when requested and hands the list to updateDataSet. Checked results are
 * collected by flattening every stored core item's own checked list.
 */
package com.renvinia.android.add;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinia.R;
import com.renvinia.android.CoreSearchResult;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.iterators.ReverseListIterator;

public abstract class CoreSearchResultsFragment<CSR extends CoreSearchResult> extends CoreFragment<CSR> {

	/**
	 * Subclasses supply the row that setCoreItems appends after all result rows when
	 * addCantFindItem is true.
	 */
	protected abstract CantFindItem getNewCantFindItem();

	/**
	 * Callbacks for the host fragment or activity; every method receives the fragment that raised
	 * the event.
	 */
	interface CoreSearchResultsFragmentListener {
		void didSelectSearchResult(CoreSearchResultsFragment fragment, CoreSearchResult result);
		void didSelectCantFind(CoreSearchResultsFragment fragment);
		void didChangeSelection(CoreSearchResultsFragment fragment);
		void shouldShowLoadingScreen(CoreSearchResultsFragment fragment);
		void shouldHideLoadingScreen(CoreSearchResultsFragment fragment);
		void shouldShowFullCover(CoreSearchResultsFragment fragment, String url, View view);
	}

	/**
	 * Optional; while it is null, didSelectSearchResult and didSelectCantFind drop the event
	 * without error.
	 */
	private CoreSearchResultsFragmentListener mListener;

	protected interface LoadSubResults {
		void didLoadSubResults();
	}

	/**
	 * Holder for a row without children; bind stores the result so a later click on the row can
	 * report it through the fragment.
	 */
	public abstract class SingleViewHolder<SR extends CoreSearchResult> extends FlexibleViewHolder {

		private SR mCoreSearchResult;

		SingleViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter);
		}

		/**
		 * Subclasses that override bind must call super, or clicks would report a stale or null
		 * result and updateExists would not run.
		 */
		public void bind(SR coreSearchResult) {
			mCoreSearchResult = coreSearchResult;

			updateExists(coreSearchResult);
		}

		/**
		 * Hook run on every bind, after the result is stored, to refresh the row's state for the
		 * newly bound result.
		 */
		abstract void updateExists(SR coreSearchResult);

		@Override
		public void onClick(View view) {
			// The base click handling runs first, then the bound result goes to the fragment;
			// before the first bind that result is still null.
			super.onClick(view);
			CoreSearchResultsFragment.this.didSelectSearchResult(mCoreSearchResult);
		}
	}

	/**
	 * Holder for a row nested under a parent; isLast is true only for the final child that
	 * ParentItem added.
	 */
	abstract class ChildViewHolder<SR extends CoreSearchResult> extends FlexibleViewHolder {

		private SR mCoreSearchResult;

		ChildViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter);
		}

		public void bind(SR coreSearchResult, boolean isLast) {
			mCoreSearchResult = coreSearchResult;

			updateExists(coreSearchResult);
		}

		abstract void updateExists(SR coreSearchResult);

		@Override
		public void onClick(View view) {
			super.onClick(view);
			CoreSearchResultsFragment.this.didSelectSearchResult(mCoreSearchResult);
		}
	}

	/**
	 * Parent rows expand only through their dedicated button, because isViewExpandableOnClick
	 * returns false; a click on the row body instead selects the result.
	 */
	abstract class ParentViewHolder<SR extends CoreSearchResult> extends MyExpandableViewHolder {

		/**
		 * Set by ParentItem.bindViewHolder on each bind, so in a recycled holder it refers to the
		 * item currently shown.
		 */
		ParentItem mParentItem;

		private SR mCoreSearchResult;

		ParentViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter);
		}

		public void bind(SR coreSearchResult) {
			mCoreSearchResult = coreSearchResult;

			updateExists(coreSearchResult);
		}

		abstract void updateExists(SR coreSearchResult);

		@Override
		public void onClick(View view) {
			super.onClick(view);

			// A subclass returning false makes a body click do nothing beyond the base handling.
			if (isSelectable()) {
				CoreSearchResultsFragment.this.didSelectSearchResult(mCoreSearchResult);
			}
		}

		void updateExpandButtonImage(final ImageButton imageButton, final boolean animated) {
			// The icon is read 50 ms later on the view's message queue, so a toggle made just
			// before has taken effect; expanded shows the down arrow, collapsed the left arrow.
			itemView.postDelayed(new Runnable() {
				@Override
				public void run() {
					int drawableID = mAdapter.isExpanded(getFlexibleAdapterPosition()) ? R.drawable.ic_disclose_down_24dp : R.drawable.ic_disclose_left_24dp;
					imageButton.setImageResource(drawableID);
				}
			}, 50);
		}

		public boolean isSelectable() {
			return true;
		}

		@Override
		protected boolean isViewExpandableOnClick() {
			// We use a dedicated expand button to expand
			return false;
		}

		void setExpandButtonClickListener(final ImageButton expandButton) {
			expandButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Expansion is toggled first so the delayed icon update reads the new state.
					myToggleExpansion();
					updateExpandButtonImage(expandButton, true);
				}
			});
		}
	}

	/**
	 * Lets ParentItem build children of a concrete item type without knowing it; each child
	 * receives the holder factory it will use.
	 */
	abstract class ChildItemFactory<SR extends CoreSearchResult, CVH extends ChildViewHolder<SR>, CVHF extends ViewHolderFactory<CVH>, CI extends ChildItem<SR, CVH, CVHF>> {
		public abstract CI getNewChildItem(CVHF childViewHolderFactory, SR coreSearchResult);
	}

	/**
	 * Default bind fills nothing; a click reports to didSelectCantFind instead of a result.
	 */
	public abstract class CantFindViewHolder extends FlexibleViewHolder {
		CantFindViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter);
		}

		public void bind() {
		}

		@Override
		public void onClick(View view) {
			super.onClick(view);
			CoreSearchResultsFragment.this.didSelectCantFind();
		}
	}

	/**
	 * One flat result row; the adapter calls createViewHolder, which defers to the factory it was
	 * given.
	 */
	public class SingleItem<SR extends CoreSearchResult, VH extends SingleViewHolder<SR>> extends AbstractFlexibleItem {

		private ViewHolderFactory<VH> mSingleViewHolderFactory;
		private SR mCoreSearchResult;

		SingleItem(ViewHolderFactory<VH> singleViewHolderFactory, SR coreSearchResult) {
			mSingleViewHolderFactory = singleViewHolderFactory;
			mCoreSearchResult = coreSearchResult;
		}

		@Override
		public int getLayoutRes() {
			return R.layout.searchresult_single;
		}

		@Override
		public VH createViewHolder(View view, FlexibleAdapter adapter) {
			return mSingleViewHolderFactory.getNewViewHolder(view, adapter);
		}

		// The raw item type only offers the untyped method; forward to the typed one
		@Override
		public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
			// The unchecked cast relies on the adapter pairing this item only with holders built
			// by its own factory.
			bindViewHolder(adapter, (VH) holder, position, payloads);
		}

		public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List<Object> payloads) {
			holder.bind(mCoreSearchResult);
		}

		@Override
		public boolean equals(Object inObject) {
			// Equality compares the wrapped result by identity, so two item instances wrapping the
			// same result object are equal whatever their type arguments.
			if (inObject instanceof SingleItem) {
				final SingleItem<SR, VH> item = (SingleItem<SR, VH>) inObject;
				return (mCoreSearchResult == item.mCoreSearchResult);
			}
			return false;
		}
	}

	class ChildItem<SR extends CoreSearchResult, CIVH extends ChildViewHolder<SR>, CVHF extends ViewHolderFactory<CIVH>> extends AbstractFlexibleItem {

		private CVHF mChildViewHolderFactory;
		private SR mCoreSearchResult;

		/**
		 * Stays false unless ParentItem marks this as its final child.
		 */
		private boolean mIsLast = false;

		ChildItem(CVHF childViewHolderFactory, SR coreSearchResult) {
			mChildViewHolderFactory = childViewHolderFactory;
			mCoreSearchResult = coreSearchResult;
		}

		@Override
		public int getLayoutRes() {
			return R.layout.searchresult_child;
		}

		@Override
		public CIVH createViewHolder(View view, FlexibleAdapter adapter) {
			return (CIVH) mChildViewHolderFactory.getNewViewHolder(view, adapter);
		}

		// The raw item type only offers the untyped method; forward to the typed one
		@Override
		public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
			bindViewHolder(adapter, (CIVH) holder, position, payloads);
		}

		public void bindViewHolder(FlexibleAdapter adapter, CIVH holder, int position, List<Object> payloads) {
			holder.bind(mCoreSearchResult, mIsLast);
		}

		@Override
		public boolean equals(Object inObject) {
			if (inObject instanceof ChildItem) {
				ChildItem<SR, CIVH,CVHF> item = (ChildItem<SR, CIVH, CVHF>) inObject;
				return (mCoreSearchResult == item.mCoreSearchResult);
			}
			return false;
		}

		public SR getCoreSearchResult() {
			return mCoreSearchResult;
		}

		public void setIsLast(boolean isLast) {
			mIsLast = isLast;
		}
	}

	/**
	 * Expandable row whose constructor builds one child item per sub-result and registers each
	 * with addSubItem.
	 */
	class ParentItem<SR extends CoreSearchResult, VH extends ParentViewHolder<SR>, CVH extends ChildViewHolder<SR>, CI extends ChildItem<SR, CVH, CVHF>, CVHF extends ViewHolderFactory<CVH>, CIF extends ChildItemFactory<SR, CVH, CVHF, CI>> extends AbstractExpandableItem {

		private ViewHolderFactory<VH> mParentViewholderFactory;
		final SR mCoreSearchResult;

		ParentItem(ViewHolderFactory<VH> parentViewholderFactory, CIF childItemFactory, CVHF childViewHolderFactory, SR coreSearchResult) {
			mParentViewholderFactory = parentViewholderFactory;
			mCoreSearchResult = coreSearchResult;

			// Children follow the sub-result list or its reverse: sub-results [A, B, C] give
			// children A, B, C, or C, B, A when shouldFlipChildResults returns true.
			Iterator<CoreSearchResult> iterator = shouldFlipChildResults() ? new ReverseListIterator(coreSearchResult.getSubResults()) : mCoreSearchResult.getSubResults().iterator();

			while (iterator.hasNext()) {
				CoreSearchResult coreSearchResult1 = iterator.next();
				CI childItem = childItemFactory.getNewChildItem(childViewHolderFactory, (SR) coreSearchResult1);
				// Checked after next, so only the final child added is flagged: C for [A, B, C] in
				// order, A when flipped; one sub-result is flagged itself, none gives no children.
				childItem.setIsLast(!iterator.hasNext());
				addSubItem(childItem);
			}
		}

		@Override
		public int getLayoutRes() {
			return R.layout.searchresult_parent;
		}

		@Override
		public VH createViewHolder(View view, FlexibleAdapter adapter) {
			return mParentViewholderFactory.getNewViewHolder(view, adapter);
		}

		// The raw item type only offers the untyped method; forward to the typed one
		@Override
		public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
			bindViewHolder(adapter, (VH) holder, position, payloads);
		}

		public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List<Object> payloads) {
			// Stored before bind so the holder refers to the item now shown in it.
			holder.mParentItem = this;
			holder.bind(mCoreSearchResult);
		}

		@Override
		public boolean isSelectable() {
			return true;
		}

		@Override
		public boolean equals(Object inObject) {
			// Matched against the raw ParentItem type; equality again compares the wrapped result
			// by identity.
			if (inObject instanceof CoreSearchResultsFragment.ParentItem) {
				ParentItem<SR, VH, CVH, CI, CVHF, CIF> item = (ParentItem<SR, VH, CVH, CI, CVHF, CIF>) inObject;
				return (mCoreSearchResult == item.mCoreSearchResult);
			}
			return false;
		}
	}


	/**
	 * Trailing "can't find" row; equality is identity, so each instance counts as its own row.
	 */
	public abstract class CantFindItem<CFVH extends CantFindViewHolder> extends AbstractFlexibleItem {

		private ViewHolderFactory<CFVH> mCantFindViewHolderFactory;

		CantFindItem(ViewHolderFactory<CFVH> cantFindViewHolderFactory) {
			mCantFindViewHolderFactory = cantFindViewHolderFactory;
		}

		@Override
		public int getLayoutRes() {
			return R.layout.searchresult_cantfind;
		}

		@Override
		public CFVH createViewHolder(View view, FlexibleAdapter adapter) {
			return (CFVH) mCantFindViewHolderFactory.getNewViewHolder(view, adapter);
		}

		// The raw item type only offers the untyped method; forward to the typed one
		@Override
		public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
			bindViewHolder(adapter, (CFVH) holder, position, payloads);
		}

		public void bindViewHolder(FlexibleAdapter adapter, CFVH holder, int position, List<Object> payloads) {
			holder.bind();
		}

		@Override
		public boolean equals(Object inObject) {
			return (this == inObject);
		}
	}

	/**
	 * Read in each ParentItem constructor, so the result affects only parent items built after it
	 * changes.
	 */
	boolean shouldFlipChildResults() {
		// override in subclass with return true to flip child results
		return false;
	}

	/**
	 * Reached from the click handler of every result holder.
	 */
	protected void didSelectSearchResult(CoreSearchResult coreSearchResult) {
		if (mListener != null) {
			mListener.didSelectSearchResult(this, coreSearchResult);
		}
	}

	protected void didSelectCantFind() {
		if (mListener != null) {
			mListener.didSelectCantFind(this);
		}
	}

	public void setListener(CoreSearchResultsFragmentListener listener) {
		mListener = listener;
	}

	public CoreSearchResultsFragmentListener getListener() {
		return mListener;
	}

	/**
	 * Order matters: results are stored first, then turned into rows, and the can't-find row is
	 * appended last so it sits below them; three top-level items plus that row give four rows.
	 */
	public void setCoreItems(List<CSR> coreItems, boolean addCantFindItem) {
		setCoreItems(coreItems);
		List<AbstractFlexibleItem> items = getFlexibleItemsForCoreItems(coreItems);
		if (addCantFindItem) {
			CantFindItem cantFindItem = getNewCantFindItem();
			items.add(cantFindItem);
		}
		updateDataSet(items);
	}

	public void expandFirstParent() {
		// Expands the adapter item at position 0; it expands only when that row is a ParentItem.
		getFlexibleAdapter().expand(0);
	}

	@Override
	public List<CoreSearchResult> getCheckedCoreSearchResults() {
		List<CoreSearchResult> coreSearchResults = new ArrayList<CoreSearchResult>();
		List<CSR> coreSearchResultsCore = getCoreItems();
		for (CSR coreSearchResultCore : ListUtils.emptyIfNull(coreSearchResultsCore)) {
			coreSearchResults.addAll(coreSearchResultCore.getCheckedSearchResults());
		}
		return coreSearchResults;
	}
}
