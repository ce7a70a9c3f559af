/*
 * Base fragment that shows a list of core items in a RecyclerView backed by a FlexibleAdapter.
 * Below the list is a bottom toolbar whose add button follows the search results the subclass
 * reports as checked: its label, enabled state and visibility. Subclasses convert core items into
 * flexible items; setCoreItems and addCoreItems keep a backing list and the adapter in step, and
 * each change recomputes the bottom bar. The host reacts through CoreFragmentListener to add
 * requests, status-dialog and settings taps and the start of a drag. While the view exists, the
 * fragment is registered on the default EventBus and reloads the add button's collection status on
 * add-mode change events. Helper methods color text views by a search result's collection status.
 */
package com.renvinia.android.add;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinia.CLZUtils;
import com.renvinia.R;
import com.renvinia.android.CLZApplication;
import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.database.Database;
import com.renvinia.android.enums.CollectionStatus;
import com.renvinia.android.fragment.RoboORMSherlockFragment;
import com.renvinia.android.util.Prefs;
import com.renvinia.android.view.RFastScroller;
import com.renvinia.android.view.ResizableController;
import com.renvinia.android.view.Size;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.viewholders.ExpandableViewHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class CoreFragment<CoreItem> extends RoboORMSherlockFragment implements ResizableController, OnboardingViewAddable {

  /**
   * Subclasses supply one of these to create their FlexibleViewHolder type for a given item view
   * and adapter.
   */
  public static abstract class ViewHolderFactory<VH extends FlexibleViewHolder> {
    public abstract VH getNewViewHolder(View view, FlexibleAdapter flexibleAdapter);
  }

  public interface ExpansionListener {
    void fragmentDidChangeExpansionStatus();
  }

  /**
   * Callbacks to the hosting screen; every call site checks for a null listener first, so a
   * missing listener only silences these actions, except for the add button, which then shows an
   * error toast.
   */
  public interface CoreFragmentListener {
    void shouldShowAddAutoCollectionStatusDialogFragment(View anchorView);
    void shouldAddSearchResultsFromCoreFragment(CoreFragment coreFragment, List<CoreSearchResult> addResults, CollectionStatus collectionStatus);
    void coreFragmentDidStartScrolling(CoreFragment coreFragment);
    void settingsButtonPushed(View anchorView);
  }

  private static final String FRAGMENT_TAG_HEADER = "FRAGMENT_TAG_HEADER";
  protected EventBus mEventBus;

  private RecyclerView mRecyclerView;
  private View mClearQueueButton;
  /**
   * Created with the fragment instead of in onViewCreated, so items can be set and selection mode
   * changed before the view exists; onViewCreated then attaches this same adapter to the
   * RecyclerView.
   */
  private FlexibleAdapter mFlexibleAdapter = new FlexibleAdapter(new ArrayList());
  private LinearLayoutManager mLayoutManager;

  private CoreFragmentListener mCoreFragmentListener;

  private ExpansionListener mExpansionListener;
  private Database mDatabase;
  private Prefs mPrefs;

  /**
   * Kept next to the adapter's own mode so getSelectionMode can answer without asking the adapter;
   * setSelectionMode updates both.
   */
  private int mSelectionMode = 0;

  private FrameLayout mRootFrameLayout;

  /**
   * Backing list that mirrors the adapter's contents; it is created only in setCoreItems, so
   * addCoreItems and removeCoreItemFromDataSource need setCoreItems to have run first.
   */
  private List<CoreItem> mCoreItems;

  /**
   * Set through setHeaderFragment and attached as a child fragment into the header container in
   * onViewCreated, so it must be set before the view is created to appear.
   */
  private Fragment mHeaderFragment;

  protected LinearLayout mBottomToolbar;
  protected AddAutoAddButton mAddAutoAddButton;
  private AppCompatImageButton mSettingsButton;


  public CoreFragment() {
    mEventBus = EventBus.getDefault();
  }

  /**
   * Needs an attached fragment, because getContext() is null otherwise. An attribute that points to
   * a color or color state list resource gives that resource's (default) color.
   */
  private int getColorForAttribute(int attribute) {
    TypedValue typedValue = new TypedValue();
    Context context = getContext();
    Resources.Theme theme = context.getTheme();
    theme.resolveAttribute(attribute, typedValue, true);

    return typedValue.resourceId != 0 ? ContextCompat.getColor(context, typedValue.resourceId) : typedValue.data;
  }

  protected void setTextColor(int color, TextView... textViews) {

    for (TextView textView : textViews) {
      textView.setTextColor(color);
    }
  }

  protected int childColorForExistStatus(@Nullable CollectionStatus collectionStatus, int defaultColor) {
    return collectionStatus != null ? ContextCompat.getColor(getContext(), collectionStatus.getListBarColorId()) : defaultColor;
  }

  protected int parentColorForExistStatus(@Nullable CollectionStatus collectionStatus, int defaultColor) {
    return collectionStatus != null ? ContextCompat.getColor(getContext(), collectionStatus.getListBarColorId()) : defaultColor;
  }

  /**
   * Starts from the theme color for the attribute and replaces it with the status color when the
   * search result has a collection status for the current collection hash. A null status keeps the
   * theme color.
   */
  private void setHighLightedWithAttribute(boolean parent, CoreSearchResult search, boolean isScreenAdd, int attribute, TextView... textViews) {
    TypedValue typedValue = new TypedValue();

    Context context = getContext();
    Resources.Theme theme = context.getTheme();
    theme.resolveAttribute(attribute, typedValue, true);
    int color = typedValue.resourceId != 0 ? ContextCompat.getColor(context, typedValue.resourceId) : typedValue.data;

    CollectionStatus collectionStatus = search.getExistsStatus(mDatabase, isScreenAdd, mPrefs.getCurrentCollectionHash());

    if (parent) {
      color = parentColorForExistStatus(collectionStatus, color);
    }
    else {
      color = childColorForExistStatus(collectionStatus, color);
    }

    setTextColor(color, textViews);
  }

  protected void setHighLightedIfExists(boolean parent, CoreSearchResult search, boolean isScreenAdd, TextView... textViews) {
    setHighLightedWithAttribute(parent, search, isScreenAdd, android.R.attr.textColorPrimary, textViews);
  }

  protected void setHighLightedIfExistsSecondary(boolean parent, CoreSearchResult search, boolean isScreenAdd, TextView... textViews) {
    setHighLightedWithAttribute(parent, search, isScreenAdd, android.R.attr.textColorSecondary, textViews);
  }

  protected int getDefaultPrimaryTextColor() {
    return getColorForAttribute(android.R.attr.textColorPrimary);
  }

  protected int getDefaultSecondaryTextColor() {
    return getColorForAttribute(android.R.attr.textColorSecondary);
  }


  /**
   * The two int arguments are ignored. The onboarding view is overlaid on the root frame, centered
   * horizontally with a 4dp top margin, which needs onViewCreated to have set mRootFrameLayout.
   */
  @Override
  public void addOnboardingView(ViewGroup onboardingView, int unusedA, int unusedB) {
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    layoutParams.topMargin = CLZUtils.convertDpToPixel(4);
    onboardingView.setLayoutParams(layoutParams);
    mRootFrameLayout.addView(onboardingView);
  }


  @Override
  public View getResizableView() {
    return getView();
  }

  /**
   * Lower bound, in dp, for resizing this fragment's view as a ResizableController.
   */
  @Override
  public Size getMinimumSizeDp() {
    return new Size(250, 100);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    mDatabase = CLZApplication.Companion.getInstance().getDatabase();
    mPrefs = CLZApplication.Companion.getInstance().getPrefs();
    super.onCreate(savedInstanceState);

    // Returning true marks every tap as handled, whether or not it changed the selection.
    mFlexibleAdapter.mItemClickListener = new FlexibleAdapter.OnItemClickListener() {
      @Override
      public boolean onItemClick(View view, int position) {
        // Toggle selection only when a selection mode is active
        if (mFlexibleAdapter.getMode() != 0) {
          mFlexibleAdapter.toggleSelection(position);
        }
        return true;
      }
    };
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(getLayoutID(), container, false);
  }

  protected int getLayoutID() { return R.layout.fragment_core; }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mRecyclerView = view.findViewById(R.id.recyclerview);
    mAddAutoAddButton = view.findViewById(R.id.addbutton);

    mSettingsButton = view.findViewById(R.id.settingsButton);
    mClearQueueButton = view.findViewById(R.id.clearButton);
    mRootFrameLayout = view.findViewById(R.id.coreFragmentRoot);
    mBottomToolbar = view.findViewById(R.id.toolbar);

    mRecyclerView.setAdapter(mFlexibleAdapter);
    mLayoutManager = getNewLayoutManager();
    mRecyclerView.setLayoutManager(mLayoutManager);

    applyItemDecorations(mRecyclerView);

    new RFastScroller(mRecyclerView, ContextCompat.getColor(getActivity(), R.color.textColorSecondary), ContextCompat.getColor(getActivity(), R.color.colorPrimary));

    // The isAdded check keeps a recreated view (for example after returning from the back stack)
    // from adding the same header fragment a second time.
    if (mHeaderFragment != null && !mHeaderFragment.isAdded()) {
      FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
      fragmentTransaction.add(R.id.header, mHeaderFragment, FRAGMENT_TAG_HEADER);
      fragmentTransaction.commit();
    }

    // Add Auto Add
    mAddAutoAddButton.setAddButtonListener(new AddAutoAddButton.AddAutoAddButtonInterface() {
      @Override
      public void addButtonPushed(AddAutoAddButton addAutoAddButton) {
        if (mCoreFragmentListener != null) {
          // Passes the currently checked results together with the status shown on the button, so
          // the listener decides how to add them.
          mCoreFragmentListener.shouldAddSearchResultsFromCoreFragment(CoreFragment.this, getCheckedCoreSearchResults(), addAutoAddButton.getCollectionStatus());
        }
        else {
          Toast.makeText(getContext(), "Error while adding: Code 6", Toast.LENGTH_LONG).show();
        }
      }

      @Override
      public void addButtonOptionButtonPushed() {
        if (mCoreFragmentListener != null && mAddAutoAddButton != null) {
          mCoreFragmentListener.shouldShowAddAutoCollectionStatusDialogFragment(mAddAutoAddButton);
        }
      }
    });

    // set current value
    mAddAutoAddButton.setCollectionStatus(mPrefs.getAddAutoCollectionStatus());

    updateBottomBarAndButtonVisibility();

    // Paired with the unregister in onDestroyView, so onEvent only runs while the view fields it
    // touches are set.
    mEventBus.register(this);

    if (mSettingsButton != null) {
      mSettingsButton.setOnClickListener((View clickedView) -> {
        if (mCoreFragmentListener != null) {
          mCoreFragmentListener.settingsButtonPushed(this.mSettingsButton);
        }
      });
    }

    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so the listener hears only of user drags,
        // not of settling or programmatic scrolls.
        if (newState == 1 && mCoreFragmentListener != null) {
          mCoreFragmentListener.coreFragmentDidStartScrolling(CoreFragment.this);
        }
      }
    });
  }

  /**
   * Removes only from the backing list; the adapter's items are left unchanged.
   */
  public void removeCoreItemFromDataSource(CoreItem coreItem) {
    mCoreItems.remove(coreItem);
  }

  public abstract List<AbstractFlexibleItem> getFlexibleItemsForCoreItems(List<CoreItem> coreItems);
  public abstract List<CoreSearchResult> getCheckedCoreSearchResults();

  protected void applyItemDecorations(RecyclerView recyclerView) {

  }

  /**
   * Label comes from the number of checked results and the button's collection status; with zero
   * checked results the button is disabled.
   */
  protected void updateAddButtonText() {
    if (mAddAutoAddButton != null) {
      List<CoreSearchResult> results = getCheckedCoreSearchResults();

      CollectionStatus collectionStatus = mAddAutoAddButton.getCollectionStatus();
      int numberOfResults = results.size();

      mAddAutoAddButton.setButtonText(AddAutoAddButton.getDefaultAddAutoButtonStringFor(numberOfResults, collectionStatus));
      mAddAutoAddButton.setEnabled(results.size() > 0);
    }
  }

  protected boolean shouldShowAddButton() {
    return getCheckedCoreSearchResults().size() > 0;
  }

  /**
   * Remembers whether the add button was visible after the last update, so the pulse plays only on
   * a hidden-to-shown change.
   */
  private boolean mAddButtonVisible = false;
  protected boolean shouldShowClearButton() {
    return false;
  }

  protected LinearLayoutManager getNewLayoutManager() {
    return new LinearLayoutManager(getActivity());
  }

  /**
   * The toolbar shows if either button should show. Example: going from 0 to 2 checked results
   * shows the toolbar and button and pulses once; a later update with 3 checked keeps them shown
   * without pulsing again; dropping to 0 hides both. Each view is null-checked, so this can run
   * before onViewCreated.
   */
  public void updateBottomBarAndButtonVisibility() {
    if (mBottomToolbar != null) {
      mBottomToolbar.setVisibility(shouldShowAddButton() || shouldShowClearButton() ? View.VISIBLE : View.GONE);
    }
    if (mAddAutoAddButton != null) {
      if (shouldShowAddButton() && !mAddButtonVisible) {
        mAddAutoAddButton.pulse();
      }
      mAddAutoAddButton.setVisibility(shouldShowAddButton() ? View.VISIBLE : View.GONE);
      mAddButtonVisible = shouldShowAddButton();
    }

    if (mClearQueueButton != null) {
      mClearQueueButton.setVisibility(shouldShowClearButton() ? View.VISIBLE : View.GONE);
    }

    updateAddButtonText();
  }

  public void setExpansionListener(ExpansionListener expansionListener) {
    mExpansionListener = expansionListener;
  }

  /**
   * Called by EventBus when the add mode changes; the new status is read back from preferences
   * instead of from the event.
   */
  @Subscribe
  public void onEvent(AddAutoAddButton.ChangeAddModeEvent changeAddModeEvent) {
    if (mAddAutoAddButton != null && mPrefs != null) {
      mAddAutoAddButton.setCollectionStatus(mPrefs.getAddAutoCollectionStatus());
    }
    updateAddButtonText();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    mEventBus.unregister(this);
  }

  public FlexibleAdapter getFlexibleAdapter() {
    return mFlexibleAdapter;
  }

  /**
   * Redraws all rows from the adapter's current items without rebuilding them from core items,
   * then recomputes the toolbar because checked results may have changed.
   */
  public void reload() {
    mFlexibleAdapter.notifyDataSetChanged();

    updateBottomBarAndButtonVisibility();
  }

  public void setSelectionMode(int selectionMode) {
    mSelectionMode = selectionMode;
    mFlexibleAdapter.setMode(selectionMode);
  }

  public int getSelectionMode() {
    return mSelectionMode;
  }
  
  public void clearSelection() {
    mFlexibleAdapter.clearSelection();
  }

  public void setCoreFragmentListener(CoreFragmentListener coreFragmentListener) {
    mCoreFragmentListener = coreFragmentListener;
  }

  /**
   * Copies into a new list, so removeCoreItemFromDataSource never alters the caller's list; then
   * it replaces the whole adapter data set.
   */
  public void setCoreItems(List<CoreItem> coreItems) {
    mCoreItems = new ArrayList<>();
    mCoreItems.addAll(coreItems);

    updateDataSet(getFlexibleItemsForCoreItems(mCoreItems));

    updateBottomBarAndButtonVisibility();
  }

  /**
   * Appends both to the backing list and, item by item, to the end of the adapter; only the new
   * items are converted.
   */
  public void addCoreItems(List<CoreItem> coreItems) {
    mCoreItems.addAll(coreItems);

    for (AbstractFlexibleItem flexibleItem : getFlexibleItemsForCoreItems(coreItems)) {
      mFlexibleAdapter.addItem(flexibleItem);
    }

    updateBottomBarAndButtonVisibility();
  }

  public void addCoreItemsAndScrollDown(List<CoreItem> coreItems) {
    addCoreItems(coreItems);
    // Posted so the scroll runs after the RecyclerView has handled the added items; the count
    // check skips scrolling on an empty list, where position -1 would be invalid.
    mRecyclerView.post(new Runnable() {
      @Override
      public void run() {
        int itemCount = mRecyclerView.getAdapter().getItemCount();
        if (itemCount > 0) {
          mRecyclerView.smoothScrollToPosition(itemCount - 1);
        }
      }
    });
  }

  public void scrollToTop() {
    mRecyclerView.post(new Runnable() {
      @Override
      public void run() {
        mRecyclerView.scrollToPosition(0);
      }
    });
  }

  public List<CoreItem> getCoreItems() {
    return mCoreItems;
  }

  protected void setSwipeEnabled(boolean enabled) {
    mFlexibleAdapter.setSwipeEnabled(enabled);
  }

  /**
   * Make an update of the entire data set
   *
   * @param flexibleItems the new items of the adapter
   */
  protected void updateDataSet(List<AbstractFlexibleItem> flexibleItems) {
    mFlexibleAdapter.updateDataSet(flexibleItems);

    if (getExpansionListener() != null) {
      getExpansionListener().fragmentDidChangeExpansionStatus();
    }
  }

  /**
   * Counts expanded positions in the adapter, not the number of core items.
   */
  public int getNumberOfExpandedSections() {
    List<Integer> expanded = getFlexibleAdapter().getExpandedItems();

    return expanded.size();
  }

  public LinearLayoutManager getLayoutManager() {
    return mLayoutManager;
  }

  public RecyclerView getRecyclerView() {
    return mRecyclerView;
  }

  protected View getClearQueueButton() {
    return mClearQueueButton;
  }

  public ExpansionListener getExpansionListener() {
    return mExpansionListener;
  }

  public void setHeaderFragment(final Fragment headerFragment) {
    mHeaderFragment = headerFragment;
  }

  public Fragment getHeaderFragment() {
    return mHeaderFragment;
  }


  /**
   * Special ExpandedViewHolder for selection;
   */
  abstract static class MyExpandableViewHolder extends ExpandableViewHolder {
    /**
     * Used by subclasses whose expandable rows toggle expansion through myToggleExpansion instead
     * of the default toggle.
     */
    MyExpandableViewHolder(View view, FlexibleAdapter adapter) {
      super(view, adapter, true);
    }

    /**
     * Before collapsing, it looks only at the first selected position. If that item is a child of
     * this row, the selection is cleared so no selected item ends up hidden. Example: parent at 3
     * with children at 4 and 5, selection [5], so the selection is cleared and then the row
     * collapses.
     */
    void myToggleExpansion() {
      int position = getFlexibleAdapterPosition();

      if (mAdapter.isExpanded(position)) {
        // Clear the selection when collapsing an expanded item whose child is selected
        List<Integer> positions = mAdapter.getSelectedPositions();
        if (positions.size() > 0) {
          Integer pos = positions.get(0);
          IExpandable expandable = (IExpandable) mAdapter.getItem(position);
          if (mAdapter.getCurrentChildren(expandable).contains(mAdapter.getItem(pos))) {
            mAdapter.clearSelection();
          }
        }
        collapseView(position);
      } else {
        expandView(position);
      }
    }
  }

  /**
   * Callbacks for selection changes and action-mode start and end on a given fragment.
   */
  public interface SelectionModeListener {
    void didChangeSelection(CoreFragment coreFragment);
    void fragmentDidStartActionMode(CoreFragment coreFragment);
    void fragmentDidEndActionMode(CoreFragment coreFragment);
  }
}
