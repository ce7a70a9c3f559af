/*
 * Shows the fallback search screen for a scanned barcode that was not recognised, and hands back
 * the search result the user chooses. Typing drives instant suggestions through
 * InstantSearchHelper. The search button, the keyboard's search or Enter key, and "show all" each
 * run a full CoreSearch, whose results fill the result list. Choosing a result, from the list or
 * from a suggestion, stamps it with the scanned barcode, loads its details if needed, and passes
 * it to the fragment listener. Subclasses supply the search, both adapters and the suggestion
 * settings. setBarcode must be called before the view is created, and a loading listener is
 * expected before any result is chosen.
 */
package com.renvinia.android.add;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinia.R;
import com.renvinia.android.AppClasses;
import com.renvinia.android.CoreSearch;
import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.activity.FloatingActionButtonFragmentInterface;
import com.renvinia.android.fragment.RoboORMSherlockFragment;
import com.renvinia.android.fragment.ThreeButtonDialogFragment;
import com.renvinia.android.iap.IapHelper;
import com.renvinia.android.search.InstantSearchResult;
import com.renvinia.android.search.InstantSearchResultSet;
import com.renvinia.android.util.CLZResponse;
import com.renvinia.android.util.Prefs;
import com.renvinia.android.view.DividerItemDecoration;
import com.renvinia.android.view.RFastScroller;
import com.google.inject.Inject;
import com.google.inject.Injector;

import jarjar.org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.ListUtils;

import roboguice.inject.InjectView;

/**
 * Concrete subclasses decide what is searched and how rows look; this base class owns the flow
 * from the typed query to the chosen result.
 */
public abstract class SearchMissingBarcodeFragment extends RoboORMSherlockFragment implements FloatingActionButtonFragmentInterface, InstantSearchHelper.InstantSearchSettingsProvider
{
  /**
   * Receives the result the user settled on, after its details have loaded and the scanned barcode
   * has been stamped on it.
   */
  public static interface SearchMissingBarcodeFragmentListener
  {
    void searchFragmentDidPickSearchResult(SearchMissingBarcodeFragment searchMissingBarcodeFragment, CoreSearchResult searchResult);
  }
  
  /**
   * The suggestion list is not kept in the layout: onViewCreated removes it, and updateListViews
   * adds it back only while there are suggestions.
   */
  @InjectView(tag = "instantSearchRecyclerView")
  private RecyclerView mInstantSearchRecyclerView;
  @InjectView(tag = "searchResultRecyclerView")
  private RecyclerView mSearchResultRecyclerView;
  @InjectView(tag = "searchEditText")
  protected EditText mSearchEditText;
  @InjectView(tag = "searchButton")
  private Button mSearchButton;
  @InjectView(tag = "barcodeNotRecognizedTextView")
  private TextView mBarcodeNotRecognizedTextView;
  @InjectView(tag = "rootContainer")
  private FrameLayout mRootContainer;

  /**
   * The barcode that was not recognised; it is shown in the label and copied onto every result, so
   * a chosen item carries it.
   */
  protected String mBarcode;

  /**
   * A new search object is built for every full search, so this always holds the most recent one.
   */
  private CoreSearch mCoreSearch;

  private InstantSearchHelper mInstantSearchHelper;

  private SearchMissingBarcodeActivity.LoadingListener mLoadingListener;
  private SearchMissingBarcodeFragmentListener mSearchMissingBarcodeFragmentListener;

  /**
   * Set on the first full search and never reset here.
   */
  private boolean mDidSearch = false;

  @Inject
  private AppClasses mAppClasses;
  @Inject
  private InputMethodManager mInputMethodManager;
  @Inject
  private Injector mInjector;
  @Inject
  private IapHelper mIapHelper;
  @Inject
  private Prefs mPrefs;

  public void setLoadingListener(SearchMissingBarcodeActivity.LoadingListener loadingListener)
  {
    mLoadingListener = loadingListener;
  }

  public void setSearchMissingBarcodeFragmentListener(SearchMissingBarcodeFragmentListener searchMissingBarcodeFragmentListener)
  {
    mSearchMissingBarcodeFragmentListener = searchMissingBarcodeFragmentListener;
  }

  @Override
  public boolean shouldShowFloatingActionButton()
  {
    return false;
  }

  public void setBarcode(String barcode)
  {
    mBarcode = barcode;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);

    // Inflating through a clone wrapped in the context's current theme makes the inflated views
    // take that theme's attributes.
    LayoutInflater themedInflater = inflater.cloneInContext(new ContextThemeWrapper(getContext(), getContext().getTheme()));

    return themedInflater.inflate(R.layout.fragment_search_missing_barcode, container, false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // A retained instance keeps mBarcode and the other fields across configuration changes, while
    // the views themselves are rebuilt through onViewCreated each time.
    setRetainInstance(true);
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    // Detaching the suggestion list here keeps it from covering the results until updateListViews
    // finds suggestions to show.
    mRootContainer.removeView(mInstantSearchRecyclerView);

    mInstantSearchRecyclerView.setAdapter(getInstantSearchAdapter());
    mInstantSearchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mInstantSearchRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 2));

    mSearchResultRecyclerView.setAdapter(getCoreSearchResultAdapter());
    mSearchResultRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mSearchResultRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 2));

    new RFastScroller(mSearchResultRecyclerView, ContextCompat.getColor(getActivity(), R.color.textColorSecondary), ContextCompat.getColor(getActivity(), R.color.colorPrimary));

    mSearchButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        performSearch();
      }
    });

    mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        // Matches both the keyboard's search action and a hardware Enter key-down; for an IME
        // action the event may be null, so it is checked before use. The key is consumed even when
        // the text is empty, and in that case no search runs.
        if(actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        {
          if(mSearchEditText.getText() != null && StringUtils.isNotEmpty(mSearchEditText.getText().toString()))
          {
            performSearch();
          }

          return true;
        }

        return false;
      }
    });

    // mBarcode is read here, so it must be set before the view is created; otherwise the label
    // reads "Barcode null was not recognized".
    mBarcodeNotRecognizedTextView.setText( "Barcode " + mBarcode + " was not recognized" );


    // The helper comes from the injector and is attached to this view's container, text field and
    // suggestion list; this fragment then supplies its settings.
    mInstantSearchHelper = mInjector.getInstance(InstantSearchHelper.class);
    mInstantSearchHelper.attach(mRootContainer, mSearchEditText, mInstantSearchRecyclerView, getInstantSearchAdapter(), null);
    mInstantSearchHelper.setInstantSearchSettingsProvider(this);
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();

    // Detach pairs with the attach in onViewCreated; because the instance is retained, each
    // rebuilt view gets a freshly attached helper.
    mInstantSearchHelper.detach();
  }

  private void performSearch()
  {
    mDidSearch = true;

    // The keyboard is hidden before the search starts, so the result list is not covered.
    mInputMethodManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);

    mCoreSearch = createSearch();

    // A subclass may return null, for example when there is nothing to search; then only the
    // keyboard is hidden and mDidSearch is set.
    if (mCoreSearch != null)
    {
      // Emptying the suggestion set lets updateListViews remove the suggestion list, so it does
      // not cover the coming results.
      getInstantSearchAdapter().setInstantSearchResultSet(new InstantSearchResultSet(new ArrayList<InstantSearchResult>(), null));
      updateListViews();

      // getContext is null once the fragment is detached; the search is then skipped.
      if (getContext() != null)
      {
        mCoreSearch.startSearchingInBackground(getContext(), new CoreSearch.CoreSearchListener()
        {
          @Override
          public void coreSearchDidStart(CoreSearch coreSearch)
          {
            if (mLoadingListener != null)
            {
              mLoadingListener.showLoading();
            }
          }

          @Override
          public void coreSearchDidEnd(CoreSearch coreSearch, CLZResponse response)
          {
            // The suggestions are hidden again when results arrive, in case typing reopened them
            // while the search ran.
            mInstantSearchHelper.forceHide();

            if (mLoadingListener != null)
            {
              mLoadingListener.hideLoading();
            }

            // attach the scanned barcode to every result
            List<CoreSearchResult> allResults = coreSearch.getCoreSearchResults();
            for (CoreSearchResult searchResult : allResults)
            {
              searchResult.setOverrideBarcodeWithSearch(mBarcode);
            }

            Log.d("asdf", "asdf");


            // The adapter receives the same list that was just stamped with the barcode.
            getCoreSearchResultAdapter().setCoreSearchResults(coreSearch.getCoreSearchResults());
          }
        });
      }
    }
  }

  /**
   * Shows the suggestion list only while the current set has at least one entry. The getParent
   * checks keep addView from being called on a view that already has a parent, which Android
   * rejects, and bringToFront draws it above the result list.
   */
  private void updateListViews() {
    if(getInstantSearchAdapter().getInstantSearchResultSet() != null && getInstantSearchAdapter().getInstantSearchResultSet().getInstantSearchResults().size() > 0) {
      if (mInstantSearchRecyclerView.getParent() == null) {
        mRootContainer.addView(mInstantSearchRecyclerView);
        mInstantSearchRecyclerView.bringToFront();
      }
    } else {
      if (mInstantSearchRecyclerView.getParent() != null) {
        mRootContainer.removeView(mInstantSearchRecyclerView);
      }
    }
  }

  /**
   * Called when a suggestion is tapped; it loads the full result behind the suggestion and picks
   * the first one returned.
   */
  public void didSelectResult(InstantSearchResult instantSearchResult)
  {
    mInstantSearchHelper.forceHide();
    mInputMethodManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);

    if (getContext() != null)
    {
      instantSearchResult.getCoreDetailSearchResult(getContext(), new InstantSearchResult.ResultLoadListener()
      {
        @Override
        public void onLoading()
        {
          mLoadingListener.showLoading();
        }

        @Override
        public void onStopLoading()
        {
          mLoadingListener.hideLoading();
        }

        @Override
        public void onComplete(List<? extends CoreSearchResult> coreSearchResults, CLZResponse response)
        {
          // An error response shows a dialog; a successful but empty list does nothing.
          if(response.isError())
          {
            ThreeButtonDialogFragment
              .newInstance("Error", response.getResponseMessage())
              .show(getChildFragmentManager());
          }
          else if (coreSearchResults.size() > 0)
          {
            pickSearchResult(coreSearchResults.get(0));
          }
        }
      });
    }
  }

  /**
   * "Show all" runs the same full search as the search button.
   */
  public void didSelectShowAll()
  {
    performSearch();
  }

  /**
   * Results that are already loaded go straight to the listener; otherwise details are fetched
   * first, and the listener is told when that fetch ends, without checking its response.
   */
  protected void pickSearchResult(final CoreSearchResult searchResult)
  {
    mInputMethodManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);

    searchResult.setOverrideBarcodeWithSearch(mBarcode);
    searchResult.setIsSelected(true);

    if (searchResult.isLoaded() == false)
    {
      searchResult.searchDetails(getContext(), mIapHelper, mPrefs, new CoreSearchResult.CoreSearchResultDetailListener()
      {
        @Override
        public void coreDetailSearchDidStart(CoreSearchResult coreSearchResult)
        {
          mLoadingListener.showLoading();
        }

        @Override
        public void coreDetailSearchDidFinish(CoreSearchResult coreSearchResult, CLZResponse response)
        {
          mLoadingListener.hideLoading();

          if(mSearchMissingBarcodeFragmentListener != null)
          {
            mSearchMissingBarcodeFragmentListener.searchFragmentDidPickSearchResult(SearchMissingBarcodeFragment.this, searchResult);
          }
        }
      });
    }
    else
    {
      if (mSearchMissingBarcodeFragmentListener != null)
      {
        mSearchMissingBarcodeFragmentListener.searchFragmentDidPickSearchResult(SearchMissingBarcodeFragment.this, searchResult);
      }
    }
  }

  /**
   * Builds the full search from the current input; returning null skips the search.
   */
  protected abstract CoreSearch createSearch();

  /**
   * Must return the same instance on every call, since the adapter given to the list is later
   * looked up again through this method to receive results.
   */
  protected abstract CoreSearchResultAdapter getCoreSearchResultAdapter();

  /**
   * Must return the same instance on every call: the list shows the first one, while performSearch
   * and updateListViews read and replace the result set through later calls.
   */
  protected abstract InstantSearchAdapter getInstantSearchAdapter();

  /**
   * Supplies the settings the attached InstantSearchHelper reads through the provider interface.
   */
  @Override
  public abstract InstantSearchHelper.InstantSearchSettings getInstantSearchSettings();
}
