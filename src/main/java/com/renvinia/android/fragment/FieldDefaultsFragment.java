/*
 * Builds a field-defaults screen in a fixed order: onViewCreated fetches the app's Prefs, lets the
 * subclass bind its views through initFields, then fills them from the preferences under the
 * mFilling guard. The inner listener classes are what a subclass attaches to its text fields,
 * spinners, rating slider and check boxes. Each one funnels into valueChanged, which saves every
 * field through saveFieldsToPrefs, and onPause saves once more. Look-up fields do not save
 * anything themselves; their taps go to the FieldDefaultsListener that the host has set.
 */
package com.renvinia.android.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.renvinia.R;
import com.renvinia.android.CLZApplication;
import com.renvinia.android.entity.LookUpItem;
import com.renvinia.android.util.Prefs;
import com.renvinia.android.view.NewRatingSliderView;
import com.renvinia.android.view.SingleValueAutoComplete;

/**
 * The older field-defaults screen (hosted by activity.FieldDefaultsActivty): the subclass binds
 * its fields, fills them from the preferences and writes them back. Every change is written at
 * once, and a look-up field's tap is handed to the host activity, which pushes a picker.
 */
public abstract class FieldDefaultsFragment extends RoboORMSherlockFragment
{
  /**
   * Gets both the look-up class to pick from and the field that was tapped, so the host knows
   * which picker to open and for which field.
   */
  public interface FieldDefaultsListener
  {
    void didPickLookupItem(Class<? extends LookUpItem> lookupItemClass, SingleValueAutoComplete singleValueAutoComplete);
  }

  /**
   * Null until setListener is called; until then a tap on a look-up field does nothing.
   */
  private FieldDefaultsListener mListener;
  /**
   * Fetched in onViewCreated, and valueChanged writes nothing while it is still null.
   */
  private Prefs mPrefs;
  // Set while fillFieldsFromPrefs runs, so filling the fields is not written back as a change.
  private boolean mFilling;

  public void setListener(FieldDefaultsListener listener)
  {
    mListener = listener;
  }

  /**
   * Runs first in onViewCreated, so the fields the subclass binds exist before fillFieldsFromPrefs
   * touches them.
   */
  protected abstract void initFields();

  protected abstract void fillFieldsFromPrefs(Prefs prefs);

  /**
   * Writes every field, not only the one that changed, because each change callback and onPause
   * call it without saying which field moved.
   */
  protected abstract void saveFieldsToPrefs(Prefs prefs);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_fielddefaults, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    mPrefs = CLZApplication.getInstance().getPrefs();
    initFields();
    // The flag is raised only around the fill, so changes the user makes afterwards are saved as
    // usual.
    mFilling = true;
    fillFieldsFromPrefs(mPrefs);
    mFilling = false;
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Saves once more when leaving, as a last write of the current field state.
    valueChanged();
  }

  private void valueChanged()
  {
    // Skipped while filling, before onViewCreated has fetched the preferences, and once the view
    // is gone, so a late callback cannot save fields that no longer exist.
    if (!mFilling && mPrefs != null && getView() != null)
    {
      saveFieldsToPrefs(mPrefs);
    }
  }

  /** A look-up field: tapping it (or its edit button) asks the host for a picker of its class. */
  protected class SingleValueAutoCompleteListenerImpl implements SingleValueAutoComplete.SingleValueAutoCompleteListener
  {
    private final Class<? extends LookUpItem> mLookupItemClass;

    public SingleValueAutoCompleteListenerImpl(Class<? extends LookUpItem> lookupItemClass)
    {
      mLookupItemClass = lookupItemClass;
    }

    @Override
    public void onClick(SingleValueAutoComplete singleValueAutoComplete)
    {
      if (mListener != null)
      {
        mListener.didPickLookupItem(mLookupItemClass, singleValueAutoComplete);
      }
    }

    @Override
    public void editSelected(SingleValueAutoComplete singleValueAutoComplete)
    {
      // The edit button behaves exactly like a tap on the field.
      onClick(singleValueAutoComplete);
    }
  }

  /**
   * Only a new selection saves; losing the selection is ignored.
   */
  protected class OnSpinnerItemClickListenerImpl implements AdapterView.OnItemSelectedListener
  {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
      valueChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
  }

  protected class OnRatingChangedImpl implements NewRatingSliderView.OnRatingChangedListener
  {
    @Override
    public void onRatingChanged(int rating)
    {
      valueChanged();
    }
  }

  protected class TextWatcherImpl implements TextWatcher
  {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
      // Only afterTextChanged saves, once per edit; the other two callbacks are left empty.
      valueChanged();
    }
  }

  protected class OnCheckedChangedImpl implements CompoundButton.OnCheckedChangeListener
  {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
      valueChanged();
    }
  }
}
