/*
 * Hosts a dialog-style screen for editing field defaults, with a FieldDefaultsFragment at the root
 * of the frame layout. When that fragment asks for a lookup value, a
 * SingleLookUpItemPickerFragment is loaded from the database and pushed over it. In the picker,
 * the add button opens a detail dialog whose dismissal reloads the picker's items. Picking a value
 * pops the picker, writes the value into the originating auto-complete field and stores it as a
 * lookup item. The title depends on which of these fragments is currently found by tag.
 */
package com.renvinia.android.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentTransaction;

import com.renvinia.R;
import com.renvinia.android.AppConstants;
import com.renvinia.android.database.Database;
import com.renvinia.android.entity.LookUpItem;
import com.renvinia.android.fragment.FieldDefaultsFragment;
import com.renvinia.android.fragment.LookUpItemListFragment;
import com.renvinia.android.fragment.ManagePickListDetailFragment;
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment;
import com.renvinia.android.fragment.SingleLookUpItemPickerFragment;
import com.renvinia.android.pojo.ManagePickListInfo;
import com.renvinia.android.view.SingleValueAutoComplete;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class FieldDefaultsActivty extends OptionalFullScreenActivity
{
  /**
   * Tags let getActivtyTitle and didPickValue find fragments again: FRAGMENT_TAG_NEW marks the
   * detail dialog, FRAGMENT_TAG_MULTIPLEVALUE the single-value picker.
   */
  private static final String FRAGMENT_TAG_NEW = "FRAGMENT_TAG_NEW";
  private static final String FRAGMENT_TAG_FIELDDEFUALTS = "FRAGMENT_TAG_FIELDDEFUALTS";
  private static final String FRAGMENT_TAG_MULTIPLEVALUE = "FRAGMENT_TAG_MULTIPLEVALUE";

  private FieldDefaultsFragment mFieldDefaultsFragment;

  @Inject private Database mDatabase;
  @Inject private Injector mInjector;
  @Inject private AppConstants mAppConstants;

  @InjectView(tag = "toolbar") private Toolbar mToolbar;

  @Override
  protected boolean isDialogActivity() {
    return true;
  }

  @Override
  protected boolean overrideDialog() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Outside touches are not left to the platform to close the dialog; onTouchEvent handles
    // ACTION_OUTSIDE itself.
    setFinishOnTouchOutside(false);
    setContentView(R.layout.activity_fielddefaults);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setFinishOnTouchOutside(false);

    // On first creation the root fragment comes from the injector so its dependencies are filled.
    // After recreation the fragment manager has restored it, so it is looked up by tag rather than
    // added a second time.
    if (savedInstanceState == null) {
      mFieldDefaultsFragment = mInjector.getInstance(FieldDefaultsFragment.class);
      setRoot(mFieldDefaultsFragment, FRAGMENT_TAG_FIELDDEFUALTS, R.id.root_framelayout);
    }
    else {
      mFieldDefaultsFragment = (FieldDefaultsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FIELDDEFUALTS);
    }

    updateTitle();

    // The listener is set on every creation, including after a restore, because a restored
    // fragment is a new instance; the null check covers a tag lookup that finds nothing.
    if (mFieldDefaultsFragment != null)
    {
      mFieldDefaultsFragment.setListener(mFieldDefaultsListener);
    }

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  /**
   * Precedence: an open detail dialog supplies the title first, then the picker, and otherwise the
   * fixed Field Defaults title is used.
   */
  @Override
  protected String getActivtyTitle()
  {
    if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_NEW) != null) {
      return ((ManagePickListDetailFragment)getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_NEW)).windowTitle();
    }

    if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MULTIPLEVALUE) != null) {
      return  ((LookUpItemListFragment)getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MULTIPLEVALUE)).getFragmentTitle();
    }

    return "Field Defaults";
  }

  private FieldDefaultsFragment.FieldDefaultsListener mFieldDefaultsListener = new FieldDefaultsFragment.FieldDefaultsListener()
  {
    @Override
    public void didPickLookupItem(final Class<? extends LookUpItem> lookupItemClass, final SingleValueAutoComplete singleValueAutoComplete)
    {
      // The pick-list info supplies the detail fragment class that the picker's add button
      // creates.
      final ManagePickListInfo info = mAppConstants.managePickListInfoFor(lookupItemClass);

      // The picker gets the field's current value as a one-element list, or an empty list when the
      // field has no value.
      ArrayList<String> list = new ArrayList<>();
      String value = singleValueAutoComplete.getValue();
      if (value != null) {
        list.add(value);
      }

      final SingleLookUpItemPickerFragment pickerFragment = mInjector.getInstance(SingleLookUpItemPickerFragment.class);

      pickerFragment.setExistingValues(list);
      pickerFragment.setValueTitle(singleValueAutoComplete.getValueTitle());
      pickerFragment.setLookUpItemClass(lookupItemClass);
      pickerFragment.setManagePickListInfo(info);

      pickerFragment.setListener(new SingleLookUpItemPickerFragment.Listener()
      {
        @Override
        public void addButtonPushed(SingleLookUpItemPickerFragment fragment)
        {
          final ManagePickListDetailFragment detailFragment = mInjector.getInstance(info.getDetailFragmentClass());

          detailFragment.setManagePickListInfo(info);
          detailFragment.setHideWarning(true);
          detailFragment.setQueryString(pickerFragment.getQuery());
          detailFragment.setOnDismissListener(new RoboORMSherlockDialogFragment.OnDismissListener()
          {
            @Override
            public void dialogDidDismiss(RoboORMSherlockDialogFragment fragment)
            {
              // After the dialog closes, a newly created item is scrolled to by display name, and
              // the picker's items are reloaded so it appears.
              if (detailFragment.getLookUpItem() != null) {
                pickerFragment.setScrollToItem(detailFragment.getLookUpItem().getDisplayName());
              }
              mDatabase.getLookupItems(lookupItemClass, pickerFragment);
            }
          });

          // The dialog is shown under FRAGMENT_TAG_NEW so that the following updateTitle can take
          // its window title.
          detailFragment.show(getSupportFragmentManager(),FRAGMENT_TAG_NEW);
          updateTitle();
        }

        @Override
        public void didPickValue(SingleLookUpItemPickerFragment fragment, String value)
        {
          // The picker is popped before the value is written back, and getOrInsertLookUpItem makes
          // sure the picked value exists as a stored lookup item.
          getSupportFragmentManager().popBackStack();
          singleValueAutoComplete.setValue(value);
          mDatabase.getOrInsertLookUpItem(lookupItemClass,value);

          // popBackStack is asynchronous, so the picker may still be found by its tag here; it is
          // then removed explicitly.
          if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MULTIPLEVALUE) != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MULTIPLEVALUE));
            ft.commit();
          }
        }
      });

      // The picker is handed to the database load for its items before it is pushed onto the root
      // frame layout.
      mDatabase.getLookupItems(lookupItemClass, pickerFragment);

      pushAddFragment(pickerFragment, FRAGMENT_TAG_MULTIPLEVALUE, R.id.root_framelayout);
    }
  };

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home: {
        NavUtils.navigateUpFromSameTask(this);
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    int action = event.getAction();
    // Touches outside the window finish the activity, taking the place of the
    // finish-on-touch-outside behaviour turned off in onCreate.
    if (action == MotionEvent.ACTION_OUTSIDE) {
      finish();
      return true;
    }

    return super.onTouchEvent(event);
  }
}
