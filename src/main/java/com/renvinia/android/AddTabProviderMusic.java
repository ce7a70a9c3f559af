/*
 * Supplies the add screen with two options: one offering barcode, artist/title and catalog-number
 * search fragments obtained from the injector, and a manual option with no search fragments.
 */
package com.renvinia.android;

import com.renvinia.R;
import com.renvinia.android.add.AddByBarcodeFragmentMusic;
import com.renvinia.android.add.AddAutoCatalogNrSearchFragmentMusic;
import com.renvinia.android.add.AddAutoTitleSearchFragmentMusic;
import com.renvinia.android.interf.AddTabProvider;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.List;

public class AddTabProviderMusic extends AddTabProvider {
  @Inject private Injector mInjector;
  @Inject private AppConstants mAppConstants;

  @Override
  public List<AddOption> getAddOptions() {
    List<AddOption> addOptions = new ArrayList<>();

    List<AddTuple> tuples = new ArrayList<>();
    // Each call asks the injector again for these fragments, so every returned list carries the
    // instances the injector hands out at that moment.
    tuples.add(new AddTuple(mInjector.getInstance(AddByBarcodeFragmentMusic.class), "Barcode"));
    tuples.add(new AddTuple(mInjector.getInstance(AddAutoTitleSearchFragmentMusic.class), "Artist / Title"));
    tuples.add(new AddTuple(mInjector.getInstance(AddAutoCatalogNrSearchFragmentMusic.class), "Cat. No."));
    addOptions.add(new AddOption("Add Albums from Core", R.drawable.ic_add,
        tuples, mAppConstants.collectibleNameForCount(1), mAppConstants.collectibleNameForCount(2)));

    // A fresh empty list rather than the first one, so the manual option holds no search tuples
    // and shares no list with the first option.
    tuples = new ArrayList<>();
    addOptions.add(new AddOption("Add Manually", R.drawable.ic_note_add, tuples,
        mAppConstants.collectibleNameForCount(1), mAppConstants.collectibleNameForCount(2)));

    return addOptions;
  }

}
