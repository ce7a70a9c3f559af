/*
 * Drives an add tab built around one search box, a child results fragment and a details pane that
 * subclasses supply. Full searches (coreSearchDidStart/coreSearchDidEnd) and instant searches
 * (onComplete) clear the single selected instant result, switch the host's loading indicator
 * through the add-tab listener, and push results into the results fragment. Selection, detail and
 * back-stack changes are all reported to the host as didChangeSelection. The active flag set by
 * setActive or willBecomeActive decides the keyboard: a tab already active when onCreate runs
 * shows the keyboard once on the next onResume. The child back stack holds detail navigation, and
 * a listener registered in onCreate and removed in onDestroy watches it.
 */
package com.renvinia.android.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renvinia.android.CoreSearch;
import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.edit.EditActivity;
import com.renvinia.android.edit.EditPrefillValues;
import com.renvinia.android.enums.CollectionStatus;
import com.renvinia.android.fragment.PopUpDialogFragment;
import com.renvinia.android.interf.AddTab;
import com.renvinia.android.search.InstantSearchResult;
import com.renvinia.android.util.CLZResponse;
import com.renvinia.android.util.CLZSnackBar;

import jarjar.org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SR is the item type the results fragment holds; result lists are cast unchecked to ArrayList<SR>
 * before being handed over, so they must really be ArrayList instances or a ClassCastException
 * follows.
 */
public abstract class AddAutoTabSingleSearchFragment<SR extends CoreSearchResult> extends AddAutoTabFragment implements AddTab, CoreSearchResultsFragment.CoreSearchResultsFragmentListener, InstantSearchResult.ResultLoadListener, CoreFragment.CoreFragmentListener {

    protected static final String FRAGMENT_TAG_RESULTS = "FRAGMENT_TAG_RESULTS";
    protected static final String FRAGMENT_TAG_DETAIL = "FRAGMENT_TAG_DETAIL";
    protected static final String FRAGMENT_TAG_SHOW_COVER = "FRAGMENT_TAG_SHOW_COVER";

    /**
     * Last full result list stored by coreSearchDidEnd; reloadCurrentCoreSearchResults filters it
     * and shows it.
     */
    protected List<CoreSearchResult> mCurrentCoreSearchResults;
    /**
     * First instant-search result, kept only when shouldSelectSAYTResult is true; set to null
     * whenever a search starts, ends or completes, or results are added.
     */
    private CoreSearchResult mSingleSAYTResult;

    private InputMethodManager mInputMethodManager;

    private boolean mIsActive = false;
    /**
     * One-shot flag set in onCreate and cleared in onResume after the keyboard is tried.
     */
    private boolean mTryShowKeyboardOnResume = false;
    /**
     * Passed to setCoreItems only by reloadCurrentCoreSearchResults; instant results are always
     * shown without the manual-add cell.
     */
    private boolean mIncludeAddManuallyCell = true;

    /**
     * Gives null for a null box or null text, otherwise the current text, which may be empty.
     */
    protected static String getString(EditText aEditText)
    {
        if (aEditText != null && aEditText.getText() != null) {
            return aEditText.getText().toString();
        }
        return null;
    }

    @Override
    public boolean popBackStack()
    {
        // A detached fragment has no usable child fragment manager, so the caller handles back
        // itself.
        if (!isAdded()) {
            return false;
        }
        // Popping after state is saved would throw IllegalStateException, so in that case false is
        // returned and the caller handles back instead.
        if (getChildFragmentManager().getBackStackEntryCount() > 0 && !getChildFragmentManager().isStateSaved()) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Any push or pop of a child entry, such as opening or leaving details, may change what is
     * selected, so the host is told to refresh.
     */
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {
            if (getAddTabListener() != null) {
                getAddTabListener().didChangeSelection(AddAutoTabSingleSearchFragment.this);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mInputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        getChildFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);

        // if the tab is already active, show the keyboard once it resumes
        if (mIsActive) {
            // Consumed in onResume only if shouldShowKeyboardOnFirstOpen is also true; otherwise
            // it stays set.
            mTryShowKeyboardOnResume = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The subclass's results fragment must already exist here, before super.onViewCreated
        // runs, or these calls fail.
        getCoreSearchResultsFragment().setListener(this);
        getCoreSearchResultsFragment().setCoreFragmentListener(this);
        super.onViewCreated(view, savedInstanceState);
    }



    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate so the listener does not outlive the fragment.
        getChildFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (shouldShowKeyboardOnFirstOpen() && mTryShowKeyboardOnResume) {
            mTryShowKeyboardOnResume = false;
            tryShowSoftInputOnMainSearch();
        }
    }

    @Override
    public Fragment getFragment()
    {
        return this;
    }

    public boolean isActive()
    {
        return mIsActive;
    }

    public void setActive(boolean aActive)
    {
        mIsActive = aActive;
    }

    public void setIncludeAddManuallyCell(boolean aIncludeAddManuallyCell)
    {
        mIncludeAddManuallyCell = aIncludeAddManuallyCell;
    }

    public void willBecomeActive()
    {
        // The flag is set before the keyboard attempt and the host notification, so both see this
        // tab as active.
        mIsActive = true;
        if (shouldShowKeyboardOnFirstOpen()) {
            tryShowSoftInputOnMainSearch();
        }
        if (getAddTabListener() != null) {
            getAddTabListener().didChangeSelection(this);
        }
    }

    public void willBecomeInactive()
    {
        mIsActive = false;
        // Dropping focus here keeps the inactive tab's box from holding the keyboard.
        if (getPrimarySearchBox() != null) {
            getPrimarySearchBox().clearFocus();
        }
    }

    private void tryShowSoftInputOnMainSearch()
    {
        if (getPrimarySearchBox() != null) {
            getPrimarySearchBox().requestFocus();
            // showSoftInput returns false when the view cannot take input yet; one retry follows
            // after 300 ms and its result is not checked.
            boolean success = mInputMethodManager.showSoftInput(getPrimarySearchBox(), 0);
            if (!success) {
                // retry once after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getPrimarySearchBox() != null) {
                            mInputMethodManager.showSoftInput(getPrimarySearchBox(), 0);
                        }
                    }
                }, 300);
            }
        }
    }

    protected void hideKeyboard()
    {
        if (getActivity() != null) {
            // Uses the window token of the activity's content root, so whichever view has focus
            // loses the keyboard.
            mInputMethodManager.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }


    protected void attachEnterActionToTextView(final EditText aEditText)
    {
        aEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Two triggers: the keyboard's search action, which arrives with a null event, or
                // a hardware Enter key-down; an Enter key-up falls through and returns false.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH && event == null) ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Empty text still consumes the event but starts nothing, and the box keeps
                    // focus.
                    if (aEditText.getText() != null && StringUtils.isNotEmpty(aEditText.getText().toString())) {
                        didEnterActionOnEditText(aEditText);
                        aEditText.clearFocus();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    protected void detachEnterActionToTextView(final EditText aEditText)
    {
        aEditText.setOnEditorActionListener(null);
    }

    protected abstract void didEnterActionOnEditText(EditText aEditText);

    // CoreSearchResultsFragmentListener
    public void settingsButtonPushed(View aSourceView)
    {
        // The settings pop-up is anchored top-left to the pushed view and shown in the child
        // manager.
        PrefillSettingsFragment fragment = new PrefillSettingsFragment();
        fragment.setPosition(PopUpDialogFragment.Position.TOP_LEFT);
        fragment.setSource(aSourceView);
        fragment.show(getChildFragmentManager(), "SettingsFragment");
    }

    // CoreFragmentListener
    public boolean isInActionMode()
    {
        // This tab never runs an action mode.
        return false;
    }

    public void coreFragmentDidStartScrolling(CoreFragment aCurrentFragment)
    {
    }



    public void didSelectSearchResult(CoreSearchResultsFragment aCoreSearchResultsFragment, CoreSearchResult aSearchResult)
    {
        // The details fragment is shown for every selection, but content is loaded only when the
        // result carries XML.
        showDetailsFragment();
        if (!TextUtils.isEmpty(aSearchResult.getResultXML())) {
            showDetail(aSearchResult);
        }
    }

    public void shouldShowFullCover(CoreSearchResultsFragment aCoreSearchResultsFragment, String aCoverUrl, View aTransitionImage)
    {
        if (getAddTabListener() != null) {
            getAddTabListener().shouldShowFullCover(this, aCoverUrl, aTransitionImage);
        }
    }

    public void didSelectCantFind(CoreSearchResultsFragment aCoreSearchResultsFragment)
    {
        EditPrefillValues prefillValues;
        // Prefill comes from the subclass, usually from the current search text, so the manual
        // form starts filled.
        prefillValues = getEditPrefillValues();
        if (getAddTabListener() != null) {
            getAddTabListener().showAddManually(prefillValues);
        }
    }

    public void didChangeSelection(CoreSearchResultsFragment aCoreSearchResultsFragment)
    {
        if (getAddTabListener() != null) {
            getAddTabListener().didChangeSelection(this);
        }
    }

    @Override
    public void activityAddedSearchResults(List<CoreSearchResult> aSearchResults)
    {
        // After an add, the tab is reset: no instant selection, no selected sub-items, details
        // popped, list reloaded, host told, detail sheet dismissed.
        mSingleSAYTResult = null;
        for (CoreSearchResult searchResult : aSearchResults) {
            searchResult.deSelectAll();
        }
        // Only one entry is popped, and nothing is popped once state is saved.
        if (getChildFragmentManager().getBackStackEntryCount() > 0 && !getChildFragmentManager().isStateSaved()) {
            getChildFragmentManager().popBackStack();
        }
        if (getCoreSearchResultsFragment() != null) {
            getCoreSearchResultsFragment().reload();
        }
        if (getAddTabListener() != null) {
            getAddTabListener().didChangeSelection(this);
        }
        dismissDetailSheet();
    }

    protected void analyzeSearchResults(List<CoreSearchResult> aSearchResults)
    {
    }

    public void coreSearchDidStart(CoreSearch aCoreSearch)
    {
        // Base handling runs first, then the instant selection is cleared and the loading
        // indicator shown.
        super.coreSearchDidStart(aCoreSearch);
        mSingleSAYTResult = null;
        if (getAddTabListener() != null) {
            getAddTabListener().shouldShowLoading();
        }

        // Hiding the keyboard leaves room to see results as the search runs.
        hideKeyboard();
    }

    public void coreSearchDidEnd(CoreSearch aCoreSearch, CLZResponse aResponse)
    {
        // Cleared before super so base handling never sees a stale instant result.
        mSingleSAYTResult = null;
        super.coreSearchDidEnd(aCoreSearch, aResponse);

        if (getAddTabListener() != null) {
            getAddTabListener().shouldHideLoading();
        }

        // Stored before the reload below because reloadCurrentCoreSearchResults reads this field.
        mCurrentCoreSearchResults = aCoreSearch.getCoreSearchResults();

        analyzeSearchResults(aCoreSearch.getCoreSearchResults());

        reloadCurrentCoreSearchResults();

        // The "No results found" snackbar appears only for a successful search with zero results;
        // error responses skip it.
        if (!aResponse.isError() && aCoreSearch.getCoreSearchResults().size() == 0) {
            CLZSnackBar.showSnackBar(getActivity(), "No results found", 0);
        }
    }

    protected abstract EditPrefillValues getEditPrefillValues();

    protected abstract EditText getPrimarySearchBox();

    abstract CoreSearchResultsFragment<SR> getCoreSearchResultsFragment();
    abstract void showDetailsFragment();
    abstract void loadSearchResultInDetailsFragment(CoreSearchResult aSearchResult);

    public int getNumberOfUnsavedBarcodeResults()
    {
        return 0;
    }

    @Override
    protected void prepareSearchResultsForAdding(List<CoreSearchResult> aSearchResults)
    {

    }

    protected boolean shouldExpandSAYTResult()
    {
        return false;
    }

    public void onComplete(List<? extends CoreSearchResult> aResults, CLZResponse aResponse)
    {
        hideOnboardingView();

        mSingleSAYTResult = null;

        // The error is handled but any results are still shown.
        if (aResponse.isError()) {
            handleResponseError(aResponse);
        }

        // An empty list leaves the previous items on screen.
        if (aResults.size() > 0) {
            // false: instant results get no manual-add cell.
            getCoreSearchResultsFragment().setCoreItems((ArrayList<SR>)aResults, false);

            if (shouldExpandSAYTResult()) {
                getCoreSearchResultsFragment().expandFirstParent();
            }

            // The second size check is always true here; the first result becomes the selection
            // and the host is notified before any detail is loaded.
            if (shouldSelectSAYTResult() && aResults.size() > 0) {
                mSingleSAYTResult = aResults.get(0);
                if (getAddTabListener() != null) {
                    getAddTabListener().didChangeSelection(this);
                }
                if (!TextUtils.isEmpty(mSingleSAYTResult.getResultXML())) {
                    showDetail(mSingleSAYTResult);
                }
            }
        }
    }

    protected boolean shouldSelectSAYTResult()
    {
        return false;
    }

    protected void showDetail(CoreSearchResult aSearchResult)
    {
        // Loading detail into a detached fragment would touch a missing child manager, so it is
        // skipped.
        if (!isAdded()) {
            return;
        }

        loadSearchResultInDetailsFragment(aSearchResult);

        if (getAddTabListener() != null) {
            getAddTabListener().didChangeSelection(this);
        }

    }



    /**
     * The default shows all results; subclasses may return a filtered subset.
     */
    protected List<CoreSearchResult> getSearchResultsForCurrentFilter(List<CoreSearchResult> aSearchResults)
    {
        return aSearchResults;
    }

    @Override
    public void shouldAddSearchResultsFromCoreFragment(CoreFragment aCoreFragment, List<CoreSearchResult> aAddSearchResults, CollectionStatus aCollectionStatus)
    {
        // An empty add request is ignored entirely, so no options are built and nothing is added.
        if (aAddSearchResults.size() > 0) {
            prepareSearchResultsForAdding(aAddSearchResults);

            // Options are built after preparation so they reflect the prepared results.
            AddSearchResultsServiceOptions options = getAddSearchResultsOptions(aAddSearchResults);
            shouldAddSearchResults(aAddSearchResults, aCollectionStatus, options);
        }
    }

    protected void reloadCurrentCoreSearchResults()
    {
        if (getCoreSearchResultsFragment() != null) {
            // Filter, show with the manual-add cell setting, clear selection and scroll to top, so
            // each reload starts fresh.
            List<CoreSearchResult> filteredResults = getSearchResultsForCurrentFilter(mCurrentCoreSearchResults);
            getCoreSearchResultsFragment().setCoreItems((ArrayList<SR>) filteredResults, mIncludeAddManuallyCell);
            getCoreSearchResultsFragment().clearSelection();
            getCoreSearchResultsFragment().scrollToTop();
        }
    }

    public abstract String getAddTabTitle();
    public abstract String getAddActionForAnalytics();

    public void clearSearchAndFocusKeyboard()
    {
        // Clearing the text and then focusing readies the box for a new search with the keyboard
        // up.
        getPrimarySearchBox().setText("");
        tryShowSoftInputOnMainSearch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the manual-add result with extras is handled; getInt yields 0 if the added-id extra
        // is missing, and the snackbar shows only for a non-empty message.
        if (requestCode == EditActivity.REQUEST_CODE_ADD_MANUALLY && data != null && data.getExtras() != null) {
            if (getAddTabListener() != null) {
                getAddTabListener().didAddManually(this, data.getExtras().getInt("ACTIVITY_RESULT_LASTADDEDID"));
            }
            String message = data.getExtras().getString("ACTIVITY_RESULT_SNACKBARMESSAGE");
            if (!TextUtils.isEmpty(message)) {
                CLZSnackBar.showSnackBar(getActivity(), message, 0);
            }
        }
    }

    public void navigateToSearchable()
    {
        FragmentManager fragment_manager = getChildFragmentManager();

        if (!fragment_manager.isStateSaved()) {
            // popBackStack is asynchronous, so executePendingTransactions after each pop is needed
            // for the count to drop; without it the loop would never end.
            while (fragment_manager.getBackStackEntryCount() > 0) {
                fragment_manager.popBackStack();
                fragment_manager.executePendingTransactions();
            }
        }
    }

    public void shouldShowAddAutoCollectionStatusDialogFragment(View aSourceView)
    {
        if (getAddTabListener() != null) {
            getAddTabListener().shouldShowAddAutoCollectionStatusDialogFragment(aSourceView);
        }
    }

    /**
     * This tab never reports loading through this method.
     */
    public boolean isLoading()
    {
        return false;
    }

    /**
     * The four loading callbacks below just forward show or hide to the host's indicator.
     */
    public void shouldShowLoadingScreen(CoreSearchResultsFragment aCoreSearchResultsFragment)
    {
        if (getAddTabListener() != null) {
            getAddTabListener().shouldShowLoading();
        }
    }

    public void shouldHideLoadingScreen(CoreSearchResultsFragment aCoreSearchResultsFragment)
    {
        if (getAddTabListener() != null) {
            getAddTabListener().shouldHideLoading();
        }
    }

    public void onStopLoading()
    {
        if (getAddTabListener() != null) {
            getAddTabListener().shouldHideLoading();
        }
    }

    public void onLoading()
    {
        if (getAddTabListener() != null) {
            getAddTabListener().shouldShowLoading();
        }
    }


    /**
     * Default is to show the keyboard on first open; subclasses can turn this off.
     */
    protected boolean shouldShowKeyboardOnFirstOpen()
    {
        return true;
    }



}
