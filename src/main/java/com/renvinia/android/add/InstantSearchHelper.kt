/*
 * Overlays instant-search results just below an EditText inside a root FrameLayout, with an
 * optional dimming view behind them. attach wires up a text watcher, a layout listener, a touch
 * handler on the dimming view and an appear animation, then creates a main-thread coroutine scope;
 * detach undoes all of these and cancels the scope. Each text change launches a search in that
 * scope. A result is applied only if the bar's trimmed text still equals the query it was started
 * for. updateInstantSearchVisibility is the single gate for showing the container and dimming
 * view, and positionInstantSearch places the container whenever the root's bounds change. Searches
 * run only between attach and detach, because the scope is null outside that window.
 */
package com.renvinia.android.add

import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout

import com.renvinia.CLZUtils
import com.renvinia.android.search.InstantSearchManager
import com.renvinia.android.search.InstantSearchResult
import com.renvinia.android.search.InstantSearchResultSet
import com.renvinia.android.util.ChangedTextWatcher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class InstantSearchHelper(val instantSearchManager: InstantSearchManager) {
    private var mRootFrameLayout: FrameLayout? = null
    private var attachedSearchBar: EditText? = null
    private var instantSearchRecyclerViewContainer: ViewGroup? = null
    private var instantSearchAdapter: InstantSearchAdapter<InstantSearchResult, *>? = null
    private var instantSearchDimmingView: View? = null
    /**
     * Set by the dimming-view touch and by forceHide(). Only the next text change clears it.
     */
    private var forceHide: Boolean = false
    private var customWidthPx: Int = 0
    private var coroutineScope: CoroutineScope? = null

    open class InstantSearchSettings

    private val changedTextWatcher: ChangedTextWatcher = object : ChangedTextWatcher() {
        override fun textDidChange(query: String) {
            // Typing undoes an earlier force-hide. Visibility is recomputed at once, so clearing
            // the bar hides the list before any search result comes back.
            forceHide = false
            updateInstantSearchVisibility()

            if (query.isEmpty()) {
                // An empty query gets no search; an empty result set empties the adapter.
                instantSearchAdapter?.instantSearchResultSet = InstantSearchResultSet(emptyList(), null)
            } else {
                coroutineScope?.launch {
                    val instantSearchResultSet = instantSearchManager.doSearchNew(query)
                    // A search that finishes after the text has changed is discarded, so a slow
                    // reply for "ab" cannot overwrite results for "abc".
                    val s = attachedSearchBar?.text.toString().trim()
                    if (instantSearchResultSet != null && s == query) {
                        instantSearchAdapter?.instantSearchResultSet = instantSearchResultSet
                        updateInstantSearchVisibility()
                    }
                }
            }
        }
    }

    interface InstantSearchSettingsProvider {
        fun getInstantSearchSettings(): InstantSearchSettings?
    }

    /**
     * Repositioning only when the root's bounds actually change avoids work on layout passes that
     * leave them the same.
     */
    private val mOnLayoutChangeListener = View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            positionInstantSearch()
        }
    }

    private val layoutTransition: LayoutTransition = LayoutTransition()
    init {
        // The animators have no target of their own; the LayoutTransition applies them to each
        // child as it appears. The child scales from 90% to full size and fades in over 100 ms,
        // with no delay.
        val animatorSet = AnimatorSet().apply {
            startDelay = 0

            playTogether(
                    ObjectAnimator.ofFloat(null, View.SCALE_X, 0.9f, 1.0f),
                    ObjectAnimator.ofFloat(null, View.SCALE_Y, 0.9f, 1.0f),
                    ObjectAnimator.ofFloat(null, View.ALPHA, 0.0f, 1.0f)
            )
        }

        layoutTransition.apply {
            setDuration(LayoutTransition.APPEARING, 100)

            setAnimator(LayoutTransition.APPEARING, animatorSet)
            setStartDelay(LayoutTransition.APPEARING, 0)
        }
    }

    private fun positionInstantSearch() {
        val rootFrameLayout = mRootFrameLayout ?: return
        val searchBar = attachedSearchBar ?: return
        val container = instantSearchRecyclerViewContainer ?: return
        // The y of the bar's bottom edge in root coordinates. Subtracting 2dp makes the list start
        // slightly above it.
        val searchBarRelativeTop = getRelativeTop(rootFrameLayout, searchBar) + searchBar.height
        val layoutParams = container.layoutParams as FrameLayout.LayoutParams
        // overlap the bottom of the search bar by 2dp
        layoutParams.topMargin = searchBarRelativeTop - CLZUtils.convertDpToPixel(2)
        val searchBarWidth = if (customWidthPx > 0) {
            customWidthPx
        } else {
            val defaultPercentOfSearchBar = 0.95
            val wiggleRoomDpToUseAtSidesOfSearch = 24
            (searchBar.width * defaultPercentOfSearchBar + CLZUtils.convertDpToPixel(wiggleRoomDpToUseAtSidesOfSearch / 2)).toInt()
        }
        val maxWidthDp = 400
        // The width is capped at 400dp whether it is custom or derived.
        layoutParams.width = if (searchBarWidth > CLZUtils.convertDpToPixel(maxWidthDp)) CLZUtils.convertDpToPixel(maxWidthDp) else searchBarWidth
        // The list's left edge lines up with the bar's left edge within the root.
        layoutParams.leftMargin = getRelativeLeft(rootFrameLayout, searchBar)
    }

    /**
     * Nothing happens until a container and an adapter are attached.
     */
    internal fun updateInstantSearchVisibility() {
        val container = instantSearchRecyclerViewContainer ?: return
        val adapter = instantSearchAdapter ?: return
        val resultSet = adapter.instantSearchResultSet
        val hasNoResults = resultSet?.instantSearchResults.isNullOrEmpty()
        val s = attachedSearchBar?.text.toString().trim()
        // The list shows only when it is not force-hidden, the adapter has at least one result and
        // the bar holds non-blank text. Any one of these failing hides the dimming view too.
        if (forceHide || hasNoResults || s.isEmpty()) {
            container.visibility = View.GONE
            instantSearchDimmingView?.visibility = View.GONE
        } else {
            container.visibility = View.VISIBLE
            // Raising the container keeps it above the root's other children, which it overlays.
            container.bringToFront()
            instantSearchDimmingView?.visibility = View.VISIBLE
        }
    }

    fun attach(rootFrameLayout: FrameLayout?, attachedSearchBar: EditText?, instantSearchRecyclerViewContainer: ViewGroup?, instantSearchAdapter: InstantSearchAdapter<InstantSearchResult, *>?, instantSearchDimmingView: View?) {
        // A second attach is ignored until detach clears the root.
        if (mRootFrameLayout != null) {
            return
        }

        mRootFrameLayout = rootFrameLayout
        mRootFrameLayout?.addOnLayoutChangeListener(mOnLayoutChangeListener)

        this.attachedSearchBar = attachedSearchBar
        this.attachedSearchBar?.addTextChangedListener(changedTextWatcher)

        this.instantSearchRecyclerViewContainer = instantSearchRecyclerViewContainer
        this.instantSearchAdapter = instantSearchAdapter

        mRootFrameLayout?.layoutTransition = layoutTransition

        this.instantSearchDimmingView = instantSearchDimmingView
        // Any touch on the dimming view hides the list and is consumed, so it does not reach the
        // views underneath.
        instantSearchDimmingView?.setOnTouchListener { _, _ ->
            forceHide = true
            updateInstantSearchVisibility()
            true
        }

        updateInstantSearchVisibility()
        // The scope is created last, so text changes during attach do not launch searches.
        coroutineScope = MainScope()
    }

    fun detach() {
        mRootFrameLayout?.layoutTransition = null
        mRootFrameLayout?.removeOnLayoutChangeListener(mOnLayoutChangeListener)
        mRootFrameLayout = null

        attachedSearchBar?.removeTextChangedListener(changedTextWatcher)
        attachedSearchBar = null

        instantSearchRecyclerViewContainer?.visibility = View.GONE
        instantSearchRecyclerViewContainer = null

        instantSearchDimmingView?.visibility = View.GONE
        instantSearchDimmingView = null

        // Cancelling the scope stops pending searches from writing into the adapter after detach.
        coroutineScope?.cancel()
        coroutineScope = null
    }

    /**
     * The results are also cleared, so the list stays empty until a new search answers.
     */
    fun forceHide() {
        forceHide = true
        instantSearchAdapter?.instantSearchResultSet = InstantSearchResultSet(emptyList(), null)
        updateInstantSearchVisibility()
    }

    /**
     * Returns false when nothing is attached.
     */
    fun isVisible(): Boolean {
        return instantSearchRecyclerViewContainer?.visibility == View.VISIBLE
    }

    /**
     * The stored width takes effect at the next repositioning, which follows a change in the
     * root's bounds. A value of zero or less falls back to the derived width.
     */
    fun setCustomWidthDp(widthDp: Int) {
        customWidthPx = CLZUtils.convertDpToPixel(widthDp)
    }

    fun setCustomWidthPx(widthPx: Int) {
        customWidthPx = widthPx
    }

    fun setInstantSearchSettingsProvider(instantSearchSettingsProvider: InstantSearchSettingsProvider?) {
        instantSearchManager.setInstantSearchSettingsProvider(instantSearchSettingsProvider)
    }

    fun setShouldClearCache() {
        instantSearchManager.setShouldClearCache()
    }

    // set text on search bar without triggering search
    fun setTextOnSearchBarWithoutChangeTrigger(newText: String) {
        // Removing the watcher around setText means no search runs and visibility is not
        // recomputed.
        attachedSearchBar?.removeTextChangedListener(changedTextWatcher)
        attachedSearchBar?.setText(newText)
        attachedSearchBar?.addTextChangedListener(changedTextWatcher)
    }

    companion object {
        /**
         * Sums the top offsets up the parent chain until the parent is rootView, giving a position
         * in root coordinates. The view must be a descendant of rootView; otherwise the walk
         * reaches a parent that is not a View and the cast fails.
         */
        private fun getRelativeTop(rootView: View, view: View): Int {
            if (view.parent === rootView) return view.top
            return view.top + getRelativeTop(rootView, view.parent as View)
        }

        /**
         * Same walk as getRelativeTop, summing left offsets instead.
         */
        private fun getRelativeLeft(rootView: View, view: View): Int {
            if (view.parent === rootView) return view.left
            return view.left +getRelativeLeft(rootView, view.parent as View)
        }
    }
}
