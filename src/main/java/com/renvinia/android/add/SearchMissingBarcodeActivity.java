/*
 * Hosts the search screen for an unrecognized barcode. It reads the barcode from the launching
 * intent, creates the search fragment once and finds it again by tag after recreation. It also
 * relays loading-overlay and floating-button requests. The fragment reports picks through the
 * listener interface, and a pick is only logged here. When the back stack empties, the floating
 * button's visibility is restored from the search fragment; pushFragment stacks further screens on
 * top of it.
 */
package com.renvinia.android.add;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvinia.R;
import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.activity.DialogWhenLargeActivity;
import com.renvinia.android.activity.FloatingActionButtonActivityInterface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.inject.Injector;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class SearchMissingBarcodeActivity extends DialogWhenLargeActivity implements SearchMissingBarcodeFragment.SearchMissingBarcodeFragmentListener, FragmentManager.OnBackStackChangedListener {
  public static final int REQUEST_CODE = 473;

  /**
   * Intent extra key for the barcode, read in onCreate.
   */
  public static final String INTENT_EXTRA_STRING_BARCODE = "INTENT_EXTRA_STRING_BARCODE";

  private static final String FRAGMENT_TAG_SEARCH_MISSING_BARCODE = "FRAGMENT_TAG_SEARCH_MISSING_BARCODE";

  /**
   * Null when the intent has no extras or no barcode entry.
   */
  protected String mBarcode;

  private SearchMissingBarcodeFragment mSearchMissingBarcodeFragment;

  @Inject private Injector mInjector;
  /**
   * Views bound by tag from the layout set in onCreate.
   */
  @InjectView(tag = "main_loading") private FrameLayout mLoadingScreen;
  @InjectView(tag = "toolbar") private Toolbar mToolbar;
  @InjectView(tag = "fab") protected FloatingActionButton mFloatingActionButton;

  public interface LoadingListener {
    void showLoading();
    void hideLoading();
  }

  /**
   * Lets the fragment show or hide the full-screen loading overlay; both methods skip the call
   * when the overlay view is missing.
   */
  protected LoadingListener mLoadingListener = new LoadingListener() {
    @Override
    public void showLoading() {
      if (mLoadingScreen != null) {
        mLoadingScreen.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void hideLoading() {
      if (mLoadingScreen != null) {
        mLoadingScreen.setVisibility(View.GONE);
      }
    }
  };

  /**
   * Shows or hides the floating button through its show and hide calls, which animate the change.
   */
  protected FloatingActionButtonActivityInterface mFloatingActionButtonActivityInterface = new FloatingActionButtonActivityInterface() {
    @Override
    public void requestFloatingActionButtonVisible(boolean visible) {
      if (visible) {
        mFloatingActionButton.show();
      } else {
        mFloatingActionButton.hide();
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Set before the toolbar is used, because the tag-injected views come from this layout.
    setContentView(R.layout.activity_missing_barcode);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    getSupportActionBar().setTitle("Unrecognized Barcode");



    // Keeps the dialog-style window open when the user taps outside it.
    setFinishOnTouchOutside(false);

    // Get the barcode out of the intent.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      mBarcode = extras.getString(INTENT_EXTRA_STRING_BARCODE);
    }

    // Get Search fragment
    mSearchMissingBarcodeFragment = (SearchMissingBarcodeFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEARCH_MISSING_BARCODE);

    if (mSearchMissingBarcodeFragment == null) {
      // Created through the injector so that its injected fields are filled.
      mSearchMissingBarcodeFragment = mInjector.getInstance(SearchMissingBarcodeFragment.class);

      // Pass the barcode to the fragment.
      mSearchMissingBarcodeFragment.setBarcode(mBarcode);


      // Add it.
      getSupportFragmentManager().beginTransaction().add(R.id.main_detailcontainer,
              mSearchMissingBarcodeFragment, FRAGMENT_TAG_SEARCH_MISSING_BARCODE).commit();
    }

    mSearchMissingBarcodeFragment.setSearchMissingBarcodeFragmentListener(this);
    mSearchMissingBarcodeFragment.setLoadingListener(mLoadingListener);

    // Registered here and removed in onDestroy, so a destroyed activity gets no back-stack
    // callbacks.
    getSupportFragmentManager().addOnBackStackChangedListener(this);

    mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        didClickFloatingActionButton();
      }
    });

    // Returning true consumes every touch on the overlay, so views underneath cannot be tapped
    // while it shows.
    mLoadingScreen.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    getSupportFragmentManager().removeOnBackStackChangedListener(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow behaves like the back button.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void searchFragmentDidPickSearchResult(SearchMissingBarcodeFragment searchMissingBarcodeFragment, CoreSearchResult coreSearchResult) {
    // Only logs the picked result's primary details; nothing is returned to the caller here.
    if (coreSearchResult != null) {
      if (coreSearchResult.getPrimaryDetailsString() != null) {
        Log.d("PICKED", coreSearchResult.getPrimaryDetailsString());
      }
    }
  }

  protected void pushFragment(Fragment fragment, String tag) {
    FragmentTransaction txn = getSupportFragmentManager()
            .beginTransaction();

    // Recording the transaction on the back stack under its tag lets back return to the previous
    // fragment; the four animations cover enter, exit, pop-enter and pop-exit.
    txn.addToBackStack(tag);

    txn.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);

    txn.replace(R.id.main_detailcontainer, fragment, tag);

    txn.commit();
  }

  @Override
  public void onBackStackChanged() {
    // With an empty stack, the search fragment is showing again, so it decides whether the
    // floating button is visible.
    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
      if (mSearchMissingBarcodeFragment != null) {
        mFloatingActionButtonActivityInterface.requestFloatingActionButtonVisible(mSearchMissingBarcodeFragment.shouldShowFloatingActionButton());
      }
    }
  }

  /**
   * Empty hooks for subclasses; the floating button's click is routed here.
   */
  protected void didClickFloatingActionButton() {
    // for subclass
  }

  protected void submitMissingBarcode() {

  }
}
