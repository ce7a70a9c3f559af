/*
 * Binds the music field-default controls to MusicPrefs. initFields attaches a listener to each
 * view, fillFieldsFromPrefs copies stored defaults into the views, and saveFieldsToPrefs writes
 * the views' current values back. Both prefs methods cast the Prefs they receive to MusicPrefs, so
 * they must be given a MusicPrefs instance.
 */
package com.renvinia.android.fragment;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.renvinia.android.MusicPrefs;
import com.renvinia.android.entity.Country;
import com.renvinia.android.entity.Genre;
import com.renvinia.android.entity.Location;
import com.renvinia.android.entity.Owner;
import com.renvinia.android.entity.Store;
import com.renvinia.android.enums.CollectionStatus;
import com.renvinia.android.util.CollectionStatusSpinnerAdapter;
import com.renvinia.android.util.Prefs;
import com.renvinia.android.view.RatingSliderView;
import com.renvinia.android.view.SingleValueAutoComplete;

import java.util.Arrays;

import roboguice.inject.InjectView;

public class FieldDefaultsFragmentMusic extends FieldDefaultsFragment
{
  @InjectView(tag = "fielddefaults_genre") private SingleValueAutoComplete mGenreField;
  @InjectView(tag = "fielddefaults_country") private SingleValueAutoComplete mCountryField;
  @InjectView(tag = "fielddefaults_store") private SingleValueAutoComplete mStoreField;
  @InjectView(tag = "fielddefaults_owner") private SingleValueAutoComplete mOwnerField;
  @InjectView(tag = "fielddefaults_location") private SingleValueAutoComplete mLocationField;
  @InjectView(tag = "fielddefaults_collection_status") private Spinner mCollectionStatusSpinner;
  @InjectView(tag = "fielddefaults_my_rating") private RatingSliderView mRatingSliderView;
  @InjectView(tag = "fielddefaults_purchase_price") private EditText mPurchasePriceField;
  @InjectView(tag = "fielddefaults_set_today_purchasedate") private CheckBox mTodayPurchaseDateCheckBox;

  @Override
  protected void initFields()
  {
    // Each auto-complete field gets a label and a listener built for the entity class its values
    // belong to.
    mGenreField.initialize("Genre", new SingleValueAutoCompleteListenerImpl(Genre.class));
    mCountryField.initialize("Country", new SingleValueAutoCompleteListenerImpl(Country.class));
    mStoreField.initialize("Store", new SingleValueAutoCompleteListenerImpl(Store.class));
    mOwnerField.initialize("Owner", new SingleValueAutoCompleteListenerImpl(Owner.class));
    mLocationField.initialize("Location", new SingleValueAutoCompleteListenerImpl(Location.class));
    // The spinner's items come from CollectionStatusSpinnerAdapter, and saveFieldsToPrefs depends
    // on those items being CollectionStatus values.
    mCollectionStatusSpinner.setAdapter(new CollectionStatusSpinnerAdapter(getContext()));
    mCollectionStatusSpinner.setOnItemSelectedListener(new OnSpinnerItemClickListenerImpl());
    mRatingSliderView.setListener(new OnRatingChangedImpl());
    mPurchasePriceField.addTextChangedListener(new TextWatcherImpl());
    mTodayPurchaseDateCheckBox.setOnCheckedChangeListener(new OnCheckedChangedImpl());
  }

  @Override
  protected void fillFieldsFromPrefs(Prefs prefs)
  {
    MusicPrefs musicPrefs = (MusicPrefs) prefs;

    mGenreField.setValue(musicPrefs.getFieldDefaultGenre());
    mCountryField.setValue(musicPrefs.getFieldDefaultCountry());
    mStoreField.setValue(musicPrefs.getFieldDefaultStore());
    mOwnerField.setValue(musicPrefs.getFieldDefaultOwner());
    mLocationField.setValue(musicPrefs.getFieldDefaultLocation());
    // The position is the stored status's index in orderedCollectionStatus(), so the adapter must
    // list statuses in that same order. A status missing from the array gives an index of -1.
    mCollectionStatusSpinner.setSelection(Arrays.asList(CollectionStatus.orderedCollectionStatus()).indexOf(musicPrefs.getFieldDefaultCollectionStatus()));
    mRatingSliderView.setCurrentRating(musicPrefs.getFieldDefaultMyRating());
    mPurchasePriceField.setText(musicPrefs.getFieldDefaultPurchasePrice());
    mTodayPurchaseDateCheckBox.setChecked(musicPrefs.getFieldDefaultTodayPurchase());
  }

  @Override
  protected void saveFieldsToPrefs(Prefs prefs)
  {
    MusicPrefs musicPrefs = (MusicPrefs) prefs;

    musicPrefs.setFieldDefaultGenre(mGenreField.getValue());
    musicPrefs.setFieldDefaultCountry(mCountryField.getValue());
    musicPrefs.setFieldDefaultStore(mStoreField.getValue());
    musicPrefs.setFieldDefaultOwner(mOwnerField.getValue());
    musicPrefs.setFieldDefaultLocation(mLocationField.getValue());
    // getSelectedItem is cast straight to CollectionStatus, relying on the adapter's items being
    // CollectionStatus values.
    musicPrefs.setFieldDefaultCollectionStatus((CollectionStatus) mCollectionStatusSpinner.getSelectedItem());
    musicPrefs.setFieldDefaultMyRating(mRatingSliderView.getCurrentRating());
    // The purchase price is stored as raw text without parsing, so whatever was typed is saved as
    // it is.
    musicPrefs.setFieldDefaultPurchasePrice(mPurchasePriceField.getText().toString());
    musicPrefs.setFieldDefaultTodayPurchase(mTodayPurchaseDateCheckBox.isChecked());
  }
}
