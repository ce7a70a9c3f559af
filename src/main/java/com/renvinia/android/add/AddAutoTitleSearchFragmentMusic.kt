/*
 * Runs a free-text album search from a search bar and shows the results in a child
 * SearchResultsFragmentMusic. On the search action it builds title-search parameters, runs the
 * query in lifecycleScope, parses the XML reply and passes the results to the child fragment.
 * Picked results go into an activity-scoped shared view model and open an AlbumDetailBottomSheet.
 * Add events that the sheet posts back are forwarded to the AddTabListener. Each successful search
 * also collects the formats in the results, which drive a format filter dialog and its button.
 */
package com.renvinia.android.add

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.javamobile.android.music.R as MusicR
import com.renvinia.android.AppConstantsMusic
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.CoreSearch
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.CoreSearchResultMusic
import com.renvinia.android.MusicPrefs
import com.renvinia.android.activity.AddAutoActivity
import com.renvinia.android.edit.EditPrefillValuesMusic
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.iap.IapHelperMusic
import com.renvinia.android.search.CoreSearchParametersBase
import com.renvinia.android.search.CoreSearchParametersTitleSearch
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.TextInputLayoutUtil
import com.google.android.material.textfield.TextInputLayout
import jarjar.org.apache.commons.lang3.StringUtils
import kotlinx.coroutines.launch

class AddAutoTitleSearchFragmentMusic() : AddTabFragment(), OnboardingViewAddable {

    /**
     * Set by the host through setAddTabListener. Until it is set, every forward to the host is
     * skipped, because callers null-check it or use safe calls.
     */
    private var addTabListener: AddAutoActivity.AddTabListener? = null
    private var rootFrameLayout: FrameLayout? = null
    private var searchBarTextInputLayout: TextInputLayout? = null
    private var searchBar: EditText? = null
    private var formatFilterButton: View? = null
    private var formatFilterTextView: TextView? = null

    /**
     * Either restored from childFragmentManager by tag or newly created in onCreate. The listener
     * is attached to whichever instance is used.
     */
    private lateinit var searchResultsFragment: SearchResultsFragmentMusic
    private lateinit var prefs: MusicPrefs
    private lateinit var iapHelper: IapHelperMusic
    private lateinit var inputMethodManager: InputMethodManager

    /**
     * Becomes true only after a search returns parsed results. willBecomeActive focuses the search
     * bar only while it is false, so coming back to the tab after a search does not pop up the
     * keyboard.
     */
    private var didSearch = false
    /**
     * An empty string means no filter, shown as "All formats". Every successful search resets it
     * to empty.
     */
    private var currentFormat = ""
    /**
     * Formats found in the latest results. The filter button is visible only when this holds more
     * than one entry.
     */
    private var possibleFormats: List<String> = ArrayList()

    /**
     * Scoped to the activity, so AlbumDetailBottomSheet sees the same instance. The fragment
     * writes the sheet's input here and reads add events back from it.
     */
    private val sheetSharedViewModel: AlbumDetailBottomSheet.SharedViewModel by activityViewModels()

    override val fragment: AddAutoTitleSearchFragmentMusic
        get() = this

    override fun popBackStack(): Boolean {
        return false
    }

    override fun setAddTabListener(addTabListener: AddAutoActivity.AddTabListener?) {
        this.addTabListener = addTabListener
    }

    override val isLoading: Boolean
        get() = false

    override val isInActionMode: Boolean
        get() = false

    override fun setBlockScanning(blockScanning: Boolean) {

    }

    override val numberOfUnsavedBarcodeResults: Int
        get() = 0

    override fun willBecomeActive() {
        if (!didSearch) {
            tryAndFocusSearchBar()
        }
    }

    override fun willBecomeInactive() {

    }

    override val addActionForAnalytics: String
        get() = "add_by_title"

    override val addTabTitle: String
        get() = "Artist / Title"

    override val fragmentForOnboarding: OnboardingViewAddable
        get() = this

    override fun shouldShowOnboardingView(): Boolean {
        return prefs.shouldShowAddAutoOnboardingTitleTab
    }

    override val getOnboardingLayoutId: Int
        get() = R.layout.addauto_onboarding_layout_left_up

    override val onboardingText: String
        get() = "Find your album by\nentering artist and title.\n\nUse the tabs at the top\nfor other ways to add albums!"

    override val onboardingLeftMarginDp: Int
        get() = 32

    override val onboardingTopMarginDp: Int
        get() = 4

    override fun setInstaSearchParameters(
        searchUrlString: String?,
        xmlQueryString: String?
    ) {

    }

    /**
     * Places the view centered horizontally, 96dp below the top of the root layout, whatever
     * margins are passed in. It needs onViewCreated to have run first, or rootFrameLayout!!
     * throws.
     */
    override fun addOnboardingView(
        onboardingView: ViewGroup,
        leftMarginDp: Int,
        topMarginDp: Int
    ) {
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.topMargin = CLZUtils.convertDpToPixel(96)
        onboardingView.setLayoutParams(layoutParams)
        rootFrameLayout!!.addView(onboardingView)
    }

    override fun userDidDismissOnboardingView() {
        // The flag is stored in prefs, so shouldShowOnboardingView returns false from then on.
        prefs.shouldShowAddAutoOnboardingTitleTab = false
    }

    private val searchResultsFragmentListener: SearchResultsFragmentMusic.Listener = object : SearchResultsFragmentMusic.Listener {
        override fun shouldShowCollectionStatusFragment(anchorView: View) {
            if (addTabListener != null) {
                addTabListener!!.shouldShowAddAutoCollectionStatusDialogFragment(anchorView)
            }
        }

        // Nothing is added here. The results are sent to the detail sheet, and the add only
        // happens once the sheet posts an addEvent. The status parameter is not used.
        override fun shouldAdd(
            searchResults: List<CoreSearchResultMusic>,
            status: CollectionStatus
        ) {
            showBottomDetailSheetFor(searchResults)
        }

        override fun didSelectSearchResult(searchResult: CoreSearchResultMusic) {
            showBottomDetailSheetFor(listOf(searchResult))
        }

        override fun didSelectAddManually() {
            if (addTabListener != null) {
                val searchBarString = searchBar!!.getText().toString()
                // The manual-add form is prefilled with whatever text is in the search bar. The
                // second prefill value is left null.
                addTabListener!!.showAddManually(EditPrefillValuesMusic(searchBarString, null))
            }
        }
    }

    companion object {
        private const val FRAGMENT_TAG_SEARCHRESULTS = "FRAGMENT_TAG_SEARCHRESULTS"
        private const val FRAGMENT_TAG_FORMAT_FILTER = "FRAGMENT_TAG_FORMAT_FILTER"
    }

    override fun activityAddedSearchResults(results: List<CoreSearchResult>) {
        // Clears the selection once the activity has stored the results, so a second tap on add
        // does not add the same items again.
        searchResultsFragment.deselectAll()
        dismissDetailsSheet()
    }

    override fun clearSearchAndFocusKeyboard() {
        searchBar!!.setText("")
        tryAndFocusSearchBar()
    }

    // retries showing the keyboard after a short delay if it didn't show right away
    private fun tryAndFocusSearchBar() {
        // searchBar stays null until onViewCreated has run; before that the call does nothing.
        if (searchBar != null) {
            searchBar!!.requestFocus()

            // showSoftInput returns false when the request was not accepted. In that case there is
            // exactly one retry, and its result is not checked.
            val visible = inputMethodManager.showSoftInput(searchBar, 0)

            if (!visible) {
                // A Handler built with no arguments uses the calling thread's looper, so the retry
                // runs on that same thread.
                Handler().postDelayed({
                    inputMethodManager.showSoftInput(searchBar, 0)
                }, 300)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        iapHelper = CLZApplicationMusic.instance.iapHelper
        prefs = CLZApplicationMusic.instance.prefs
        // The cast is unchecked, but onCreate runs after the fragment is attached, so context is
        // available here.
        inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        searchResultsFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_SEARCHRESULTS) as? SearchResultsFragmentMusic ?:
                SearchResultsFragmentMusic()
        searchResultsFragment.listener = searchResultsFragmentListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(MusicR.layout.add_title_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootFrameLayout = view.findViewById(MusicR.id.addAutoRoot)

        // The child is added only when no fragment with this tag exists yet.
        // executePendingTransactions commits right away, so the child is attached before any
        // search result reaches it.
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_SEARCHRESULTS) == null) {
            childFragmentManager.beginTransaction().add(R.id.addAutoContent, searchResultsFragment,
                    FRAGMENT_TAG_SEARCHRESULTS).commit()
            childFragmentManager.executePendingTransactions()
        }

        // The observer is tied to the view lifecycle. An event whose content
        // getContentIfNotHandled no longer returns comes back as null and is skipped, so the same
        // add is not forwarded twice.
        sheetSharedViewModel.addEvent.observe(viewLifecycleOwner, { event ->
            val addActionEvent = event.getContentIfNotHandled() as AlbumDetailBottomSheet.AddActionEvent?
            if (addActionEvent != null) {
                addTabListener?.shouldAddSearchResults(addActionEvent.results, addActionEvent.status, getAddSearchResultsServiceOptions(addActionEvent.results))
            }
        })

        searchBarTextInputLayout = view.findViewById(MusicR.id.textInputLayout)
        TextInputLayoutUtil.addClearEndButton(searchBarTextInputLayout!!)
        searchBar = view.findViewById(MusicR.id.searchBar)
        attachEnterActionToTextView(searchBar!!)

        formatFilterButton = view.findViewById(MusicR.id.formatFilterButton)
        formatFilterButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openFormatFilterDialog()
            }
        })

        formatFilterTextView = view.findViewById(MusicR.id.formatFilterTextView)
        updateFormatFilterText()
        updateFormatFilterButtonVisibility()
    }

    // ------------------------------------------------------------------------------------------------------
    // #helpers

    private fun getAddSearchResultsServiceOptions(searchResults: List<CoreSearchResultMusic>): AddSearchResultsServiceOptionsMusic {
        // The first flag is true only for a batch. For example, 3 results give true and 1 result
        // gives false; the second flag is always false.
        return AddSearchResultsServiceOptionsMusic(searchResults.size > 1, false)
    }

    private fun attachEnterActionToTextView(textView: EditText) {
        textView.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // Reacts to the keyboard's search action or a hardware Enter key-down. Returning
                // true consumes the event; any other action returns false and falls through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Empty text starts no search, but the keyboard is still hidden.
                    if (textView.getText() != null && StringUtils.isNotEmpty(textView.getText().toString())) {
                        search(textView.getText().toString())
                    }
                    hideKeyboard()
                    return true
                }

                return false
            }
        })
    }

    private fun hideKeyboard() {
        // If the fragment is detached there is no window token, so the method returns before
        // clearing focus.
        val currentActivity = activity ?: return
        searchBar!!.clearFocus()
        inputMethodManager.hideSoftInputFromWindow(currentActivity.findViewById<View>(android.R.id.content).windowToken, 0)
    }

    private fun search(search: String) {
        // The onboarding view is hidden even when the context check below makes the method return.
        hideOnboardingView()

        val currentContext = context ?: return

        val searchParameters: CoreSearchParametersBase = CoreSearchParametersBase(currentContext, iapHelper, prefs)
        val titleSearchParameters = CoreSearchParametersTitleSearch(searchParameters,  search)

        // Loading is shown before the coroutine starts and hidden after parsing, whether the
        // response is an error or not.
        addTabListener?.shouldShowLoading()

        lifecycleScope.launch {
            val response: CLZResponse = QueryExecutor.mangledQuery(currentContext, AppConstantsMusic.CONNECT_UTIL_APP_NAME, prefs,
                titleSearchParameters.searchUrlString,
                titleSearchParameters.xmlQueryString, CoreSearch.CoreSearchResponseParser())

            val xmlString = response.result

            // A null result becomes an empty string before parsing. A parse that returns null
            // leads to the "Can't find search results" dialog.
            val searchResults = titleSearchParameters.parseSearchResultsFromXml(xmlString ?: "")
            addTabListener?.shouldHideLoading()

            // A response error is checked first, so it wins over any parsed results.
            if (response.isError) {
                addTabListener?.handleResponseError(response)
            } else if (searchResults == null) {
                ThreeButtonDialogFragment.newInstance("Error", "Can't find search results").show(childFragmentManager)
            } else {
                // New results clear the format filter before they are shown, so the text and
                // results start at "All formats".
                currentFormat = ""
                didSearch = true
                searchResultsFragment.setSearchResults(searchResults, true)
                // Formats are recomputed from the new results. For example, results in two
                // different formats give a size of 2, which makes the filter button visible.
                possibleFormats = CoreSearchResultMusic.getFormatsInSearchResults(CoreSearchResultMusic.getTypedList(searchResults))
                updateFormatFilterText()
                updateFormatFilterButtonVisibility()
            }
        }
    }

    private fun showBottomDetailSheetFor(searchResults: List<CoreSearchResultMusic>) {
        // The input is written before the sheet is shown, so the sheet can read it from the shared
        // model.
        sheetSharedViewModel.setInput(searchResults)
        AlbumDetailBottomSheet().show(childFragmentManager, "SearchResultBottomSheetFragment")
    }

    //------------------------------------------------------------------------------------------------------
    // #format filter

    private val formatFilterDialogFragmentListener = object : FormatFilterDialogFragment.Listener {
        override fun onFilterPicked(format: String) {
            // A pick updates the label and filters the results list. Button visibility is
            // unchanged, since the set of formats is the same.
            currentFormat = format
            updateFormatFilterText()
            searchResultsFragment.setFormatFilter(currentFormat)
        }
    }

    private fun openFormatFilterDialog() {
        val fragment = FormatFilterDialogFragment()
        // The dialog is seeded with the current selection and the list to choose from. Its picks
        // come back through formatFilterDialogFragmentListener.
        fragment.currentFormat = currentFormat
        fragment.possibleFormats = possibleFormats
        fragment.listener = formatFilterDialogFragmentListener
        fragment.show(childFragmentManager, FRAGMENT_TAG_FORMAT_FILTER)
    }

    private fun updateFormatFilterText() {
        if (currentFormat.length == 0) {
            formatFilterTextView!!.text = "All formats"
        } else {
            formatFilterTextView!!.text = currentFormat
        }
    }

    private fun updateFormatFilterButtonVisibility() {
        // One format or none (before any search) hides the button, since there would be nothing to
        // choose between.
        if (possibleFormats.size > 1) {
            formatFilterButton!!.visibility = View.VISIBLE
        } else {
            formatFilterButton!!.visibility = View.GONE
        }
    }
}
