/*
 * Supplies the music-specific parts of the main screen built on MainLayoutActivity: activity
 * classes, fragments, phone and tablet layout managers, the drawer menu and a quick-search adapter
 * with its own row view holder. Preferences act as shared state: the look-up filter, search
 * string, collection hash and saved statuses written here are read back by currentDatabaseFilter
 * and hasLookUpItemFilterActive. Tapping a look-up item in the detail fragment goes through a
 * listener to the active layout manager, which saves the filter, resets navigation, refreshes the
 * list and puts the item's display name in the search field. The merge option in the selection
 * menu checks password, token and license, then starts MergeActivity for a result, and
 * onActivityResult clears caches and refreshes when that screen returns RESULT_OK.
 */
package com.renvinia.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.renvinia.CLZStringUtils
import com.renvinia.android.AppConstantsMusic
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.FolderProviderMusic
import com.renvinia.android.MusicPrefs
import com.renvinia.android.NetworkResult
import com.renvinia.android.add.PrefillActivityOptions
import com.renvinia.android.add.PrefillActivityOptionsMusic
import com.renvinia.android.database.DatabaseFilter
import com.renvinia.android.database.LookUpItemFilterMusic
import com.renvinia.android.database.LookUpItemFilterType
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.database.PartialResult
import com.renvinia.android.database.PartialResultMusic
import com.renvinia.android.database.QuickSearchResult
import com.renvinia.android.database.QuickSearchResultMusic
import com.renvinia.android.database.getQuickSearchResultsForString
import com.renvinia.android.database.getRandomBackdropImageForCollectibleIds
import com.renvinia.android.ebay.MusicEbayLinkFetcher
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Collectible
import com.renvinia.android.entity.SubCollectionBase
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.findcover.FindCoverActivity
import com.renvinia.android.folder.Folder
import com.renvinia.android.fragment.CollectibleDetailFragment
import com.renvinia.android.fragment.CollectibleDetailFragmentMusic
import com.renvinia.android.fragment.CollectibleListFragment
import com.renvinia.android.fragment.CollectibleListFragmentMusic
import com.renvinia.android.fragment.FolderItemFragment
import com.renvinia.android.freemode.WelcomeActivityMusic
import com.renvinia.android.iap.IapHelperMusic
import com.renvinia.android.iap.License
import com.renvinia.android.main.BarcodeScanPopUpFragment
import com.renvinia.android.main.BarcodeScanPopUpFragmentMusic
import com.renvinia.android.main.ChooseAddTabDialogFragment
import com.renvinia.android.main.ChooseAddTabDialogFragmentMusic
import com.renvinia.android.main.DrawerMenuSeparatorView
import com.renvinia.android.main.DrawerMenuTitleView
import com.renvinia.android.main.DrawerMenuView
import com.renvinia.android.main.DuplicateWorkFragment
import com.renvinia.android.main.DuplicateWorkFragmentMusic
import com.renvinia.android.main.MergeActivity
import com.renvinia.android.main.MoveToAnotherCollectionFragment
import com.renvinia.android.main.MoveToAnotherCollectionFragmentMusic
import com.renvinia.android.main.SelectionMenuDialogFragment
import com.renvinia.android.main.SubmitToCoreWorkFragment
import com.renvinia.android.main.SubmitToCoreWorkFragmentMusic
import com.renvinia.android.main.UpdateFromCoreFragment
import com.renvinia.android.main.UpdateFromCoreFragmentMusic
import com.renvinia.android.maintenance.MaintenanceActivityMusic
import com.renvinia.android.managecollections.ManageCollectionsActivityMusic
import com.renvinia.android.preferences.CLZPreferenceActivityMusic
import com.renvinia.android.service.CloudSyncService
import com.renvinia.android.service.CloudSyncServiceMusic
import com.renvinia.android.sorting.SortOptionArtistTitle
import com.renvinia.android.sorting.SortOptionProviderMusic
import com.renvinia.android.statistics.StatisticsActivityMusic
import com.renvinia.android.util.accessToken
import com.renvinia.android.util.getEbayRegion
import com.renvinia.android.util.getEbaySearchFilter
import com.renvinia.android.util.setNavigationState
import com.renvinia.android.util.QueryExecutor
import com.renvinia.javamobile.android.music.R
import com.squareup.picasso.Picasso

import gnu.trove.list.TIntList

import java.io.File

import kotlinx.coroutines.launch

class MainMusic : MainLayoutActivity() {
    /**
     * Assigned in onCreate from the application instance; reading it, or the other lateinit fields
     * below, before that assignment throws UninitializedPropertyAccessException.
     */
    override lateinit var prefs: MusicPrefs

    override lateinit var database: MusicDatabase

    override lateinit var appConstants: AppConstantsMusic

    override lateinit var iapHelper: IapHelperMusic

    /**
     * All four lateinit fields are filled before super.onCreate, so they already hold values when
     * the superclass's creation code runs.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        prefs = CLZApplicationMusic.instance.prefs
        database = CLZApplicationMusic.instance.database
        appConstants = CLZApplicationMusic.instance.appConstants
        iapHelper = CLZApplicationMusic.instance.iapHelper

        super.onCreate(savedInstanceState)
    }

    override fun onPreCreate() {
        super.onPreCreate()

        // One-time switch to the artist folder, only applied when the database is still empty
        if (prefs.didMoveToArtistFolder == false) {
            // The flag is written before the count is taken, so the check never runs again,
            // whatever the count is; with 0 collectibles the artist folder becomes the selected
            // folder, while with 50 only the flag changes.
            prefs.didMoveToArtistFolder = true

            // Counts over every collection status, with empty search and collection strings and no
            // look-up filter, instead of the saved values that currentDatabaseFilter would use.
            val count = database.countCollectibles(DatabaseFilter(CollectionStatus.allStatuses(), "", "", null))

            if (count == 0) {
                prefs.setSelectedFolders(listOf(FolderProviderMusic.artistFolder))
            }
        }
    }

    override val onboardingEmptyDatabaseText: String?
        get() = "Welcome to Acme Tunes!\n\nThis is where your own\nmusic collection will show.\n\nYou currently have no albums listed."

    public override val onboardingEmptyDatabaseTextTopMarginDp: Int
        get() = 180

    public override val welcomeActivityClass: Class<WelcomeActivityMusic>
        get() = WelcomeActivityMusic::class.java

    override fun hasExtensionSupportForBarcodeSearch(): Boolean {
        return false
    }

    override val clubClzUrl: String?
        get() = "https://community.example/c/music"

    public override fun getNewBarcodeScanPopUpFragment(): BarcodeScanPopUpFragment {
        return BarcodeScanPopUpFragmentMusic()
    }

    override val findCoverActivityClass: Class<FindCoverActivity>?
        get() = FindCoverActivity::class.java

    override val maintenanceActivityClass: Class<MaintenanceActivityMusic>?
        get() = MaintenanceActivityMusic::class.java

    override fun getStatisticsActivityIntent(): Intent {
        return Intent(this, StatisticsActivityMusic::class.java)
    }

    override val cloudSyncActivityClass: Class<CloudSyncActivityMusic>?
        get() = CloudSyncActivityMusic::class.java

    override val manageCollectionsActivityClass: Class<ManageCollectionsActivityMusic>?
        get() = ManageCollectionsActivityMusic::class.java

    override fun supportsUpdateFromCoreSettings(): Boolean {
        return false
    }

    override val preferenceActivityClass: Class<CLZPreferenceActivityMusic>?
        get() = CLZPreferenceActivityMusic::class.java

    override val prefillActivityOptions: PrefillActivityOptions
        get() = PrefillActivityOptionsMusic()

    override fun getNewChooseAddTabDialogFragment(tabIndex: Int): ChooseAddTabDialogFragment {
        return ChooseAddTabDialogFragmentMusic()
    }

    /**
     * Read from the database on each access, so the list is not cached in this activity.
     */
    override val subCollectionList: List<SubCollectionBase>
        get() {
            val subCollectionList = database.subCollections

            return subCollectionList
        }

    override val cloudSyncServiceClass: Class<out CloudSyncService>?
        get() = CloudSyncServiceMusic::class.java

    /**
     * No update strings are produced for any update result, matching
     * supportsUpdateFromCoreSettings returning false.
     */
    override fun getUpdateStringsForUpdateResult(updateResult: UpdateFromCoreFragment.UpdateResult): List<String> {
        return listOf()
    }

    public override fun openUpdateFromCoreSettings() {
        // not possible in Music app
    }

    public override fun getNewDuplicateWorkFragment(listener: DuplicateWorkFragment.Listener?): DuplicateWorkFragment {
        return DuplicateWorkFragmentMusic(database, listener)
    }

    override fun needsSubscriptionForAddIndex(index: Int): Boolean {
        return false
    }

    public override fun getNewSubmitToCoreWorkFragment(listener: SubmitToCoreWorkFragment.Listener): SubmitToCoreWorkFragment? {
        return SubmitToCoreWorkFragmentMusic(database, listener, appConstants, iapHelper, prefs)
    }

    override val newUpdateFromCoreFragment: UpdateFromCoreFragment?
        get() {
            return UpdateFromCoreFragmentMusic()
        }

    /**
     * Both managers implement MusicLayoutManagerCommon, so the cast in the detail listener
     * succeeds for whichever layout is chosen.
     */
    override fun getLayoutManagerForLayout(layout: Layout): LayoutManager {
        if (Layout.isPhoneOrSmallTablet(layout)) {
            return MusicPhoneLayoutManager()
        }
        return MusicTabletLayoutManager()
    }

    /**
     * Fixed to sorting by artist and then title, independent of the user's saved sort
     * configuration.
     */
    override val sortOptionForUpdateFromCore: SortOptionArtistTitle = SortOptionProviderMusic.SORT_OPTION_ARTIST_TITLE

    /**
     * Looks the name up again on every access from the look-up filter saved in prefs.
     */
    override val displayNameForFilteredLookUpItem: String?
        get() {
            val lookUpItemFilter = prefs.lookUpItemFilter

            val displayName = database.getDisplayNameForLookUpItemFilter(lookUpItemFilter)

            return displayName
        }

    /**
     * The folder and search string are ignored; the backdrop is chosen only from the cover paths
     * of the partial results.
     */
    override fun getBackdropUrlFor(
        currentFolder: Folder?,
        searchString: String?,
        partialResultList: List<PartialResult>?
    ): String? {
        return pickRandomBackdropFromCollectibles(partialResultList)
    }

    /**
     * A null collectible gives null; otherwise its display image path is used as the backdrop.
     */
    public override fun getBackdropUrlForCollectible(collectible: Collectible?): String? {
        return if (collectible == null) {
            null
        } else collectible.displayImagePath
    }

    override suspend fun getRandomBackdropForCollectibleIds(collectibleIds: TIntList?): BackdropImage? {
        // Returns null at once when no id list is given, and also when the helper finds no image;
        // the image field name is passed through to the helper unchanged.
        val randomBackdropImage = getRandomBackdropImageForCollectibleIds(database, collectibleIds ?: return null, "frontCoverLargePath")?.let { BackdropImage(it) }

        return randomBackdropImage
    }

    override suspend fun getEbayUrlForCollectibleId(collectibleId: Int): NetworkResult<String> {
        // A missing collectible and one that is not an Album both become null here, which leads to
        // the error result below.
        val collectible = database.getCollectible(collectibleId) as? Album

        val album = collectible ?: return NetworkResult.Error<String>("Album not found")

        val ebayLinkFetcher = MusicEbayLinkFetcher()

        val albumInput = MusicEbayLinkFetcher.AlbumInput.getInputWithAlbum(album)

        val ebaySearchFilter = prefs.getEbaySearchFilter()

        // The saved search filter and region from prefs both narrow the link; the fetcher's
        // network outcome is returned as-is.
        return ebayLinkFetcher.getEbayLink(this, prefs, albumInput, ebaySearchFilter, prefs.getEbayRegion())
    }

    public override fun getNewCollectibleDetailFragment(): CollectibleDetailFragment? {
        val fragment = CollectibleDetailFragmentMusic()
        // Wires the look-up listener so that tapping a look-up item in the detail view reaches the
        // active layout manager.
        fragment.detailListenerMusic = collectibleDetailFragmentComicListener
        return fragment
    }

    override fun getNewSelectionMenuDialogFragment(
        sourceFragment: Fragment,
        selectedCollectibles: TIntList,
        listener: SelectionMenuDialogFragment.Listener
    ): SelectionMenuDialogFragment {
        // Visibility and title of the eBay option are both worked out from the selected ids before
        // the menu is built.
        val showEbayOption = shouldShowEbayLinkInDetailsActionMenu(selectedCollectibles)
        val ebayOptionTitle = getEbayOptionTitleText(selectedCollectibles)
        val fragment = SelectionMenuDialogFragmentMusic(
            this,
            database,
            appConstants,
            selectedCollectibles,
            showEbayOption,
            ebayOptionTitle,
            listener
        )

        // The checks run in a fixed order and each failure returns early: the invalid-password
        // flag first, then a set user name with an empty access token, then the license.
        fragment.musicListener = object : SelectionMenuDialogFragmentMusic.MusicListener {
            override fun mergeOptionClicked(popupWindow: SelectionMenuDialogFragmentMusic?) {
                if (QueryExecutor.didEncounterInvalidPassword) {
                    accountLicenseUtil.showInvalidPasswordDialog()
                    return
                }

                val clzUserName = prefs.clzUserName
                // When the user name is null or empty, the access-token check is skipped entirely.
                if (clzUserName != null && clzUserName.isEmpty() == false) {
                    val accessToken = prefs.accessToken
                    if (accessToken.isEmpty()) {
                        accountLicenseUtil.showInvalidPasswordDialog()

                        return
                    }
                }

                val license = iapHelper.license
                if (!license.canDoBasicAppStuff()) {
                    showTrialOrIapScreen(license)

                    return
                }

                // If no sub-collection matches the current hash, the type id stays 0, and the sort
                // config saved for type 0 is used.
                val currentSubCollection = database.getSubCollection(prefs.getCurrentCollectionHash())
                var collectionTypeID = 0
                if (currentSubCollection != null) {
                    collectionTypeID = currentSubCollection.collectionTypeId
                }

                val currentSortOption = prefs.getSavedSortOptionConfig(collectionTypeID)

                // Ids are fetched through the saved sort option, so the extracted list follows
                // that sort order rather than the order of selection.
                val partialResults =
                    database.getPartialResultsForCollectibleIds(selectedCollectibles, currentSortOption, iapHelper.license)
                val selectedIds = PartialResult.getIdListFromPartialResults(partialResults)

                val mergeActivityIntent = Intent(this@MainMusic, MergeActivity::class.java)
                // The ids travel as a primitive int array under this extra key, which
                // MergeActivity has to read under the same key.
                mergeActivityIntent.putExtra("INTENT_EXTRA_COLLECTIBLE_IDS", selectedIds.toArray())

                // Selection mode ends before the merge screen starts; the selected ids were
                // already copied into the intent.
                endSelectionMode()

                // request code of the merge screen, handled in onActivityResult
                startActivityForResult(mergeActivityIntent, MergeActivity.REQUEST_CODE)

                // The popup is dismissed last, and only when one was passed in.
                popupWindow?.dismiss()
            }
        }

        return fragment
    }

    /**
     * The safe cast gives null for a layout manager that does not implement
     * MusicLayoutManagerCommon, and the tap is then ignored.
     */
    private val collectibleDetailFragmentComicListener: CollectibleDetailFragmentMusic.Listener =
        object : CollectibleDetailFragmentMusic.Listener {
            override fun didSelectLookUpItemForFilter(filterType: LookUpItemFilterType, lookUpItemID: Int) {
                val lookUpItemFilter = LookUpItemFilterMusic(filterType, lookUpItemID)

                (layoutManager as? MusicLayoutManagerCommon)?.didSelectLookUpItemFilter(lookUpItemFilter)
            }
        }

    /**
     * Lets the detail listener reach both layout managers through one call, whatever base class
     * each extends.
     */
    private interface MusicLayoutManagerCommon {
        fun didSelectLookUpItemFilter(lookUpItemFilterMusic: LookUpItemFilterMusic)
    }

    private inner class MusicPhoneLayoutManager : PhoneLayoutManager(), MusicLayoutManagerCommon {
        override fun didSelectLookUpItemFilter(lookUpItemFilterMusic: LookUpItemFilterMusic) {
            // The saved search string and any previous look-up filter are cleared first, so the
            // new filter is not combined with an older search.
            prefs.savedSearchString = null

            clearLookUpItemFilters()
            clearCaches(true, true)

            lifecycleScope.launch {
                val displayName = database.getDisplayNameForLookUpItemFilter(lookUpItemFilterMusic)

                val selectedCollectibleIDForDetail = prefs.selectedCollectibleIDForDetail

                // An id above 0 means a detail is selected; going back first leaves the detail
                // view before the list is filtered.
                if (selectedCollectibleIDForDetail > 0) {
                    onBackPressed()
                }

                prefs.lookUpItemFilter = lookUpItemFilterMusic

                // Navigation is reset to the empty state and the stack rebuilt, so the filtered
                // list opens at the root.
                prefs.setNavigationState(NavigationState.empty)
                setupNavigationStack()

                refreshRoot()
                updateToolbar()

                mSearchMenuItem?.expandActionView()

                // The display name shown in the expanded search field tells the user which look-up
                // item filters the list.
                searchView?.setQuery(displayName)
                searchView?.setCursorToEnd()
            }
        }
    }

    /**
     * Unlike the phone version, it never calls onBackPressed, and it writes the query into the
     * tablet search view before saving the filter.
     */
    private inner class MusicTabletLayoutManager : TabletLayoutManager(), MusicLayoutManagerCommon {
        override fun didSelectLookUpItemFilter(lookUpItemFilterMusic: LookUpItemFilterMusic) {
            prefs.savedSearchString = null

            clearLookUpItemFilters()
            clearCaches(true, true)

            lifecycleScope.launch {
                val displayName = database.getDisplayNameForLookUpItemFilter(lookUpItemFilterMusic)

                mTabletSearchView.setQuery(displayName)
                mTabletSearchView.setCursorToEnd()

                prefs.lookUpItemFilter = lookUpItemFilterMusic

                prefs.setNavigationState(NavigationState.empty)
                setupNavigationStack()

                refreshRoot()
                updateToolbar()
            }
        }
    }

    /**
     * Views are appended in call order, so the order of these calls is the order of the drawer
     * entries.
     */
    override fun populateDrawerMenu(license: License?) {
        addCloudBackupSectionToDrawerMenu(license)

        mDrawerContentContainer!!.addView(DrawerMenuTitleView(this, "Add Albums"))

        mDrawerContentContainer!!.addView(DrawerMenuView(this,
            com.renvinia.R.drawable.ic_add,
            "Add Albums from Core",
            htmlText = null) { view: View? ->
                mDrawerLayout!!.closeDrawers()
                // Both add entries close the drawer first and pass index 0 to their add action.
                showAddAuto(0)
            })

        mDrawerContentContainer!!.addView(DrawerMenuView(this,
            com.renvinia.R.drawable.ic_note_add,
            "Add Album Manually",
            htmlText = null) { view: View? ->
                mDrawerLayout!!.closeDrawers()
                checkPasswordLicenseAndShowAddManually(0)
            })

        addManageCollectionsToDrawerMenu()

        addManagePickListsOptionToDrawerMenu()

        mDrawerContentContainer!!.addView(DrawerMenuSeparatorView(this))

        addCloudSyncSectionToDrawerMenu()

        mDrawerContentContainer!!.addView(DrawerMenuTitleView(this, "Tools"))

        addFolderOptionToDrawerMenu()

        addStatisticsOptionToDrawerMenu()

        addPrefillOptionToDrawerMenu()

        addMaintenanceOptionToDrawerMenu()

        addSettingsOptionToDrawerMenu()

        mDrawerContentContainer!!.addView(DrawerMenuSeparatorView(this))

        addHelpSectionToDrawerMenu()
    }

    /**
     * Binds one quick-search row: cover thumbnail, highlighted title and artists, and year.
     */
    private inner class QuickSearchResultViewHolderMusic(itemView: View) : QuickSearchResultViewHolder(itemView) {
        private val mThumbImageView: ImageView
        private val mTitleTextView: TextView
        private val mArtistsTextView: TextView
        private val mYearTextView: TextView

        init {
            mThumbImageView = itemView.findViewById(android.R.id.icon)
            mTitleTextView = itemView.findViewById(android.R.id.text1)
            mArtistsTextView = itemView.findViewById(android.R.id.text2)
            mYearTextView = itemView.findViewById(R.id.text3)
        }

        /**
         * Results that are not QuickSearchResultMusic leave the row's views unchanged.
         */
        public override fun bindWithResult(inResult: QuickSearchResult, searchString: String?) {
            val result = inResult as? QuickSearchResultMusic
            if (result == null) {
                return
            }

            // The thumb URL is loaded as a local file; centerCrop fills the thumbnail size, and
            // onlyScaleDown keeps smaller covers from being enlarged.
            if (TextUtils.isEmpty(result.thumbUrl) == false) {
                val imageWidth = resources.getDimensionPixelSize(R.dimen.quickSearchCoverSizeWidth)
                val imageHeight = resources.getDimensionPixelSize(R.dimen.quickSearchCoverSizeHeight)
                Picasso.get()
                    .load(File(result.thumbUrl))
                    .resize(imageWidth, imageHeight)
                    .centerCrop()
                    .onlyScaleDown()
                    .into(mThumbImageView)

            } else {
                Picasso.get().load(com.renvinia.R.drawable.cover_placeholder_thumb).into(mThumbImageView)
            }

            // Parts that match the search string are highlighted in the accent colour; the artists
            // line gets the same treatment.
            mTitleTextView.text = CLZStringUtils.getHighlightedSpannableForString(
                result.title,
                searchString,
                itemView.context.resources.getColor(com.renvinia.R.color.colorAccent)
            )
            mArtistsTextView.text = CLZStringUtils.getHighlightedSpannableForString(
                result.artistsString,
                searchString,
                itemView.context.resources.getColor(com.renvinia.R.color.colorAccent)
            )

            // A year of "0" is shown as blank, while "1999" is shown as is.
            val displayYear = if (result.year != "0") result.year else null
            mYearTextView.text = displayYear
        }
    }

    override fun getNewCollectibleListFragment(): CollectibleListFragment {
        return CollectibleListFragmentMusic()
    }

    private fun newQuickSearchViewHolder(parent: ViewGroup): QuickSearchResultViewHolderMusic {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.quicksearch_item, parent, false)

        return QuickSearchResultViewHolderMusic(itemView)
    }

    /**
     * A single adapter instance is created with the activity, and quickSearchAdapter below returns
     * that same object.
     */
    private val mQuickSearchAdapter: QuickSearchAdapter = QuickSearchAdapterMusic()

    override val quickSearchAdapter: QuickSearchAdapter = mQuickSearchAdapter

    public override val newFolderItemFragment: FolderItemFragment?
        get() = FolderItemFragment()

    /**
     * Supplies music rows for results and reuses the base show-all row.
     */
    private inner class QuickSearchAdapterMusic : QuickSearchAdapter() {
        override fun getResultViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return newQuickSearchViewHolder(parent)
        }

        override fun getShowAllViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return getNewShowAllViewHolder(parent)
        }
    }

    /**
     * Once this is null, hasLookUpItemFilterActive returns false and currentDatabaseFilter carries
     * no look-up filter.
     */
    public override fun clearLookUpItemFilters() {
        prefs.lookUpItemFilter = null
    }

    /**
     * Returns no error message for any selection.
     */
    public override fun canMoveCollectiblesToOtherCollectionErrorMessage(selectedPartialResults: List<PartialResult>): String? {
        return null
    }

    public override fun getNewMoveToAnotherCollectionFragment(selectedPartialResults: List<PartialResult>): MoveToAnotherCollectionFragment {
        return MoveToAnotherCollectionFragmentMusic()
    }

    /**
     * Returns the first non-empty cover path in random order; with paths empty, null and
     * non-empty, the non-empty one wins every time. If none is non-empty, the last examined value
     * (empty or null) is returned, and a null or empty list gives null. Each entry is cast to
     * PartialResultMusic.
     */
    private fun pickRandomBackdropFromCollectibles(collectibles: List<PartialResult?>?): String? {
        var imagePath: String? = null
        if (collectibles != null && collectibles.isNotEmpty()) {
            for (partial in collectibles.shuffled()) {
                val partialResult = partial as PartialResultMusic
                imagePath = partialResult.displayCoverPath
                if (TextUtils.isEmpty(imagePath) == false) {
                    return imagePath
                }
            }
        }

        return imagePath
    }

    public override suspend fun doQuickSearch(
        databaseFilter: DatabaseFilter?,
        searchString: String?
    ): List<QuickSearchResultMusic> {
        // A null filter gives an empty list, and a null search string is searched as an empty
        // string; at most 5 results are requested.
        return database.getQuickSearchResultsForString(databaseFilter ?: return emptyList(), searchString ?: "", 5)
    }

    override fun hasLookUpItemFilterActive(): Boolean {
        return prefs.lookUpItemFilter != null
    }

    /**
     * Rebuilt from four prefs values on every access, so changes made elsewhere, such as a newly
     * saved look-up filter, show up at the next read.
     */
    override val currentDatabaseFilter: DatabaseFilter?
        get() {
            val savedItemStatuses = prefs.savedCollectionStatuses
            val searchString = prefs.savedSearchString
            val collectionHash = prefs.currentCollectionHash
            val lookUpItemFilter = prefs.lookUpItemFilter
            return DatabaseFilter(savedItemStatuses, searchString, collectionHash, lookUpItemFilter)
        }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful merge clears caches and refreshes the root list; every other result is
        // handled by the superclass call alone.
        if (requestCode == MergeActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            clearCaches(true, false)
            refreshRoot()
        }
    }

    companion object {
        private val LOG: String = MainMusic::class.java.simpleName
    }
}
