/*
 * Hosts an album search-result child fragment inside a bottom sheet and connects it to two
 * activity-scoped view models. Results come in through SharedViewModel.setInput and are held in
 * searchResults. Once the view exists, every change is filtered to music results and copied into
 * the child's own shared view model. Add requests leave as Event-wrapped AddActionEvent values on
 * addEvent, for an observer in the activity scope.
 */
package com.renvinia.android.add

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renvinia.R
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.CoreSearchResultMusic
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.util.Event

class AlbumDetailBottomSheet : SearchResultBottomSheetFragment() {
    companion object {
        private const val FRAGMENT_TAG_SEARCH_RESULT = "FRAGMENT_TAG_SEARCH_RESULT"
        private const val INTIAL_HEIGHT_DP = 300
    }

    override val initialHeightDp = INTIAL_HEIGHT_DP

    private val sharedViewModel: SharedViewModel by activityViewModels()
    private val searchResultFragmentSharedViewModel: AlbumSearchResultFragment.SharedViewModel by activityViewModels()

    data class AddActionEvent(
        val results: List<CoreSearchResultMusic>,
        val status: CollectionStatus
    )

    class SharedViewModel : ViewModel() {
        // Starts as an empty list, so the value is non-null before setInput is first called.
        val searchResults = MutableLiveData<List<CoreSearchResult>>(emptyList())

        private val _addEvent = MutableLiveData<Event<AddActionEvent>>()
        val addEvent: LiveData<Event<AddActionEvent>> = _addEvent

        fun requestAdd(results: List<CoreSearchResultMusic>, status: CollectionStatus) {
            // Each call posts a new Event, even when the results and status repeat. Assigning
            // value must happen on the main thread.
            _addEvent.value = Event(AddActionEvent(results, status))
        }

        fun setInput(searchResults: List<CoreSearchResultMusic>) {
            this.searchResults.value = searchResults
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation, the child already restored under the tag is reused, so a second copy
        // is not added. commitNow attaches a new child synchronously, before its listener is set
        // below.
        albumSearchResultFragment = (
            childFragmentManager.findFragmentByTag(FRAGMENT_TAG_SEARCH_RESULT) as? AlbumSearchResultFragment
                ?: AlbumSearchResultFragment().also {
                    childFragmentManager.beginTransaction()
                        .add(R.id.searchResultFrameLayout, it, FRAGMENT_TAG_SEARCH_RESULT)
                        .commitNow()
                }
            )!!
        // Runs in both the reused case and the newly created case.
        albumSearchResultFragment!!.listener = searchResultFragmentListener
    }

    private var albumSearchResultFragment: AlbumSearchResultFragment? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedViewModel.searchResults.observe(viewLifecycleOwner) {
            // Non-music entries are dropped; for example, three results with one non-music entry
            // reach the child as two.
            searchResultFragmentSharedViewModel.searchResults.value = it.filterIsInstance<CoreSearchResultMusic>()
        }
        setSheetTitle("Your album:")
    }

    /**
     * A null LiveData value yields an empty list.
     */
    override fun getSearchResults() = sharedViewModel.searchResults.value ?: emptyList()

    override fun requestAdd(results: List<CoreSearchResult>, status: CollectionStatus) {
        // The cast checks only that this is a List, so its elements are passed on unverified.
        @Suppress("UNCHECKED_CAST")
        sharedViewModel.requestAdd(results as List<CoreSearchResultMusic>, status)
    }
}
