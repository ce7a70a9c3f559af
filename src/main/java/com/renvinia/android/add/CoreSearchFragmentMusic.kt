/*
 * Shows the music-specific search results screen, building one list row per search according to
 * how many results it found (none, one, or several) and letting the user pick results inside
 * multi-result searches in a numbered order. Each search's picks live in selectionMap and are
 * mirrored into every result's selectionIndex, so after the base class adds or replaces searches
 * the map can be rebuilt from those indexes. View holders read the selection back through the
 * fragment while binding, and a tap on a child's number toggles the pick, renumbers its siblings
 * and redraws every row. The checked results then drive the add button's text, which counts
 * distinct barcodes, and its enabled state.
 */
package com.renvinia.android.add

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import com.renvinia.CLZStringUtils
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.CoreSearch
import com.renvinia.android.CoreSearchMusic
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.CoreSearchResultMusic
import com.renvinia.android.database.Database
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.view.AddAutoTreeBranchView
import com.renvinia.android.view.setTextOrHideWhenEmpty
import com.renvinia.javamobile.android.music.R
import com.squareup.picasso.Picasso
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.util.LinkedList
import org.apache.commons.collections4.ListUtils

class CoreSearchFragmentMusic : CoreSearchFragment<CoreSearchMusic>() {

    /**
     * Each view holder factory is created once per fragment and shared by every item of its kind.
     */
    private val mNoResultsViewHolderFactoryMusic: NoResultsViewHolderFactoryMusic = NoResultsViewHolderFactoryMusic()
    private val mSingleResultViewHolderFactoryMusic: SingleResultViewHolderFactoryMusic = SingleResultViewHolderFactoryMusic()
    private val mParentViewHolderFactoryMusic: ParentViewHolderFactoryMusic = ParentViewHolderFactoryMusic()
    private val mChildViewHolderFactoryMusic: ChildViewHolderFactoryMusic = ChildViewHolderFactoryMusic()
    /**
     * The child item factory gets this fragment so every child item it builds is bound to it.
     */
    private val mChildItemFactoryMusic: ChildItemFactoryMusic = ChildItemFactoryMusic(this)

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mDatabase: Database
    private lateinit var mPrefs: Prefs

    /**
     * Per search, the results the user picked, in the order they were picked; a result's position
     * in its list plus one is the number shown on its row. restoreSelectionsFromSearches adds
     * entries only for searches with at least one pick, while toggling can leave an entry holding
     * an empty list.
     */
    private val selectionMap: MutableMap<CoreSearchMusic, MutableList<CoreSearchResultMusic>> =
        mutableMapOf()

    /**
     * Scans every result of every search and compares by identity, so an equal but distinct object
     * is not found; the cost grows with the total number of results, and it runs on each child
     * bind.
     */
    private fun getSearchForSearchResult(searchResult: CoreSearchResultMusic): CoreSearchMusic? {
        for (coreSearch in coreItems) {
            for (result in coreSearch.coreSearchResults) {
                if (searchResult === result) {
                    return coreSearch
                }
            }
        }
        return null
    }

    /**
     * Returns -1 when the result belongs to no search or its search has no entry, otherwise its
     * 0-based pick position, e.g. 2 for the third pick.
     */
    private fun getSelectionIndexForSearchResult(searchResult: CoreSearchResultMusic): Int {
        val parent: CoreSearchMusic = getSearchForSearchResult(searchResult) ?: return -1
        val selections: List<CoreSearchResultMusic> = selectionMap[parent] ?: return -1
        return selections.indexOf(searchResult)
    }

    private fun getSelectionsForSearch(search: CoreSearchMusic): List<CoreSearchResultMusic> {
        // An empty list instead of null lets callers simply test isEmpty.
        return selectionMap[search] ?: emptyList()
    }

    /**
     * Sets every result's selectionIndex to -1, the value the other methods read as not picked.
     */
    private fun resetSelectionIndexes() {
        for (search in coreItems) {
            for (result in search.coreSearchResults) {
                (result as CoreSearchResultMusic).selectionIndex = -1
            }
        }
    }

    /**
     * Rebuilds the map from the selectionIndex values kept on the results, so picks survive when
     * the base class swaps or appends searches. Sorting restores pick order, e.g. indexes 2 and 0
     * give [index 0, index 2].
     */
    private fun restoreSelectionsFromSearches() {
        selectionMap.clear()
        for (search in coreItems) {
            val selectedResults = search.coreSearchResults
                .map { it as CoreSearchResultMusic }
                .filter { it.selectionIndex != -1 }
                .sortedBy { it.selectionIndex }
                .toMutableList()
            if (selectedResults.isNotEmpty()) {
                selectionMap[search] = selectedResults
            }
        }
        // All rows are redrawn because parent summaries and child numbers may both have changed.
        flexibleAdapter.notifyDataSetChanged()
    }

    private fun toggleSelectionForResult(searchResult: CoreSearchResultMusic) {
        // A result that belongs to no search is ignored.
        val parent: CoreSearchMusic = getSearchForSearchResult(searchResult) ?: return

        // The list is created on the first pick and stays in the map, possibly empty, after the
        // last pick is removed.
        val selectedResults: MutableList<CoreSearchResultMusic> = selectionMap.getOrPut(parent) { LinkedList() }

        if (selectedResults.contains(searchResult)) {
            selectedResults.remove(searchResult)
        } else {
            selectedResults.add(searchResult)
        }

        // Renumbers all results of the search so selectionIndex matches the list: with picks A, B,
        // C (0, 1, 2), removing B gives A 0, C 1, and B -1 because indexOf finds nothing.
        for (result in parent.coreSearchResults) {
            val mResult = result as CoreSearchResultMusic
            mResult.selectionIndex = selectedResults.indexOf(mResult)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mDatabase = CLZApplicationMusic.instance.database
        mPrefs = CLZApplicationMusic.instance.prefs

        // Both fields are set before super.onCreate, so they are ready before the base class's own
        // setup runs.
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Adds the system bars' bottom inset to the bottom value of the padding argument and keeps
        // the other three sides, e.g. 8 plus a 48 inset gives 56.
        mBottomToolbar.doOnApplyWindowInsetsPadding { updateBottomToolbar, insets, padding ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            updateBottomToolbar.setPadding(
                updateBottomToolbar.paddingLeft,
                updateBottomToolbar.paddingTop,
                updateBottomToolbar.paddingRight,
                padding.bottom + systemInsets.bottom
            )
        }
    }

    override fun addCoreItems(items: List<CoreSearchMusic>) {
        // Each add or set override calls super first so coreItems holds the new searches, then
        // rebuilds the picks from their selectionIndex values, then refreshes the bottom bar and
        // button.
        super.addCoreItems(items)
        restoreSelectionsFromSearches()
        updateBottomBarAndButtonVisibility()
    }

    override fun addCoreItemsAndScrollDown(coreSearches: List<CoreSearchMusic>) {
        super.addCoreItemsAndScrollDown(coreSearches)
        restoreSelectionsFromSearches()
        updateBottomBarAndButtonVisibility()
    }

    override fun addCoreItemsAndScrollDownLol(coreSearches: List<CoreSearch>) {
        // Same follow-up steps for the variant that takes the general CoreSearch list.
        super.addCoreItemsAndScrollDownLol(coreSearches)
        restoreSelectionsFromSearches()
        updateBottomBarAndButtonVisibility()
    }

    override fun setCoreItems(items: List<CoreSearchMusic>) {
        super.setCoreItems(items)
        restoreSelectionsFromSearches()
        updateBottomBarAndButtonVisibility()
    }

    override fun setCoreItemsLol(coreSearches: List<CoreSearch>) {
        super.setCoreItemsLol(coreSearches)
        restoreSelectionsFromSearches()
        updateBottomBarAndButtonVisibility()
    }

    override fun didChangeSelection() {
        super.didChangeSelection()
        // Every row is redrawn because a parent row's summary depends on the picks among its
        // children.
        flexibleAdapter.notifyDataSetChanged()
    }

    override fun updateAddButtonText() {
        // Without an add button there is nothing to update.
        val addAutoAddButton: AddAutoAddButton = mAddAutoAddButton ?: return

        val relevantSelectedSearchResults: MutableList<CoreSearchResultMusic> = mutableListOf()
        for (checkedCoreSearchResult in getCheckedCoreSearchResults()) {
            relevantSelectedSearchResults.add(checkedCoreSearchResult as CoreSearchResultMusic)
        }

        // count the distinct barcodes among the selected results
        val barcodes: MutableSet<String> = HashSet<String>()
        // Results with a null or empty barcode are not counted and repeated barcodes count once,
        // e.g. two picks with barcode X and one with Y give 2.
        for (groupedVersionSearchResult in relevantSelectedSearchResults) {
            if (!TextUtils.isEmpty(groupedVersionSearchResult.barcode)) {
                barcodes.add(groupedVersionSearchResult.barcode!!)
            }
        }

        val status: CollectionStatus = addAutoAddButton.collectionStatus
        val numBarcodes: Int = barcodes.size
        // The text depends only on the distinct barcode count and the button's collection status.
        val addButtonText = AddAutoAddButton.getDefaultAddAutoButtonStringFor(numBarcodes, status)

        addAutoAddButton.setButtonText(addButtonText)
        // The button is enabled as soon as anything is picked, even when no pick has a barcode.
        addAutoAddButton.setEnabled(relevantSelectedSearchResults.size > 0)
    }

    /**
     * Flattens the map in its insertion order (mutableMapOf keeps insertion order), and within
     * each search in pick order.
     */
    override fun getCheckedCoreSearchResults(): List<CoreSearchResult> {
        val relevantCoreSearchResults: MutableList<CoreSearchResult> = mutableListOf()
        for (selections in selectionMap.values) {
            relevantCoreSearchResults.addAll(selections)
        }
        return relevantCoreSearchResults
    }

    /**
     * Picks the row type by result count: 0 gives a no-results row, 1 a single-result row, more
     * than 1 an expandable parent row whose children come from the child item factory. emptyIfNull
     * turns a null list into an empty one.
     */
    override fun getFlexibleItemsForCoreItems(coreItems: MutableList<CoreSearchMusic>): MutableList<AbstractFlexibleItem<*>> {
        val items: MutableList<AbstractFlexibleItem<*>> = mutableListOf()
        for (coreSearch in ListUtils.emptyIfNull(coreItems)) {
            if (coreSearch.coreSearchResults.size == 0) {
                items.add(NoResultsItemMusic(coreSearch, mNoResultsViewHolderFactoryMusic))
            } else if (coreSearch.coreSearchResults.size == 1) {
                val item: SingleResultItemMusic =
                    SingleResultItemMusic(coreSearch, mSingleResultViewHolderFactoryMusic)
                items.add(item)
            } else if (coreSearch.coreSearchResults.size > 1) {
                val item: ParentItemMusic = ParentItemMusic(
                    mParentViewHolderFactoryMusic,
                    mChildItemFactoryMusic,
                    mChildViewHolderFactoryMusic,
                    coreSearch
                )
                items.add(item)
            }
        }

        return items
    }

    /**
     * Builds a ChildItemMusic for one result, tied to the fragment given at construction.
     */
    private inner class ChildItemFactoryMusic(private val coreSearchFragmentMusic: CoreSearchFragmentMusic) : CoreSearchFragment.ChildItemFactory<CoreSearchResultMusic, ChildViewHolderMusic, ChildViewHolderFactoryMusic, ChildItemMusic>() {
        override fun getNewChildItem(
            viewHolderFactory: ChildViewHolderFactoryMusic,
            coreSearchResult: CoreSearchResultMusic
        ): ChildItemMusic {
            return ChildItemMusic(coreSearchResult, viewHolderFactory, coreSearchFragmentMusic)
        }
    }

    /**
     * The item classes below only fix the generic types for music; their behaviour comes from the
     * CoreSearchFragment base item classes.
     */
    private inner class ChildItemMusic(
        coreSearchResultMusic: CoreSearchResultMusic,
        viewHolderFactory: ChildViewHolderFactoryMusic,
        coreSearchFragmentMusic: CoreSearchFragmentMusic
    ) :
        CoreSearchFragment.ChildItem<CoreSearchResultMusic, ChildViewHolderMusic, ChildViewHolderFactoryMusic>(
            coreSearchResultMusic,
            viewHolderFactory,
            coreSearchFragmentMusic
        )

    private inner class SingleResultItemMusic(
        coreSearch: CoreSearchMusic,
        viewHolderFactory: SingleResultViewHolderFactoryMusic
    ) :
        CoreSearchFragment<CoreSearchMusic>.SingleResultItem<CoreSearchMusic, SingleResultViewHolderMusic, SingleResultViewHolderFactoryMusic>(
            coreSearch,
            viewHolderFactory
        )

    private inner class ParentItemMusic(
        factory: ParentViewHolderFactoryMusic,
        childItemFactory: ChildItemFactoryMusic,
        childViewHolderFactory: ChildViewHolderFactoryMusic,
        coreSearch: CoreSearchMusic
    ) :
        CoreSearchFragment<CoreSearchMusic>.ParentItem<CoreSearchResultMusic, CoreSearchMusic, ParentViewHolderMusic, ChildViewHolderMusic, ChildItemMusic, ChildViewHolderFactoryMusic, ParentViewHolderFactoryMusic, ChildItemFactoryMusic>(
            factory,
            childItemFactory,
            childViewHolderFactory,
            coreSearch
        )

    private inner class NoResultsItemMusic(
        coreSearch: CoreSearchMusic,
        viewHolderFactory: NoResultsViewHolderFactoryMusic
    ) :
        CoreSearchFragment<CoreSearchMusic>.NoResultsItem<CoreSearchMusic, NoResultsViewHolderMusic, NoResultsViewHolderFactoryMusic>(
            coreSearch,
            viewHolderFactory
        )

    /**
     * Each factory wraps an inflated row view and the adapter in the matching music view holder.
     */
    private inner class ChildViewHolderFactoryMusic :
        ViewHolderFactory<ChildViewHolderMusic>() {
        override fun getNewViewHolder(
            view: View,
            flexibleAdapter: FlexibleAdapter<*>
        ): ChildViewHolderMusic {
            return ChildViewHolderMusic(view, flexibleAdapter)
        }
    }

    private inner class SingleResultViewHolderFactoryMusic :
        ViewHolderFactory<SingleResultViewHolderMusic>() {
        override fun getNewViewHolder(
            view: View,
            flexibleAdapter: FlexibleAdapter<*>
        ): SingleResultViewHolderMusic {
            return SingleResultViewHolderMusic(view, flexibleAdapter)
        }
    }

    private inner class ParentViewHolderFactoryMusic :
        ViewHolderFactory<ParentViewHolderMusic>() {
        override fun getNewViewHolder(
            view: View,
            flexibleAdapter: FlexibleAdapter<*>
        ): ParentViewHolderMusic {
            return ParentViewHolderMusic(view, flexibleAdapter)
        }
    }

    private inner class NoResultsViewHolderFactoryMusic :
        ViewHolderFactory<NoResultsViewHolderMusic>() {
        override fun getNewViewHolder(
            view: View,
            flexibleAdapter: FlexibleAdapter<*>
        ): NoResultsViewHolderMusic {
            return NoResultsViewHolderMusic(
                view, flexibleAdapter
            )
        }
    }

    /**
     * Row for one result inside an expanded multi-result search, with a numbered pick control and
     * a tree branch line.
     */
    private inner class ChildViewHolderMusic : ChildItemViewHolder<CoreSearchResultMusic> {

        private val mThumbImageView: ImageView
        private val mTitleTextView: TextView
        private val mArtistTextView: TextView
        private val mFormatTracksTextView: TextView
        private val mNumericalSelectionView: NumericalSelectionView

        private val addAutoTreeBranchView: AddAutoTreeBranchView

        constructor(
            view: View,
            adapter: FlexibleAdapter<*>
        ) : super(view, adapter) {
            mThumbImageView = view.findViewById(R.id.thumb)
            mTitleTextView = view.findViewById(R.id.topTextView)
            mArtistTextView = view.findViewById(R.id.artistTextView)
            mFormatTracksTextView = view.findViewById(R.id.formatTracksTextView)
            mNumericalSelectionView = view.findViewById(R.id.numericalSelectionView)

            addAutoTreeBranchView = view.findViewById(R.id.addAutoTreeBranchView)
        }

        /**
         * Holders are reused, so every view and listener is set on each bind, including the
         * cleared cases.
         */
        override fun bind(coreSearchResult: CoreSearchResultMusic, coreSearchFragment: CoreSearchFragment<*>) {
            super.bind(coreSearchResult, coreSearchFragment)

            // Picasso shows the placeholder until the thumbnail has loaded.
            val picasso: Picasso = Picasso.get()
            picasso.load(coreSearchResult.thumbURLString)
                .placeholder(R.drawable.cover_placeholder_thumb)
                .into(mThumbImageView)
            mTitleTextView.text = coreSearchResult.title
            mArtistTextView.text = coreSearchResult.artist

            val nrDiscs: Int = coreSearchResult.nrDiscs
            val nrTracks: Int = coreSearchResult.nrTracks
            // Only a count of exactly 1 drops the plural, so 2 discs and 1 track read "2 discs, 1
            // track" and 0 reads "0 discs".
            val pluralPostfix = { count: Int -> if (count == 1) "" else "s" }
            val discTrackString =
                "$nrDiscs disc${pluralPostfix(nrDiscs)}, $nrTracks track${pluralPostfix(nrTracks)}"

            mFormatTracksTextView.text =
                CLZStringUtils.concatWithSeparator(coreSearchResult.format, discTrackString, " - ")

            // Shown numbers are 1-based: pick index 0 shows 1, and null clears the number.
            val selectionIndex: Int =
                this@CoreSearchFragmentMusic.getSelectionIndexForSearchResult(coreSearchResult)
            if (selectionIndex >= 0) {
                mNumericalSelectionView.setSelection(selectionIndex + 1)
            } else {
                mNumericalSelectionView.setSelection(null)
            }

            // Toggling can renumber this result, so the index is read again and this row updated
            // at once; didChangeSelection then redraws all rows so siblings and the parent summary
            // follow.
            mNumericalSelectionView.setOnClickListener {
                this@CoreSearchFragmentMusic.toggleSelectionForResult(coreSearchResult)
                val newIndex: Int = this@CoreSearchFragmentMusic
                    .getSelectionIndexForSearchResult(coreSearchResult)
                if (newIndex >= 0) {
                    mNumericalSelectionView.setSelection(newIndex + 1)
                } else {
                    mNumericalSelectionView.setSelection(null)
                }
                this@CoreSearchFragmentMusic.didChangeSelection()
            }

            // The full cover opens only when a large cover URL exists; otherwise the listener is
            // removed and the view made unclickable, since a reused holder may still carry an
            // earlier listener.
            if (!TextUtils.isEmpty(coreSearchResult.coverLargeUrl)) {
                mThumbImageView.setOnClickListener {
                    if (listener != null) {
                        val url: String = coreSearchResult.coverLargeUrl!!
                        listener!!.shouldShowFullCover(
                            this@CoreSearchFragmentMusic,
                            url,
                            mThumbImageView
                        )
                    }
                }
            } else {
                mThumbImageView.setOnClickListener(null)
                mThumbImageView.setClickable(false)
            }

            // Every child but the last draws its bottom branch so the tree line reaches the next
            // sibling; when no parent is found isLast is false and the branch is drawn.
            val parentItem: CoreSearchMusic? =
                this@CoreSearchFragmentMusic.getSearchForSearchResult(coreSearchResult)
            val isLast: Boolean =
                (parentItem != null) && (parentItem.coreSearchResults.lastOrNull() == coreSearchResult)
            addAutoTreeBranchView.setDrawBottomBranch(!isLast)
        }

        /**
         * Passes this result and its title view to setHighLightedIfExists.
         */
        override fun updateExist(coreSearchResult: CoreSearchResultMusic) {
            this@CoreSearchFragmentMusic.setHighLightedIfExists(
                false,
                coreSearchResult,
                true,
                mTitleTextView
            )
        }
    }

    /**
     * Row for a search with no results, showing its barcode and either a spinner with
     * "Searching..." or "No Results".
     */
    private inner class NoResultsViewHolderMusic : NoResultsViewHolder<CoreSearchMusic> {

        private val mBarcodeTextView: TextView
        private val mTopTextView: TextView
        private val mProgressBar: ProgressBar

        constructor(
            view: View,
            adapter: FlexibleAdapter<*>
        ) : super(view, adapter) {
            mBarcodeTextView = view.findViewById(R.id.bottomTextView)
            mTopTextView = view.findViewById(R.id.topTextView)
            mProgressBar = view.findViewById(R.id.progressBar)
        }

        override fun bind(coreSearch: CoreSearchMusic) {
            super.bind(coreSearch)

            mBarcodeTextView.text = coreSearch.barcode
            if (coreSearch.isSearching()) {
                mTopTextView.text = "Searching..."
                mProgressBar.visibility = View.VISIBLE
            } else {
                mTopTextView.text = "No Results"
                mProgressBar.visibility = View.GONE
            }
            mBarcodeTextView.text = coreSearch.barcode
        }
    }

    /**
     * Row for a search with exactly one result; text comes from coreSearch.searchResult while the
     * large cover URL is read from the first entry of coreSearchResults.
     */
    private inner class SingleResultViewHolderMusic : SingleResultViewHolder<CoreSearchMusic> {

        private val mThumbImageView: ImageView
        private val mTitleTextView: TextView
        private val mArtistTextView: TextView
        private val barcodeTextView: TextView
        private val formatTextView: TextView

        constructor(
            view: View,
            adapter: FlexibleAdapter<*>
        ) : super(view, adapter) {
            mThumbImageView = view.findViewById<View>(R.id.thumb) as ImageView
            mTitleTextView = view.findViewById<View>(R.id.topTextView) as TextView
            mArtistTextView = view.findViewById<View>(R.id.artistTextView) as TextView
            barcodeTextView = view.findViewById<View>(R.id.barcodeTextView) as TextView
            formatTextView = view.findViewById<View>(R.id.formatTextView) as TextView
        }

        override fun bind(coreSearch: CoreSearchMusic) {
            super.bind(coreSearch)

            val searchResult: CoreSearchResultMusic = coreSearch.searchResult as CoreSearchResultMusic

            val picasso: Picasso = Picasso.get()
            picasso.load(searchResult.thumbURLString)
                .placeholder(R.drawable.cover_placeholder_thumb)
                .into(mThumbImageView)
            mTitleTextView.text = searchResult.title
            mArtistTextView.text = searchResult.artist
            // The barcode line is hidden when the search has no barcode.
            barcodeTextView.setTextOrHideWhenEmpty(coreSearch.barcode)

            val nrDiscs: Int = searchResult.nrDiscs
            val nrTracks: Int = searchResult.nrTracks
            val pluralPostfix = { count: Int -> if (count == 1) "" else "s" }
            val discTrackString =
                "$nrDiscs disc${pluralPostfix(nrDiscs)}, $nrTracks track${pluralPostfix(nrTracks)}"
            formatTextView.text =
                CLZStringUtils.concatWithSeparator(searchResult.format, discTrackString, " - ")

            // Same large-cover click rule as the child rows.
            if (!TextUtils.isEmpty(coreSearch.coreSearchResults[0].coverLargeUrl)) {
                mThumbImageView.setOnClickListener {
                    if (listener != null) {
                        val url: String = coreSearch.coreSearchResults[0].coverLargeUrl!!
                        listener!!.shouldShowFullCover(
                            this@CoreSearchFragmentMusic,
                            url,
                            mThumbImageView
                        )
                    }
                }
            } else {
                mThumbImageView.setOnClickListener(null)
                mThumbImageView.setClickable(false)
            }
        }

        override fun updateExist(coreSearch: CoreSearchMusic) {
            this@CoreSearchFragmentMusic.setHighLightedIfExists(
                false,
                coreSearch.searchResult,
                true,
                mTitleTextView
            )
        }
    }

    /**
     * Summary row for a multi-result search; mThumbImageView and mBarcodeTextView are assigned
     * here but declared in ParentViewHolder.
     */
    private inner class ParentViewHolderMusic : ParentViewHolder<CoreSearchMusic> {

        private val mTitleTextView: TextView
        private val mArtistTextView: TextView
        private val mFormatTextView: TextView

        private val numSearchResultsTextView: TextView

        constructor(
            view: View,
            adapter: FlexibleAdapter<*>
        ) : super(view, adapter) {
            mThumbImageView = view.findViewById(R.id.thumb)
            mTitleTextView = view.findViewById(R.id.topTextView)
            mArtistTextView = view.findViewById(R.id.numSelectedView)
            mBarcodeTextView = view.findViewById(R.id.barcodeTextView)
            mFormatTextView = view.findViewById(R.id.formatTextView)
            numSearchResultsTextView = view.findViewById(R.id.numSearchResultsTextView)
        }

        override fun bind(coreSearch: CoreSearchMusic) {
            super.bind(coreSearch)

            // Shows how many results the search found.
            numSearchResultsTextView.text = coreSearch.coreSearchResults.size.toString()

            val selectedSearchResults: List<CoreSearchResultMusic> =
                this@CoreSearchFragmentMusic.getSelectionsForSearch(coreSearch)
            // With no picks the row previews the first result's thumbnail, prompts the user to
            // expand and select, shows the barcode on the artist line and hides the barcode line.
            if (selectedSearchResults.isEmpty()) {
                if (coreSearch.coreSearchResults.size > 0) {
                    val picasso: Picasso = Picasso.get()
                    picasso.load(coreSearch.coreSearchResults[0].thumbURLString)
                        .placeholder(R.drawable.cover_placeholder_thumb)
                        .into(mThumbImageView)

                    if (!TextUtils.isEmpty(coreSearch.coreSearchResults[0].coverLargeUrl)) {
                        mThumbImageView.setOnClickListener {
                            if (listener != null) {
                                val url: String = coreSearch.coreSearchResults[0].coverLargeUrl!!
                                listener!!.shouldShowFullCover(
                                    this@CoreSearchFragmentMusic,
                                    url,
                                    mThumbImageView
                                )
                            }
                        }
                    } else {
                        mThumbImageView.setOnClickListener(null)
                        mThumbImageView.setClickable(false)
                    }
                } else {
                    // Only reached when the result list is empty, so the plain placeholder is
                    // shown and the cover is not clickable.
                    mThumbImageView.setImageResource(R.drawable.cover_placeholder_thumb)
                    mThumbImageView.setOnClickListener(null)
                    mThumbImageView.setClickable(false)
                }

                mTitleTextView.text = "Multiple results"
                mArtistTextView.text = coreSearch.barcode
                mBarcodeTextView.text = null
                mBarcodeTextView.visibility = View.GONE
                mFormatTextView.text = "expand to select"
            } else {
                // With picks, the first pick (number 1) supplies title, artist, cover and format,
                // while disc and track counts are summed over all picks, e.g. 1 disc and 10 tracks
                // plus 2 discs and 25 tracks give "3 discs, 35 tracks".
                val selectedAlbum: CoreSearchResultMusic = selectedSearchResults[0]

                mTitleTextView.text = selectedAlbum.title
                mArtistTextView.text = selectedAlbum.artist

                val picasso: Picasso = Picasso.get()
                picasso.load(selectedAlbum.thumbURLString)
                    .placeholder(R.drawable.cover_placeholder_thumb)
                    .into(mThumbImageView)

                // The barcode line is shown only when the search has a barcode.
                if (TextUtils.isEmpty(coreSearch.barcode)) {
                    mBarcodeTextView.visibility = View.GONE
                } else {
                    mBarcodeTextView.visibility = View.VISIBLE
                    mBarcodeTextView.text = coreSearch.barcode
                }

                var mNrDiscs: Int = 0
                var mNrTracks: Int = 0

                for (searchResult in selectedSearchResults) {
                    mNrDiscs += searchResult.nrDiscs
                    mNrTracks += searchResult.nrTracks
                }

                val pluralPostfix = { count: Int -> if (count == 1) "" else "s" }
                val discTrackString =
                    "$mNrDiscs disc${pluralPostfix(mNrDiscs)}, $mNrTracks track${pluralPostfix(mNrTracks)}"
                mFormatTextView.text =
                    CLZStringUtils.concatWithSeparator(selectedAlbum.format, discTrackString, " - ")

                if (!TextUtils.isEmpty(selectedAlbum.coverLargeUrl)) {
                    mThumbImageView.setOnClickListener {
                        if (listener != null) {
                            val url: String = selectedAlbum.coverLargeUrl!!
                            listener!!.shouldShowFullCover(
                                this@CoreSearchFragmentMusic,
                                url,
                                mThumbImageView
                            )
                        }
                    }
                } else {
                    mThumbImageView.setOnClickListener(null)
                    mThumbImageView.setClickable(false)
                }
            }
        }

        /**
         * Reads picks from the results' selectionIndex values rather than selectionMap; with a
         * null search nothing happens.
         */
        override fun onClick(view: View) {
            val coreSearch: CoreSearchMusic? = this.mCoreSearch as CoreSearchMusic?

            if (coreSearch != null) {
                val selectedSearchResults: List<CoreSearchResultMusic> =
                    coreSearch.coreSearchResults
                        .map { it as CoreSearchResultMusic }
                        .filter { it.selectionIndex >= 0 }
                        .sortedBy { it.selectionIndex }

                if (selectedSearchResults.isEmpty()) {
                    // Nothing selected: fall back to the default click handling
                    super.onClick(view)
                    return
                }

                // With picks, the listener is told about the search, except in action mode.
                val l: CoreSearchFragment.CoreSearchFragmentListener? = listener
                if (l != null && !isInActionMode) {
                    l.didSelectSearch(this@CoreSearchFragmentMusic, coreSearch)
                }
            }
        }

        /**
         * After the base update, the title gets the default primary colour unless the first pick
         * has an existence status, which childColorForExistStatus turns into the colour; with no
         * picks the default stays.
         */
        override fun updateExist(coreSearch: CoreSearchMusic) {
            super.updateExist(coreSearch)

            var titleColor: Int = defaultPrimaryTextColor
            val secondaryTextColor: Int = defaultSecondaryTextColor

            val selectedSearchResults: List<CoreSearchResultMusic> =
                this@CoreSearchFragmentMusic.selectionMap[coreSearch] ?: emptyList()

            if (!selectedSearchResults.isEmpty()) {
                val selectedSearchResult: CoreSearchResultMusic = selectedSearchResults[0]
                // The status is looked up in the database for the current collection hash from the
                // prefs.
                val existsStatus: CollectionStatus? = selectedSearchResult.getExistsStatus(
                    mDatabase, true, mPrefs.currentCollectionHash
                )
                if (existsStatus != null) {
                    titleColor = this@CoreSearchFragmentMusic.childColorForExistStatus(existsStatus, titleColor)
                }
            }

            setTextColor(titleColor, mTitleTextView)
        }
    }
}
