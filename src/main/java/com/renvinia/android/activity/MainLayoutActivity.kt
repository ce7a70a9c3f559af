/*
 * Runs the main screen around a navigation state kept in prefs, which holds the folder steps
 * chosen so far, and a separately saved collectible for the detail page. onCreate picks a Layout
 * from the screen size and orientation, asks the app part for the matching LayoutManager, inflates
 * that manager's layout, finds the views and restores or creates the panes. It then calls
 * setupNavigationStack to place the panes and refreshRoot to fill them. A refresh runs the
 * manager's refreshRoot in the lifecycle scope: it reads the filter's root ids through a one-entry
 * cache, walks the chosen steps through FolderedCollectiblesCache, and loads either the next
 * folder level or the sorted list. Anything that changes data, filter, folders or collection calls
 * clearCaches before refreshing; otherwise the cached ids are shown again.
 */
package com.renvinia.android.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.NetworkResult
import com.renvinia.android.add.PrefillActivityOptions
import com.renvinia.android.database.Database
import com.renvinia.android.database.DatabaseFilter
import com.renvinia.android.database.PartialResult
import com.renvinia.android.database.QuickSearchResult
import com.renvinia.android.edit.EditActivity
import com.renvinia.android.edit.EditMultipleActivity
import com.renvinia.android.entity.Collectible
import com.renvinia.android.entity.SubCollectionBase
import com.renvinia.android.folder.Folder
import com.renvinia.android.folder.FolderItem
import com.renvinia.android.folder.FolderItemSortOption
import com.renvinia.android.fragment.CollectibleDetailFragment
import com.renvinia.android.fragment.CollectibleListFragment
import com.renvinia.android.fragment.FolderActivity
import com.renvinia.android.fragment.FolderItemFragment
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.iap.License
import com.renvinia.android.main.BarcodeScanPopUpFragment
import com.renvinia.android.main.ChooseAddTabDialogFragment
import com.renvinia.android.main.CollectionStatusFilterDialogFragment
import com.renvinia.android.main.CollectionsMenuDialogFragment
import com.renvinia.android.main.DrawerHeaderView
import com.renvinia.android.main.DrawerHeaderViewListener
import com.renvinia.android.main.DrawerMenuSeparatorView
import com.renvinia.android.main.DrawerMenuTitleView
import com.renvinia.android.main.DrawerMenuView
import com.renvinia.android.main.DuplicateWorkFragment
import com.renvinia.android.main.FolderTopBarListener
import com.renvinia.android.main.ListTopBarListener
import com.renvinia.android.main.MenuDialogFragment
import com.renvinia.android.main.MoveToAnotherCollectionFragment
import com.renvinia.android.main.PickViewModeMenuDialogFragment
import com.renvinia.android.main.SelectionMenuDialogFragment
import com.renvinia.android.main.SortOptionsActivity
import com.renvinia.android.main.SubmitToCoreWorkFragment
import com.renvinia.android.main.UpdateFromCoreFragment
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.picklists.PickListInfoProvider
import com.renvinia.android.service.CloudSyncService
import com.renvinia.android.sorting.SortOption
import com.renvinia.android.sorting.SortSettings
import com.renvinia.android.sync.SyncParametersProvider
import com.renvinia.android.maintenance.MaintenanceActivity
import com.renvinia.android.util.AccountLicenseUtil
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.accessToken
import com.renvinia.android.util.navigationState
import com.renvinia.android.util.getShowEbayInActionMenu
import com.renvinia.android.util.setNavigationState
import com.renvinia.android.view.AccountSuggestionBar
import com.renvinia.android.view.CLZSearchView
import com.renvinia.android.view.ExpiredBar
import gnu.trove.list.TIntList
import gnu.trove.list.array.TIntArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.util.Timer

/**
 * The main screen: the navigation drawer, the collection list with its folder levels, the detail
 * pages, quick search and selection mode. A phone shows one pane at a time and walks between them;
 * a tablet shows the folder, list and detail panes side by side. Which panes there are is decided
 * by the [LayoutManager] the app gives for the current [Layout].
 */
abstract class MainLayoutActivity : RoboORMSherlockActivity(),
    DrawerHeaderViewListener,
    ListTopBarListener,
    FolderTopBarListener,
    IapHelper.LicenseUpdateListener,
    SensorEventListener {

    // ---------------------------------------------------------------------------------------------
    // nested types

    /** The pane a list fragment or the collection list shows its selection mode in. */
    interface SelectionModeFragment {
        fun getFragment(): Fragment
        val allCollectibles: TIntList
        fun areAllCollectiblesSelected(): Boolean
        fun getSelectedCollectibles(): TIntList
        /**
         * Read back and passed to setNumSelected in updateSelectionState, so the pane's own count
         * drives its bar and the toolbar title.
         */
        fun getNumSelected(): Int
        fun setNumSelected(numSelected: Int)
        fun setInSelectionMode(inSelectionMode: Boolean)
        fun setSelectButtonToSelectAll()
        fun setSelectButtonToSelectNone()
        fun showSelectionBottomBar()
        fun hideSelectionBottomBar()
        /**
         * Called by the select-all button; updateSelectionState runs right after it, so the button
         * flips between select all and select none.
         */
        fun toggleSelection()
    }

    /** ONE_PANEL: phone (one pane at a time); TWO_PANEL: tablet portrait; THREE_PANEL: tablet landscape. */
    enum class Layout {
        ONE_PANEL,
        TWO_PANEL,
        THREE_PANEL;

        companion object {
            /**
             * JvmStatic so that Java code can call it on Layout directly; only ONE_PANEL counts,
             * so a tablet in portrait (TWO_PANEL) takes the side-by-side path.
             */
            @JvmStatic
            fun isPhoneOrSmallTablet(layout: Layout): Boolean = layout == ONE_PANEL
        }
    }

    /** The ids of all collectibles the current filter lets through, before any folder level. */
    class RootCollectibleIdSet(val collectibleIds: List<Int>) {
        /**
         * Built anew from the list on each read, so a caller can change the returned TIntList
         * without touching collectibleIds.
         */
        val collectibleIdList: TIntList
            get() = TIntArrayList(collectibleIds.toIntArray())
    }

    /** One row of the quick-search drop-down under the search field. */
    abstract class QuickSearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindWithResult(inResult: QuickSearchResult, searchString: String?)
    }

    /**
     * The quick-search drop-down: up to a few results of the typed text, then a "show all" row
     * that turns the text into the list's search filter.
     */
    abstract inner class QuickSearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Both setters are private, so results and searchString change only together in
         * setResults, followed by a full rebind.
         */
        var results: List<QuickSearchResult> = emptyList()
            private set
        var searchString: String? = null
            private set

        abstract fun getResultViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
        abstract fun getShowAllViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

        /**
         * Takes a list of hits and the text they were searched for; updateQuickSearch passes an
         * empty list and null to empty the drop-down.
         */
        fun setResults(results: List<QuickSearchResult>, searchString: String?) {
            this.results = results
            this.searchString = searchString
            notifyDataSetChanged()
        }

        /**
         * No rows while the text is null or empty, even if old results remain; otherwise every
         * result plus one show-all row at the end. Example: three hits for "abc" give four rows,
         * positions 0 to 2 for hits and 3 for show all.
         */
        override fun getItemCount(): Int = if (TextUtils.isEmpty(searchString)) 0 else results.size + 1

        /**
         * Positions past the last result, which is only the final one, are the show-all row.
         */
        override fun getItemViewType(position: Int): Int = if (position < results.size) VIEWTYPE_RESULT else VIEWTYPE_SHOW_ALL

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The part's two factories give the row views; the view type from getItemViewType
            // picks which factory.
            return if (viewType == VIEWTYPE_RESULT) getResultViewHolder(parent) else getShowAllViewHolder(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Same split as getItemViewType, so a result row is always bound with its own result.
            if (position < results.size) {
                val result = results[position]
                (holder as? QuickSearchResultViewHolder)?.bindWithResult(result, searchString)
                // The click works on the result captured at bind time, so a rebind after new
                // results gives the row a new target.
                holder.itemView.setOnClickListener { didPickQuickSearchResult(result) }
            } else {
                // The show-all view may lack text1; then only its click is set.
                val textView = holder.itemView.findViewById<TextView?>(android.R.id.text1)
                textView?.text = "Show all results for \"$searchString\""
                // Turns the text into the list's search filter through didPickQuickSearchShowAll.
                holder.itemView.setOnClickListener { didPickQuickSearchShowAll(searchString ?: "") }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // layout managers

    /** Which panes exist and how a pick in one of them changes the others. */
    abstract inner class LayoutManager {
        /**
         * Read by onCreate for setContentView before any view is looked up, so every view id used
         * later must be in this layout.
         */
        abstract val layoutResId: Int

        /** Rebuilds the panes for the saved navigation state. */
        abstract fun setupNavigationStack()

        /** Reloads the root level (filter, folders, list) and shows it. */
        abstract suspend fun refreshRoot()

        /** Finds the collectible in the folder levels and makes its folder item current. */
        open suspend fun findCollectibleAndSetCurrentFolderItem(collectibleUniqueID: Int): Boolean {
            // Uses the cached root ids of the current filter; a collectible the filter hides is
            // not found and the state stays as it was.
            val root = getRootCollectibleIdSet(currentDatabaseFilter)
            if (!root.collectibleIds.contains(collectibleUniqueID)) {
                return false
            }
            // Built from an empty state and saved only at the end, so a miss at any level leaves
            // the saved navigation untouched.
            var state = NavigationState.empty
            var ids = root.collectibleIdList
            // Each level is read straight from its folder, not through FolderedCollectiblesCache,
            // narrowing the ids to the chosen item's collectibles.
            for (folder in folders) {
                val dataSet = folder.getFolderItemDataSetForCollectibleIds(database, !prefs.sortingIgnoreLookUpItemSortNames, ids)
                // The first item that holds the collectible wins; when none does, the level's none
                // item is taken if it holds it, and otherwise the search gives up with false.
                val item = dataSet.getFirstFolderItemContaining(collectibleUniqueID)
                    ?: dataSet.noneFolderItem?.takeIf { it.containsCollectible(collectibleUniqueID) }
                    ?: return false
                // Every level gets a chosen step. Example: with two folders the saved state has
                // two steps, which equals the folder count, so the phone manager shows the list
                // pane.
                state = state.stateWithAppendedChosenFolderItem(item.getStub())
                ids = item.collectibleIds
            }
            // With no folders the loop does not run and the saved state becomes empty.
            prefs.setNavigationState(state)
            return true
        }

        /** True when the back press was used to step back a level. */
        abstract fun onBackPressed(): Boolean

        /**
         * Default handlers do nothing; the phone and tablet managers override them.
         */
        open fun onFolderItemPicked(fragment: FolderItemFragment?, folderItem: FolderItem?) {}
        open fun onShowAllItemPicked(fragment: FolderItemFragment?) {}

        open fun onCollectiblePicked(partialResults: List<PartialResult>, index: Int) {}

        /** Fills the list pane with the given collectibles, sorted and sectioned by the saved sort option. */
        suspend fun loadAllCollectiblesInList(collectibleIds: TIntList, newState: NavigationState) {
            // The state is saved first, so a rebuild started while the list loads already sees the
            // new trail.
            prefs.setNavigationState(newState)
            val sortOption = currentSortOption
            // Sort option and direction are saved per collection type, so each type keeps its own
            // order.
            val ascending = prefs.getSavedSortOrderIsAscending(currentCollectionTypeId)
            @Suppress("UNCHECKED_CAST")
            val partialResults = (database.getPartialResultsForCollectibleIds(collectibleIds, sortOption, iapHelper.license) as MutableList<PartialResult>)
            val sortSettings = SortSettings(prefs.sortingIgnoreCollectibleSortTitles, prefs.sortingIgnoreLookUpItemSortNames)
            // The sort's return value is not kept, so the list handed to the list pane is this
            // same list object.
            @Suppress("UNCHECKED_CAST")
            (sortOption as SortOption<PartialResult>).sort(partialResults, ascending, sortSettings)

            // Both stay null when the sort option has no sections, which tells the list pane to
            // show one flat list.
            var sectioned: List<List<PartialResult>>? = null
            var sectionTitles: List<String>? = null
            // Groups in sorted order; LinkedHashMap keeps titles in the order they first appear.
            // Example: sorted titles A, A, B give sections [A: r1, r2] and [B: r3].
            if (sortOption.hasSections()) {
                val groups = LinkedHashMap<String, MutableList<PartialResult>>()
                for (result in partialResults) {
                    // A result without a section title goes into a section whose key is the empty
                    // string.
                    val title = sortOption.getSectionTitleForResult(result, sortSettings) ?: ""
                    groups.getOrPut(title) { mutableListOf() }.add(result)
                }
                // A title that comes back later in the sorted list joins its first group, so a
                // section can hold results that were not next to each other.
                sectioned = groups.values.toList()
                sectionTitles = groups.keys.toList()
            }

            val steps = newState.navigationSteps
            // The folder of the last chosen step. Example: two folders and two steps give
            // folders[1]; no steps, or more steps than folders, give null.
            val folder = if (steps.isNotEmpty() && steps.size <= folders.size) folders[steps.size - 1] else null
            // Example: 12 results give "12 " followed by the part's lower-case name for a count of
            // 12.
            val totals = "${partialResults.size} ${appConstants.collNameLowerCaseForCount(partialResults.size)}"
            listFragment.setCollectibles(partialResults, sectioned, sectionTitles, listHeaderText, hasLookUpItemFilterActive(), totals, folder, steps.lastOrNull())
            // One flag per folder: show sort names only when the folder's items have them and the
            // setting does not ignore them.
            listFragment.setBreadCrumbData(BreadCrumbData(steps, folders, folders.map { it.folderItemsHaveSortNames() && !prefs.sortingIgnoreLookUpItemSortNames }))
            // The onboarding view itself appears only when the whole database is empty, as
            // updateOnboardingView checks.
            updateOnboardingView(partialResults.isEmpty())
            // Picks a random backdrop among the listed collectibles; a null result clears the
            // backdrop.
            if (prefs.showBackdropOnList) updateListBackdrop(getRandomBackdropForCollectibleIds(collectibleIds)?.path)
        }

        /** Scrolls the list to the item and shows it in the detail pane, if there is one. */
        open fun scrollAndSelect(fragment: CollectibleListFragment, index: Int, collectibles: List<PartialResult>) {
            // An index outside the list, such as -1 from indexOfFirst when nothing matched, does
            // nothing.
            if (index < 0 || index >= collectibles.size) return
            fragment.scrollToIndexIfNotVisible(index)
            fragment.setHighlightedResult(collectibles[index])
            prefs.focusedCollectibleUniqueID = collectibles[index].id
        }

        open fun updateBackdrop(url: String?) {
            updateListBackdrop(url)
        }

        /**
         * Steps are cut to the folder count, so a longer saved trail does not add crumbs past the
         * last folder.
         */
        fun generateBreadCrumbLabelForFolderList(fragment: Fragment, folders: List<Folder>, numberOfItems: Int): BreadCrumbData {
            val steps = prefs.navigationState.navigationSteps.take(folders.size)
            return BreadCrumbData(steps, folders, folders.map { it.folderItemsHaveSortNames() && !prefs.sortingIgnoreLookUpItemSortNames })
        }
    }

    /** One pane at a time: the folder items of the current level, the list, or one detail page. */
    open inner class PhoneLayoutManager : LayoutManager() {
        /**
         * The single-pane layout; its main_layoutcontainer holds whichever pane is current.
         */
        override val layoutResId: Int get() = R.layout.activity_main

        override fun setupNavigationStack() {
            // the detail page comes off first: left on the back stack, its entry would add the list again
            if (detailFragmentShown && supportFragmentManager.popBackStackImmediate()) detailFragmentShown = false
            // Read after the pop above, so the choice below sees the trail as saved.
            val state = prefs.navigationState
            // While fewer steps than folders are chosen, the next folder level is shown. Example:
            // two folders and one step show folders[1]; two steps show the list.
            if (folders.isNotEmpty() && state.navigationSteps.size < folders.size) {
                showFolderPane(state)
            } else {
                showListPane()
            }
            // A positive id means a collectible is picked for the detail page; -1 is what the code
            // stores to clear it.
            if (prefs.selectedCollectibleIDForDetail > 0) {
                showDetailPaneForSelectedCollectible()
            }
        }

        override suspend fun refreshRoot() {
            // Paired with the decreaseLoadCount at the end, so the spinner shows while this
            // refresh runs.
            increaseLoadCount()
            // Cuts the trail to the folder count, so a trail saved under more folders still fits.
            val state = prefs.navigationState.stateWithMaxSteps(folders.size)
            val root = getRootCollectibleIdSet(currentDatabaseFilter)
            // When the trail covers every folder this is the itemless set holding the ids the
            // trail ends on; otherwise it is the item set of the next folder level.
            val dataSet = folderedCollectiblesCache.getFolderItemDataSetFor(root.collectibleIds, folders, state.navigationSteps, prefs.sortingIgnoreLookUpItemSortNames)
            // Same test as in setupNavigationStack, so the data goes to the pane that method
            // placed.
            if (folders.isNotEmpty() && state.navigationSteps.size < folders.size) {
                val controller = currentFolderItemController
                // The controller is the folder fragment; with none, the items are dropped, but the
                // state and onboarding still update.
                controller?.setFolderItems(folders[state.navigationSteps.size], dataSet)
                controller?.setBreadCrumbData(generateBreadCrumbLabelForFolderList(controller.getFragment(), folders, dataSet.folderItems.size))
                // Saves the cut trail so the stored state matches the shown level.
                prefs.setNavigationState(state)
                updateOnboardingView(root.collectibleIds.isEmpty())
            } else {
                // The ids of the folder item at the end of the trail, or all root ids when there
                // are no folders.
                loadAllCollectiblesInList(dataSet.collectibleIds, state)
                // the album chosen for the detail page (a quick-search hit, a box-set link) shows over its list
                if (prefs.selectedCollectibleIDForDetail > 0) {
                    // Places the list first if it is not under a detail page, so the detail page
                    // goes on top of it.
                    if (!detailFragmentShown) showListPane()
                    showDetailPaneForSelectedCollectible()
                }
            }
            // Refreshes the title, which reads detailFragmentShown, and the options menu.
            updateToolbar()
            decreaseLoadCount()
        }

        /**
         * Back steps in order: the detail page first, then one folder step, otherwise false so the
         * activity's default back runs.
         */
        override fun onBackPressed(): Boolean {
            if (detailFragmentShown) {
                // Cleared first so a rebuild or refresh right after does not push the detail page
                // again.
                prefs.selectedCollectibleIDForDetail = -1
                // at once: a caller may rebuild the panes right after (a look-up link on the detail page)
                supportFragmentManager.popBackStackImmediate()
                // Cleared even if nothing was popped, so the next pick adds a new detail page.
                detailFragmentShown = false
                updateToolbar()
                return true
            }
            val state = prefs.navigationState
            if (state.navigationSteps.isNotEmpty()) {
                // Example: steps [A, B] become [A], so the folder pane comes back for the second
                // folder.
                prefs.setNavigationState(state.stateWithLastStepDropped())
                setupNavigationStack()
                // Launched, so the reload runs in the lifecycle scope after this method has
                // returned true.
                refreshRoot(this)
                return true
            }
            // No detail page and no steps: this is the top level.
            return false
        }

        override fun onFolderItemPicked(fragment: FolderItemFragment?, folderItem: FolderItem?) {
            // A null item, such as a tap with no item behind it, is ignored.
            folderItem ?: return
            // The picked item's stub becomes a chosen step after the existing ones; the phone only
            // goes deeper, and back presses go up.
            val newState = prefs.navigationState.stateWithAppendedChosenFolderItem(folderItem.getStub())
            prefs.setNavigationState(newState)
            // setupNavigationStack places the folder or list pane for the new depth before the
            // reload fills it.
            setupNavigationStack()
            refreshRoot(this)
        }

        override fun onShowAllItemPicked(fragment: FolderItemFragment?) {
            // The all-selected step keeps every id of this level, so the next level or the list
            // holds all collectibles here.
            prefs.setNavigationState(prefs.navigationState.stateWithAppendedAllSelected())
            setupNavigationStack()
            refreshRoot(this)
        }

        /**
         * Both ids are saved before the page is shown, so a rebuild later (after a back or a
         * recreation) can show the same collectible again.
         */
        override fun onCollectiblePicked(partialResults: List<PartialResult>, index: Int) {
            prefs.selectedCollectibleIDForDetail = partialResults[index].id
            prefs.focusedCollectibleUniqueID = partialResults[index].id
            // The whole list and the index go along, so the detail page can page through its
            // neighbours.
            showDetailPane(partialResults, index)
        }
    }

    /** Folder, list and detail panes side by side. */
    open inner class TabletLayoutManager : LayoutManager() {
        /**
         * The tablet layout, in which showTabletPanes builds the row of panes at run time.
         */
        override val layoutResId: Int get() = R.layout.activity_main_tablet

        /**
         * Places all panes at once; which level and list they show is set by refreshRoot.
         */
        override fun setupNavigationStack() {
            showTabletPanes()
        }

        /**
         * Keeps the folder pane on the deepest shown level with the picked item highlighted, loads
         * the list for that item or for show all, and then reselects the focused collectible.
         */
        override suspend fun refreshRoot() {
            increaseLoadCount()
            // the album focused before (a quick-search hit) stays selected where it is in the list
            val focused = prefs.focusedCollectibleUniqueID
            // Looks up the focused id in the list pane as it is when called; if it is not there,
            // indexOfFirst gives -1 and scrollAndSelect does nothing.
            fun selectFocused() = listFragment.collectibles?.let { list -> scrollAndSelect(listFragment, list.indexOfFirst { it.id == focused }, list) }
            // Cut to the folder count, as on the phone.
            val state = prefs.navigationState.stateWithMaxSteps(folders.size)
            if (folders.isNotEmpty()) {
                // The level the folder pane shows: the step count, but one less once every folder
                // has a step. Example with two folders: 0 steps give 0, 1 step gives 1, 2 steps
                // give 1.
                val level = minOf(state.navigationSteps.size, folders.size) - (if (state.navigationSteps.size >= folders.size) 1 else 0)
                // The steps above the shown level. Example: two folders and steps [A, B] give
                // trail [A], so the pane lists the second folder's items under A with B picked.
                val trail = state.navigationSteps.take(level.coerceAtLeast(0))
                val root = getRootCollectibleIdSet(currentDatabaseFilter)
                // The items of folders[level] reached through the trail, which is what the folder
                // pane lists.
                val dataSet = folderedCollectiblesCache.getFolderItemDataSetFor(root.collectibleIds, folders, trail, prefs.sortingIgnoreLookUpItemSortNames)
                val controller = currentFolderItemController
                // With no folder fragment the highlighting is skipped and the list falls back to
                // the show-all state below.
                if (controller != null) {
                    controller.setFolderItems(folders[level.coerceAtLeast(0)], dataSet)
                    // The edit button shows only when the part gives pick-list info for this
                    // folder.
                    controller.setEditLookUpItemButtonVisible(pickListInfoProvider.managePickListInfoForFolder(folders[level.coerceAtLeast(0)]) != null)
                    controller.setBreadCrumbData(generateBreadCrumbLabelForFolderList(controller.getFragment(), folders, dataSet.folderItems.size))
                    // The step at the shown level, if any; null when the trail stops above it.
                    val picked = state.navigationSteps.getOrNull(level)
                    // Looked up by name in the new set, so an item that no longer exists (after an
                    // edit or filter change) is not found.
                    val pickedItem = picked?.folderItemStub?.let { dataSet.getFolderItemWithName(it.identifyingName) }
                    // An all-selected step has no stub and also lands on the show-all path.
                    if (pickedItem != null) {
                        controller.highlightFolderItem(pickedItem, true, true)
                        decreaseLoadCount()
                        increaseLoadCount()
                        // The same call a tap on a folder item at the last level makes, with the
                        // saved state.
                        tabletLayoutManagerOnFolderItemPicked(this, pickedItem, state, this@MainLayoutActivity)
                        selectFocused()
                        updateToolbar()
                        return
                    }
                    // No picked item here: the show-all row is highlighted instead.
                    controller.highlightShowAllItem(true, true)
                }
                // The trail plus an all-selected step, so the list gets every collectible of this
                // level.
                val allState = NavigationState(trail).stateWithAppendedAllSelected()
                // Raised before the call, as before each such call in refreshRoot and the pick
                // handlers.
                increaseLoadCount()
                tabletLayoutManagerOnBackPressed(this@MainLayoutActivity, allState, this)
            } else {
                // No folders: the list shows every root collectible with an empty state.
                increaseLoadCount()
                tabletLayoutManagerOnBackPressed(this@MainLayoutActivity, NavigationState.empty, this)
            }
            // Runs after the list was loaded, so the focused collectible is found in the new list.
            selectFocused()
            updateToolbar()
            decreaseLoadCount()
        }

        /**
         * Back is used only with at least two folders and two steps; otherwise false and the
         * activity's default back runs.
         */
        override fun onBackPressed(): Boolean {
            val state = prefs.navigationState
            if (folders.size > 1 && state.navigationSteps.size > 1) {
                // Drops two steps and adds an all-selected one. Example: [A, B] becomes [all], so
                // the list shows every collectible of the upper level.
                val newState = state.stateWithLastStepDropped().stateWithLastStepDropped().stateWithAppendedAllSelected()
                // Launched so the back press returns true at once while the panes reload.
                lifecycleScope.launch {
                    increaseLoadCount()
                    tabletLayoutManagerOnBackPressed(this@MainLayoutActivity, newState, this@TabletLayoutManager)
                }
                return true
            }
            return false
        }

        override fun onFolderItemPicked(fragment: FolderItemFragment?, folderItem: FolderItem?) {
            folderItem ?: return
            // Capped at the last folder; with no folders it is -1, which sends the pick to the
            // list branch below.
            val level = (prefs.navigationState.navigationSteps.size).coerceAtMost(folders.size - 1)
            // Cut to the shown level, so a pick replaces the step at that level and drops deeper
            // ones. Example with two folders: steps [A, all] become [A] before B is added.
            val base = NavigationState(prefs.navigationState.navigationSteps.take(currentFolderLevel()))
            val newState = base.stateWithAppendedChosenFolderItem(folderItem.getStub())
            // Everything after the pick runs in the lifecycle scope, so the tap returns at once.
            lifecycleScope.launch {
                increaseLoadCount()
                // Example with two folders: a pick at level 0 gives one step, so the next level
                // opens in the folder pane; a pick at level 1 gives two steps and loads the list.
                if (newState.navigationSteps.size < folders.size && level >= 0) {
                    // a deeper folder level follows: show its items in the folder pane
                    tabletLayoutManagerOnFolderItemPickedFolder(this@MainLayoutActivity, folders, newState,
                        currentFolderItemController ?: return@launch, newState.navigationSteps.size, this@TabletLayoutManager)
                } else {
                    // Last level, or no folders: the item's collectibles go to the list.
                    tabletLayoutManagerOnFolderItemPicked(this@TabletLayoutManager, folderItem, newState, this@MainLayoutActivity)
                }
                updateToolbar()
            }
        }

        override fun onShowAllItemPicked(fragment: FolderItemFragment?) {
            // Same cut as a folder pick, then an all-selected step at this level.
            val base = NavigationState(prefs.navigationState.navigationSteps.take(currentFolderLevel()))
            lifecycleScope.launch {
                increaseLoadCount()
                tabletLayoutManagerOnBackPressed(this@MainLayoutActivity, base.stateWithAppendedAllSelected(), this@TabletLayoutManager)
                updateToolbar()
            }
        }

        /**
         * On a tablet selecting a row also fills the detail pane beside the list.
         */
        override fun scrollAndSelect(fragment: CollectibleListFragment, index: Int, collectibles: List<PartialResult>) {
            super.scrollAndSelect(fragment, index, collectibles)
            // Checked again because the base call already returned on a bad index but cannot stop
            // this override.
            if (index in collectibles.indices) {
                prefs.selectedCollectibleIDForDetail = collectibles[index].id
                showDetailPane(collectibles, index)
            }
        }

        /**
         * A tap and a programmatic select act the same, so the detail pane follows every pick.
         */
        override fun onCollectiblePicked(partialResults: List<PartialResult>, index: Int) {
            scrollAndSelect(listFragment, index, partialResults)
        }

        /**
         * The backdrop goes on the detail pane, and only once that pane has views; the list
         * backdrop is left as it is.
         */
        override fun updateBackdrop(url: String?) {
            detailFragment?.takeIf { it.view != null }?.updateBackDrop(url)
        }

        /** The folder level the folder pane shows: the last one once all levels are chosen. */
        private fun currentFolderLevel(): Int {
            // Example with two folders: 0 steps give 0, 1 gives 1, 2 give 1; with no folders the
            // result is 0.
            val steps = prefs.navigationState.navigationSteps.size
            return if (steps >= folders.size) (folders.size - 1).coerceAtLeast(0) else steps
        }

        /**
         * Hands the folder change to tabletLayoutManagerOnFolderPicked with this activity and
         * manager.
         */
        suspend fun onFolderPicked() {
            tabletLayoutManagerOnFolderPicked(this@MainLayoutActivity, this)
        }
    }

    // ---------------------------------------------------------------------------------------------
    // what the app part gives

    open val prefs: Prefs get() = CLZApplication.instance.prefs
    /**
     * These getters read the application object on each use; open, so they can be replaced.
     */
    open val database: Database get() = CLZApplication.instance.database
    open val appConstants: AppConstants get() = CLZApplication.instance.appConstants
    open val iapHelper: IapHelper get() = CLZApplication.instance.iapHelper
    val pickListInfoProvider: PickListInfoProvider get() = CLZApplication.instance.pickListInfoProvider

    /**
     * Runs before super.onCreate, so it runs before fragments are restored and before any view
     * exists.
     */
    protected open fun onPreCreate() {}

    /**
     * Set once on the onboarding text view in onCreate.
     */
    abstract val onboardingEmptyDatabaseText: String?
    protected open val onboardingEmptyDatabaseTextTopMarginDp: Int get() = 120
    /**
     * Opened by showTrialOrIapScreen when the licence is not expired and has no purchases.
     */
    protected abstract val welcomeActivityClass: Class<out Activity>
    abstract fun hasExtensionSupportForBarcodeSearch(): Boolean
    abstract val clubClzUrl: String?
    protected abstract fun getNewBarcodeScanPopUpFragment(): BarcodeScanPopUpFragment
    /**
     * Null leaves out whatever needs that screen; the maintenance, sync, collections and settings
     * classes below are treated the same way in the drawer.
     */
    abstract val findCoverActivityClass: Class<out Activity>?
    abstract val maintenanceActivityClass: Class<out Activity>?
    abstract fun getStatisticsActivityIntent(): Intent
    abstract val cloudSyncActivityClass: Class<out Activity>?
    abstract val manageCollectionsActivityClass: Class<out Activity>?
    abstract fun supportsUpdateFromCoreSettings(): Boolean
    abstract val preferenceActivityClass: Class<out Activity>?
    abstract val prefillActivityOptions: PrefillActivityOptions
    abstract fun getNewChooseAddTabDialogFragment(tabIndex: Int): ChooseAddTabDialogFragment
    abstract val subCollectionList: List<SubCollectionBase>
    abstract val cloudSyncServiceClass: Class<out CloudSyncService>?
    abstract fun getUpdateStringsForUpdateResult(updateResult: UpdateFromCoreFragment.UpdateResult): List<String>
    protected abstract fun openUpdateFromCoreSettings()
    protected abstract fun getNewDuplicateWorkFragment(listener: DuplicateWorkFragment.Listener?): DuplicateWorkFragment
    abstract fun needsSubscriptionForAddIndex(index: Int): Boolean
    protected abstract fun getNewSubmitToCoreWorkFragment(listener: SubmitToCoreWorkFragment.Listener): SubmitToCoreWorkFragment?
    abstract val newUpdateFromCoreFragment: UpdateFromCoreFragment?
    abstract fun getLayoutManagerForLayout(layout: Layout): LayoutManager
    /**
     * Read by code elsewhere; nothing in this class uses it.
     */
    abstract val sortOptionForUpdateFromCore: SortOption<*>
    abstract val displayNameForFilteredLookUpItem: String?
    abstract fun getBackdropUrlFor(currentFolder: Folder?, searchString: String?, partialResultList: List<PartialResult>?): String?
    protected abstract fun getBackdropUrlForCollectible(collectible: Collectible?): String?
    abstract suspend fun getRandomBackdropForCollectibleIds(collectibleIds: TIntList?): BackdropImage?
    abstract suspend fun getEbayUrlForCollectibleId(collectibleId: Int): NetworkResult<String>
    protected abstract fun getNewCollectibleDetailFragment(): CollectibleDetailFragment?
    abstract fun getNewSelectionMenuDialogFragment(sourceFragment: Fragment, selectedCollectibles: TIntList, listener: SelectionMenuDialogFragment.Listener): SelectionMenuDialogFragment
    abstract fun populateDrawerMenu(license: License?)
    abstract fun getNewCollectibleListFragment(): CollectibleListFragment
    /**
     * setupQuickSearchList attaches this adapter once and updateQuickSearch later sets results on
     * it, so both reads must give the same adapter for hits to appear.
     */
    abstract val quickSearchAdapter: QuickSearchAdapter
    /**
     * Read when the folder pane is first needed; null leaves the folder pane out.
     */
    protected abstract val newFolderItemFragment: FolderItemFragment?
    abstract fun clearLookUpItemFilters()
    protected abstract fun canMoveCollectiblesToOtherCollectionErrorMessage(selectedPartialResults: List<PartialResult>): String?
    protected abstract fun getNewMoveToAnotherCollectionFragment(selectedPartialResults: List<PartialResult>): MoveToAnotherCollectionFragment
    /**
     * Receives a filter of the current statuses and collection with no search text or look-up
     * filter, or null when there is no current filter.
     */
    protected abstract suspend fun doQuickSearch(databaseFilter: DatabaseFilter?, searchString: String?): List<QuickSearchResult>
    /**
     * True also makes the list header show the look-up item name instead of the search text.
     */
    abstract fun hasLookUpItemFilterActive(): Boolean
    /**
     * Compared with equals against the cached filter in getRootCollectibleIdSet; null gives an
     * empty root set.
     */
    abstract val currentDatabaseFilter: DatabaseFilter?

    // ---------------------------------------------------------------------------------------------
    // state

    lateinit var layoutManager: LayoutManager
        private set
    /**
     * Set once in onCreate from determineLayout; a rotation on a tablet that recreates the
     * activity chooses again.
     */
    lateinit var currentLayout: Layout
        private set
    /**
     * Restored by tag or created in setupFragments; the same instance moves between panes on the
     * phone.
     */
    lateinit var listFragment: CollectibleListFragment
        private set
    /**
     * Created on first use and kept, so both layouts reuse one detail fragment.
     */
    var detailFragment: CollectibleDetailFragment? = null
        private set
    /**
     * Null when there are no folders and none has been needed yet; it also serves as the
     * FolderItemController.
     */
    private var folderItemFragment: FolderItemFragment? = null
    /**
     * Phone only: true while the detail page sits on the back stack over the list. Set by
     * showDetailPane and cleared when that page is popped.
     */
    private var detailFragmentShown = false

    /**
     * Cleared through clearCaches whenever root ids or folders change.
     */
    val folderedCollectiblesCache = FolderedCollectiblesCache()
    /**
     * One entry: the filter last asked for and its ids; another filter replaces it.
     */
    private var rootCollectibleIdSetCache: Pair<DatabaseFilter?, RootCollectibleIdSet>? = null

    var mDrawerLayout: DrawerLayout? = null
    var mDrawerContentContainer: LinearLayout? = null
    private var drawerHeaderView: DrawerHeaderView? = null
    var mSearchMenuItem: MenuItem? = null
    var searchView: CLZSearchView? = null
    /**
     * Set only in tablet layouts; phone code checks isInitialized before use.
     */
    lateinit var mTabletSearchView: CLZSearchView
    private var quickSearchRecyclerView: RecyclerView? = null
    /**
     * The running quick search, cancelled when new text arrives.
     */
    private var quickSearchJob: Job? = null
    private var toolbar: Toolbar? = null
    private var loadingView: View? = null
    /**
     * The number of loads running; the loading view shows while it is above zero.
     */
    private var loadCount = 0
    private var onboardingView: View? = null
    private var expiredBar: ExpiredBar? = null
    private var accountSuggestionBar: AccountSuggestionBar? = null
    private var freeModeBar: View? = null
    private var fab: FloatingActionButton? = null
    private var shuffleOverlay: View? = null

    /**
     * Loaded in setupCollectionsBar and reloaded after settings, collections, maintenance or sync
     * results.
     */
    var subCollections: List<SubCollectionBase> = emptyList()
        private set
    /**
     * Always set in setupCollectionsBar, even when the layout has no collections bar.
     */
    lateinit var collectionsBarRecyclerViewLayoutManager: LinearLayoutManager
        private set
    private var collectionsBarAdapter: CollectionsBarAdapter? = null

    private var selectionModeFragment: SelectionModeFragment? = null
    /**
     * Selection mode is exactly the time a selection fragment is set.
     */
    val isInSelectionMode: Boolean get() = selectionModeFragment != null

    private var sensorManager: SensorManager? = null
    /**
     * Set to the time of a shake; while it is not null, onSensorChanged ignores every event.
     */
    var mShakeTimeOutTime: Long? = null
    /**
     * Created on the first shake and reused; cancelled in onDestroy.
     */
    private var shakeTimer: Timer? = null

    /**
     * Not null from bindService until disconnect or destroy; tryAutoSync skips while it is set, so
     * no second binding is made.
     */
    private var cloudSyncServiceConnection: ServiceConnection? = null

    /**
     * Gives the licence helper this activity's fragment manager for its dialogs.
     */
    val accountLicenseUtil: AccountLicenseUtil = object : AccountLicenseUtil() {
        override val fragmentManager get() = supportFragmentManager
    }

    /**
     * A property, so it is registered while the activity is constructed, before it starts, as the
     * result API requires. A null output means nothing was chosen.
     */
    private val folderActivityLauncher = registerForActivityResult(FolderActivity.Contract()) { output ->
        output ?: return@registerForActivityResult
        // The old trail belongs to the old folders, so it is reset; the root ids stay cached
        // because the filter did not change.
        prefs.setSelectedFolders(output.folderSet.folders)
        prefs.setNavigationState(NavigationState.empty)
        clearCaches(false, true)
        // Rebuilds panes first, since the folder pane may now appear or go.
        layoutManager.setupNavigationStack()
        refreshRoot()
    }

    private val sortOptionsLauncher = registerForActivityResult(SortOptionsActivity.Contract()) { output ->
        val sortOption = output.newSortOption ?: return@registerForActivityResult
        // Saved for the current collection type, which loadAllCollectiblesInList reads back.
        prefs.setSavedSortOptionConfig(sortOption, currentCollectionTypeId)
        prefs.setSavedSortOrderIsAscending(output.newSortAsc, currentCollectionTypeId)
        // No cache is cleared: sorting happens when the list loads, not in the cached id sets.
        refreshRoot()
    }

    // The panes' listener interfaces are nested in the fragments, which themselves name this
    // activity's nested types, so the activity hands out these forwarding objects instead of
    // implementing them itself.
    private val listPaneListener = object : CollectibleListFragment.OnCollectiblePickListener, CollectibleListFragment.SelectionModeListener {
        override fun onPick(collectibleListFragment: CollectibleListFragment, partialResults: List<PartialResult>, index: Int) = this@MainLayoutActivity.onPick(collectibleListFragment, partialResults, index)
        override fun onLongPick(collectibleListFragment: CollectibleListFragment, partialResults: List<PartialResult>, index: Int) = this@MainLayoutActivity.onLongPick(collectibleListFragment, partialResults, index)
        override fun onSelectionPick(collectibleListFragment: CollectibleListFragment, partialResults: List<PartialResult>, index: Int) = this@MainLayoutActivity.onSelectionPick(collectibleListFragment, partialResults, index)
        override fun getNumberOfHorizontalThumbs(): Int = this@MainLayoutActivity.getNumberOfHorizontalThumbs()
        override fun didSetNumberOfHorizontalThumbs(number: Int) = this@MainLayoutActivity.didSetNumberOfHorizontalThumbs(number)
        override fun menuButtonPushed(fragment: CollectibleListFragment, button: Button) = this@MainLayoutActivity.menuButtonPushed(fragment, button)
        override fun selectAllButtonPushed(fragment: CollectibleListFragment) = this@MainLayoutActivity.selectAllButtonPushed(fragment)
    }

    /**
     * Forwards the folder pane's picks to the layout manager through the activity's own methods.
     */
    private val folderPaneListener = object : FolderItemFragment.FolderItemFragmentListener {
        override fun onShowAllItemPicked(fragment: FolderItemFragment?) = this@MainLayoutActivity.onShowAllItemPicked(fragment)
        override fun onFolderItemPicked(fragment: FolderItemFragment?, folderItem: FolderItem?) = this@MainLayoutActivity.onFolderItemPicked(fragment, folderItem)
        override fun onManagePickListButtonPushed(fragment: FolderItemFragment?, folder: Folder?) = this@MainLayoutActivity.onManagePickListButtonPushed(fragment, folder)
    }

    /**
     * Forwards the detail pane's events; setupDetailFragment attaches it to each detail fragment.
     */
    private val detailPaneListener = object : CollectibleDetailFragment.DetailFragmentListener {
        override fun collectibleInTemplateEdited(detailFragment: CollectibleDetailFragment) = this@MainLayoutActivity.collectibleInTemplateEdited(detailFragment)
        override fun editButtonPushed(detailFragment: CollectibleDetailFragment) = this@MainLayoutActivity.editButtonPushed(detailFragment)
        override fun menuButtonPushed(detailFragment: CollectibleDetailFragment, editButton: Button) = this@MainLayoutActivity.menuButtonPushed(detailFragment, editButton)
        override fun shouldFindAndShow(detailFragment: CollectibleDetailFragment, index: Int) = this@MainLayoutActivity.shouldFindAndShow(detailFragment, index)
        override fun willShowFullCover(detailFragment: CollectibleDetailFragment) = this@MainLayoutActivity.willShowFullCover(detailFragment)
        override fun willHideFullCover(detailFragment: CollectibleDetailFragment) = this@MainLayoutActivity.willHideFullCover(detailFragment)
    }

    /** What the part gives for the folder levels chosen for the list (empty: no folders, the plain list). */
    val folders: List<Folder>
        get() = prefs.getSelectedFolders(CLZApplication.instance.folderProvider) ?: emptyList()

    /**
     * 0 when no sub-collection matches the saved hash.
     */
    val currentCollectionTypeId: Int
        get() = database.getSubCollection(prefs.currentCollectionHash)?.collectionTypeId ?: 0

    /**
     * Falls back to the provider's default when nothing is saved for this collection type.
     */
    val currentSortOption: SortOption<*>
        get() = prefs.getSavedSortOptionConfig(currentCollectionTypeId)
            ?: CLZApplication.instance.sortOptionProvider.defaultSortOption

    /**
     * The folder fragment serves as controller, so with no folder fragment the folder updates are
     * skipped.
     */
    private val currentFolderItemController: FolderItemController?
        get() = folderItemFragment

    private val listHeaderText: String?
        get() {
            // A look-up filter with a display name wins over the search text.
            val filterName = displayNameForFilteredLookUpItem
            if (hasLookUpItemFilterActive() && filterName != null) return filterName
            val search = prefs.savedSearchString
            // Example: search "abc" gives Search results for "abc"; no search and no filter give
            // no header.
            return if (TextUtils.isEmpty(search)) null else "Search results for \"$search\""
        }

    // ---------------------------------------------------------------------------------------------
    // life cycle

    override fun onCreate(savedInstanceState: Bundle?) {
        onPreCreate()
        // The current collection is ensured just after super.onCreate, before the layout or any
        // query needs it.
        super.onCreate(savedInstanceState)
        // A first start (or a removed collection) leaves no current collection: the default one becomes it.
        database.ensureValidCollection()

        // Decided before the content view, because the layout manager chooses the layout resource.
        currentLayout = determineLayout()
        layoutManager = getLayoutManagerForLayout(currentLayout)
        setContentView(layoutManager.layoutResId)

        // Views are looked up after setContentView; a layout without a view leaves its field null
        // and the code skips it.
        toolbar = findViewById(R.id.toolbar)
        toolbar?.let { setSupportActionBar(it) }
        mDrawerLayout = findViewById(R.id.drawer_layout)
        mDrawerContentContainer = findViewById(R.id.drawerContentContainer)
        loadingView = findViewById(R.id.main_loading)
        onboardingView = findViewById(R.id.onboardingViewAdd)
        expiredBar = findViewById(R.id.expiredBar)
        accountSuggestionBar = findViewById(R.id.accountSuggestionBar)
        freeModeBar = findViewById(R.id.freeModeView)
        fab = findViewById(R.id.fab)
        shuffleOverlay = findViewById(R.id.main_shuffleoverlay)
        quickSearchRecyclerView = findViewById(R.id.quickSearchRecyclerView)

        toolbar?.setNavigationIcon(R.drawable.ic_main_menu)
        toolbar?.setNavigationContentDescription("Menu")
        // The toolbar's menu icon opens the drawer from the start edge.
        toolbar?.setNavigationOnClickListener { mDrawerLayout?.openDrawer(GravityCompat.START) }

        // The header calls back into this activity through DrawerHeaderViewListener.
        drawerHeaderView = DrawerHeaderView(this).also {
            it.listener = this
            findViewById<FrameLayout?>(R.id.drawerHeaderContainer)?.addView(it)
        }

        // The add button opens the automatic add screen on tab 0, through the password and licence
        // check.
        fab?.setOnClickListener { showAddAuto(0) }
        expiredBar?.myClickListener = View.OnClickListener { showTrialOrIapScreen(iapHelper.license) }
        // Hides the free-mode bar for good through the pref and lays out the bottom bars again.
        findViewById<View?>(R.id.freeModeDismissButton)?.setOnClickListener {
            prefs.setShowFreemodeBarInMain(false)
            updateBottomBars(iapHelper.license)
        }
        findViewById<View?>(R.id.pickRandomCollectibleImageButton)?.setOnClickListener { shuffle() }
        // The onboarding text and its top margin, given in dp by the part, converted to pixels for
        // this screen.
        findViewById<TextView?>(R.id.onboardingViewAddTextView)?.let { textView ->
            textView.text = onboardingEmptyDatabaseText
            (textView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, onboardingEmptyDatabaseTextTopMarginDp.toFloat(), resources.displayMetrics).toInt()
        }

        // Only the tablet layouts have a search field in the layout; phones get one in the options
        // menu.
        if (!Layout.isPhoneOrSmallTablet(currentLayout)) {
            mTabletSearchView = findViewById(R.id.tablet_searchview)
            setupSearchView(mTabletSearchView)
        }

        // The quick search list, collections bar and panes are set up after the views are found,
        // in this order.
        setupQuickSearchList()
        setupCollectionsBar()
        setupFragments(savedInstanceState)

        // A missing sensor service leaves shake-to-shuffle off.
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        // Removed again in onDestroy.
        iapHelper.addLicenseUpdateListener(this)

        // Drawer and bottom bars start from the licence known now; licenseDidUpdate refreshes them
        // later.
        refreshDrawerMenu(iapHelper.license)
        updateBottomBars(iapHelper.license)
        // The panes are placed before refreshRoot fills them.
        layoutManager.setupNavigationStack()
        lifecycleScope.launch { initMainTemplateTransformer() }
        // Launched in the lifecycle scope, so it is cancelled if the activity is destroyed.
        refreshRoot()
    }

    override fun onResume() {
        super.onResume()
        // Registered on each resume and removed in onPause, so shakes count only while the screen
        // is in front.
        sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager?.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
        // Licence refresh comes before auto sync, so the sync sees the newest licence.
        lifecycleScope.launch {
            refreshLicense()
            runAutoSync()
        }
    }

    override fun onPause() {
        super.onPause()
        sensorManager?.unregisterListener(this)
    }

    override fun onDestroy() {
        iapHelper.removeLicenseUpdateListener(this)
        shakeTimer?.cancel()
        // Unbinds a sync service still bound and clears the field.
        cloudSyncServiceConnection?.let { unbindService(it) }
        cloudSyncServiceConnection = null
        super.onDestroy()
    }

    /**
     * Back closes things in order: drawer, selection mode, search field, full cover, a level in
     * the layout manager, and only then the activity's default.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val drawer = mDrawerLayout
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers()
            return
        }
        if (isInSelectionMode) {
            endSelectionMode()
            return
        }
        if (mSearchMenuItem?.isActionViewExpanded == true) {
            mSearchMenuItem?.collapseActionView()
            return
        }
        // The full cover closes before any level change; a false from both falls through.
        if (detailFragment?.closeFullCover() == true || layoutManager.onBackPressed()) {
            return
        }
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes are the ones in the companion object; other results are ignored here.
        when (requestCode) {
            REQUEST_CODE_ADD, REQUEST_CODE_EDIT -> {
                // New or edited collectibles change what any filter gives, so both caches go
                // before the reload.
                clearCaches(true, true)
                // The reload after the result happens in this coroutine.
                lifecycleScope.launch { handleActivityResult(data, data?.extras) }
            }
            REQUEST_CODE_SETTINGS, REQUEST_CODE_MANAGE_COLLECTIONS, REQUEST_CODE_MAINTENANCE, REQUEST_CODE_SYNC -> {
                clearCaches(true, true)
                // These screens can add, remove or rename collections, so the bar's list is read
                // again.
                subCollections = subCollectionList
                collectionsBarAdapter?.notifyDataSetChanged()
                refreshRoot()
                // "Update all from CLZ Cloud" in maintenance asks for a sync at once.
                val cls = cloudSyncActivityClass
                // Uses REQUEST_CODE_SYNC, so the sync's own result comes back through this same
                // branch and reloads again.
                if (requestCode == REQUEST_CODE_MAINTENANCE && cls != null &&
                    data?.getBooleanExtra(MaintenanceActivity.RESULT_EXTRA_DID_SHOULD_SYNC_WITH_CLOUD_IMMEDIATELY, false) == true) {
                    startActivityForResult(Intent(this, cls).putExtra(CloudSyncActivity.INTENT_INPUT_SYNC_IMMEDIATELY, true), REQUEST_CODE_SYNC)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets the list relayout after the size changed.
        listFragment.didStopResizing()
    }

    private fun determineLayout(): Layout {
        // The large_layout resource decides phone versus tablet; orientation decides two or three
        // panes.
        if (!resources.getBoolean(R.bool.large_layout)) {
            return Layout.ONE_PANEL
        }
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) Layout.THREE_PANEL else Layout.TWO_PANEL
    }

    private fun setupFragments(savedInstanceState: Bundle?) {
        val fm = supportFragmentManager
        // A restored fragment is found by tag and reused; otherwise the part makes a new one.
        listFragment = (fm.findFragmentByTag(FRAGMENT_TAG_LIST) as? CollectibleListFragment) ?: getNewCollectibleListFragment()
        // Listeners and layout are set again every time, since a restored fragment is a new object
        // without them.
        listFragment.setLayout(currentLayout)
        listFragment.setOnCollectiblePickListener(listPaneListener)
        listFragment.setSelectionModeListener(listPaneListener)
        listFragment.setListTopBarListener(this)
        // The header link clears the look-up filters and the search text and reloads.
        listFragment.setHeaderCellLinkListener(object : CollectibleListFragment.HeaderCellLinkListener {
            override fun onHeaderCellLinkPushed(fragment: CollectibleListFragment) {
                clearLookUpItemFilters()
                prefs.savedSearchString = null
                refreshRoot()
            }
        })
        (fm.findFragmentByTag(FRAGMENT_TAG_VIEW_MODE) as? PickViewModeMenuDialogFragment)?.listener = viewModeMenuListener
        // Selection mode does not outlive the screen, so a selection menu restored with it is closed.
        (fm.findFragmentByTag(FRAGMENT_TAG_SELECTION_MENU) as? SelectionMenuDialogFragment)?.dismissNow()
        if (folders.isNotEmpty()) {
            // Made only when folders are chosen; showFolderPane and showTabletPanes make it later
            // if folders are added.
            folderItemFragment = (fm.findFragmentByTag(FRAGMENT_TAG_FOLDER) as? FolderItemFragment) ?: newFolderItemFragment
            folderItemFragment?.folderItemFragmentListener = folderPaneListener
            folderItemFragment?.folderTopBarListener = this
        }
    }

    private fun showFolderPane(state: NavigationState) {
        // Made on first need with its listeners set; without a fragment from the part nothing is
        // shown.
        val fragment = folderItemFragment ?: newFolderItemFragment?.also {
            it.folderItemFragmentListener = folderPaneListener
            it.folderTopBarListener = this
            folderItemFragment = it
        } ?: return
        // The caller shows this pane only while the step count is below the folder count, so
        // folders[level] exists.
        val level = state.navigationSteps.size
        // Sort names depend on the folder of this level, not on all folders.
        fragment.setShowSortNames(folders[level].folderItemsHaveSortNames() && !prefs.sortingIgnoreLookUpItemSortNames)
        fragment.setShowAllTitle("All ${appConstants.collectibleNamePlural}")
        fragment.setFolderButtonText(folders.joinToString(" / ") { it.title })
        fragment.setFolderItemSortOption(prefs.currentFolderSortOption)
        // Level 0 has nothing above it, so its back button is hidden.
        fragment.setTopBarBackButtonVisible(level > 0)
        // The phone keeps one pane in main_layoutcontainer, so this takes the place of the list or
        // folder pane.
        replacePane(R.id.main_layoutcontainer, fragment, FRAGMENT_TAG_FOLDER)
    }

    private fun showListPane() {
        // The list's back button returns to the folder pane, so it shows only with folders.
        listFragment.setTopBarBackButtonVisible(folders.isNotEmpty())
        listFragment.setTopBarFolderButtonVisible(true)
        listFragment.setTopBarSortButtonVisible(true)
        listFragment.setTopBarChangeViewButtonVisible(true)
        // The button lists the folder titles joined by " / ", or says there are no folders.
        listFragment.setTopBarFolderText(if (folders.isEmpty()) "No folders" else folders.joinToString(" / ") { it.title })
        listFragment.setTopBarViewMode(prefs.savedViewMode)
        replacePane(R.id.main_layoutcontainer, listFragment, FRAGMENT_TAG_LIST)
    }

    private fun showTabletPanes() {
        val container = findViewById<ViewGroup>(R.id.main_layoutcontainer)
        // The row of panes is built once; finding the list pane means it exists already.
        if (container.findViewById<View?>(R.id.tabletListPane) == null) {
            val panes = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL; id = R.id.tabletPanes }
            // Each pane is a FrameLayout with width 0 and a weight, so the row is shared by
            // weight.
            fun pane(id: Int, weight: Float) = FrameLayout(this).apply { this.id = id }.also {
                panes.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight))
            }
            if (folders.isNotEmpty()) pane(R.id.tabletFolderPane, 1f)
            // Example: three-panel with folders gives weights 1, 1.2 and 1.8, so the list gets 1.2
            // of 4.0, which is 30% of the width.
            pane(R.id.tabletListPane, if (currentLayout == Layout.THREE_PANEL) 1.2f else 1f)
            pane(R.id.tabletDetailPane, if (currentLayout == Layout.THREE_PANEL) 1.8f else 1.2f)
            container.addView(panes, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Folders chosen after the row was built: the folder pane is added at the front.
        if (folders.isNotEmpty() && container.findViewById<View?>(R.id.tabletFolderPane) == null) {
            container.findViewById<LinearLayout?>(R.id.tabletPanes)?.addView(FrameLayout(this).apply { id = R.id.tabletFolderPane }, 0,
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        // Made lazily as in showFolderPane.
        if (folders.isNotEmpty() && folderItemFragment == null) {
            folderItemFragment = newFolderItemFragment?.also {
                it.folderItemFragmentListener = folderPaneListener
                it.folderTopBarListener = this
            }
        }
        val folderFragment = folderItemFragment
        // setShowHighlight keeps the picked item marked, since the list beside it shows its
        // collectibles.
        if (folders.isNotEmpty() && folderFragment != null) {
            folderFragment.setShowAllTitle("All ${appConstants.collectibleNamePlural}")
            folderFragment.setFolderButtonText(folders.joinToString(" / ") { it.title })
            folderFragment.setFolderItemSortOption(prefs.currentFolderSortOption)
            folderFragment.setShowHighlight(true)
            replacePane(R.id.tabletFolderPane, folderFragment, FRAGMENT_TAG_FOLDER)
        }
        // The list pane has its own folder button only when there is no folder pane.
        listFragment.setTopBarFolderButtonVisible(folders.isEmpty())
        listFragment.setTopBarSortButtonVisible(true)
        listFragment.setTopBarChangeViewButtonVisible(true)
        listFragment.setTopBarViewMode(prefs.savedViewMode)
        replacePane(R.id.tabletListPane, listFragment, FRAGMENT_TAG_LIST)
        // The detail pane is filled as soon as the part gives a detail fragment.
        val detail = detailFragment ?: getNewCollectibleDetailFragment()?.also { setupDetailFragment(it) }
        if (detail != null) {
            replacePane(R.id.tabletDetailPane, detail, FRAGMENT_TAG_DETAIL)
        }
    }

    private fun replacePane(containerId: Int, fragment: Fragment, tag: String) {
        // Already in this container: nothing to do. A fragment's id is the id of the container it
        // was added to.
        if (fragment.isAdded && fragment.id == containerId) return
        val fm = supportFragmentManager
        // After the state is saved the change is dropped, not committed, so the pane stays as it
        // was.
        if (fm.isStateSaved) return
        val transaction = fm.beginTransaction()
        // A fragment added elsewhere is removed in the same transaction before it is placed here,
        // so it can change containers.
        if (fragment.isAdded) transaction.remove(fragment)
        // Committed at once, so the fragment is in place when this returns.
        transaction.replace(containerId, fragment, tag).commitNowAllowingStateLoss()
    }

    private fun setupDetailFragment(fragment: CollectibleDetailFragment) {
        fragment.detailFragmentListener = detailPaneListener
        // Paging through the detail pane keeps the saved ids, the list highlight and the backdrop
        // on the collectible shown.
        fragment.onDetailFragmentDidScrollListener = object : CollectibleDetailFragment.OnDetailFragmentDidScrollListener {
            override fun detailFragmentDidScroll(index: Int, collectibleID: Int) {
                // Saved even when the index is outside the list, so a refresh can still find the
                // collectible.
                prefs.selectedCollectibleIDForDetail = collectibleID
                prefs.focusedCollectibleUniqueID = collectibleID
                // With no list loaded only the ids are saved.
                val collectibles = listFragment.collectibles ?: return
                if (index in collectibles.indices) {
                    listFragment.setHighlightedResult(collectibles[index])
                    listFragment.scrollToIndexIfNotVisible(index)
                }
                // The backdrop is for that one collectible, or is cleared when the index is out of
                // the list.
                if (prefs.showBackdropBehindDetails) {
                    fragment.updateBackDrop(getBackdropUrlFor(null, null, collectibles.getOrNull(index)?.let { listOf(it) }))
                }
            }
        }
        detailFragment = fragment
    }

    private fun showDetailPaneForSelectedCollectible() {
        val collectibles = listFragment.collectibles ?: return
        // The saved id is looked up in the list as loaded; if it is not there, nothing is shown.
        val index = collectibles.indexOfFirst { it.id == prefs.selectedCollectibleIDForDetail }
        if (index >= 0) showDetailPane(collectibles, index)
    }

    private fun showDetailPane(partialResults: List<PartialResult>, index: Int) {
        // Reuses the kept detail fragment or makes one; without one nothing happens.
        val fragment = detailFragment ?: getNewCollectibleDetailFragment()?.also { setupDetailFragment(it) } ?: return
        // Single-panel mode on phones only.
        fragment.setInSinglePanelMode(Layout.isPhoneOrSmallTablet(currentLayout))
        fragment.setBackdropEnabled(prefs.showBackdropBehindDetails)
        if (Layout.isPhoneOrSmallTablet(currentLayout)) {
            // The page is pushed only once while shown and not after the state is saved; later
            // picks just give it new results.
            if (!detailFragmentShown && !supportFragmentManager.isStateSaved) {
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                    .replace(R.id.main_layoutcontainer, fragment, FRAGMENT_TAG_DETAIL)
                    .addToBackStack(FRAGMENT_TAG_DETAIL)
                    .commitAllowingStateLoss()
                // the detail page's views must exist before its results and backdrop are set below
                supportFragmentManager.executePendingTransactions()
                // Set only when a transaction was committed, so phone back pops only what was
                // pushed.
                detailFragmentShown = true
            }
            // The title switches to the collectible name while the page is shown.
            updateToolbar()
        } else if (!fragment.isAdded) {
            // On a tablet it goes into the detail pane if it is not there yet.
            replacePane(R.id.tabletDetailPane, fragment, FRAGMENT_TAG_DETAIL)
        }
        // a pane not added (state saved) or not started has no views yet: its album and backdrop follow once started
        if (fragment.view == null) {
            // Once the lifecycle is at least started, this method runs again with the same results
            // and index.
            lifecycleScope.launch { withStarted { showDetailPane(partialResults, index) } }
            return
        }
        // after the pane is added: before its view exists the fragment ignores the results
        fragment.setPartialResults(partialResults, index)
        // The backdrop of the shown collectible, only when the setting is on.
        if (prefs.showBackdropBehindDetails) {
            fragment.updateBackDrop(getBackdropUrlFor(null, null, listOf(partialResults[index])))
        }
    }

    // ---------------------------------------------------------------------------------------------
    // loading and refreshing

    fun increaseLoadCount() {
        // Each start makes the loading view visible, even if it already is.
        loadCount++
        loadingView?.visibility = View.VISIBLE
    }

    fun decreaseLoadCount() {
        // Floored at 0, so an extra decrease does not make the count negative.
        loadCount = (loadCount - 1).coerceAtLeast(0)
        // Hidden only when the last load ends. Example: two loads give 2; the first end gives 1
        // and the view stays.
        if (loadCount == 0) loadingView?.visibility = View.GONE
    }

    /** Reloads the panes for the current filter, folders and navigation state. */
    fun refreshRoot() {
        // Runs the current manager's refresh in the lifecycle scope and returns at once; cancelled
        // on destroy.
        lifecycleScope.launch { layoutManager.refreshRoot() }
    }

    private fun refreshRoot(manager: LayoutManager) {
        // Used by the managers, which pass themselves.
        lifecycleScope.launch { manager.refreshRoot() }
    }

    fun refreshAllFragments() {
        // Reloads the panes, redraws the detail page and updates the toolbar.
        refreshRoot()
        detailFragment?.refresh()
        updateToolbar()
    }

    /**
     * Forgets what was loaded: [clearRootCollectibles] the ids the filter gave, [clearFolders] the
     * folder item sets built on them.
     */
    fun clearCaches(clearRootCollectibles: Boolean, clearFolders: Boolean) {
        // Clearing the root ids also clears the folder sets, which were built from them.
        if (clearRootCollectibles) rootCollectibleIdSetCache = null
        // Example: (true, false) clears both caches; (false, true) clears only the folder sets.
        if (clearFolders || clearRootCollectibles) folderedCollectiblesCache.clear()
    }

    suspend fun getRootCollectibleIdSet(databaseFilter: DatabaseFilter?): RootCollectibleIdSet {
        val cached = rootCollectibleIdSetCache
        // A hit needs an equal filter (== calls equals); a different filter queries again and
        // replaces the entry.
        if (cached != null && cached.first == databaseFilter) {
            return cached.second
        }
        // A null filter gives an empty set without a query; that set is cached too.
        val ids = if (databaseFilter == null) TIntArrayList() else database.getCollectibleIdsForFilter(databaseFilter)
        // Stored as a plain List so it can be a cache key and be checked with contains.
        val set = RootCollectibleIdSet(ids.toArray().toList())
        rootCollectibleIdSetCache = databaseFilter to set
        return set
    }

    fun updateListBackdrop(url: String?) {
        val backdrop = findViewById<com.renvinia.android.main.BackdropCrossFadeLayout?>(R.id.backdropImageView) ?: return
        // A null or empty path clears the backdrop; otherwise the path is loaded as a file uri.
        backdrop.setImageUri(if (url.isNullOrEmpty()) null else Uri.fromFile(java.io.File(url)))
    }

    private fun updateOnboardingView(listIsEmpty: Boolean) {
        lifecycleScope.launch {
            // Counts with a filter of all collection statuses, so an empty list from a narrow
            // filter or search does not show the onboarding view.
            val databaseIsEmpty = listIsEmpty && database.countCollectibles(DatabaseFilter(CollectionStatus.allStatuses(), "", "", null)) == 0
            onboardingView?.visibility = if (databaseIsEmpty) View.VISIBLE else View.GONE
        }
    }

    fun updateToolbar() {
        // The collectible name while the phone detail page is shown; the app name otherwise.
        val title = when {
            detailFragmentShown -> appConstants.collectibleName
            else -> appConstants.appPrettyName
        }
        supportActionBar?.title = title
        val collection = database.getSubCollectionForHash(prefs.currentCollectionHash)
        // The collection name shows only when there is more than one collection.
        supportActionBar?.subtitle = if (subCollections.size > 1) collection?.displayName else null
        // Rebuilds the options menu, whose Collections item depends on the number of collections.
        invalidateOptionsMenu()
    }

    // ---------------------------------------------------------------------------------------------
    // licence: drawer header and bottom bars

    override fun licenseDidUpdate(license: License) {
        // The drawer and the bottom bars follow each licence change.
        refreshDrawerMenu(license)
        updateBottomBars(license)
    }

    /**
     * Product changes need nothing here.
     */
    override fun productsDidUpdate() {}

    fun refreshDrawerMenu(license: License?) {
        drawerHeaderView?.update(prefs.clzUserName, prefs.accessToken, license, database, appConstants)
        // Emptied first, so populateDrawerMenu builds the menu from nothing each time.
        mDrawerContentContainer?.removeAllViews()
        populateDrawerMenu(license)
    }

    /** The expired bar, the free-mode bar (albums left) and the backup suggestion under the list. */
    fun updateBottomBars(license: License?) {
        // Expired and no longer allowed to do basic things; a null licence shows no bar.
        val expired = license != null && license.isExpired && !license.canDoBasicAppStuff()
        expiredBar?.visibility = if (expired) View.VISIBLE else View.GONE
        if (expired) {
            // expired is only true with a licence, so license is not null here.
            expiredBar?.updateTextWith(license!!.daysLeftOnClzStoreSubscription)
        }

        val inFreeMode = license != null && license.isInFreeMode && !license.isSubscribed
        // The counts come from the database in the lifecycle scope, and both bars are set from
        // them.
        lifecycleScope.launch {
            val count = database.countCollectibles(DatabaseFilter(CollectionStatus.allStatuses(), "", "", null))
            if (inFreeMode && prefs.showFreemodeBarInMain) {
                val max = appConstants.freeModeMaxCollectibles
                // Floored at 0. Example: max 100 with 120 stored gives "Free mode: 0 of 100 …
                // left".
                val left = (max - count).coerceAtLeast(0)
                findViewById<TextView?>(R.id.freeModeCollectiblesLeftTextView)?.text =
                    "Free mode: $left of $max ${appConstants.collNameLowerCaseForCount(max)} left"
                findViewById<TextView?>(R.id.freeModeNeedMoreTextView)?.text = "Need more? Subscribe"
                findViewById<View?>(R.id.freeModeNeedMoreTextView)?.setOnClickListener { showTrialOrIapScreen(iapHelper.license) }
                freeModeBar?.visibility = View.VISIBLE
            } else {
                freeModeBar?.visibility = View.GONE
            }
            val bar = accountSuggestionBar
            if (bar != null) {
                val loggedIn = !TextUtils.isEmpty(prefs.clzUserName)
                // Shown only without a user name, with the pref on, and when the bar finds the
                // count large enough.
                val show = !loggedIn && prefs.showBackupSuggestionBar && bar.hasEnoughCollectiblesToShowBar(count)
                if (show) bar.updateTextWith(count, appConstants.collectibleNamePlural)
                bar.visibility = if (show) View.VISIBLE else View.GONE
            }
        }
    }

    /** Not allowed: the welcome screen (trial, free mode, log in), or the subscription screen once expired. */
    fun showTrialOrIapScreen(license: License) {
        // The subscription screen when expired or with purchases; otherwise the welcome screen.
        if (license.isExpired || license.hasPurchases()) {
            startActivity(Intent(this, appConstants.iapActivityClass))
        } else {
            startActivity(Intent(this, welcomeActivityClass))
        }
    }

    override fun clzAccountButtonPushed(drawerHeaderView: DrawerHeaderView) {
        mDrawerLayout?.closeDrawers()
        // The sync screen if there is one, else settings; with neither the button does nothing.
        val cls = cloudSyncActivityClass ?: preferenceActivityClass ?: return
        startActivityForResult(Intent(this, cls), REQUEST_CODE_SYNC)
    }

    override fun subscriptionButtonPushed(drawerHeaderView: DrawerHeaderView) {
        mDrawerLayout?.closeDrawers()
        startActivity(Intent(this, appConstants.iapActivityClass))
    }

    // ---------------------------------------------------------------------------------------------
    // drawer menu parts

    private fun addDrawerItem(iconResId: Int, title: String, detail: CharSequence? = null, action: () -> Unit) {
        // Every item closes the drawer before its action runs.
        mDrawerContentContainer?.addView(DrawerMenuView(this, iconResId, title, detail) {
            mDrawerLayout?.closeDrawers()
            action()
        })
    }

    protected fun addCloudBackupSectionToDrawerMenu(license: License?) {
        // Only a licence that is neither subscribed nor grandfathered gets the subscribe item; its
        // detail says whether free mode is on.
        if (license != null && !license.isSubscribed && !license.isGrandfathered) {
            addDrawerItem(R.drawable.ic_drawer_cloud, "Subscribe", if (license.isInFreeMode) "Free mode" else "Not subscribed") {
                showTrialOrIapScreen(license)
            }
            mDrawerContentContainer?.addView(DrawerMenuSeparatorView(this))
        }
    }

    protected fun addManageCollectionsToDrawerMenu() {
        // Left out when the part gives no collections screen.
        manageCollectionsActivityClass ?: return
        addDrawerItem(R.drawable.ic_drawer_collections, "Manage Collections") { showManageCollectionsActivity() }
    }

    protected fun addManagePickListsOptionToDrawerMenu() {
        addDrawerItem(R.drawable.ic_drawer_picklists, "Manage Pick Lists") {
            startActivityForResult(Intent(this, appConstants.managePickListsActivityClass), REQUEST_CODE_SETTINGS)
        }
    }

    protected fun addCloudSyncSectionToDrawerMenu() {
        // The whole cloud section is left out without a sync screen.
        val cls = cloudSyncActivityClass ?: return
        mDrawerContentContainer?.addView(DrawerMenuTitleView(this, "Cloud"))
        val lastSync = prefs.lastSyncDate
        // The last sync time shows under the item when one is saved.
        addDrawerItem(R.drawable.ic_drawer_cloud, "Sync with Cloud", if (lastSync != null) "Last sync: $lastSync" else null) {
            startActivityForResult(Intent(this, cls), REQUEST_CODE_SYNC)
        }
        mDrawerContentContainer?.addView(DrawerMenuSeparatorView(this))
    }

    protected fun addFolderOptionToDrawerMenu() {
        // The item's detail lists the chosen folders.
        addDrawerItem(R.drawable.ic_drawer_folder, "Folders", if (folders.isEmpty()) "No folders" else folders.joinToString(" / ") { it.title }) {
            showFolderPicker()
        }
    }

    protected fun addStatisticsOptionToDrawerMenu() {
        addDrawerItem(R.drawable.ic_drawer_statistics, "Statistics") { startActivity(getStatisticsActivityIntent()) }
    }

    protected fun addPrefillOptionToDrawerMenu() {
        addDrawerItem(R.drawable.ic_drawer_prefill, "Pre-fill Screen") {
            val intent = Intent(this, appConstants.prefillActivityClass)
            // The part's prefill options go to the prefill screen as an extra.
            intent.putExtra("INTENT_EXTRA_OPTIONS", prefillActivityOptions)
            startActivity(intent)
        }
    }

    protected fun addMaintenanceOptionToDrawerMenu() {
        // Left out without a maintenance screen; its result reloads through
        // REQUEST_CODE_MAINTENANCE.
        val cls = maintenanceActivityClass ?: return
        addDrawerItem(R.drawable.ic_drawer_maintenance, "Maintenance") { startActivityForResult(Intent(this, cls), REQUEST_CODE_MAINTENANCE) }
    }

    protected fun addSettingsOptionToDrawerMenu() {
        val cls = preferenceActivityClass ?: return
        addDrawerItem(R.drawable.ic_drawer_settings, "Settings") { startActivityForResult(Intent(this, cls), REQUEST_CODE_SETTINGS) }
    }

    protected fun addHelpSectionToDrawerMenu() {
        mDrawerContentContainer?.addView(DrawerMenuTitleView(this, "Help"))
        addDrawerItem(R.drawable.ic_drawer_help, "Manual") { openUrl(appConstants.manualURL) }
        // The forum item is left out when there is no forum url.
        clubClzUrl?.let { url -> addDrawerItem(R.drawable.ic_drawer_help, "Community Forum") { openUrl(url) } }
        addDrawerItem(R.drawable.ic_drawer_help, "Contact Support") {
            // A mailto uri with the support address and the app name as subject, through a
            // chooser.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + appConstants.supportEmailAddress))
            intent.putExtra(Intent.EXTRA_SUBJECT, appConstants.appPrettyName)
            startActivity(Intent.createChooser(intent, "Contact Support"))
        }
    }

    private fun openUrl(url: String?) {
        // Null or empty urls are ignored.
        if (url.isNullOrEmpty()) return
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: android.content.ActivityNotFoundException) {
            // No app to open the url: a short toast instead of a crash.
            Toast.makeText(this, "No browser to open $url", Toast.LENGTH_SHORT).show()
        }
    }

    // ---------------------------------------------------------------------------------------------
    // commands

    fun showManageCollectionsActivity() {
        // Its result reloads collections through REQUEST_CODE_MANAGE_COLLECTIONS.
        val cls = manageCollectionsActivityClass ?: return
        startActivityForResult(Intent(this, cls), REQUEST_CODE_MANAGE_COLLECTIONS)
    }

    private fun showFolderPicker() {
        // The result comes back in folderActivityLauncher.
        folderActivityLauncher.launch(FolderActivity.FolderActivityInput())
    }

    private fun passwordAndLicenseOk(): Boolean {
        // A bad password is reported first, even when the licence would also stop the action.
        if (com.renvinia.android.util.QueryExecutor.didEncounterInvalidPassword) {
            accountLicenseUtil.showInvalidPasswordDialog()
            return false
        }
        val license = iapHelper.license
        // Sends the user to the trial or subscription screen instead.
        if (!license.canDoBasicAppStuff()) {
            showTrialOrIapScreen(license)
            return false
        }
        return true
    }

    fun showAddAuto(tabIndex: Int) {
        // Adding needs a valid password and licence.
        if (!passwordAndLicenseOk()) return
        val intent = Intent(this, appConstants.addAutoClass)
        // The tab index picks the add screen's starting tab.
        intent.putExtra(AddAutoActivity.INTENT_EXTRA_INT_ADDINDEX, tabIndex)
        startActivityForResult(intent, REQUEST_CODE_ADD)
    }

    /**
     * Opens the edit screen in add-manually mode for the given add option; its result is handled
     * as an add.
     */
    fun checkPasswordLicenseAndShowAddManually(addIndex: Int) {
        if (!passwordAndLicenseOk()) return
        val intent = Intent(this, appConstants.editActivityClass)
        intent.putExtra(EditActivity.INTENT_EXTRA_EDIT_MODE, EditActivity.EditMode.ADD_MANUALLY)
        intent.putExtra(EditActivity.INTENT_EXTRA_ADD_OPTION_INDEX, addIndex)
        startActivityForResult(intent, REQUEST_CODE_ADD)
    }

    fun didSelectSubCollection(subCollection: SubCollectionBase) {
        prefs.currentCollectionHash = subCollection.hash
        // The trail and the detail pick belong to the old collection, so both reset.
        prefs.setNavigationState(NavigationState.empty)
        prefs.selectedCollectibleIDForDetail = -1
        // Both caches go, because the root ids depend on the collection.
        clearCaches(true, true)
        collectionsBarAdapter?.notifyDataSetChanged()
        // Panes are placed before the reload.
        layoutManager.setupNavigationStack()
        refreshRoot()
    }

    private fun showCollectionsMenu(anchor: View) {
        val dialog = CollectionsMenuDialogFragment()
        // The dialog gets the list and the current hash to mark the current collection.
        dialog.subCollections = subCollections
        dialog.currentCollectionHash = prefs.currentCollectionHash
        dialog.listener = MainLayoutActivityCollectionsMenuListener(dialog, this)
        dialog.show(supportFragmentManager, FRAGMENT_TAG_COLLECTIONS_MENU)
    }

    private fun showCollectionStatusFilter() {
        val dialog = CollectionStatusFilterDialogFragment()
        val statuses = prefs.savedCollectionStatuses
        // One saved status is preselected; several count as all and preselect nothing.
        dialog.currentCollectionStatus = if (statuses.size == 1) statuses.first() else null
        dialog.listener = object : CollectionStatusFilterDialogFragment.Listener {
            override fun addMenuDialogFragmentDidPickCollectionStatus(fragment: CollectionStatusFilterDialogFragment, collectionStatus: CollectionStatus?) {
                fragment.dismiss()
                // Null means all statuses.
                prefs.savedCollectionStatuses = if (collectionStatus == null) CollectionStatus.allStatuses() else setOf(collectionStatus)
                // A new status filter gives new ids, so navigation starts again at the top.
                prefs.setNavigationState(NavigationState.empty)
                clearCaches(true, true)
                layoutManager.setupNavigationStack()
                refreshRoot()
            }
        }
        dialog.show(supportFragmentManager, CollectionStatusFilterDialogFragment.FRAGMENT_TAG)
    }

    private fun showBarcodeScanPopUp() {
        val fragment = getNewBarcodeScanPopUpFragment()
        fragment.extensionSupport = hasExtensionSupportForBarcodeSearch()
        // The phone's menu search field, else the tablet's; with neither the popup has no
        // listener.
        val search = searchView ?: if (this::mTabletSearchView.isInitialized) mTabletSearchView else null
        if (search != null) {
            fragment.listener = MainLayoutActivityBarcodeListener(search, this)
        }
        fragment.show(supportFragmentManager, FRAGMENT_TAG_BARCODE_POPUP)
    }

    /** Picks a random collectible of the current list and shows it (shake or the dice button). */
    fun shuffle() {
        // Uses the list as shown in the list pane; nothing happens when it is empty.
        val collectibles = listFragment.collectibles
        if (collectibles.isNullOrEmpty()) return
        // Any index of the list, equally likely.
        val index = collectibles.indices.random()
        shuffleOverlay?.let { overlay ->
            findViewById<TextView?>(R.id.main_shuffleoverlay_textview)?.text = "Shuffle!"
            overlay.visibility = View.VISIBLE
            // The overlay hides after SHUFFLE_OVERLAY_MS.
            overlay.postDelayed({ overlay.visibility = View.GONE }, SHUFFLE_OVERLAY_MS)
        }
        listFragment.scrollToIndex(index)
        // Handled as a tap, so the phone opens the detail page and the tablet selects and shows
        // it.
        layoutManager.onCollectiblePicked(collectibles, index)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Off in the settings, or inside the timeout after a shake: ignored.
        if (!prefs.isShakeToShuffleEnabled || mShakeTimeOutTime != null) return
        // Each axis in units of standard gravity, so a device at rest gives about 1 g.
        val gX = event.values[0] / SensorManager.GRAVITY_EARTH
        val gY = event.values[1] / SensorManager.GRAVITY_EARTH
        val gZ = event.values[2] / SensorManager.GRAVITY_EARTH
        // Example: readings 0, 9.81 and 25 give about 0, 1.0 and 2.55 g, so about 2.74 g, above
        // the 2.7 threshold, which counts as a shake.
        val gForce = Math.sqrt((gX * gX + gY * gY + gZ * gZ).toDouble())
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            mShakeTimeOutTime = System.currentTimeMillis()
            // One timer is made on the first shake and reused.
            val timer = shakeTimer ?: Timer().also { shakeTimer = it }
            // The task runs SHAKE_TIMEOUT_MS later with this activity.
            timer.schedule(MainLayoutActivityShakeTask(this), SHAKE_TIMEOUT_MS)
            shuffle()
        }
    }

    /**
     * Accuracy changes are not used.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /** Syncs in the background when auto sync is on, an account is set and the licence allows it. */
    suspend fun tryAutoSync() {
        // Without a sync service class there is nothing to run.
        val serviceClass = cloudSyncServiceClass ?: return
        // Needs auto sync on and a user name.
        if (!prefs.autoSyncEnabled() || TextUtils.isEmpty(prefs.clzUserName)) return
        val license = iapHelper.license
        // Stops when the licence does not allow basic things or a binding is already made.
        if (!license.canDoBasicAppStuff() || cloudSyncServiceConnection != null) return
        // The sync starts once the binding connects, with the licence read when tryAutoSync ran.
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                val service = (binder as? CloudSyncService.ServiceBinder)?.service ?: return
                // Any other binder type is ignored.
                service.start(SyncParametersProvider.getSyncParameters(this@MainLayoutActivity, prefs, appConstants), false, license)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                // Cleared on disconnect so a later call can bind again.
                cloudSyncServiceConnection = null
            }
        }
        // Set before binding, so a second call in the meantime skips.
        cloudSyncServiceConnection = connection
        // BIND_AUTO_CREATE creates the service if it is not running.
        bindService(Intent(this, serviceClass), connection, Context.BIND_AUTO_CREATE)
    }

    // ---------------------------------------------------------------------------------------------
    // quick search

    private fun setupQuickSearchList() {
        // Without the recycler view there is no drop-down.
        val recyclerView = quickSearchRecyclerView ?: return
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = quickSearchAdapter
    }

    private fun setupSearchView(view: CLZSearchView) {
        view.setHintText("Search ${appConstants.collectibleNamePlural}")
        // Starts with the saved search text, so a rebuilt search field keeps it.
        view.setQuery(prefs.savedSearchString)
        view.setOnTextChangeListener(object : CLZSearchView.OnTextChangeListener {
            // Each change of text starts a new quick search.
            override fun onTextChanged(searchViewWidget: CLZSearchView, text: String) {
                updateQuickSearch(text)
            }
        })
        view.setOnSearchListener(object : CLZSearchView.CLZSearchViewListener {
            // Submitting the text does the same as tapping show all.
            override fun didSearch(searchViewWidget: CLZSearchView, query: String) {
                didPickQuickSearchShowAll(query)
            }

            override fun onQueryCleared(searchViewWidget: CLZSearchView) {
                updateQuickSearch("")
                // Only when a search or look-up filter was active are navigation and caches reset.
                if (!TextUtils.isEmpty(prefs.savedSearchString) || hasLookUpItemFilterActive()) {
                    prefs.savedSearchString = null
                    clearLookUpItemFilters()
                    prefs.setNavigationState(NavigationState.empty)
                    clearCaches(true, true)
                    layoutManager.setupNavigationStack()
                    refreshRoot()
                }
            }

            override fun cameraButtonClicked(searchViewWidget: CLZSearchView) {
                showBarcodeScanPopUp()
            }
        })
    }

    private fun updateQuickSearch(text: String) {
        val recyclerView = quickSearchRecyclerView
        // The previous search is cancelled, so only the latest text's results are set.
        quickSearchJob?.cancel()
        // Empty text empties and hides the drop-down.
        if (text.isEmpty()) {
            quickSearchAdapter.setResults(emptyList(), null)
            recyclerView?.visibility = View.GONE
            return
        }
        quickSearchJob = lifecycleScope.launch {
            // the quick results search the whole current collection, not the folder level
            val filter = currentDatabaseFilter?.let { DatabaseFilter(it.collectionstatuses, "", it.collectionHash, null) }
            // The hits are looked up in the whole collection, not the folder level shown.
            val results = doQuickSearch(filter, text)
            // Example: typing "ab" then "abc" cancels the "ab" job; if its search returns late,
            // this throws before its results replace those of "abc".
            ensureActive()
            quickSearchAdapter.setResults(results, text)
            recyclerView?.visibility = View.VISIBLE
        }
    }

    /** A result was tapped: clear the search and show that collectible in its folder. */
    private fun didPickQuickSearchResult(result: QuickSearchResult) {
        // Empties both search fields and closes the phone search.
        searchView?.setQuery(null)
        if (this::mTabletSearchView.isInitialized) mTabletSearchView.setQuery(null)
        mSearchMenuItem?.collapseActionView()
        quickSearchRecyclerView?.visibility = View.GONE
        prefs.savedSearchString = null
        clearLookUpItemFilters()
        // (true, false) also clears the folder sets, since clearing root ids forces it.
        clearCaches(true, false)
        // Looks the collectible up in the folders and shows it.
        lifecycleScope.launch { shouldFindAndShow(result.id) }
    }

    private fun didPickQuickSearchShowAll(query: String) {
        quickSearchRecyclerView?.visibility = View.GONE
        // The text becomes the list's search filter.
        prefs.savedSearchString = query
        clearLookUpItemFilters()
        // A new search gives new ids, so navigation starts again at the top.
        prefs.setNavigationState(NavigationState.empty)
        clearCaches(true, true)
        layoutManager.setupNavigationStack()
        refreshRoot()
    }

    protected fun getNewShowAllViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.quicksearch_showall, parent, false)
        // A plain holder; onBindViewHolder sets its text and click.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Phones put the search field in the options menu; tablets have it in the layout.
        if (Layout.isPhoneOrSmallTablet(currentLayout)) {
            // A new search field each time the menu is built, as after each updateToolbar;
            // setupSearchView gives it the saved text.
            val search = CLZSearchView(this)
            setupSearchView(search)
            searchView = search
            mSearchMenuItem = menu.add(Menu.NONE, R.id.menu_search, 0, "Search").apply {
                setIcon(R.drawable.ic_main_search)
                actionView = search
                setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
                // closing the search closes its drop-down of hits too
                setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                    override fun onMenuItemActionExpand(item: MenuItem) = true
                    // Collapsing returns true and also hides the drop-down.
                    override fun onMenuItemActionCollapse(item: MenuItem) = true.also { quickSearchRecyclerView?.visibility = View.GONE }
                })
            }
        }
        // Order values 0 to 4 keep the items in a fixed order.
        menu.add(Menu.NONE, R.id.menu_collection_status, 1, "Collection Status").apply {
            setIcon(R.drawable.ic_main_filter)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        // The Collections item only with more than one collection.
        if (subCollections.size > 1) {
            menu.add(Menu.NONE, R.id.menu_collections, 2, "Collections").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        }
        menu.add(Menu.NONE, R.id.menu_scan_barcode, 3, "Find by Barcode").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        menu.add(Menu.NONE, R.id.menu_shuffle, 4, "Shuffle").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_collection_status -> showCollectionStatusFilter()
            // The toolbar, or the window's decor view without one, is the anchor.
            R.id.menu_collections -> showCollectionsMenu(toolbar ?: window.decorView)
            R.id.menu_scan_barcode -> showBarcodeScanPopUp()
            R.id.menu_shuffle -> shuffle()
            else -> return super.onOptionsItemSelected(item)
        }
        // Handled items return true; others go to the default handling.
        return true
    }

    // ---------------------------------------------------------------------------------------------
    // collections bar

    private fun setupCollectionsBar() {
        // The list is read even when the bar is hidden, because the toolbar subtitle and the menu
        // use it too.
        subCollections = subCollectionList
        // Made before the wrapper check, so this lateinit property is set in every layout.
        collectionsBarRecyclerViewLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // A layout without the bar stops here.
        val wrapper = findViewById<ViewGroup?>(R.id.collectionsBarWrapper) ?: return
        // The bar shows only with the setting on and more than one collection.
        val show = prefs.showCollectionsBar && subCollections.size > 1
        wrapper.visibility = if (show) View.VISIBLE else View.GONE
        val recyclerView = RecyclerView(this)
        recyclerView.layoutManager = collectionsBarRecyclerViewLayoutManager
        val adapter = CollectionsBarAdapter()
        collectionsBarAdapter = adapter
        recyclerView.adapter = adapter
        wrapper.addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private inner class CollectionsBarAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * One cell per collection, read from subCollections on each call.
         */
        override fun getItemCount(): Int = subCollections.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val textView = TextView(parent.context)
            // 12 dp padding sideways and 6 dp top and bottom, in pixels for this screen.
            val padding = (12 * resources.displayMetrics.density).toInt()
            textView.setPadding(padding, padding / 2, padding, padding / 2)
            textView.gravity = Gravity.CENTER
            return object : RecyclerView.ViewHolder(textView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val subCollection = subCollections[position]
            val textView = holder.itemView as TextView
            textView.text = subCollection.displayName
            // The current collection is selected and bold.
            textView.isSelected = subCollection.hash == prefs.currentCollectionHash
            textView.setTypeface(null, if (textView.isSelected) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
            // A tap switches the whole screen to that collection.
            textView.setOnClickListener { didSelectSubCollection(subCollection) }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // list pane callbacks

    fun onPick(collectibleListFragment: CollectibleListFragment, partialResults: List<PartialResult>, index: Int) {
        // In selection mode a tap updates the selection state instead of opening the collectible.
        if (isInSelectionMode) {
            onSelectionPick(collectibleListFragment, partialResults, index)
            return
        }
        // The layout manager decides what a tap opens.
        layoutManager.onCollectiblePicked(partialResults, index)
    }

    fun onLongPick(collectibleListFragment: CollectibleListFragment, partialResults: List<PartialResult>, index: Int) {
        // A long press starts selection mode with the list, then counts the pick like any other.
        if (!isInSelectionMode) {
            startSelectionMode(collectibleListFragment)
        }
        onSelectionPick(collectibleListFragment, partialResults, index)
    }

    fun onSelectionPick(collectibleListFragment: CollectibleListFragment, partialResults: List<PartialResult>, index: Int) {
        // Outside selection mode there is nothing to update.
        val fragment = selectionModeFragment ?: return
        updateSelectionState(fragment)
    }

    /**
     * The number of thumbnails per row is kept apart for landscape and portrait.
     */
    fun getNumberOfHorizontalThumbs(): Int {
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            prefs.numberOfThumbsInThumbnailViewLandscape
        } else {
            prefs.numberOfThumbsInThumbnailViewPortrait
        }
    }

    fun didSetNumberOfHorizontalThumbs(number: Int) {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            prefs.numberOfThumbsInThumbnailViewLandscape = number
        } else {
            prefs.numberOfThumbsInThumbnailViewPortrait = number
        }
    }

    // ---------------------------------------------------------------------------------------------
    // selection mode

    fun startSelectionMode(fragment: SelectionModeFragment) {
        // Setting the fragment is what puts the activity in selection mode.
        selectionModeFragment = fragment
        fragment.setInSelectionMode(true)
        fragment.showSelectionBottomBar()
        // The add button hides during selection.
        fab?.hide()
        // Sets the count and select button and puts "n selected" in the toolbar.
        updateSelectionState(fragment)
    }

    fun endSelectionMode() {
        // Does nothing when not in selection mode.
        val fragment = selectionModeFragment ?: return
        selectionModeFragment = null
        fragment.setInSelectionMode(false)
        fragment.hideSelectionBottomBar()
        fab?.show()
        // Gives back the normal title in place of the count.
        updateToolbar()
    }

    private fun updateSelectionState(fragment: SelectionModeFragment) {
        // Pushes the fragment's count into its bar.
        fragment.setNumSelected(fragment.getNumSelected())
        // The button offers select none when everything is selected, otherwise select all.
        if (fragment.areAllCollectiblesSelected()) fragment.setSelectButtonToSelectNone() else fragment.setSelectButtonToSelectAll()
        // Example: 3 selected gives the title "3 selected".
        supportActionBar?.title = "${fragment.getNumSelected()} selected"
    }

    /**
     * Toggles, then updates the count and the button.
     */
    fun selectAllButtonPushed(fragment: CollectibleListFragment) {
        fragment.toggleSelection()
        updateSelectionState(fragment)
    }

    fun menuButtonPushed(fragment: CollectibleListFragment, button: Button) {
        val selected = fragment.getSelectedCollectibles()
        // With nothing selected only a toast shows.
        if (selected.isEmpty) {
            Toast.makeText(this, "Nothing selected", Toast.LENGTH_SHORT).show()
            return
        }
        showSelectionMenu(fragment, selected, button)
    }

    private fun showSelectionMenu(sourceFragment: Fragment, selected: TIntList, anchor: View) {
        // The listener keeps the ids chosen when the menu opened.
        val listener = SelectionListener(selected)
        val dialog = getNewSelectionMenuDialogFragment(sourceFragment, selected, listener)
        // The menu is anchored on the pushed button.
        dialog.source = anchor
        dialog.show(supportFragmentManager, FRAGMENT_TAG_SELECTION_MENU)
    }

    /**
     * eBay is offered only for exactly one collectible and with the setting on.
     */
    fun shouldShowEbayLinkInDetailsActionMenu(selectedCollectibles: TIntList): Boolean =
        selectedCollectibles.size() == 1 && prefs.getShowEbayInActionMenu()

    fun getEbayOptionTitleText(selectedCollectibles: TIntList): String = "Find on eBay"

    /** What the selection menu's options do with the selected collectibles. */
    private inner class SelectionListener(val selected: TIntList) : SelectionMenuDialogFragment.Listener {
        /**
         * Only the selected collectibles found in the list as shown now.
         */
        private val selectedResults: List<PartialResult>
            get() = listFragment.collectibles.orEmpty().filter { selected.contains(it.id) }

        override fun editMultipleOptionClicked(dialog: SelectionMenuDialogFragment?) {
            dialog?.dismiss()
            // Editing needs a valid password and licence.
            if (!passwordAndLicenseOk()) return
            // One collectible opens the single edit screen at index 0; more open the edit-multiple
            // screen.
            if (selected.size() == 1) {
                val intent = Intent(this@MainLayoutActivity, appConstants.editActivityClass)
                intent.putExtra(EditActivity.INTENT_EXTRA_EDIT_MODE, EditActivity.EditMode.EDIT)
                intent.putExtra(EditActivity.EXTRA_COLLECTIBLEID_ARRAY, selected.toArray())
                intent.putExtra(EditActivity.EXTRA_COLLECTIBLE_INDEX, 0)
                startActivityForResult(intent, REQUEST_CODE_EDIT)
            } else {
                val intent = Intent(this@MainLayoutActivity, appConstants.editMultipleActivityClass)
                intent.putExtra(EditMultipleActivity.EXTRA_EDIT_MULTIPLE_IDS, selected.toArray())
                startActivityForResult(intent, REQUEST_CODE_EDIT)
            }
            // Selection mode ends once the screen is started; the edit result reloads through
            // REQUEST_CODE_EDIT.
            endSelectionMode()
        }

        override fun updateFromCoreOptionClicked(dialog: SelectionMenuDialogFragment?) {
            dialog?.dismiss()
            if (!passwordAndLicenseOk()) return
            // Without an update fragment from the part nothing happens.
            val fragment = newUpdateFromCoreFragment ?: return
            // The headless fragment is added at once, so it is attached before start is called.
            supportFragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG_UPDATE_FROM_CORE).commitNowAllowingStateLoss()
            // The listener shows a loading dialog while it runs and reports the result when done.
            fragment.start(selected, object : UpdateFromCoreFragment.UpdateAutoWorkFragmentListener {
                override fun onUpdateAutoWorkFragmentStart(collectibleCount: Int) {
                    showIndeterminateLoadingDialog()
                }

                override fun onUpdateAutoWorkFragmentProgress(progress: Int, progressString: String) {}

                override fun onUpdateAutoWorkFragmentDone(updateResult: UpdateFromCoreFragment.UpdateResult) {
                    hideIndeterminateLoadingDialog()
                    Toast.makeText(this@MainLayoutActivity, getUpdateStringsForUpdateResult(updateResult).joinToString("\n").ifEmpty { "Update done" }, Toast.LENGTH_LONG).show()
                    // After the update both caches go, selection ends, and all panes reload.
                    clearCaches(true, true)
                    endSelectionMode()
                    refreshAllFragments()
                }
            }, this@MainLayoutActivity)
        }

        override fun moveToCollectionOptionClicked(dialog: SelectionMenuDialogFragment?) {
            dialog?.dismiss()
            val results = selectedResults
            // A message from the part stops the move and shows as a toast.
            val error = canMoveCollectiblesToOtherCollectionErrorMessage(results)
            if (error != null) {
                Toast.makeText(this@MainLayoutActivity, error, Toast.LENGTH_LONG).show()
                return
            }
            val fragment = getNewMoveToAnotherCollectionFragment(results)
            fragment.setCollectibles(results)
            fragment.setSourceCollectionHash(prefs.currentCollectionHash)
            // Runs when the dialog closes, moved or not, and reloads.
            fragment.setOnDismissListener {
                clearCaches(true, true)
                endSelectionMode()
                refreshRoot()
            }
            fragment.show(supportFragmentManager, FRAGMENT_TAG_MOVE_TO_COLLECTION)
        }

        override fun duplicateOptionClicked(dialog: SelectionMenuDialogFragment?) {
            dialog?.dismiss()
            if (!passwordAndLicenseOk()) return
            // The listener shows a loading dialog while copying and reloads when done.
            val fragment = getNewDuplicateWorkFragment(object : DuplicateWorkFragment.Listener {
                override fun workFragmentWillDuplicate(workFragment: DuplicateWorkFragment) {
                    showIndeterminateLoadingDialog()
                }

                override fun workFragmentDidDuplicate(workFragment: DuplicateWorkFragment) {
                    hideIndeterminateLoadingDialog()
                    clearCaches(true, true)
                    endSelectionMode()
                    refreshRoot()
                }
            })
            // Added at once before duplicate is called.
            supportFragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG_DUPLICATE).commitNowAllowingStateLoss()
            fragment.duplicate(selected)
        }

        override fun removeOptionClicked(dialog: SelectionMenuDialogFragment?) {
            dialog?.dismiss()
            // The count goes in the title and the question.
            val count = selected.size()
            androidx.appcompat.app.AlertDialog.Builder(this@MainLayoutActivity)
                .setTitle("Remove ${appConstants.collNameLowerCaseForCount(count)}")
                .setMessage("Remove $count ${appConstants.collNameLowerCaseForCount(count)} from your collection?")
                .setPositiveButton("Remove") { _, _ ->
                    lifecycleScope.launch {
                        // Each id is added to the deleted list, then deleted; returning true lets
                        // trove's forEach go on to the next id.
                        selected.forEach { id -> database.addToDeleted(id); database.deleteCollectible(id); true }
                        clearCaches(true, true)
                        // The detail pick is cleared, since it may be among the removed
                        // collectibles.
                        prefs.selectedCollectibleIDForDetail = -1
                        endSelectionMode()
                        refreshAllFragments()
                    }
                }
                .setNegativeButton("Cancel", null)
                .show()
        }

        override fun submitToCoreOptionClicked(dialog: SelectionMenuDialogFragment?) {
            dialog?.dismiss()
            if (!passwordAndLicenseOk()) return
            val fragment = getNewSubmitToCoreWorkFragment(object : SubmitToCoreWorkFragment.Listener {
                override fun willSubmitToCore(submitToCoreFragment: SubmitToCoreWorkFragment?, collectible: Collectible?) {
                    showIndeterminateLoadingDialog()
                }

                override fun didSubmitToCore(submitToCoreFragment: SubmitToCoreWorkFragment?, url: String?) {
                    hideIndeterminateLoadingDialog()
                    openUrl(url)
                }

                override fun didEncounterErrorWhileSubmitting(submitToCoreFragment: SubmitToCoreWorkFragment?, response: com.renvinia.android.util.CLZResponse?) {
                    hideIndeterminateLoadingDialog()
                    Toast.makeText(this@MainLayoutActivity, response?.responseMessage ?: "Submitting failed", Toast.LENGTH_LONG).show()
                }
            }) ?: return
            // Added at once before the submit; only the first selected collectible is submitted.
            supportFragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG_SUBMIT_TO_CORE).commitNowAllowingStateLoss()
            // The listener opens the url it reports, or shows the error message.
            fragment.submitCollectibleToCore(selected.get(0))
        }

        override fun ebayOptionClicked(dialog: SelectionMenuDialogFragment?) {
            dialog?.dismiss()
            // Nothing selected: nothing to look up.
            if (selected.isEmpty) return
            lifecycleScope.launch {
                // Looks up the first selected collectible; any result other than success shows a
                // toast.
                when (val result = getEbayUrlForCollectibleId(selected.get(0))) {
                    is NetworkResult.Success -> openUrl(result.data)
                    else -> Toast.makeText(this@MainLayoutActivity, "No eBay link found", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // folder pane callbacks

    fun onShowAllItemPicked(fragment: FolderItemFragment?) {
        // The layout manager handles a show-all pick.
        layoutManager.onShowAllItemPicked(fragment)
    }

    fun onFolderItemPicked(fragment: FolderItemFragment?, folderItem: FolderItem?) {
        // The layout manager handles a folder item pick.
        layoutManager.onFolderItemPicked(fragment, folderItem)
    }

    fun onManagePickListButtonPushed(fragment: FolderItemFragment?, folder: Folder?) {
        // Without pick-list info for the folder the button does nothing; the result reloads as
        // settings.
        val info = pickListInfoProvider.managePickListInfoForFolder(folder) ?: return
        val input = ManagePickListsActivity.ManagePickListsActivityInput(appConstants.managePickListsActivityClass, info)
        startActivityForResult(ManagePickListsActivity.Contract().createIntent(this, input), REQUEST_CODE_SETTINGS)
    }

    /**
     * Same as a back press on the layout manager; its result is not used.
     */
    override fun onFolderTopBarBackButtonPushed() {
        layoutManager.onBackPressed()
    }

    override fun onFolderTopBarFolderButtonPushed() {
        showFolderPicker()
    }

    /**
     * The folder filter button does nothing here.
     */
    override fun onFolderTopBarFolderFilterButtonPushed(filterButton: ImageButton) {}

    override fun onFolderTopBarFolderSortDidChange(folderItemSortOption: FolderItemSortOption) {
        // The folder sort is saved and applied to the pane without a reload.
        prefs.currentFolderSortOption = folderItemSortOption
        currentFolderItemController?.setFolderItemSortOption(folderItemSortOption)
    }

    /**
     * Handled as a change from the list top bar.
     */
    override fun onFolderTopBarFolderViewModeChanged(viewMode: CollectibleListFragment.ViewMode) {
        onListTopBarViewModeChanged(viewMode)
    }

    // ---------------------------------------------------------------------------------------------
    // list top bar

    override fun onListTopBarBackButtonPushed() {
        // Same as a back press on the layout manager.
        layoutManager.onBackPressed()
    }

    override fun onListTopBarFolderButtonPushed() {
        showFolderPicker()
    }

    override fun onListTopBarSortButtonPushed() {
        // The sort screen opens for the current collection type; its result comes back in
        // sortOptionsLauncher.
        sortOptionsLauncher.launch(SortOptionsActivity.SortOptionsActivityInput(currentCollectionTypeId))
    }

    /**
     * A field, so setupFragments can give it to a view-mode dialog restored after recreation.
     */
    private val viewModeMenuListener = object : PickViewModeMenuDialogFragment.Listener {
        override fun onOptionPicked(fragment: MenuDialogFragment, viewMode: CollectibleListFragment.ViewMode) {
            fragment.dismiss()
            onListTopBarViewModeChanged(viewMode)
        }
    }

    /**
     * The dialog is tagged so setupFragments finds it again after recreation.
     */
    override fun onListTopBarChangeViewButtonPushed(view: View) {
        val dialog = PickViewModeMenuDialogFragment()
        dialog.listener = viewModeMenuListener
        dialog.show(supportFragmentManager, FRAGMENT_TAG_VIEW_MODE)
    }

    /**
     * Jumps the list back to its top.
     */
    override fun onListTopBarJumpToButtonPushed() {
        listFragment.scrollToTop()
    }

    override fun onListTopBarViewModeChanged(viewMode: CollectibleListFragment.ViewMode) {
        // Saved, so showListPane and showTabletPanes use it again.
        prefs.savedViewMode = viewMode
        listFragment.setTopBarViewMode(viewMode)
        // Passes true for the second argument of setViewMode.
        listFragment.setViewMode(viewMode, true)
    }

    // ---------------------------------------------------------------------------------------------
    // detail pane callbacks

    fun collectibleInTemplateEdited(detailFragment: CollectibleDetailFragment) {
        // An edit in the detail page can change any list, so both caches go and everything
        // reloads.
        clearCaches(true, true)
        refreshAllFragments()
    }

    fun editButtonPushed(detailFragment: CollectibleDetailFragment) {
        // Editing needs a valid password and licence.
        if (!passwordAndLicenseOk()) return
        val collectibles = detailFragment.partialResults
        val intent = Intent(this, appConstants.editActivityClass)
        intent.putExtra(EditActivity.INTENT_EXTRA_EDIT_MODE, EditActivity.EditMode.EDIT)
        // All ids of the detail page, so the edit screen can page through them.
        intent.putExtra(EditActivity.EXTRA_COLLECTIBLEID_ARRAY, collectibles.map { it.id }.toIntArray())
        // Starts at the collectible shown.
        intent.putExtra(EditActivity.EXTRA_COLLECTIBLE_INDEX, detailFragment.index)
        startActivityForResult(intent, REQUEST_CODE_EDIT)
    }

    fun menuButtonPushed(detailFragment: CollectibleDetailFragment, editButton: Button) {
        // With no current collectible the menu does not open.
        val current = detailFragment.getCurrentPartialResult() ?: return
        // The menu works on this one collectible, like a selection of one.
        val selected = TIntArrayList(intArrayOf(current.id))
        showSelectionMenu(detailFragment, selected, editButton)
    }

    fun shouldFindAndShow(detailFragment: CollectibleDetailFragment, index: Int) {
        // Launched, so the search for the collectible runs in the lifecycle scope.
        lifecycleScope.launch { shouldFindAndShow(index) }
    }

    /**
     * The action bar hides while the full cover shows and comes back when it closes.
     */
    fun willShowFullCover(detailFragment: CollectibleDetailFragment) {
        supportActionBar?.hide()
    }

    fun willHideFullCover(detailFragment: CollectibleDetailFragment) {
        supportActionBar?.show()
    }

    companion object {
        /**
         * Tags to find fragments again after recreation.
         */
        private const val FRAGMENT_TAG_LIST = "FRAGMENT_TAG_LIST"
        private const val FRAGMENT_TAG_FOLDER = "FRAGMENT_TAG_FOLDER"
        private const val FRAGMENT_TAG_DETAIL = "FRAGMENT_TAG_DETAIL"
        private const val FRAGMENT_TAG_SELECTION_MENU = "FRAGMENT_TAG_SELECTION_MENU"
        private const val FRAGMENT_TAG_COLLECTIONS_MENU = "FRAGMENT_TAG_COLLECTIONS_MENU"
        private const val FRAGMENT_TAG_BARCODE_POPUP = "FRAGMENT_TAG_BARCODE_POPUP"
        private const val FRAGMENT_TAG_VIEW_MODE = "FRAGMENT_TAG_VIEW_MODE"
        private const val FRAGMENT_TAG_UPDATE_FROM_CORE = "FRAGMENT_TAG_UPDATE_FROM_CORE"
        private const val FRAGMENT_TAG_MOVE_TO_COLLECTION = "FRAGMENT_TAG_MOVE_TO_COLLECTION"
        private const val FRAGMENT_TAG_DUPLICATE = "FRAGMENT_TAG_DUPLICATE"
        private const val FRAGMENT_TAG_SUBMIT_TO_CORE = "FRAGMENT_TAG_SUBMIT_TO_CORE"

        /**
         * These codes are what onActivityResult checks.
         */
        const val REQUEST_CODE_ADD = 4720
        const val REQUEST_CODE_EDIT = 4721
        const val REQUEST_CODE_SETTINGS = 4722
        const val REQUEST_CODE_MANAGE_COLLECTIONS = 4723
        const val REQUEST_CODE_MAINTENANCE = 4724
        const val REQUEST_CODE_SYNC = 4725

        /**
         * The two row types of the quick-search adapter.
         */
        private const val VIEWTYPE_RESULT = 0
        private const val VIEWTYPE_SHOW_ALL = 1

        /** A shake is a jolt above this many g; after one, shakes are ignored for SHAKE_TIMEOUT_MS. */
        private const val SHAKE_THRESHOLD_GRAVITY = 2.7
        private const val SHAKE_TIMEOUT_MS = 1000L
        /**
         * How long the shuffle overlay stays.
         */
        private const val SHUFFLE_OVERLAY_MS = 800L
    }
}

/** A backdrop picture of the main screen: a file path on the device. */
class BackdropImage(val path: String) {
    /**
     * Built from the path on each read.
     */
    val uri: Uri get() = Uri.fromFile(java.io.File(path))
}
