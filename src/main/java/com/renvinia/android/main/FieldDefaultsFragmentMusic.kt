/*
 * Shows a settings screen for default values of music fields and saves what the user picks: five
 * lookup pickers (genre, country, store, owner, location), a rating, a purchase price and a switch
 * for using today as the purchase date. initializeViewsWith creates the editor views.
 * getViewHierarchyWith arranges them inside a scrolling vertical list. setInitialValues fills them
 * from MusicPrefs, and saveValues writes them back. All eight editors are lateinit, so
 * initializeViewsWith must run before the other three overrides, or reading a field throws
 * UninitializedPropertyAccessException.
 */
package com.renvinia.android.main

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import com.renvinia.CLZUtils
import com.renvinia.android.AppConstants
import com.renvinia.android.MusicPrefs
import com.renvinia.android.database.Database
import com.renvinia.android.edit.EditLookUpItem
import com.renvinia.android.edit.EditPriceField
import com.renvinia.android.edit.EditRatingView
import com.renvinia.android.edit.EditSwitchView
import com.renvinia.android.edit.NewLookUpItemListenerImpl
import com.renvinia.android.edit.getStandardMarginParams
import com.renvinia.android.edit.setMarginsDp
import com.renvinia.android.entity.Country
import com.renvinia.android.entity.Genre
import com.renvinia.android.entity.Location
import com.renvinia.android.entity.Owner
import com.renvinia.android.entity.Store
import com.google.inject.Inject
import com.google.inject.Injector

class FieldDefaultsFragmentMusic : FieldDefaultsFragment() {
  /**
   * The injector, appConstants and database are used only to build each lookup editor's
   * NewLookUpItemListenerImpl.
   */
  @Inject private lateinit var injector: Injector
  @Inject private lateinit var appConstants: AppConstants
  @Inject private lateinit var database: Database
  @Inject private lateinit var prefs: MusicPrefs

  /**
   * The lookup editors are created once in initializeViewsWith and then shared by the layout, load
   * and save methods.
   */
  private lateinit var genreEdit: EditLookUpItem
  private lateinit var countryEdit: EditLookUpItem
  private lateinit var storeEdit: EditLookUpItem
  private lateinit var ownerEdit: EditLookUpItem
  private lateinit var locationEdit: EditLookUpItem

  private lateinit var myRatingEdit: EditRatingView
  private lateinit var purchasePriceEdit: EditPriceField
  private lateinit var todayAsPurchaseDateEdit: EditSwitchView

  /**
   * Lays the editors out top to bottom: a row with location and owner, store at full width, a row
   * with purchase price and the switch, the rating, then a row with genre and country.
   */
  override fun getViewHierarchyWith(context: Context): View {
    val scrollView = ScrollView(context)

    val layout = LinearLayout(context)
    scrollView.addView(layout)
    // The views are placed directly under each other, since the container is vertical.
    layout.setOrientation(LinearLayout.VERTICAL)

    run {
      val rowLayout = LinearLayout(context)
      rowLayout.orientation = LinearLayout.HORIZONTAL
      // A weight of 0.0 means the row takes no share of any spare height in the vertical layout
      // and keeps its wrapped height.
      rowLayout.layoutParams = LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT,
          0.0f)
      run {
        // Width 0 with weight 1.0 on both children of a row splits its width equally, so each
        // editor gets half.
        val lp = LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
        lp.setMarginsDp(4, 2)
        locationEdit.layoutParams = lp
        rowLayout.addView(locationEdit)
      }
      run {
        val lp = LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
        lp.setMarginsDp(4, 2)
        ownerEdit.layoutParams = lp
        rowLayout.addView(ownerEdit)
      }
      layout.addView(rowLayout)
    }
    // Store is the only lookup editor added alone, so it spans the full width.
    layout.addView(storeEdit, getStandardMarginParams())
    run {
      val rowLayout = LinearLayout(context)
      rowLayout.orientation = LinearLayout.HORIZONTAL
      rowLayout.layoutParams = LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT,
          0.0f)
      run {
        val lp = LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
        lp.setMarginsDp(4, 2)
        purchasePriceEdit.layoutParams = lp
        rowLayout.addView(purchasePriceEdit)
      }
      run {
        val lp = LinearLayout.LayoutParams(
            0, CLZUtils.convertDpToPixel(54), 1.0f)
        // This margin call uses four values, while its neighbours use the two-value form.
        lp.setMarginsDp(4, 7, 4, 2)
        todayAsPurchaseDateEdit.layoutParams = lp
        rowLayout.addView(todayAsPurchaseDateEdit)
      }
      layout.addView(rowLayout)
    }
    run {
      val lp = LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          CLZUtils.convertDpToPixel(54),
          1.0f)
      lp.setMarginsDp(4, 4)
      myRatingEdit.layoutParams = lp
      layout.addView(myRatingEdit)
    }
    run {
      val rowLayout = LinearLayout(context)
      rowLayout.orientation = LinearLayout.HORIZONTAL
      rowLayout.layoutParams = LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT,
          0.0f)
      run {
        val lp = LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
        lp.setMarginsDp(4, 2)
        genreEdit.layoutParams = lp
        rowLayout.addView(genreEdit)
      }
      run {
        val lp = LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
        lp.setMarginsDp(4, 2)
        countryEdit.layoutParams = lp
        rowLayout.addView(countryEdit)
      }
      layout.addView(rowLayout)
    }

    return scrollView
  }

  /**
   * Each lookup editor gets a listener bound to its entity class, the shared injected services and
   * this fragment. Only the entity class and label differ between the five.
   */
  override fun initializeViewsWith(context: Context) {
    genreEdit = EditLookUpItem(
        context,
        "Genre",
        NewLookUpItemListenerImpl(
            Genre::class.java,
            appConstants,
            database,
            injector,
            this))
    countryEdit = EditLookUpItem(
        context,
        "Country",
        NewLookUpItemListenerImpl(Country::class.java, appConstants, database, injector, this))
    storeEdit = EditLookUpItem(
        context,
        "Store",
        NewLookUpItemListenerImpl(Store::class.java, appConstants, database, injector, this))
    ownerEdit = EditLookUpItem(
        context,
        "Owner",
        NewLookUpItemListenerImpl(Owner::class.java, appConstants, database, injector, this))
    locationEdit = EditLookUpItem(
        context,
        "Location",
        NewLookUpItemListenerImpl(
            Location::class.java,
            appConstants,
            database,
            injector,
            this))

    // The non-lookup editors need only a context and a label.
    myRatingEdit = EditRatingView(context, "My Rating")
    purchasePriceEdit = EditPriceField(context, "Purchase Price")
    todayAsPurchaseDateEdit = EditSwitchView(context, "Today as Purchase Date")
  }

  /**
   * Copies each stored default from prefs into its editor. The editors must already exist, so this
   * has to follow initializeViewsWith.
   */
  override fun setInitialValues() {
    genreEdit.value = prefs.getFieldDefaultGenre()
    countryEdit.value = prefs.getFieldDefaultCountry()
    storeEdit.value = prefs.getFieldDefaultStore()
    ownerEdit.value = prefs.getFieldDefaultOwner()
    locationEdit.value = prefs.getFieldDefaultLocation()

    myRatingEdit.value = prefs.getFieldDefaultMyRating()
    purchasePriceEdit.value = prefs.getFieldDefaultPurchasePrice()
    todayAsPurchaseDateEdit.value = prefs.getFieldDefaultTodayPurchase()
  }

  /**
   * Mirrors setInitialValues field for field, so each editor's current value replaces its stored
   * default. A new field has to be added here, in setInitialValues, in initializeViewsWith and in
   * the layout.
   */
  override fun saveValues() {
    prefs.setFieldDefaultGenre(genreEdit.value)
    prefs.setFieldDefaultCountry(countryEdit.value)
    prefs.setFieldDefaultStore(storeEdit.value)
    prefs.setFieldDefaultOwner(ownerEdit.value)
    prefs.setFieldDefaultLocation(locationEdit.value)

    prefs.setFieldDefaultMyRating(myRatingEdit.value)
    prefs.setFieldDefaultPurchasePrice(purchasePriceEdit.value)
    prefs.setFieldDefaultTodayPurchase(todayAsPurchaseDateEdit.value)
  }
}
