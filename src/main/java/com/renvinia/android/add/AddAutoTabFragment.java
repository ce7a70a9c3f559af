/*
 * Serves as the abstract base for one tab of an add screen. Subclasses supply the layout, the
 * onboarding text and position, and the search-result handling. In onCreate the base pulls shared
 * helpers from the application object and reattaches listeners to dialogs restored by tag. It
 * picks a phone or tablet layout and keeps draggable splitter positions in Prefs through
 * LayoutManager. As a CoreSearch listener, it hides onboarding when a search starts. When a search
 * ends, it notifies the AddTabListener and turns any error response into a dialog or the purchase
 * screen.
 */
package com.renvinia.android.add;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvinia.R;
import com.renvinia.android.AppConstants;
import com.renvinia.android.CLZApplication;
import com.renvinia.android.CoreSearch;
import com.renvinia.android.iap.IAPActivity;
import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.activity.AddAutoActivity;
import com.renvinia.android.enums.CollectionStatus;
import com.renvinia.android.fragment.AccountDialogFragment;
import com.renvinia.android.fragment.RoboORMSherlockFragment;
import com.renvinia.android.fragment.ThreeButtonDialogFragment;
import com.renvinia.android.iap.IapHelper;
import com.renvinia.android.interf.AddTab;
import com.renvinia.android.search.SearchResponse;
import com.renvinia.android.util.CLZResponse;
import com.renvinia.android.util.FilePathHelper;
import com.renvinia.android.util.Prefs;
import com.renvinia.android.view.DraggableSplitView;
import com.renvinia.android.view.DraggableSplitViewListener;

import java.util.List;

@Deprecated
public abstract class AddAutoTabFragment extends RoboORMSherlockFragment implements AddTab, CoreSearch.CoreSearchListener, AccountDialogFragment.AccountDialogFragmentListener
{
  /**
   * Tags under which the error dialogs are shown in the child fragment manager; onCreate looks up
   * restored dialogs by the same strings, so each tag must match between show and bindListener.
   */
  private final static String FRAGMENT_TAG_INVALID_USER_ERROR = "FRAGMENT_TAG_INVALID_USER_ERROR";
  private final static String FRAGMENT_TAG_INVALID_LOGIN_ERROR = "FRAGMENT_TAG_INVALID_LOGIN_ERROR";
  private final static String FRAGMENT_TAG_INVALID_RIGHTS = "FRAGMENT_TAG_INVALID_RIGHTS";

  /**
   * Receives selection changes and add requests; stays null until setAddTabListener is called,
   * which is why coreSearchDidEnd and shouldAddSearchResults check it.
   */
  protected AddAutoActivity.AddTabListener mAddTabListener;
  /**
   * Inflated in onResume; remains null if onboarding was never shown, which hideOnboardingView
   * tolerates.
   */
  private ViewGroup mOnboardingView = null;
  /**
   * Guards onResume so the onboarding view is inflated and attached at most once per fragment
   * instance, even though onResume runs on every return to the screen.
   */
  private boolean mDidAddOnboardingView = false;
  /**
   * These helpers are set in onCreate and are null before it; LayoutManager and the error handling
   * read mPrefs and mAppConstants, so they rely on onCreate having run.
   */
  private Prefs mPrefs;
  private AppConstants mAppConstants;
  private IapHelper mIapHelper;
  private FilePathHelper mFilePathHelper;

  public abstract boolean isLoading();
  public abstract String getAddActionForAnalytics();
  public abstract void clearSearchAndFocusKeyboard();
  public abstract void activityAddedSearchResults(List<CoreSearchResult> searchResult);
  public abstract boolean popBackStack();

  /**
   * Optional hook with an empty default; subclasses override it only when results need changes
   * before adding.
   */
  protected void prepareSearchResultsForAdding(List<CoreSearchResult> searchResults) {}
  abstract AddSearchResultsServiceOptions getAddSearchResultsOptions(List<CoreSearchResult> searchResults);
  abstract int getLayoutResourceId();
  abstract int getOnboardingTopMarginDp();
  abstract int getOnboardingLeftMarginDp();
  abstract String getOnboardingText();
  abstract int getOnboardingLayoutId();
  abstract OnboardingViewAddable getFragmentForOnboarding();
  abstract boolean shouldShowOnboardingView();
  abstract void userDidDismissOnboardingView();

  @Override
  public void setAddTabListener(AddAutoActivity.AddTabListener listener)
  {
    mAddTabListener = listener;
  }

  public AddAutoActivity.AddTabListener getAddTabListener()
  {
    return mAddTabListener;
  }

  @Override
  public void setInstaSearchParameters(String itemNumber, String itemName) {}

	@Override
	public void setBlockScanning(boolean blockScanning)
	{

	}

  @Override
	public void navigateToSearchable(){}

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    mPrefs = CLZApplication.Companion.getInstance().getPrefs();
    mAppConstants = CLZApplication.Companion.getInstance().getAppConstants();
    mIapHelper = CLZApplication.Companion.getInstance().getIapHelper();
    mFilePathHelper = CLZApplication.Companion.getInstance().getFilePathHelper();

    // Rebind listeners to any already existing ThreeButtonDialogFragments.
    ThreeButtonDialogFragment.bindListener(getChildFragmentManager(), FRAGMENT_TAG_INVALID_USER_ERROR, mOnInvalidUserErrorListener);
    ThreeButtonDialogFragment.bindListener(getChildFragmentManager(), FRAGMENT_TAG_INVALID_LOGIN_ERROR, mOnInvalidLoginErrorListener);
    ThreeButtonDialogFragment.bindListener(getChildFragmentManager(), FRAGMENT_TAG_INVALID_RIGHTS, mOnInvalidRightsErrorListener);

    // A dialog restored after recreation holds no listener. Reattaching this fragment lets
    // didLoginSuccessfully dismiss it. The tag must equal the one used when the login dialog is
    // shown.
    AccountDialogFragment accountDialogFragment =
            (AccountDialogFragment) getChildFragmentManager()
                    .findFragmentByTag("FRAGMENT_TAG_ACCOUNT_DIALOG");
    if (accountDialogFragment != null)
    {
      accountDialogFragment.setAccountDialogFragmentListener(this);
    }

  }

  enum Layout
  {
    TABLET_LANDSCAPE,
    TABLET_PORTRAIT,
    PHONE,
  }

  /**
   * Masks the size bits out of screenLayout; only xlarge or larger screens count as tablets, split
   * by orientation. For example, a large screen in landscape gives PHONE, as does an xlarge screen
   * with an orientation that is neither portrait nor landscape.
   */
  protected Layout determineLayout()
  {
    Layout layout;
    int screenSize = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
    int orientation = (getResources().getConfiguration().orientation);

    if (screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE && orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      layout = Layout.TABLET_LANDSCAPE;
    }
    else if (screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE && orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      layout = Layout.TABLET_PORTRAIT;
    }
    else
    {
      layout = Layout.PHONE;
    }
    return layout;
  }

  /**
   * Inner, non-static helper per layout, so it can reach mPrefs and the fragment's resources.
   * onViewCreated finds the root and content groups and restores splitter positions stored under
   * getAddAutoSplitterSettingsId; ending a drag writes them back. The base restore and save do
   * nothing and are meant to be extended.
   */
  public abstract class LayoutManager implements DraggableSplitViewListener
  {
    ViewGroup mRootViewGroup;
    ViewGroup mContentViewGroup;

    abstract int getLayoutResourceId();
    abstract String getAddAutoSplitterSettingsId();

    abstract void showDetailsFragment();
    abstract void loadSearchResultInDetailsFragment(CoreSearchResult coreSearchResult);
    abstract void showImageFullScreen(String imagePath);

    boolean isInPortraitMode()
    {
      int orientation = (getResources().getConfiguration().orientation);
      // Any orientation other than portrait, landscape included, returns false.
      if (orientation == Configuration.ORIENTATION_PORTRAIT) return true;
      return false;
    }

    void onViewCreated(View view)
    {
      mRootViewGroup = (ViewGroup) view.findViewById(R.id.addAutoRoot);
      mContentViewGroup = (ViewGroup) view.findViewById(R.id.addAutoContent);

      // The same Prefs lookup is null-checked when a drag ends, so overrides of
      // restoreSplitterPositions should expect null when nothing has been stored yet.
      restoreSplitterPositions(mPrefs.getAddAutoSplitterSettingsForID(getAddAutoSplitterSettingsId()));
    }

    void onViewDestroy()
    {

    }

    void restoreSplitterPositions(Prefs.AddAutoSplitterSettings settings)
    {

    }

    void saveSplitterPositions(Prefs.AddAutoSplitterSettings settings)
    {

    }

    @Override
    public void onDraggableSplitViewDidStartDragging(DraggableSplitView draggableSplitView)
    {

    }

    @Override
    public void onDraggableSplitViewDidDrag(DraggableSplitView draggableSplitView)
    {

    }

    @Override
    public void onDraggableSplitViewDidEndDragging(DraggableSplitView draggableSplitView)
    {
      // Loads the stored settings first so values for the other orientation and other splitters
      // survive; a fresh object is used when none exist. saveSplitterPositions then fills in
      // current values, and the whole object is written back under the same ID.
      Prefs.AddAutoSplitterSettings settings = mPrefs.getAddAutoSplitterSettingsForID(getAddAutoSplitterSettingsId());
      if (settings == null) settings = new Prefs.AddAutoSplitterSettings();

      saveSplitterPositions(settings);
      mPrefs.setAddAutoSplitterSettingsForID(settings, getAddAutoSplitterSettingsId());
    }

    void setDragViews(DraggableSplitView splitView)
    {
      // Both handles are inflated with attachToRoot false, so they get layout params from
      // splitView but are added only through the setter calls.
      View horizontal = LayoutInflater.from(splitView.getContext()).inflate(R.layout.view_drag_horizontal, splitView, false);
      splitView.setHorizontalDragView(horizontal);

      View vertical = LayoutInflater.from(splitView.getContext()).inflate(R.layout.view_drag_vertical, splitView, false);
      splitView.setVerticalDragView(vertical);
    }
  }

  abstract class TabletLayoutManager extends LayoutManager
  {
    DraggableSplitView mSplitView1;

    @Override
    void onViewCreated(View view)
    {
      // The split view, its listener and its handles are set up before super.onViewCreated, so
      // mSplitView1 already exists when super calls restoreSplitterPositions.
      mSplitView1 = new DraggableSplitView(view.getContext());
      mSplitView1.setListener(this);
      setDragViews(mSplitView1);

      super.onViewCreated(view);
    }

    @Override
    void saveSplitterPositions(Prefs.AddAutoSplitterSettings settings)
    {
      super.saveSplitterPositions(settings);

      // Portrait and landscape positions are kept in separate fields, so each orientation keeps
      // its own split after rotation.
      if (isInPortraitMode())
        settings.setSpl1Portrait(mSplitView1.getSplitPosition());
      else
        settings.setSpl1Landscape(mSplitView1.getSplitPosition());

    }
  }

  protected abstract class PhoneLayoutManager extends LayoutManager
  {
    @Override
    void onViewCreated(View view)
    {
      super.onViewCreated(view);
    }
  }

  protected IapHelper getIAPHelper()
  {
    return mIapHelper;
  }

  /**
   * Maps the response code to a SearchResponse and reacts in exactly one branch. Nothing happens
   * when the fragment is not added, since the dialogs use the child fragment manager. Branch order
   * matters: a raw 401 reaches the login branch only if its code did not first map to
   * INVALID_USER.
   */
  void handleResponseError(CLZResponse response)
  {
    SearchResponse searchResponse = SearchResponse.getResponseForCode(response.getResponseCode());

    if (isAdded())
    {
      if (searchResponse == SearchResponse.INVALID_USER)
      {
        String title = "Subscription required";
        String message = "In order to use this online feature you need a valid subscription.";
        String positiveButton = "Manage subscriptions";
        String negativeButton = "Cancel";

          ThreeButtonDialogFragment.newInstance(title, message, positiveButton, null,
            negativeButton, mOnInvalidUserErrorListener).show(
                  getChildFragmentManager(), FRAGMENT_TAG_INVALID_USER_ERROR);
      }
      else if (searchResponse == SearchResponse.INVALID_LOGIN || response.getResponseCode() == 401)
      {

        // Also taken for a raw 401 response code, whatever SearchResponse it mapped to, unless an
        // earlier branch matched.
        String title = "Not logged in";
        String message = "Incorrect username/password combination";
        String positiveButton = "Open login screen";
        String negativeButton = "Cancel";

        ThreeButtonDialogFragment.newInstance(title, message, positiveButton, null, negativeButton,
            mOnInvalidLoginErrorListener).show(getChildFragmentManager(), FRAGMENT_TAG_INVALID_LOGIN_ERROR);
      }
      else if (searchResponse == SearchResponse.INVALID_RIGHTS)
      {
        String title = "Subscription required";
        String message = "In order to use this online feature you need a valid subscription.";
        String positiveButton = "Manage subscriptions";
        String negativeButton = "Cancel";

        ThreeButtonDialogFragment.newInstance(title, message, positiveButton, null, negativeButton,
                mOnInvalidRightsErrorListener).show(getChildFragmentManager(), FRAGMENT_TAG_INVALID_RIGHTS);
      }
      else if (searchResponse == SearchResponse.NO_CLZ_ACCOUNT_MATCHING_RECEIPT)
      {
        String title = "Error";
        String message = "Can't search CLZ Core. To resolve this, please close the app, then restart.";

        // This dialog has no listener and no tag, so nothing needs rebinding after recreation.
        ThreeButtonDialogFragment.newInstance(title, message)
          .show(getChildFragmentManager());
      }
      else if (searchResponse == SearchResponse.FREE_MODE_SEARCH_LIMIT_EXCEEDED)
      {
        // When the free-mode search limit is exceeded, the purchase activity is opened for a
        // result with IAPActivity.ACTIVITY_REQUEST_CODE; getActivity is checked because the intent
        // needs a context.
        FragmentActivity activity = getActivity();
        if (activity != null)
        {
          Intent intent = new Intent(activity, mAppConstants.getIapActivityClass());
          startActivityForResult(intent, IAPActivity.ACTIVITY_REQUEST_CODE);
        }
      }
      else
      {
        // Fallback for every other code, including ones SearchResponse does not map, showing the
        // server's message.
        ThreeButtonDialogFragment.newInstance("Error", response.getResponseMessage())
                .show(getChildFragmentManager());
      }
    }
  }

  /**
   * Listeners are fields so onCreate can hand the same instances to dialogs restored by tag. Only
   * the positive button is handled; for an invalid user it opens the purchase activity.
   */
  private ThreeButtonDialogFragment.OnButtonClickListener mOnInvalidUserErrorListener =
		new ThreeButtonDialogFragment.OnPositiveButtonClickListener()
	{
		@Override
    public void onPositiveButtonClicked(ThreeButtonDialogFragment dialog)
    {
      Intent intent = new Intent(getActivity(), mAppConstants.getIapActivityClass());
      startActivity(intent);
    }
	};

  /**
   * Same action as the invalid-user listener, kept separate so each tag has its own listener
   * instance.
   */
  private ThreeButtonDialogFragment.OnButtonClickListener mOnInvalidRightsErrorListener =
		new ThreeButtonDialogFragment.OnPositiveButtonClickListener()
	{
		@Override
    public void onPositiveButtonClicked(ThreeButtonDialogFragment dialog)
    {
      Intent intent = new Intent(getActivity(), mAppConstants.getIapActivityClass());
      startActivity(intent);
    }
	};

  private ThreeButtonDialogFragment.OnButtonClickListener mOnInvalidLoginErrorListener =
		new ThreeButtonDialogFragment.OnPositiveButtonClickListener()
	{
		@Override
    public void onPositiveButtonClicked(ThreeButtonDialogFragment dialog)
    {
      // Opens the login dialog with this fragment as its listener, under the tag onCreate searches
      // for on recreation.
      AccountDialogFragment accountDialogFragment = new AccountDialogFragment();
      accountDialogFragment.setAccountDialogFragmentListener(AddAutoTabFragment.this);
      accountDialogFragment.show(
              getChildFragmentManager(),
              "FRAGMENT_TAG_ACCOUNT_DIALOG");
    }
  };

  @Override
  public void didLoginSuccessfully(AccountDialogFragment fragment, CLZResponse response) {
    // Only closes the login dialog; the search that failed is not repeated here.
    fragment.dismiss();
  }

  @Override
  public void coreSearchDidStart(CoreSearch coreSearch)
  {
	// Onboarding is hidden as soon as any search starts.
	hideOnboardingView();
  }

  @Override
  public abstract void willBecomeInactive();

  @Override
  public abstract void willBecomeActive();

  @Override
  public void coreSearchDidEnd(CoreSearch coreSearch, CLZResponse response)
  {
	// The listener is told about every finished search, successful or not, before any error is
	// handled.
	if(getAddTabListener() != null)
		getAddTabListener().didChangeSelection(this);

    if (response.isError())
    {
      handleResponseError(response);
    }
  }

  @Override
  public void didAddManually()
  {

  }

  public void shouldAddSearchResults(List<CoreSearchResult> searchResults,
                                  CollectionStatus collectionStatus,
                                  AddSearchResultsServiceOptions options)
  {
    // The actual add is delegated to the activity's listener; without one, the results are dropped
    // and only a toast is shown.
    if (mAddTabListener != null)
      mAddTabListener.shouldAddSearchResults(searchResults, collectionStatus, options);
    else
    {
      Toast.makeText(getContext(), "Error while adding: Code 2", Toast.LENGTH_LONG).show();
    }
  }

	public void dismissDetailSheet() {
		// The instanceof check also covers a null lookup; dismissAllowingStateLoss avoids an
		// exception if this runs after state was saved.
		Fragment fragment = getChildFragmentManager().findFragmentByTag(
				"SearchResultBottomSheetFragment");
		if(fragment instanceof SearchResultBottomSheetFragment)
			((SearchResultBottomSheetFragment)fragment).dismissAllowingStateLoss();
	}

  public void hideOnboardingView()
  {
    if (mOnboardingView != null)
      mOnboardingView.setVisibility(View.GONE);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The subclass chooses the layout; it is inflated without attaching because the fragment
    // manager attaches the returned view.
    super.onCreateView(inflater, container, savedInstanceState);
    int layoutId = getLayoutResourceId();
    View view = inflater.inflate(layoutId, container, false);
    return view;
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // onResume runs after onCreateView, so getView is set here; the flag is set before inflating
    // so a later resume skips this block.
    if (mDidAddOnboardingView == false && shouldShowOnboardingView())
    {
      mDidAddOnboardingView = true;

      LayoutInflater inflater = LayoutInflater.from(getView().getContext());
      // Inflated against the fragment root only for layout params; the subclass's fragment places
      // it using the dp margins.
      mOnboardingView = (ViewGroup)inflater.inflate(getOnboardingLayoutId(), (ViewGroup) getView(), false);
      TextView onboardingTextView = mOnboardingView.findViewById(R.id.onboardingTextView);
      onboardingTextView.setText(getOnboardingText());

      TextView dismissButton = mOnboardingView.findViewById(R.id.onboardingDismissButton);
      dismissButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // The subclass records the dismissal first, then the view is hidden, not removed, so
          // mOnboardingView stays set.
          userDidDismissOnboardingView();
          hideOnboardingView();
        }
      });

      getFragmentForOnboarding().addOnboardingView(mOnboardingView, getOnboardingLeftMarginDp(), getOnboardingTopMarginDp());
    }

  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
  }

  /**
   * Subclasses report their own fragment, action-mode state, count of unsaved barcode results and
   * tab title for the hosting activity.
   */
  public abstract Fragment getFragment();

  public abstract boolean isInActionMode();

  public abstract int getNumberOfUnsavedBarcodeResults();

  public abstract String getAddTabTitle();
}
