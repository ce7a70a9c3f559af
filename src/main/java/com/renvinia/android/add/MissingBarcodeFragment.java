/*
 * Abstract dialog for reporting an unrecognized barcode to the server, where subclasses supply the
 * form, the rule for enabling the add button, the XML fields to send and the parsing of the reply.
 * bindViews wires the add and cancel buttons, and add runs submitData. submitData builds an XML
 * query from the app settings and the subclass data, shows a progress dialog and posts the query.
 * On success, the result built from the response is marked selected and passed to the listener; on
 * failure, an error dialog shows the server message. Look-up fields can use the inner listener
 * class to pick an existing value or create a new one.
 */
package com.renvinia.android.add;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvinia.R;
import com.renvinia.android.AppConstants;
import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.database.Database;
import com.renvinia.android.entity.LookUpItem;
import com.renvinia.android.edit.PickListInfoPickersKt;
import com.renvinia.android.fragment.ManagePickListDetailFragment;
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment;
import com.renvinia.android.fragment.ProgressDialogFragment;
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment;
import com.renvinia.android.fragment.SingleLookUpItemPickerFragment;
import com.renvinia.android.fragment.ThreeButtonDialogFragment;
import com.renvinia.android.pojo.ManagePickListInfo;
import com.renvinia.android.util.CLZResponse;
import com.renvinia.android.util.ContextUtils;
import com.renvinia.android.util.Prefs;
import com.renvinia.android.util.QueryExecutor;
import com.renvinia.android.util.XMLQueryBuilder;
import com.renvinia.android.view.SingleValueAutoComplete;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.List;

public abstract class MissingBarcodeFragment extends OptionalFullscreenDialogFragment {

  /**
   * Tags for the progress, value-picker and new-value detail dialogs; the progress dialog goes on
   * the activity's fragment manager, the other two on the child fragment manager.
   */
  private static final String FRAGMENT_TAG_PROGRESS = "FRAGMENT_TAG_PROGRESS";
  private static final String FRAGMENT_TAG_VALUEPICKER = "FRAGMENT_TAG_VALUEPICKER";
  private static final String FRAGMENT_TAG_VALUE_DETAIL = "FRAGMENT_TAG_VALUE_DETAIL";

  /**
   * Barcode being reported; set through setBarcode and read by subclasses when they refresh their
   * UI or append data.
   */
  protected String mBarcode;
  /**
   * Null until bindViews runs, which is why updateAddbuttonEnabled checks it first.
   */
  protected Button mAddButton;

  /**
   * Optional receiver of submit and cancel events; both call sites skip it when null.
   */
  private MissingBarcodeFragmentListener mMissingBarcodeFragmentListener;
  private TextView mPleaseNoteTextView;
  /**
   * Kept so the query callback can dismiss the dialog that submitData showed.
   */
  private ProgressDialogFragment mProgressDialogFragment;

  /**
   * Filled by Guice field injection and used for credentials, look-up storage, creating detail
   * fragments and app-specific names.
   */
  @Inject private Prefs mPrefs;
  @Inject private Database mDatabase;
  @Inject private Injector mInjector;
  @Inject private AppConstants mAppConstants;

  /**
   * This class does not dismiss itself after either callback, so the listener decides what happens
   * to the dialog.
   */
  public interface MissingBarcodeFragmentListener {
    void didSuccessfullySubmit(MissingBarcodeFragment missingBarcodeFragment, CoreSearchResult coreSearchResult);
    void cancelSubmit(MissingBarcodeFragment missingBarcodeFragment);
  }

  /**
   * Opens a single-value picker for one look-up item class when a look-up field is tapped; inline
   * editing of the value is not supported.
   */
  class SingleValueAutoCompleteImpl implements SingleValueAutoComplete.SingleValueAutoCompleteListener {
    private Class<? extends LookUpItem> mLookupItemClass;

    SingleValueAutoCompleteImpl(Class<? extends LookUpItem> lookupItemClass) {
      mLookupItemClass = lookupItemClass;
    }

    @Override
    public void editSelected(SingleValueAutoComplete singleValueAutoComplete) {
      // nothing, not supported
    }

    @Override
    public void onClick(final SingleValueAutoComplete singleValueAutoComplete) {
      // Picker configuration for this look-up type, reused below to create the detail fragment
      // when a new value is added.
      final ManagePickListInfo managePickListInfo = mAppConstants.managePickListInfoFor(mLookupItemClass);
      // Pre-selects the field's current value, leaving the list empty when the field has none.
      List<String> selectedValues = new ArrayList<String>();

      String currentValue = singleValueAutoComplete.getValue();
      if (currentValue != null) {
        selectedValues.add(currentValue);
      }

      final SingleLookUpItemPickerFragment valuePickerFragment = PickListInfoPickersKt.newSingleValuePickerFragment(managePickListInfo);
      valuePickerFragment.setExistingValues(selectedValues);
      valuePickerFragment.setValueTitle(singleValueAutoComplete.getValueTitle());
      valuePickerFragment.setListener(new SingleLookUpItemPickerFragment.Listener() {
        @Override
        public void didPickValue(SingleLookUpItemPickerFragment singleLookUpItemPickerFragment, String s) {
          // Writes the pick back to the field, ensures the look-up table holds the value, closes
          // the picker, and then re-checks the add button because a required field may now be
          // filled.
          singleLookUpItemPickerFragment.dismissKeyboardFromDialog();
          singleValueAutoComplete.setValue(s);

          mDatabase.getOrInsertLookUpItem(mLookupItemClass, s);

          singleLookUpItemPickerFragment.dismiss();
          updateAddbuttonEnabled();
        }

        @Override
        public void addButtonPushed(final SingleLookUpItemPickerFragment singleLookUpItemPickerFragment) {
          // Detail dialog seeded with the picker's search text, so a value the list lacks can be
          // created from what was typed.
          final ManagePickListDetailFragment managePickListDetailFragment = mInjector.getInstance(managePickListInfo.getDetailFragmentClass());
          managePickListDetailFragment.setQueryString(singleLookUpItemPickerFragment.getQuery());
          managePickListDetailFragment.setManagePickListInfo(managePickListInfo);
          managePickListDetailFragment.setHideWarning(true);
          managePickListDetailFragment.setManagePickListDetailFragmentListener(new ManagePickListDetailFragment.ManagePickListDetailFragmentListener() {
            @Override
            public void requestClose(ManagePickListDetailFragment managePickListDetailFragment) {
              managePickListDetailFragment.dismiss();
              // Scrolls the picker to the newly saved item if there is one, then reloads the
              // picker's items so that item appears.
              if (managePickListDetailFragment.getLookUpItem() != null) {
                singleLookUpItemPickerFragment.setScrollToItem(managePickListDetailFragment.getLookUpItem().getDisplayName());
              }
              mDatabase.getLookupItems(mLookupItemClass, singleLookUpItemPickerFragment);
            }
          });
          managePickListDetailFragment.setOnDismissListener(new RoboORMSherlockDialogFragment.OnDismissListener() {
            @Override
            public void dialogDidDismiss(RoboORMSherlockDialogFragment roboORMSherlockDialogFragment) {
              // Only a saved item that actually changed is auto-picked; going through the picker's
              // own listener updates the field, the database and the add button exactly as a
              // normal pick would.
              LookUpItem lookUpItem = managePickListDetailFragment.getLookUpItem();
              if (lookUpItem != null) {
                if (managePickListDetailFragment.didChange()) {
                  valuePickerFragment.getListener().didPickValue(valuePickerFragment, lookUpItem.getDisplayName());
                }
              }
            }
          });
          managePickListDetailFragment.show(getChildFragmentManager(), FRAGMENT_TAG_VALUE_DETAIL);
        }
      });
      // The picker is passed as the receiver of the loaded items before it is shown.
      mDatabase.getLookupItems(mLookupItemClass, valuePickerFragment);

      valuePickerFragment.show(getChildFragmentManager(), FRAGMENT_TAG_VALUEPICKER);
    }
  }

  /**
   * Shared watcher that subclasses can attach to their text fields, so every edit re-checks
   * whether the add button may be enabled.
   */
  protected TextWatcher mDefaultTextWatcher = new TextWatcher() {
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
      updateAddbuttonEnabled();
    }
  };

  /**
   * onResume calls updateUIForBarcode again, so a barcode set before the views are bound still
   * shows once the fragment resumes.
   */
  public void setBarcode(String barcode) {
    mBarcode = barcode;
    updateUIForBarcode();
  }

  public void setMissingBarcodeFragmentListener(MissingBarcodeFragmentListener missingBarcodeFragmentListener) {
    mMissingBarcodeFragmentListener = missingBarcodeFragmentListener;
  }

  abstract protected void updateUIForBarcode();

  /**
   * Does nothing until bindViews has set the button.
   */
  protected void updateAddbuttonEnabled() {
    if (mAddButton != null) {
      mAddButton.setEnabled(canEnableAddButton());
    }
  }

  abstract protected boolean canEnableAddButton();

  @Override
  protected int getLayoutResourceID() {
    return R.layout.fragment_missing_barcode;
  }

  @Override
  protected int desiredDialogWidthDP() {
    return ViewGroup.LayoutParams.WRAP_CONTENT;
  }

  @Override
  protected int desiredDialogHeightDP() {
    return ViewGroup.LayoutParams.WRAP_CONTENT;
  }

  /**
   * Back presses are not consumed here, no window title is set, and touching outside does not
   * close the dialog.
   */
  @Override
  protected boolean onBackPressed() {
    return false;
  }

  @Override
  protected String windowTitle() {
    return null;
  }

  @Override
  protected boolean dismissOnTouchOutside() {
    return false;
  }

  // data submit
  private void submitData() {
    // The app version in three-number form is sent with the action, app name, credentials and
    // device size that open the XML query.
    String basicString3VersionString = ContextUtils.threeNumberAppVersionString(getContext());
    XMLQueryBuilder xmlQueryBuilder = new XMLQueryBuilder(new XMLQueryBuilder.XMLQueryBuilderVars(getXMLActionString(),
            mAppConstants.getConnectUtilAppName(),
            mPrefs.getClzUserName(),
            mPrefs.getClzPassword(),
            basicString3VersionString,
            ContextUtils.getDeviceSizeForContext(getContext()).getXmlString()));

    // The subclass appends its item fields before the query string is generated, so the string
    // includes them.
    appendCollectibleData(xmlQueryBuilder);
    String collectibleDataXMLString = xmlQueryBuilder.queryString();

    // show loader fragment
    mProgressDialogFragment = ProgressDialogFragment.newInstance(null, "Submitting data...", 0, false, false, null);

    mProgressDialogFragment.show(getActivity().getSupportFragmentManager(), FRAGMENT_TAG_PROGRESS);

    // Posts the XML to the subclass URL; the default parser turns the reply into the response
    // object that the callback checks.
    QueryExecutor.executeQuery(getContext(), getMissingBarcodeReportURLString(),
            collectibleDataXMLString, QueryExecutor.QueryType.POST, true, new CLZResponse.DefaultParser(), new QueryExecutor.QueryExecutorCallback() {

              @Override
              public void didExecuteQuery(String dataString, CLZResponse clzResponse) {
                // On success, the subclass parses the raw response XML into a result, which is
                // pre-selected before it reaches the listener.
                if (clzResponse.isError() == false) {
                  CoreSearchResult coreSearchResult = generateCoreSearchResultWithResponseXML(dataString);
                  coreSearchResult.setIsSelected(true);

                  if (mMissingBarcodeFragmentListener != null) {
                    mMissingBarcodeFragmentListener.didSuccessfullySubmit(MissingBarcodeFragment.this, coreSearchResult);
                  }
                } else {
                  // The error dialog shows the server's response message.
                  ThreeButtonDialogFragment threeButtonDialogFragment = ThreeButtonDialogFragment.newInstance("Error", clzResponse.getResponseMessage());
                  threeButtonDialogFragment.show(getChildFragmentManager());
                }

                // Runs after both branches, so the progress dialog closes whether the submit
                // succeeded or failed.
                mProgressDialogFragment.dismiss();
              }

            });
  }

  /**
   * Subclass hooks used by submitData: the target URL, the XML action name, the item fields to
   * append, and the conversion of the response XML into a result.
   */
  abstract protected String getMissingBarcodeReportURLString();
  abstract protected String getXMLActionString();
  abstract protected void appendCollectibleData(XMLQueryBuilder xmlQueryBuilder);
  abstract protected CoreSearchResult generateCoreSearchResultWithResponseXML(String responseDataXML);

  @Override
  protected void bindViews() {
    super.bindViews();

    // Attaches the shared content layout to the placeholder container before the buttons and the
    // note field are looked up.
    FrameLayout insertLayout = (FrameLayout) getViewForID(R.id.missingBarcodeContentView);
    LayoutInflater.from(getContext()).inflate(R.layout.fragment_missing_barcode_content, insertLayout, true);

    mAddButton = (Button) getViewForID(R.id.addButton);
    mAddButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitData();
      }
    });

    Button cancelButton = (Button) getViewForID(R.id.cancelButton);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mMissingBarcodeFragmentListener != null) {
          mMissingBarcodeFragmentListener.cancelSubmit(MissingBarcodeFragment.this);
        }
      }
    });

    mPleaseNoteTextView = (TextView) getViewForID(R.id.pleaseNoteTextField);
    // The note inserts the app's sync name in lower case.
    mPleaseNoteTextView.setText("Please note: this information is also used to improve our Core online " + mAppConstants.getConnectSyncAppName().toLowerCase() + " database.");

  }


  @Override
  public void onResume() {
    super.onResume();

    // Re-applies the button state and the barcode UI each time the fragment returns to the
    // foreground, after its views are bound.
    updateAddbuttonEnabled();

    updateUIForBarcode();
  }
}
