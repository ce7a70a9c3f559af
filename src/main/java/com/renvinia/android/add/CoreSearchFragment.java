/*
 * Shows a queue of searches as a selectable list with expandable rows, and passes the user's taps
 * and long-presses to a host listener. Each search appears as a no-results row, a single-result
 * row, or an expandable parent whose children are results or sub-results. Item classes create
 * their view holders through factories, so subclasses choose the concrete holders. Row taps go to
 * the listener only when no action mode is running; while one runs, taps toggle adapter selection
 * instead. Every selection change goes through didChangeSelection. Removing a search or clearing
 * the queue is confirmed in a dialog and then requested from the listener; the fragment never
 * changes the list itself.
 */
package com.renvinia.android.add;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinia.R;
import com.renvinia.android.CoreSearch;
import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.fragment.ThreeButtonDialogFragment;
import com.renvinia.android.view.ResizableController;
import com.renvinia.android.view.Size;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.ListUtils;

/**
 * The fragment is its own ActionMode.Callback, so mActionMode is set only in onCreateActionMode
 * and cleared only in onDestroyActionMode. CS is the concrete search type held in the core item
 * list.
 */
public abstract class CoreSearchFragment<CS extends CoreSearch> extends CoreFragment<CS>
        implements ActionMode.Callback, AddAutoBarcodeQueueInterface, OnboardingViewAddable {

    public CoreSearchFragment() {
        super();
    }

    /**
     * Callbacks to the host. Removing and clearing are requests only (shouldRemoveSearches,
     * shouldClearQueue); the host must update the list, for example through setCoreItemsLol.
     */
    public interface CoreSearchFragmentListener {
        void didSelectNoResults(CoreSearchFragment fragment, CoreSearch coreSearch);
        void didSelectSearch(CoreSearchFragment fragment, CoreSearch coreSearch);
        void didSelectSearchResult(CoreSearchFragment fragment, CoreSearchResult coreSearchResult);
        void didChangeSelection(CoreSearchFragment fragment);
        void shouldClearQueue(CoreSearchFragment fragment);
        void shouldRemoveSearches(List<CoreSearch> searchesToRemove);
        void shouldShowFullCover(CoreSearchFragment fragment, String url, View sender);
    }

    /**
     * Each tag is used to show its dialog and again in onCreate to rebind the listener, so a tag
     * must stay paired with the same listener in both places.
     */
    private final static String FRAGMENT_TAG_CONFIRM_DELETE = "FRAGMENT_TAG_CONFIRM_DELETE";
    private final static String FRAGMENT_TAG_CONFIRM_CLEAR_QUEUE = "FRAGMENT_TAG_CONFIRM_CLEAR_QUEUE";

    /**
     * Each layout id is returned by getLayoutRes of one item class. The same ids are passed to
     * selectAll as the view types to select, so the two must stay in step.
     */
    private static final int NO_RESULT_LAYOUT_ID = R.layout.search_noresults;
    private static final int SINGLE_RESULT_LAYOUT_ID = R.layout.search_singleresult;
    private static final int PARENT_RESULT_LAYOUT_ID = R.layout.search_parentresult;
    private static final int CHILD_RESULT_LAYOUT_ID = R.layout.search_childresult;

    /**
     * Non-null exactly while a selection action mode is active. Click handlers check it to
     * suppress navigation while the user is selecting.
     */
    private ActionMode mActionMode;
    /**
     * Counter shared by every inner view holder; each constructor takes the next value, and it is
     * never reset.
     */
    private int mIDCounter = 0;

    /**
     * The search whose long-press opened the delete dialog; mConfirmDeleteClickListener reads it
     * when Yes is tapped. It is overwritten on each long-press and never cleared.
     */
    private CoreSearch mSelectedCoreSearch;
    private CoreSearchFragmentListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every row tap. In a selecting mode it toggles the tapped row. In both modes it
        // refreshes the title and notifies, and it returns true.
        getFlexibleAdapter().mItemClickListener = new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                // 0 is the idle (non-selecting) mode
                if (getFlexibleAdapter().getMode() != 0) {
                    getFlexibleAdapter().toggleSelection(position);
                }
                updateSelectedLabel();
                didChangeSelection();
                return true;
            }
        };
        getFlexibleAdapter().mItemLongClickListener = new FlexibleAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                // Works out the search behind the pressed row from its item type. Any other item
                // type leaves coreSearch null, so no dialog appears.
                AbstractFlexibleItem item = (AbstractFlexibleItem) getFlexibleAdapter().getItem(position);

                if ( item instanceof ChildItem<?,?,?>) {
                    return; // items can't be removed at single-item level
                }

                CoreSearch coreSearch = null;
                if ( item instanceof CoreSearchFragment.NoResultsItem) {
                    coreSearch = ((NoResultsItem)item).getCoreSearch();

                } else if ( item instanceof CoreSearchFragment.SingleResultItem ) {
                    coreSearch = ((SingleResultItem)item).mCoreSearch;
                    
                } else if ( item instanceof CoreSearchFragment.ParentItem ) {
                    coreSearch = ((ParentItem)item).mCoreSearch;
                }

                if ( coreSearch != null ) {
                    mSelectedCoreSearch = coreSearch; // stored for later access from dialog

                    // The arguments are title, message, positive text, no neutral button, negative
                    // text, the positive listener and a final false flag.
                    ThreeButtonDialogFragment dialogFragment = ThreeButtonDialogFragment.newInstance("Confirm", "Do you want to remove this search from the queue?",
                            "Yes", null, "Cancel", mConfirmDeleteClickListener, false);
                    dialogFragment.show(getChildFragmentManager(), FRAGMENT_TAG_CONFIRM_DELETE);
                }

                // This runs even when no dialog was shown, so the bar and the listener always
                // reflect the current selection after a long-press.
                updateSelectedLabel();
                didChangeSelection();
            }
        };

        // Reattaches the positive-button listeners by tag to dialogs already in the child fragment
        // manager, such as ones restored when the fragment is recreated. Dialogs shown later get
        // their listener through newInstance.
        ThreeButtonDialogFragment.bindListener(getChildFragmentManager(), FRAGMENT_TAG_CONFIRM_DELETE, mConfirmDeleteClickListener);
        ThreeButtonDialogFragment.bindListener(getChildFragmentManager(), FRAGMENT_TAG_CONFIRM_CLEAR_QUEUE, mConfirmClearQueueListener);
    }

    /**
     * Asks for removal of just the stored search, as a one-element list. It does nothing without a
     * listener or a stored search.
     */
    private ThreeButtonDialogFragment.OnPositiveButtonClickListener mConfirmDeleteClickListener = new ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
        @Override public void onPositiveButtonClicked(ThreeButtonDialogFragment dialog) {
            if ( (mListener != null) && (mSelectedCoreSearch != null) ) {
                mListener.shouldRemoveSearches(Collections.singletonList(mSelectedCoreSearch));
            }
        }
    };

    /**
     * Only forwards the request; the listener decides how the queue is emptied.
     */
    private ThreeButtonDialogFragment.OnPositiveButtonClickListener mConfirmClearQueueListener = new ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
        @Override public void onPositiveButtonClicked(ThreeButtonDialogFragment dialog) {
            if ( mListener != null ) {
                mListener.shouldClearQueue(CoreSearchFragment.this);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Subclasses may have no clear button; when getClearQueueButton returns null, no handler
        // is set.
        View clearQueueButton = getClearQueueButton();
        if ( clearQueueButton != null ) {
            clearQueueButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ThreeButtonDialogFragment dialogFragment = ThreeButtonDialogFragment.newInstance("Clear queue", "Do you want to remove all barcodes from the search queue?",
                            "Yes", null, "Cancel", mConfirmClearQueueListener, false);
                    dialogFragment.show(getChildFragmentManager(), FRAGMENT_TAG_CONFIRM_CLEAR_QUEUE);
                }
            });
        }
    }

    /**
     * True when at least one search is listed; a null list counts as empty.
     */
    protected boolean shouldShowClearButton() {
        return ListUtils.emptyIfNull(getCoreItems()).size() > 0;
    }

    /**
     * Hidden while selecting. Outside action mode it shows once any search has a checked result:
     * searches with 0 and 2 checked results give 2, so it returns true.
     */
    protected boolean shouldShowAddButton() {
        return ((mActionMode == null) && (getCheckedCoreSearchResults().size() > 0));
    }

    // Adapter Type Stuff
    abstract class SingleResultViewHolder<CS extends CoreSearch> extends FlexibleViewHolder {
        private CS mCoreSearch;
        private String mID;

        SingleResultViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Assigns the next counter value as text; with a fresh fragment, the first holder gets
            // "0" and the next "1".
            mID = ""+(mIDCounter++);
        }

        /**
         * Keeps the search for onClick before letting the subclass update the views.
         */
        public void bind(CS coreSearch) {
            mCoreSearch = coreSearch;
            updateExist(coreSearch);
        }

        abstract void updateExist(CS coreSearch);

        @Override
        public void onClick(View view) {
            // super.onClick runs the adapter's click handling first, so selection toggling happens
            // before the check below. During action mode the tap only selects and the listener is
            // not told.
            super.onClick(view);
            if ((mListener != null) && (mActionMode == null)) {
                mListener.didSelectSearch(CoreSearchFragment.this, mCoreSearch);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            return super.onLongClick(view);
        }
    }

    /**
     * Row for a search shown as one plain result. Equality uses the identity of the search, so the
     * adapter treats rows built from the same search object as the same item.
     */
    class SingleResultItem<CS extends CoreSearch, SRVH extends SingleResultViewHolder, VHF extends ViewHolderFactory<SRVH>> extends AbstractFlexibleItem {
        private CS mCoreSearch;
        private VHF mViewHolderFactory;

        SingleResultItem(CS coreSearch, VHF viewHolderFactory) {
            mCoreSearch = coreSearch;
            mViewHolderFactory = viewHolderFactory;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CoreSearchFragment.SingleResultItem) {
                SingleResultItem<?,?,?> scanItem = (SingleResultItem<?,?,?>) o;
                // Reference comparison: two distinct search objects with equal contents are still
                // different rows.
                return mCoreSearch == scanItem.mCoreSearch;
            }

            return false;
        }

        @Override
        public int getLayoutRes() {
            return SINGLE_RESULT_LAYOUT_ID;
        }

        @Override
        public SRVH createViewHolder(View view, FlexibleAdapter adapter) {
            // The factory picks the concrete holder type, letting subclasses supply their own
            // layout binding.
            return mViewHolderFactory.getNewViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            // Unchecked cast: the holder is expected to be one made by this item's factory for
            // SINGLE_RESULT_LAYOUT_ID.
            SRVH srvh = (SRVH) holder;
            srvh.bind(mCoreSearch);
        }
    }

    /**
     * Expandable header row for a search. It shows how many of the search's results are checked
     * and keeps its arrow in step with the expansion state.
     */
    class ParentViewHolder<CS extends CoreSearch> extends MyExpandableViewHolder {
        TextView mTopTextView;
        TextView mNumSelectedTextView;
        TextView mBarcodeTextView;
        ImageView mThumbImageView;
        protected CS mCoreSearch;
        private String mID;

        private ImageButton mExpandButton;

        ParentViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mID = ""+(mIDCounter++);

            // Looks up the views once per holder; bind null-checks the count label and the expand
            // button before using them.
            mTopTextView = (TextView) view.findViewById(R.id.topTextView);
            mNumSelectedTextView = (TextView) view.findViewById(R.id.numSelectedView);
            mBarcodeTextView = (TextView) view.findViewById(R.id.bottomTextView);
            mExpandButton = (ImageButton) view.findViewById(R.id.expandButton);
            mThumbImageView = (ImageView) view.findViewById(R.id.thumb);

            setExpandButtonClickListener(mExpandButton);
            updateExpandButtonImage(mExpandButton, false);
        }

        public void bind(CS coreSearch) {
            mCoreSearch = coreSearch;

            if (mNumSelectedTextView != null) {
                // With 2 checked results out of 5, the label reads "2 out of 5 selected".
                mNumSelectedTextView.setText(coreSearch.getNumberOfCheckedSearchResults()+" out of "+coreSearch.getCoreSearchResults().size()+" selected");
            }

            if (mExpandButton != null) {
                // Resets the arrow because a recycled holder may still show the state of the item
                // it displayed before.
                updateExpandButtonImage(mExpandButton, false);
            }

            updateExist(coreSearch);
        }

        /**
         * Empty hook; subclasses override it to fill their own views.
         */
        void updateExist(CS coreSearch) {
        }

        void setExpandButtonClickListener(final ImageButton expandButton) {
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read before toggling, because expanding inserts child rows
                    // below it. A negative value means the holder is no longer bound, so no scroll
                    // is scheduled.
                    final int position = getAbsoluteAdapterPosition();

                    myToggleExpansion();
                    updateExpandButtonImage(expandButton, true);

                    if (position >= 0) {
                        // Delayed by 100 ms so the toggle is applied before scrolling. Offset 0
                        // puts the header at the top, leaving its children visible below it.
                        getRecyclerView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getLayoutManager().scrollToPositionWithOffset(position, 0);
                            }
                        }, 100);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Same capture-then-scroll order as the expand button: tapping the header toggles
            // expansion and pins it to the top after 100 ms.
            final int position = getAbsoluteAdapterPosition();

            super.onClick(view);

            toggleExpansion();

            if (position >= 0) {
                getRecyclerView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLayoutManager().scrollToPositionWithOffset(position, 0);
                    }
                }, 100);
            }
        }

        /**
         * Posted 50 ms later so the adapter's expanded flag already reflects the toggle when it is
         * read. The arrow points down when expanded and left when collapsed.
         */
        void updateExpandButtonImage(final ImageButton expandButton, boolean animate) {
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    expandButton.setImageResource(mAdapter.isExpanded(getFlexibleAdapterPosition()) ? R.drawable.ic_disclose_down_24dp : R.drawable.ic_disclose_left_24dp);
                }
            }, 50);
        }
    }

    /**
     * Header item whose children are built once, in the constructor. The type parameters tie each
     * child item, holder and factory together so both factories produce matching types.
     */
    class ParentItem<CR extends CoreSearchResult, CS extends CoreSearch, VH extends CoreSearchFragment<CS>.ParentViewHolder<CS>, CVH extends ChildItemViewHolder<CR>,
            CI extends ChildItem<CR, CVH, CVHF>,
            CVHF extends ViewHolderFactory<CVH>,
            PVHF extends ViewHolderFactory<VH>,
            CIF extends ChildItemFactory<CR,CVH,CVHF,CI>>
            extends AbstractExpandableItem<VH, CI>
    {
        private CS mCoreSearch;
        private PVHF mParentViewHolderFactory;

        ParentItem(PVHF viewHolderFactory, CIF childItemFactory, CVHF childViewHolderFactory, CS coreSearch) {
            mParentViewHolderFactory = viewHolderFactory;
            mCoreSearch = coreSearch;

            // With more than one result, each result becomes a child: 3 results give 3 children.
            // With exactly one, that result's sub-results become the children: 1 result with 4
            // sub-results gives 4. An empty result list makes get(0) throw
            // IndexOutOfBoundsException, so a ParentItem needs at least one result.
            if ( coreSearch.getCoreSearchResults().size() > 1 ) {
                for (CoreSearchResult result : coreSearch.getCoreSearchResults()) {
                    // Unchecked cast: every result must be of the child result type CR.
                    addSubItem(childItemFactory.getNewChildItem(childViewHolderFactory, (CR) result));
                }
            }  else {
                for (CoreSearchResult result : coreSearch.getCoreSearchResults().get(0).getSubResults()) {
                    addSubItem(childItemFactory.getNewChildItem(childViewHolderFactory, (CR) result));
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CoreSearchFragment.ParentItem) {
                ParentItem<?, ?, ?, ?, ?, ?, ?, ?> scanItem = (ParentItem<?, ?, ?, ?, ?, ?, ?, ?>) o;
                // Identity equality, as in SingleResultItem, keyed on the search object.
                return mCoreSearch == scanItem.mCoreSearch;
            }

            return false;
        }

        @Override
        public int getLayoutRes() {
            return PARENT_RESULT_LAYOUT_ID;
        }

        @Override
        public VH createViewHolder(View view, FlexibleAdapter adapter) {
            return mParentViewHolderFactory.getNewViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, VH holder, int position, List<Object> payloads) {
            VH vh = holder;
            vh.bind(mCoreSearch);
        }
    }

    /**
     * Static, so it has no implicit fragment reference. bind supplies the fragment, and onClick
     * uses it for the listener and action-mode checks.
     */
    static abstract class ChildItemViewHolder<CSR extends CoreSearchResult> extends FlexibleViewHolder {
        private CSR mCoreSearchResult;
        CoreSearchFragment mCoreSearchFragment;

        ChildItemViewHolder(View view, FlexibleAdapter flexibleAdapter) {
            super(view, flexibleAdapter);
        }

        /**
         * Stores both values for onClick before the subclass fills the views.
         */
        public void bind(CSR coreSearchResult, CoreSearchFragment coreSearchFragment) {
            mCoreSearchResult = coreSearchResult;
            mCoreSearchFragment = coreSearchFragment;
            updateExist(coreSearchResult);
        }

        abstract void updateExist(CSR coreSearchResult);

        @Override
        public void onClick(View view) {
            super.onClick(view);
            // Reports a tapped result only when bound to a fragment that has a listener and is not
            // in action mode; otherwise the tap only affects selection.
            if ((mCoreSearchFragment != null) && (mCoreSearchFragment.mListener != null) && (mCoreSearchFragment.mActionMode == null)) {
                mCoreSearchFragment.mListener.didSelectSearchResult(mCoreSearchFragment, mCoreSearchResult);
            }
        }
    }

    /**
     * Lets subclasses decide which concrete child item ParentItem creates for each result or
     * sub-result.
     */
    static abstract class ChildItemFactory<SR extends CoreSearchResult,
            CVH extends ChildItemViewHolder<SR>,
            CVHF extends ViewHolderFactory<CVH>,
            CI extends ChildItem<SR, CVH, CVHF>
            > {
        public abstract CI getNewChildItem(CVHF viewHolderFactory, SR coreSearchResult);
    }

    /**
     * Row for one result or sub-result under a parent. It carries the fragment reference so bind
     * can pass it to its static holder.
     */
    static class ChildItem<CSR extends CoreSearchResult,
            CIVH extends ChildItemViewHolder,
            VHF extends ViewHolderFactory<CIVH>
            > extends AbstractFlexibleItem
    {
        private CSR mCoreSearchResult;
        private VHF mViewHolderFactory;
        private CoreSearchFragment mCoreSearchFragment;

        ChildItem(CSR coreSearchResult, VHF viewHolderFactory, CoreSearchFragment coreSearchFragment) {
            this.mCoreSearchResult = coreSearchResult;
            this.mViewHolderFactory = viewHolderFactory;
            this.mCoreSearchFragment = coreSearchFragment;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof ChildItem) {
                ChildItem<?, ?, ?> childItem = (ChildItem<?, ?, ?>) o;
                // Equal only when both wrap the very same result object.
                return mCoreSearchResult == childItem.mCoreSearchResult;
            }
            return false;
        }

        @Override
        public int getLayoutRes() {
            return CHILD_RESULT_LAYOUT_ID;
        }

        @Override
        public CIVH createViewHolder(View view, FlexibleAdapter adapter) {
            return mViewHolderFactory.getNewViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            CIVH civh = (CIVH) holder;
            civh.bind(mCoreSearchResult, mCoreSearchFragment);
        }
    }

    /**
     * Holder for a search that found nothing. Unlike the other rows, its onClick notifies the
     * listener whether or not action mode is active.
     */
    class NoResultsViewHolder<CS extends CoreSearch> extends FlexibleViewHolder {
        private CS mCoreSearch;
        private String mID;

        NoResultsViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mID = ""+(mIDCounter++);
        }

         public void bind(CS coreSearch) {
            mCoreSearch = coreSearch;
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            if (mListener != null) {
                mListener.didSelectNoResults(CoreSearchFragment.this, mCoreSearch);
            }
        }
    }

    /**
     * The long-press handler reads the search through getCoreSearch, so this row can be offered
     * for removal.
     */
    class NoResultsItem<CS extends CoreSearch, NRVH extends NoResultsViewHolder, VHF extends ViewHolderFactory<NRVH>> extends AbstractFlexibleItem {
        private CS mCoreSearch;
        private VHF mViewHolderFactory;

        NoResultsItem(CS coreSearch, VHF viewHolderFactory) {
            mCoreSearch = coreSearch;
            mViewHolderFactory = viewHolderFactory;
        }

        public CS getCoreSearch() {
            return mCoreSearch;
        }


        @Override
        public boolean equals(Object o) {
            if (o instanceof CoreSearchFragment.NoResultsItem) {
                NoResultsItem<?, ?, ?> scanItem = (NoResultsItem<?, ?, ?>) o;
                return mCoreSearch == scanItem.mCoreSearch;
            }

            return false;
        }

        @Override
        public int getLayoutRes() {
            return NO_RESULT_LAYOUT_ID;
        }

        @Override
        public NRVH createViewHolder(View view, FlexibleAdapter adapter) {
            return mViewHolderFactory.getNewViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            NRVH nrvh = (NRVH) holder;
            nrvh.bind(mCoreSearch);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Setting mActionMode here is what makes isInActionMode true and turns off navigation on
        // row taps.
        mActionMode = actionMode;
        MenuInflater menuInflater = actionMode.getMenuInflater();
        menuInflater.inflate(R.menu.coresearch_select, menu);

        updateSelectedLabel();

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        MenuItem selectMenuItem = menu.findItem(R.id.selectAll);
        if ( selectMenuItem != null ) {
            // Compares selected rows with all rows: 3 of 5 selected gives "Select All", and 5 of 5
            // gives "Deselect All". It returns false only when the menu has no selectAll entry.
            if (getFlexibleAdapter().getSelectedItemCount() != getFlexibleAdapter().getItemCount()) {
                selectMenuItem.setTitle("Select All");
            } else {
                selectMenuItem.setTitle("Deselect All");
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        if ( menuItem.getItemId() == R.id.selectAll ) {
            if (getFlexibleAdapter().getSelectedItemCount() != getFlexibleAdapter().getItemCount()) {
                // Selects only rows of these four view types; the else branch clears the selection
                // entirely.
                getFlexibleAdapter().selectAll(NO_RESULT_LAYOUT_ID, SINGLE_RESULT_LAYOUT_ID, PARENT_RESULT_LAYOUT_ID, CHILD_RESULT_LAYOUT_ID);
            } else {
                getFlexibleAdapter().clearSelection();
            }
            updateSelectedLabel();
            didChangeSelection();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Cleared first so that didChangeSelection below sees no action mode and skips invalidate.
        // The adapter then goes back to the subclass's selection mode.
        mActionMode = null;

        getFlexibleAdapter().clearSelection();
        getFlexibleAdapter().setMode(getSelectionMode());

        didChangeSelection();
    }

    /**
     * The title reads, for example, "3 selected"; outside action mode nothing is updated.
     */
    private void updateSelectedLabel() {
        if (mActionMode != null) {
            mActionMode.setTitle(getFlexibleAdapter().getSelectedItemCount()+" selected");
        }
    }

    public boolean isInActionMode() {
        return mActionMode != null;
    }

    /**
     * Order matters. The bars are updated first, invalidate re-runs onPrepareActionMode so the
     * select-all title is current, and the host is told last.
     */
    protected void didChangeSelection() {
        updateBottomBarAndButtonVisibility();

        if ( mActionMode != null ) {
            mActionMode.invalidate();
        }

        if ( mListener != null ) {
            mListener.didChangeSelection(CoreSearchFragment.this);
        }
    }

    public int numberOfSelectedItemsInActionMode() {
        // Returns 0 outside action mode even if the adapter still holds selected rows.
        return isInActionMode() ? getFlexibleAdapter().getSelectedItemCount() : 0;
    }

    @Override
    public Size getMinimumSizeDp() {
        Size normalSize = super.getMinimumSizeDp();
        // The normal size is always computed; when the flag is set, a zero size is returned
        // instead.
        return ignoreMinimumSize ? new Size(0, 0) : normalSize;
    }

    @Override
    public ResizableController getResizableController() {
        return this;
    }

    /**
     * Set through setIgnoreMinimumSize; read only by getMinimumSizeDp.
     */
    @SuppressWarnings("unchecked")
    private boolean ignoreMinimumSize = false;
    @Override
    public void setIgnoreMinimumSize(boolean ignoreMinimumSize) {
        this.ignoreMinimumSize = ignoreMinimumSize;
    }

    @Override
    public void stopActionMode() {
        if ( isInActionMode() ) {
            // finish leads to onDestroyActionMode, which clears mActionMode and the selection.
            mActionMode.finish();
        }
    }

    @Override
    public void reloadList() {
        // Passes the current list back in so the adapter items are rebuilt from the same searches.
        setCoreItems(getCoreItems());
    }

    @Override
    public void reloadCellForSearch(CoreSearch coreSearch) {
        List<CS> coreItems = getCoreItems();

        // indexOf uses the searches' equals. A search that is not listed is ignored. Otherwise it
        // replaces the entry at the same index, e.g. index 2 stays 2, and the whole list is set
        // again.
        int index = coreItems.indexOf(coreSearch);
        if ( index >= 0 ) {
            coreItems.remove(index);
            // Unchecked cast: the given search must be of type CS.
            coreItems.add(index, (CS)coreSearch);
            setCoreItemsLol(coreItems);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setCoreItemsLol(List<? extends CoreSearch> coreSearches) {
        // Raw cast so callers with a wildcard list can reach setCoreItems; the elements must
        // actually be CS.
        setCoreItems((List) coreSearches);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void addCoreItemsAndScrollDownLol(List<? extends CoreSearch> coreSearches) {
        addCoreItemsAndScrollDown((List)coreSearches);
    }

    public CoreSearchFragmentListener getListener() {
        return mListener;
    }

    public void setListener(CoreSearchFragmentListener listener) {
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<CoreSearchResult> getCheckedCoreSearchResults() {
        // Collects checked results in list order: searches with checked results [a] and [b, c]
        // give [a, b, c]. A null list gives an empty result.
        List<CoreSearchResult> coreSearchResultList = new ArrayList<>();
        for ( CS coreSearch : ListUtils.emptyIfNull(getCoreItems()) ) {
            coreSearchResultList.addAll(coreSearch.getCheckedSearchResults());
        }
        return coreSearchResultList;
    }

    @Override
    public OnboardingViewAddable getOnboardingViewAddable() {
        return this;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
