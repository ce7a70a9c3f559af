/*
 * Builds a pre-fill form for new albums whose location, owner, purchase date, store, price,
 * quantity and tags are loaded from and saved to MusicPrefs. The base fragment's hooks drive it:
 * initializeViewsWith creates the field widgets, getViewHierarchyWith arranges those same widgets
 * into a scrolling layout, setInitialValues fills them from stored prefill values, and
 * getQuickFillData and saveQuickFillValues read them back. Because the widget fields are lateinit,
 * initializeViewsWith has to run before any other hook touches them, or Kotlin throws
 * UninitializedPropertyAccessException. The injected database, injector and constants are used
 * only to build the look-up listeners.
 */
package com.renvinia.android.activity

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import com.renvinia.CLZUtils
import com.renvinia.android.AppConstants
import com.renvinia.android.MusicPrefs
import com.renvinia.android.add.QuickFillData
import com.renvinia.android.add.QuickFillDataMusic
import com.renvinia.android.add.QuickFillFragment
import com.renvinia.android.database.Database
import com.renvinia.android.edit.EditDateView
import com.renvinia.android.edit.EditLookUpItem
import com.renvinia.android.edit.EditMultipleLookUpItem
import com.renvinia.android.edit.EditNumberField
import com.renvinia.android.edit.EditPriceField
import com.renvinia.android.edit.NewLookUpItemListenerImpl
import com.renvinia.android.edit.NewMultipleLookUpItemFieldListenerImpl
import com.renvinia.android.edit.setMarginsDp
import com.renvinia.android.entity.Location
import com.renvinia.android.entity.Owner
import com.renvinia.android.entity.Store
import com.renvinia.android.entity.Tag
import com.renvinia.android.fragment.DatePickerFragment
import com.google.inject.Injector
import javax.inject.Inject

class QuickFillFragmentMusic : QuickFillFragment() {

    /**
     * The database, injector and appConstants fields must be set before initializeViewsWith runs,
     * since it passes all three to every look-up listener it creates.
     */
    @Inject
    private lateinit var database: Database

    @Inject
    private lateinit var injector: Injector

    /**
     * Both the source and the destination of every prefill value, and also the holder of the field
     * defaults read by copyFieldDefaultsToPrefill.
     */
    @Inject
    private lateinit var prefs: MusicPrefs

    @Inject
    private lateinit var appConstants: AppConstants

    /**
     * These widgets are created in initializeViewsWith, and getViewHierarchyWith adds those same
     * instances to its layout; Android allows a view only one parent, so the layout cannot be
     * built twice from the same widgets.
     */
    private lateinit var tagsEdit: EditMultipleLookUpItem
    private lateinit var quantityEdit: EditNumberField

    private lateinit var locationEdit: EditLookUpItem
    private lateinit var ownerEdit: EditLookUpItem
    private lateinit var purchaseDateEdit: EditDateView
    private lateinit var purchaseStoreEdit: EditLookUpItem
    private lateinit var purchasePriceEdit: EditPriceField

    override val toolBarTitle: String
        get() = "Pre-fill Album Details"

    override val alwaysShowText: String
        get() = "Show Pre-fill screen when adding albums"

    override fun desiredDialogWidthDP(): Int {
        return 400
    }

    override fun desiredDialogHeightDP(): Int {
        return 580
    }

    /**
     * Stacks three horizontal rows of two fields each, then the tags field on its own, inside a
     * vertical LinearLayout. A ScrollView wraps it so the form can scroll when it is taller than
     * the dialog.
     */
    override fun getViewHierarchyWith(context: Context): View {
        val scrollView = ScrollView(context)

        val mainLayout = LinearLayout(context)
        scrollView.addView(mainLayout)
        mainLayout.orientation = LinearLayout.VERTICAL

        var linLayout = LinearLayout(context)
        linLayout.orientation = LinearLayout.HORIZONTAL

        var l = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        linLayout.layoutParams = l

        // A width of 0 with weight 1.0 makes the two fields in a row split its width equally; in a
        // 400 dp row, each field gets about 200 dp less its margins.
        var entryParms = LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1.0f)
        entryParms.setMarginsDp(4, 2)
        locationEdit.layoutParams = entryParms
        linLayout.addView(locationEdit)

        entryParms = LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1.0f)
        entryParms.setMarginsDp(4, 2)
        ownerEdit.layoutParams = entryParms
        linLayout.addView(ownerEdit)

        mainLayout.addView(linLayout)

        linLayout = LinearLayout(context)
        linLayout.orientation = LinearLayout.HORIZONTAL

        l = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        linLayout.layoutParams = l

        entryParms = LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1.0f)
        // The four-value margin call with 7 as its second value differs from the two-value call
        // used for the store field beside it.
        entryParms.setMarginsDp(4, 7, 4, 2)
        purchaseDateEdit.layoutParams = entryParms
        linLayout.addView(purchaseDateEdit)

        entryParms = LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1.0f)
        entryParms.setMarginsDp(4, 2)
        purchaseStoreEdit.layoutParams = entryParms
        linLayout.addView(purchaseStoreEdit)

        mainLayout.addView(linLayout)

        linLayout = LinearLayout(context)
        linLayout.orientation = LinearLayout.HORIZONTAL

        l = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        linLayout.layoutParams = l

        entryParms = LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1.0f)
        entryParms.setMarginsDp(4, 2)
        purchasePriceEdit.layoutParams = entryParms
        linLayout.addView(purchasePriceEdit)

        entryParms = LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1.0f)
        entryParms.setMarginsDp(4, 2)
        quantityEdit!!.layoutParams = entryParms
        linLayout.addView(quantityEdit)

        mainLayout.addView(linLayout)

        // Tags sit directly in the vertical layout, so they take the full width with weight 0
        // instead of sharing a row.
        entryParms = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 0.0f)
        entryParms.setMarginsDp(4, 4, 4, 2)
        tagsEdit.layoutParams = entryParms
        mainLayout.addView(tagsEdit)
        return scrollView
    }

    override fun initializeViewsWith(context: Context) {
        quantityEdit = EditNumberField(context, "Quantity")

        // One listener implementation serves location, owner and store, bound each time to a
        // different entity class, with this fragment passed as the last argument; the listener
        // variable is reassigned for each field.
        var listener = NewLookUpItemListenerImpl(Location::class.java, appConstants, database, injector, this)
        locationEdit = EditLookUpItem(context, "Location", listener)

        listener = NewLookUpItemListenerImpl(Owner::class.java, appConstants, database, injector, this)
        ownerEdit = EditLookUpItem(context, "Owner", listener)

        purchaseDateEdit = EditDateView(
            context, "Purchase Date",
            object : EditDateView.EditDateViewListener {

                // Seeds the date picker with the day, month and year the field currently shows.
                // When a date is set, onDateSet writes all three parts back into the same field.
                override fun pickDateButtonPushed() {
                    val y = purchaseDateEdit.dateYear
                    val m = purchaseDateEdit.dateMonth
                    val d = purchaseDateEdit.dateDay
                    DatePickerFragment.newInstance(
                        y, m, d,
                        object : DatePickerFragment.Companion.OnDateSetListener {
                            override fun onDateSet(dialogFragment: DatePickerFragment, year: Int, month: Int, dayOfMonth: Int) {
                                purchaseDateEdit.dateYear = year
                                purchaseDateEdit.dateMonth = month
                                purchaseDateEdit.dateDay = dayOfMonth
                            }
                        }).show(childFragmentManager, "fragment_tag_edit_date")
                }
            }
        )

        listener = NewLookUpItemListenerImpl(Store::class.java, appConstants, database, injector, this)
        purchaseStoreEdit = EditLookUpItem(context, "Purchase Store", listener)

        purchasePriceEdit = EditPriceField(context, "Purchase Price")

        // Tags use the multiple look-up listener, bound to Tag, rather than the single-item
        // listener used by the other look-up fields.
        val tagLookUp = NewMultipleLookUpItemFieldListenerImpl(Tag::class.java, appConstants, database, injector, this)
        tagsEdit = EditMultipleLookUpItem(context, "Tags", false, tagLookUp)
    }

    /**
     * Runs the base version first, then loads every field from prefs.
     */
    override fun setInitialValues() {
        super.setInitialValues()

        locationEdit.value = prefs.prefillLocation
        ownerEdit.value = prefs.prefillOwner

        // When the today flag is on, today's date replaces the stored prefill date. A date saved
        // by saveQuickFillValues is therefore shown only while the flag is off.
        if (prefs.fieldDefaultTodayPurchase) {
            purchaseDateEdit.setDate(CLZUtils.todayYear(), CLZUtils.todayMonth(), CLZUtils.todayDayOfMonth())
        } else {
            purchaseDateEdit.setDate(prefs.prefillPurchaseDateYear, prefs.prefillPurchaseDateMonth, prefs.prefillPurchaseDateDay)
        }

        purchaseStoreEdit.value = prefs.prefillStore
        purchasePriceEdit.decimalValue = prefs.prefillPurchasePrice
        quantityEdit!!.setValue(prefs.prefillQuantity)

        tagsEdit.values = prefs.prefillTags
    }

    /**
     * Takes a snapshot of the current widget values as a QuickFillDataMusic. Its constructor
     * arguments are positional, so their order has to match its parameters.
     */
    override fun getQuickFillData(): QuickFillData {
        val location = locationEdit.value
        val owner = ownerEdit.value
        val purchaseDateYear = purchaseDateEdit.dateYear
        val purchaseDateMonth = purchaseDateEdit.dateMonth
        val purchaseDateDay = purchaseDateEdit.dateDay
        val purchaseStore = purchaseStoreEdit.value
        val purchasePrice = purchasePriceEdit.decimalValue

        val quantity = quantityEdit!!.intValue

        val tags = tagsEdit.values
        return QuickFillDataMusic(
            location, owner,
            purchaseDateYear, purchaseDateMonth, purchaseDateDay, purchaseStore, purchasePrice, quantity,
            tags
        )
    }

    /**
     * Writes back the same nine values that getQuickFillData reads, so the next setInitialValues
     * restores what was last entered, apart from the date while the today flag is on.
     */
    override fun saveQuickFillValues() {
        super.saveQuickFillValues()

        prefs.prefillLocation = locationEdit.value
        prefs.prefillOwner = ownerEdit.value
        prefs.prefillPurchaseDateYear = purchaseDateEdit.dateYear
        prefs.prefillPurchaseDateMonth = purchaseDateEdit.dateMonth
        prefs.prefillPurchaseDateDay = purchaseDateEdit.dateDay
        prefs.prefillStore = purchaseStoreEdit.value
        prefs.prefillPurchasePrice = purchasePriceEdit.decimalValue
        prefs.prefillQuantity = quantityEdit!!.intValue
        prefs.prefillTags = tagsEdit.values
    }

    /**
     * Resets only location, owner and store, plus the date when the today flag is on. Price,
     * quantity and tags keep their previous prefill values.
     */
    override fun copyFieldDefaultsToPrefill() {
        prefs.prefillLocation = prefs.fieldDefaultLocation
        prefs.prefillOwner = prefs.fieldDefaultOwner
        // With the flag off, the date block is skipped and the last saved prefill date stays as it
        // was.
        if (prefs.fieldDefaultTodayPurchase) {
            prefs.prefillPurchaseDateYear = CLZUtils.todayYear()
            prefs.prefillPurchaseDateMonth = CLZUtils.todayMonth()
            prefs.prefillPurchaseDateDay = CLZUtils.todayDayOfMonth()
        }
        prefs.prefillStore = prefs.fieldDefaultStore
    }
}
