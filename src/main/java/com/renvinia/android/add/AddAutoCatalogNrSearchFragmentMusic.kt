/*
 * A tab of the add screen where the user types a catalog number and searches for matching albums.
 * Pressing the search action or Enter runs a query on the fragment's lifecycleScope and puts the
 * parsed results into a child SearchResultsFragmentMusic. Choosing a result there opens
 * AlbumDetailBottomSheet through an activity-scoped shared view model, and the sheet's add events
 * come back through that same model and go to the host's tab listener. The results child is
 * created or recovered in onCreate and attached in onViewCreated, and the view fields exist only
 * after onViewCreated. An onboarding hint is shown until the user dismisses it, and that choice is
 * kept in prefs.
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
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.CoreSearchResultMusic
import com.renvinia.android.MusicPrefs
import com.renvinia.android.activity.AddAutoActivity
import com.renvinia.android.AppConstantsMusic
import com.renvinia.android.CoreSearch
import com.renvinia.android.edit.EditPrefillValuesMusic
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.iap.IapHelperMusic
import com.renvinia.android.search.CoreSearchParametersBase
import com.renvinia.android.search.CoreSearchParametersCatalogNrSearch
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.TextInputLayoutUtil
import com.google.android.material.textfield.TextInputLayout
import jarjar.org.apache.commons.lang3.StringUtils
import kotlinx.coroutines.launch
import com.renvinia.javamobile.android.music.R as MusicR

class AddAutoCatalogNrSearchFragmentMusic : AddTabFragment(), OnboardingViewAddable {
    /**
     * Set by the host, and every use is null-safe, so events that happen before a listener is set
     * are simply dropped.
     */
    private var addTabListener: AddAutoActivity.AddTabListener? = null

    override fun setAddTabListener(addTabListener: AddAutoActivity.AddTabListener?) {
        this.addTabListener = addTabListener
    }

    override val addTabTitle: String
        get() = "Cat. No."

    override val addActionForAnalytics: String
        get() = "add_by_catalog"

    override val isLoading: Boolean
        get() = false

    override val isInActionMode: Boolean
        get() = false

    /**
     * Becomes true on the first search and then keeps willBecomeActive from pulling focus and the
     * keyboard back over the results.
     */
    private var didSearch = false
    internal lateinit var searchResultsFragment: SearchResultsFragmentMusic

    override val fragment: AddAutoCatalogNrSearchFragmentMusic get() = this

    private lateinit var rootFrameLayout: FrameLayout
    private lateinit var inputMethodManager: InputMethodManager
    private lateinit var iaphelper: IapHelperMusic
    internal lateinit var prefs: MusicPrefs
    private lateinit var searchBar: EditText
    private lateinit var searchBarTextInputLayout: TextInputLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        iaphelper = CLZApplicationMusic.instance.iapHelper
        prefs = CLZApplicationMusic.instance.prefs

        // The fragment must already be attached to a context here, because a null from
        // context?.getSystemService fails the non-null cast.
        inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // After recreation the child manager restores the earlier results fragment under this tag,
        // so it is reused and keeps its state instead of being rebuilt.
        var searchResultsFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_SEARCHRESULTS) as? SearchResultsFragmentMusic
        if (searchResultsFragment == null) {
            searchResultsFragment =  SearchResultsFragmentMusic()
        }
        this.searchResultsFragment = searchResultsFragment

        // Runs on every onCreate, including for a restored child, because the listener object
        // belongs to this new parent instance.
        this.searchResultsFragment.setInCatNoMode(true)
        this.searchResultsFragment.setListener(searchResultsFragmentListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(MusicR.layout.add_catno_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootFrameLayout = view.findViewById(MusicR.id.addAutoRoot)

        // The child is added only when none exists under the tag, so a restored child is never
        // added twice, and executePendingTransactions applies the commit at once.
        val searchResultsFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_SEARCHRESULTS)
        if (searchResultsFragment == null) {
            childFragmentManager.beginTransaction().add(
                    R.id.addAutoContent,
                    this.searchResultsFragment, FRAGMENT_TAG_SEARCHRESULTS).commit()
            childFragmentManager.executePendingTransactions()
        }


        searchBarTextInputLayout = view.findViewById(MusicR.id.textInputLayout)
        TextInputLayoutUtil.addClearEndButton(searchBarTextInputLayout)

        searchBar = view.findViewById(MusicR.id.searchBar)

        attachEnterActionToTextView(searchBar)

        // Forwards the sheet's add events to the host and derives the service options from how
        // many results are being added.
        sheetSharedViewModel.addEvent.observe(viewLifecycleOwner, { event ->
            event.getContentIfNotHandled()?.let { result ->
                addTabListener?.shouldAddSearchResults(result.results, result.status, getAddSearchResultsServiceOptions(result.results))
            }
        })
    }

    /**
     * Scoped to the activity so that this fragment and AlbumDetailBottomSheet share one instance:
     * input is set here and add events are read here.
     */
    private val sheetSharedViewModel: AlbumDetailBottomSheet.SharedViewModel by activityViewModels()

    override fun popBackStack(): Boolean {
        return false
    }

    /**
     * The keyboard is shown only until the first search, so the result list stays visible
     * afterwards.
     */
    override fun willBecomeActive() {
        if (!didSearch) {
            tryAndFocusSearchBar()
        }
    }

    override fun willBecomeInactive() {

    }

    override fun setBlockScanning(blockScanning: Boolean) {
    }

    override fun clearSearchAndFocusKeyboard() {
        searchBar.setText("")

        tryAndFocusSearchBar()
    }

    override fun setInstaSearchParameters(upc: String?, mbid: String?) {
    }

    private val searchResultsFragmentListener = object : SearchResultsFragmentMusic.Listener {
        // Both a single selection and a multi-add open the detail sheet instead of adding
        // directly, and the real add arrives later through addEvent.
        override fun didSelectSearchResult(searchResult: CoreSearchResultMusic) {
            showBottomDetailSheetFor(listOf(searchResult))
        }

        override fun shouldAdd(searchResults: List<CoreSearchResultMusic>, status: CollectionStatus) {
            showBottomDetailSheetFor(searchResults)
        }

        override fun didSelectAddManually() {
            // Uses the current search text as the prefill, so manual entry starts from the catalog
            // number the user typed.
            addTabListener?.showAddManually(EditPrefillValuesMusic(null, searchBar.text.toString()))
        }

        override fun shouldShowCollectionStatusFragment(view: View) {
            addTabListener?.shouldShowAddAutoCollectionStatusDialogFragment(view)
        }
    }

    private fun attachEnterActionToTextView(text: EditText) {

        text.setOnEditorActionListener { editTextView: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // An empty query does not search, but the keyboard is still hidden.
                if (text.text != null && StringUtils.isNotEmpty(text.text.toString())) {
                    search(text.text.toString())
                }

                hideKeyboard()

                true
            } else {
                false
            }
        }
    }

    private fun hideKeyboard() {
        val activity = this.activity ?: return;

        searchBar.clearFocus()

        // Hides the keyboard with the activity content view's window token, because searchBar has
        // just lost focus.
        inputMethodManager.hideSoftInputFromWindow(activity.findViewById<View>(android.R.id.content).windowToken, 0)
    }

    private fun search(searchQuery: String) {

        val context = this.context ?: return

        didSearch = true

        // Once a search starts the onboarding hint is removed, since the user no longer needs it.
        hideOnboardingView()

        val searchParametersBase = CoreSearchParametersBase(context, iaphelper, prefs)

        val searchParameters = CoreSearchParametersCatalogNrSearch(searchParametersBase, searchQuery)

        // The loading indicator shown here is hidden again inside the coroutine before any outcome
        // branch, so each branch begins with loading already cleared.
        addTabListener?.shouldShowLoading()

        // The coroutine is tied to the fragment's lifecycle, so it is cancelled with the fragment
        // and never touches a destroyed one.
        lifecycleScope.launch {
            val queryResponse = QueryExecutor.mangledQuery(
                context,
                AppConstantsMusic.CONNECT_UTIL_APP_NAME,
                prefs,
                searchParameters.searchUrlString,
                searchParameters.xmlQueryString,
                CoreSearch.CoreSearchResponseParser()
            )
            // A null response body is parsed as an empty string, and parsing happens before the
            // error check.
            val searchResults = searchParameters.parseSearchResultsFromXml(queryResponse.result ?: "")

            addTabListener?.shouldHideLoading()

            // A transport error wins first, then a null parse result shows an error dialog, and
            // only then are the results shown. For example, a failed request never reaches the
            // dialog even if parsing also gave null.
            if (queryResponse.isError) {
                addTabListener?.handleResponseError(queryResponse)
            } else if (searchResults == null) {
                val fragment = ThreeButtonDialogFragment.newInstance("Error", "Can't find search results")
                fragment.show(childFragmentManager)
            } else {
                searchResultsFragment.setSearchResults(searchResults, true)
            }
        }

    }

    override fun activityAddedSearchResults(searchResults: List<CoreSearchResult>) {
        // After the host adds results, the selection is cleared and any open detail sheet is
        // closed, so the next pick starts fresh.
        searchResultsFragment.deselectAll()

        dismissDetailSheet()
    }

    override val numberOfUnsavedBarcodeResults: Int
        get() = 0

    /**
     * The first flag is true only when more than one result is added: 3 results give true, and 1
     * gives false.
     */
    private fun getAddSearchResultsServiceOptions(searchResults: List<CoreSearchResultMusic>) = AddSearchResultsServiceOptionsMusic(searchResults.size > 1, false)

    override val getOnboardingLayoutId: Int
        get() = R.layout.addauto_onboarding_layout_left_up

    override val onboardingText: String
        get() = "Find your album by\nentering the catalog number"

    override val onboardingLeftMarginDp: Int
        get() = 32

    override val onboardingTopMarginDp: Int
        get() = 4

    override val fragmentForOnboarding: AddAutoCatalogNrSearchFragmentMusic
        get() = this

    override fun shouldShowOnboardingView(): Boolean {
        return prefs.shouldShowAddAutoOnboardingCatNoTab
    }

    override fun addOnboardingView(onboardingView: ViewGroup, leftMarginDp: Int, topMarginDp: Int) {
        // The placement is fixed at horizontally centered, 96dp below the top of rootFrameLayout,
        // which needs onViewCreated to have run first.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.topMargin = CLZUtils.convertDpToPixel(96)

        onboardingView.layoutParams = layoutParams

        rootFrameLayout.addView(onboardingView)
    }

    override fun userDidDismissOnboardingView() {
        // Once this is stored as false, shouldShowOnboardingView returns false and the hint stays
        // gone.
        prefs.shouldShowAddAutoOnboardingCatNoTab = false
    }

    private fun showBottomDetailSheetFor(results: List<CoreSearchResultMusic>) {
        // The input is set before the sheet is shown, so the sheet can read its results from the
        // shared model when it is created.
        sheetSharedViewModel.setInput(results)

        val searchResultSheetFragment = AlbumDetailBottomSheet()

        // This tag is the one dismissDetailSheet uses to find the sheet again.
        searchResultSheetFragment.show(childFragmentManager, "SearchResultBottomSheetFragment")
    }

    private fun dismissDetailSheet() {
        val fragment = childFragmentManager.findFragmentByTag("SearchResultBottomSheetFragment")
        // The type check also covers the case where no sheet is open, and dismissAllowingStateLoss
        // still works after the state has been saved.
        if (fragment is AlbumDetailBottomSheet) {
            fragment.dismissAllowingStateLoss()
        }
    }

    private fun tryAndFocusSearchBar() {
        // Can be reached through willBecomeActive before the view exists, in which case it returns
        // without doing anything.
        if (!this::searchBar.isInitialized) return

        searchBar.requestFocus()

        // showSoftInput returns false when the keyboard could not be shown, for example while the
        // view is not yet ready for input.
        val status = inputMethodManager.showSoftInput(searchBar, 0)

        if (!status) {
            // Retry after a short delay when the keyboard could not be shown right away
            Handler().postDelayed({ inputMethodManager.showSoftInput(searchBar, 0) }, 300)
        }
    }

    companion object {
        /**
         * Finds the results child again across recreation in both onCreate and onViewCreated.
         */
        private const val FRAGMENT_TAG_SEARCHRESULTS = "FRAGMENT_TAG_SEARCHRESULTS"
    }
}
