/*
 * Lets the user choose default album field values that are filled in when a new album is added,
 * and stores them in MusicPrefs. initializeViewsWith builds one wrapper per field and records its
 * view in optionViewMap, and the base class then fetches those views by option through
 * getEditViewForOption. setInitialValues copies stored prefs into the widgets, saveQuickFillValues
 * copies them back, and clearQuickFillValues resets the stored prefs to empty defaults. prefs is
 * set in onCreate, and the field wrappers exist only after initializeViewsWith has run. Every
 * method that touches them therefore needs that order, or the lateinit access throws.
 */
package com.renvinia.android.add

import com.renvinia.android.add.PrefillFragmentMusicKt.*
import android.content.Context
import android.os.Bundle
import android.view.View
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.MusicPrefs
import com.renvinia.android.edit.EditDateView
import com.renvinia.android.edit.EditLookUpItem
import com.renvinia.android.edit.EditMultipleLineTextField
import com.renvinia.android.edit.EditMultipleLookUpItem
import com.renvinia.android.edit.EditNumberField
import com.renvinia.android.edit.EditPriceField
import com.renvinia.android.edit.EditRatingView
import com.renvinia.android.edit.EditSingleSelectView
import com.renvinia.android.edit.EditSwitchView
import com.renvinia.android.edit.removeFromParent
import com.renvinia.android.entity.Album
import com.renvinia.android.fragment.DatePickerFragment
import com.renvinia.android.picklists.PickListInfoProviderMusic

/**
 * Each of the lateinit wrappers below is assigned only in initializeViewsWith, so reading any of
 * them earlier throws UninitializedPropertyAccessException.
 */
class PreFillFragmentMusic : PrefillFragment() {
    /**
     * Maps each option to the view shown for it. Because it is a LinkedHashMap, iteration follows
     * the order in which initializeViewsWith inserts the entries.
     */
    private lateinit var optionViewMap: MutableMap<PrefillOption, View>

    private lateinit var quantityEdit: PrefillFieldQuantityField
    private lateinit var labelEdit: PrefillFieldLookUpItem
    private lateinit var genreEdit: PrefillFieldMultipleLookup
    private lateinit var boxSetEdit: PrefillFieldLookUpItem
    private lateinit var formatEdit: PrefillFieldLookUpItem
    private lateinit var packagingEdit: PrefillFieldLookUpItem
    private lateinit var locationEdit: PrefillFieldLookUpItem
    private lateinit var myRatingEdit: PrefillFieldRating
    private lateinit var composerEdit: PrefillFieldMultipleLookup
    private lateinit var conductorEdit: PrefillFieldMultipleLookup
    private lateinit var orchestraEdit: PrefillFieldMultipleLookup
    private lateinit var chorusEdit: PrefillFieldMultipleLookup
    private lateinit var vinylColorEdit: PrefillFieldLookUpItem
    private lateinit var vinylWeightEdit: PrefillFieldNumberField
    private lateinit var rpmEdit: PrefillFieldSingleSelect
    private lateinit var liveEdit: PrefillFieldSwitch
    private lateinit var soundEdit: PrefillFieldMultipleLookup
    private lateinit var extrasEdit: PrefillFieldMultipleLookup
    private lateinit var sparsEdit: PrefillFieldLookUpItem
    private lateinit var countryEdit: PrefillFieldLookUpItem
    private lateinit var ownerEdit: PrefillFieldLookUpItem
    /**
     * The three date fields are used directly as Views rather than through getView(). Each stores
     * its date as separate year, month and day ints plus a switch flag.
     */
    private lateinit var purchaseDateEdit: PrefillPersonalDateView
    private lateinit var purchasePriceEdit:  PrefillFieldPrice
    private lateinit var storeEdit: PrefillFieldLookUpItem
    private lateinit var packageSleeveConditionEdit: PrefillFieldLookUpItem
    private lateinit var mediaConditionEdit: PrefillFieldLookUpItem
    private lateinit var tagsEdit: PrefillFieldMultipleLookup
    private lateinit var notesEdit: PrefillFieldMultipleLines
    private lateinit var compositionsEdit: PrefillFieldMultipleLookup
    private lateinit var signedByEdit: PrefillFieldMultipleLookup
    private lateinit var lastCleanedEdit: PrefillPersonalDateView
    private lateinit var listenDatesEdit: PrefillPersonalDateView

    /**
     * Assigned in onCreate; read by the clear, save and restore methods and by the two computed
     * properties at the end.
     */
    private lateinit var prefs: MusicPrefs

    init {
        optionViewMap = LinkedHashMap()
    }

    override val toolBarTitle: String = "Pre-fill Album Details"

    override val alwaysShowText: String = "Show Pre-fill screen when adding albums"

    /**
     * Resets only the stored prefs and leaves the on-screen widgets as they are. Lookups become
     * null, lists become empty, numbers and date parts become 0, switches become false, and rpm
     * becomes NA.
     */
    override fun clearQuickFillValues() {
        prefs.prefillLabel = null
        prefs.prefillGenres = emptyList()
        prefs.prefillBoxSet = null
        prefs.prefillFormat = null
        prefs.prefillPackaging = null
        prefs.prefillLocation = null
        prefs.prefillQuantity = 0
        prefs.prefillMyRating = 0
        prefs.prefillComposers = emptyList()
        prefs.prefillConductors = emptyList()
        prefs.prefillOrchestras = emptyList()
        prefs.prefillChoruses = emptyList()
        prefs.prefillVinylColor = null
        prefs.prefillVinylWeight = 0
        // NA is the reset value for rpm, so setInitialValues later finds it in VinylRpm.values()
        // and selects its index.
        prefs.prefillVinylRpm = Album.VinylRpm.NA
        prefs.prefillIsLive = false
        prefs.prefillSoundTypes = emptyList()
        prefs.prefillExtras = emptyList()
        prefs.prefillSpars = null
        prefs.prefillCountry = null
        prefs.prefillOwner = null
        prefs.prefillPurchaseDateYear = 0
        prefs.prefillPurchaseDateMonth = 0
        prefs.prefillPurchaseDateDay = 0
        prefs.prefillFillPurchaseDateWithToday = false
        prefs.prefillPurchasePrice = null
        prefs.prefillStore = null
        prefs.prefillPackageSleeveCondition = null
        prefs.prefillMediaCondition = null
        prefs.prefillTags = emptyList()
        prefs.prefillNotes = null
        prefs.prefillCompositions = emptyList()
        prefs.prefillSignedBy = emptyList()
        prefs.prefillLastCleanedDateYear = 0
        prefs.prefillLastCleanedDateMonth = 0
        prefs.prefillLastCleanedDateDay = 0
        prefs.prefillFillLastCleanedDateWithToday = false
        prefs.prefillListenDateYear = 0
        prefs.prefillListenDateMonth = 0
        prefs.prefillListenDateDay = 0
        prefs.prefillFillListenDateWithToday = false
    }

    /**
     * Builds all wrappers from the given context and registers each one under its option. Every
     * option that getEditViewForOption may be asked for must be put into optionViewMap here, or
     * that lookup fails.
     */
    override fun initializeViewsWith(context: Context) {
        // Single-value lookup: the wrapper takes an EditLookUpItem whose listener is tied to the
        // matching music pick list. Most lookup fields below follow this same pattern with a
        // different pick list.
        labelEdit = PrefillFieldLookUpItem(EditLookUpItem(
            context,
            labelOption.title,
            PrefillLookUpItemFieldListener(PickListInfoProviderMusic.labelPickListInfo)))
        optionViewMap[labelOption] = labelEdit.getView()

        // Multiple-value lookup fields are built the same way, but use EditMultipleLookUpItem with
        // a multiple-lookup listener over the relevant pick list.
        genreEdit = PrefillFieldMultipleLookup(EditMultipleLookUpItem(
            context, genreOption.title, false,
            PrefillMultipleLookUpItemFieldListener(PickListInfoProviderMusic.genrePickListInfo)))
        optionViewMap[genreOption] = genreEdit.getView()

        boxSetEdit = PrefillFieldLookUpItem(EditLookUpItem(
            context,
            boxSetOption.title,
            PrefillLookUpItemFieldListener(PickListInfoProviderMusic.boxSetPickListInfo)))
        optionViewMap[boxSetOption] = boxSetEdit.getView()

        formatEdit = PrefillFieldLookUpItem(EditLookUpItem(
            context,
            formatOption.title,
            PrefillLookUpItemFieldListener(PickListInfoProviderMusic.formatPickListInfo)))
        optionViewMap[formatOption] = formatEdit.getView()

        packagingEdit = PrefillFieldLookUpItem(EditLookUpItem(
            context,
            packagingOption.title,
            PrefillLookUpItemFieldListener(PickListInfoProviderMusic.packagingPickListInfo)))
        optionViewMap[packagingOption] = packagingEdit.getView()

        locationEdit = PrefillFieldLookUpItem(EditLookUpItem(
            context,
            locationOption.title,
            PrefillLookUpItemFieldListener(PickListInfoProviderMusic.locationPickListInfo)))
        optionViewMap[locationOption] = locationEdit.getView()

        quantityEdit = PrefillFieldQuantityField(EditNumberField(context, quantityOption.title))
        // Quantity input is turned off while inSettingsMode is true and on otherwise.
        quantityEdit.setInputEnabled(!inSettingsMode)
        optionViewMap[quantityOption] = quantityEdit.getView()

        myRatingEdit = PrefillFieldRating(EditRatingView(
            context,
            myRatingOption.title))
        optionViewMap[myRatingOption] = myRatingEdit.getView()

        composerEdit = PrefillFieldMultipleLookup(EditMultipleLookUpItem(
            context, composerOption.title, false,
            PrefillMultipleLookUpItemFieldListener(PickListInfoProviderMusic.composerPickListInfo)))
        optionViewMap[composerOption] = composerEdit.getView()

        conductorEdit = PrefillFieldMultipleLookup(EditMultipleLookUpItem(
            context, conductorOption.title, false,
            PrefillMultipleLookUpItemFieldListener(PickListInfoProviderMusic.conductorPickListInfo)))
        optionViewMap[conductorOption] = conductorEdit.getView()

        orchestraEdit = PrefillFieldMultipleLookup(EditMultipleLookUpItem(
            context, orchestraOption.title, false,
            PrefillMultipleLookUpItemFieldListener(PickListInfoProviderMusic.orchestraPickListInfo)))
        optionViewMap[orchestraOption] = orchestraEdit.getView()

        chorusEdit = PrefillFieldMultipleLookup(EditMultipleLookUpItem(
            context, chorusOption.title, false,
            PrefillMultipleLookUpItemFieldListener(PickListInfoProviderMusic.chorusPickListInfo)))
        optionViewMap[chorusOption] = chorusEdit.getView()

        vinylColorEdit = PrefillFieldLookUpItem(EditLookUpItem(
            context,
            vinylColorOption.title,
            PrefillLookUpItemFieldListener(PickListInfoProviderMusic.vinylColorPickListInfo)))
        optionViewMap[vinylColorOption] = vinylColorEdit.getView()

        vinylWeightEdit = PrefillFieldNumberField(EditNumberField(context, vinylWeightOption.title))
        optionViewMap[vinylWeightOption] = vinylWeightEdit.getView()

        // The choices are the display strings of VinylRpm in enum order, so position i in this
        // list is VinylRpm.values()[i]. saveQuickFillValues and setInitialValues both depend on
        // that one-to-one index mapping.
        rpmEdit = PrefillFieldSingleSelect(EditSingleSelectView(
            context,
            rpmOption.title,
            Album.VinylRpm.values().map { it.displayString }.toMutableList(),
            Album.VinylRpm.getDefaultValue().displayString,
            64), true)
        optionViewMap[rpmOption] = rpmEdit.getView()

        liveEdit = PrefillFieldSwitch(EditSwitchView(context, liveOption.title))
        optionViewMap[liveOption] = liveEdit.getView()

        soundEdit = PrefillFieldMultipleLookup(EditMultipleLookUpItem(
            context, soundOption.title, false,
            PrefillMultipleLookUpItemFieldListener(PickListInfoProviderMusic.soundTypePickListInfo)))
        optionViewMap[soundOption] = soundEdit.getView()

        extrasEdit = PrefillFieldMultipleLookup(EditMultipleLookUpItem(
            context, extrasOption.title, false,
            PrefillMultipleLookUpItemFieldListener(PickListInfoProviderMusic.extraPickListInfo)))
        optionViewMap[extrasOption] = extrasEdit.getView()

        sparsEdit = PrefillFieldLookUpItem(EditLookUpItem(
            context,
            sparsOption.title,
            PrefillLookUpItemFieldListener(PickListInfoProviderMusic.sparsPickListInfo)))
        optionViewMap[sparsOption] = sparsEdit.getView()

        countryEdit = PrefillFieldLookUpItem(EditLookUpItem(
            context,
            countryOption.title,
            PrefillLookUpItemFieldListener(PickListInfoProviderMusic.countryPickListInfo)))
        optionViewMap[countryOption] = countryEdit.getView()

        ownerEdit = PrefillFieldLookUpItem(EditLookUpItem(
            context,
            ownerOption.title,
            PrefillLookUpItemFieldListener(PickListInfoProviderMusic.ownerPickListInfo)))
        optionViewMap[ownerOption] = ownerEdit.getView()

        // Titled with a literal string rather than an option title; the purchase price field below
        // does the same.
        purchaseDateEdit = PrefillPersonalDateView(
            context,
            "Purchase Date",
            object : EditDateView.EditDateViewListener {
                // Seeds the picker with the date the field shows now. The callback writes the
                // chosen year, month and day back into the same field, so the value reaches prefs
                // only when saveQuickFillValues runs.
                override fun pickDateButtonPushed() {
                    val year = purchaseDateEdit.dateYear
                    val month = purchaseDateEdit.dateMonth
                    val day = purchaseDateEdit.dateDay

                    // All three date fields show their picker under the same fragment tag.
                    DatePickerFragment
                        .newInstance(year, month, day) { _, pickedYear, pickedMonth, pickedDay ->
                            purchaseDateEdit.dateYear = pickedYear
                            purchaseDateEdit.dateMonth = pickedMonth
                            purchaseDateEdit.dateDay = pickedDay
                        }
                        .show(childFragmentManager, "fragment_tag_edit_date")
                }
            }
        )
        // The date view itself is stored, not a getView() result, because PrefillPersonalDateView
        // is used here as the View.
        optionViewMap[purchaseDateOption] = purchaseDateEdit

        // The price field's decimal value is what is saved to and restored from prefs.
        purchasePriceEdit = PrefillFieldPrice(EditPriceField(context, "Purchase Price"))
        optionViewMap[purchasePriceOption] = purchasePriceEdit.getView()

        storeEdit = PrefillFieldLookUpItem(EditLookUpItem(
            context,
            storeOption.title,
            PrefillLookUpItemFieldListener(PickListInfoProviderMusic.storePickListInfo)))
        optionViewMap[storeOption] = storeEdit.getView()

        packageSleeveConditionEdit = PrefillFieldLookUpItem(EditLookUpItem(
            context,
            packageSleeveConditionOption.title,
            PrefillLookUpItemFieldListener(PickListInfoProviderMusic.conditionPickListInfo)))
        optionViewMap[packageSleeveConditionOption] = packageSleeveConditionEdit.getView()

        mediaConditionEdit = PrefillFieldLookUpItem(EditLookUpItem(
            context,
            mediaConditionOption.title,
            PrefillLookUpItemFieldListener(PickListInfoProviderMusic.mediaConditionPickListInfo)))
        optionViewMap[mediaConditionOption] = mediaConditionEdit.getView()

        tagsEdit = PrefillFieldMultipleLookup(EditMultipleLookUpItem(
            context, tagsOption.title, false,
            PrefillMultipleLookUpItemFieldListener(PickListInfoProviderMusic.tagPickListInfo)))
        optionViewMap[tagsOption] = tagsEdit.getView()

        // Notes use a multi-line text field, and its value is stored as a single nullable pref.
        notesEdit = PrefillFieldMultipleLines(EditMultipleLineTextField(context, notesOption.title))
        optionViewMap[notesOption] = notesEdit.getView()

        compositionsEdit = PrefillFieldMultipleLookup(EditMultipleLookUpItem(
            context, compositionsOption.title, false,
            PrefillMultipleLookUpItemFieldListener(PickListInfoProviderMusic.compositionPickListInfo)))
        optionViewMap[compositionsOption] = compositionsEdit.getView()

        signedByEdit = PrefillFieldMultipleLookup(EditMultipleLookUpItem(
            context, signedByOption.title, false,
            PrefillMultipleLookUpItemFieldListener(PickListInfoProviderMusic.signedByPickListInfo)))
        optionViewMap[signedByOption] = signedByEdit.getView()

        // Works like the purchase date field, but reads and writes lastCleanedEdit.
        lastCleanedEdit = PrefillPersonalDateView(
            context,
            lastCleanedOption.title,
            object : EditDateView.EditDateViewListener {
                override fun pickDateButtonPushed() {
                    val year = lastCleanedEdit.dateYear
                    val month = lastCleanedEdit.dateMonth
                    val day = lastCleanedEdit.dateDay

                    DatePickerFragment
                        .newInstance(year, month, day) { _, pickedYear, pickedMonth, pickedDay ->
                            lastCleanedEdit.dateYear = pickedYear
                            lastCleanedEdit.dateMonth = pickedMonth
                            lastCleanedEdit.dateDay = pickedDay
                        }
                        .show(childFragmentManager, "fragment_tag_edit_date")
                }
            }
        )
        optionViewMap[lastCleanedOption] = lastCleanedEdit

        // Works like the purchase date field, but reads and writes listenDatesEdit. Only one date
        // is kept despite the plural name.
        listenDatesEdit = PrefillPersonalDateView(
            context,
            listenDatesOption.title,
            object : EditDateView.EditDateViewListener {
                override fun pickDateButtonPushed() {
                    val year = listenDatesEdit.dateYear
                    val month = listenDatesEdit.dateMonth
                    val day = listenDatesEdit.dateDay

                    DatePickerFragment
                        .newInstance(year, month, day) { _, pickedYear, pickedMonth, pickedDay ->
                            listenDatesEdit.dateYear = pickedYear
                            listenDatesEdit.dateMonth = pickedMonth
                            listenDatesEdit.dateDay = pickedDay
                        }
                        .show(childFragmentManager, "fragment_tag_edit_date")
                }
            }
        )
        optionViewMap[listenDatesOption] = listenDatesEdit
    }

    /**
     * prefs is set before super.onCreate, so anything the base onCreate runs that reaches prefs
     * finds it already assigned instead of throwing on the lateinit read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        prefs = CLZApplicationMusic.instance.prefs
        
        super.onCreate(savedInstanceState)
    }
    
    /**
     * Throws NullPointerException for an option that initializeViewsWith did not register, or if
     * this is called before initializeViewsWith.
     */
    override fun getEditViewForOption(option: PrefillOption): View {
        return optionViewMap[option]!!
    }

    /**
     * Detaches every field view from its current parent. An Android View can have only one parent,
     * so it must be detached before it is added to another container. The date fields are detached
     * directly because they are Views themselves.
     */
    override fun removeCustomFieldsFromParent() {
        labelEdit.getView().removeFromParent()
        genreEdit.getView().removeFromParent()
        boxSetEdit.getView().removeFromParent()
        formatEdit.getView().removeFromParent()
        packagingEdit.getView().removeFromParent()
        locationEdit.getView().removeFromParent()
        quantityEdit.getView().removeFromParent()
        myRatingEdit.getView().removeFromParent()
        composerEdit.getView().removeFromParent()
        conductorEdit.getView().removeFromParent()
        orchestraEdit.getView().removeFromParent()
        chorusEdit.getView().removeFromParent()
        vinylColorEdit.getView().removeFromParent()
        vinylWeightEdit.getView().removeFromParent()
        rpmEdit.getView().removeFromParent()
        liveEdit.getView().removeFromParent()
        soundEdit.getView().removeFromParent()
        extrasEdit.getView().removeFromParent()
        sparsEdit.getView().removeFromParent()
        countryEdit.getView().removeFromParent()
        ownerEdit.getView().removeFromParent()
        purchaseDateEdit.removeFromParent()
        purchasePriceEdit.getView().removeFromParent()
        storeEdit.getView().removeFromParent()
        packageSleeveConditionEdit.getView().removeFromParent()
        mediaConditionEdit.getView().removeFromParent()
        tagsEdit.getView().removeFromParent()
        notesEdit.getView().removeFromParent()
        compositionsEdit.getView().removeFromParent()
        signedByEdit.getView().removeFromParent()
        lastCleanedEdit.removeFromParent()
        listenDatesEdit.removeFromParent()
    }

    /**
     * Runs the base save first, then copies each widget's current value into the matching pref.
     * Date fields are split into year, month and day plus the fill-with-today switch, and lookup
     * fields store their nullable value or value list unchanged.
     */
    override fun saveQuickFillValues() {
        super.saveQuickFillValues()

        prefs.prefillLabel = labelEdit.value
        prefs.prefillGenres = genreEdit.values
        prefs.prefillBoxSet = boxSetEdit.value
        prefs.prefillFormat = formatEdit.value
        prefs.prefillPackaging = packagingEdit.value
        prefs.prefillLocation = locationEdit.value
        // Stores the quantity as an int read from the field. It is disabled for input only in
        // settings mode.
        prefs.prefillQuantity = quantityEdit.getIntValue()
        prefs.prefillMyRating = myRatingEdit.value
        prefs.prefillComposers = composerEdit.values
        prefs.prefillConductors = conductorEdit.values
        prefs.prefillOrchestras = orchestraEdit.values
        prefs.prefillChoruses = chorusEdit.values
        prefs.prefillVinylColor = vinylColorEdit.value
        prefs.prefillVinylWeight = vinylWeightEdit.getIntValue()
        // Converts the selected list position back to an enum by index. For example, selecting
        // position 2 stores VinylRpm.values()[2].
        prefs.prefillVinylRpm = Album.VinylRpm.values()[rpmEdit.selectedIndex]
        prefs.prefillIsLive = liveEdit.value
        prefs.prefillSoundTypes = soundEdit.values
        prefs.prefillExtras = extrasEdit.values
        prefs.prefillSpars = sparsEdit.value
        prefs.prefillCountry = countryEdit.value
        prefs.prefillOwner = ownerEdit.value
        prefs.prefillPurchaseDateYear = purchaseDateEdit.dateYear
        prefs.prefillPurchaseDateMonth = purchaseDateEdit.dateMonth
        prefs.prefillPurchaseDateDay = purchaseDateEdit.dateDay
        // The switch flag is stored next to the explicit date, so the fixed date and the today
        // option are saved independently.
        prefs.prefillFillPurchaseDateWithToday = purchaseDateEdit.switchValue
        prefs.prefillPurchasePrice = purchasePriceEdit.decimalValue
        prefs.prefillStore = storeEdit.value
        prefs.prefillPackageSleeveCondition = packageSleeveConditionEdit.value
        prefs.prefillMediaCondition = mediaConditionEdit.value
        prefs.prefillTags = tagsEdit.values
        prefs.prefillNotes = notesEdit.value
        prefs.prefillCompositions = compositionsEdit.values
        prefs.prefillSignedBy = signedByEdit.values

        prefs.prefillLastCleanedDateYear = lastCleanedEdit.dateYear
        prefs.prefillLastCleanedDateMonth = lastCleanedEdit.dateMonth
        prefs.prefillLastCleanedDateDay = lastCleanedEdit.dateDay
        prefs.prefillFillLastCleanedDateWithToday = lastCleanedEdit.switchValue

        prefs.prefillListenDateYear = listenDatesEdit.dateYear
        prefs.prefillListenDateMonth = listenDatesEdit.dateMonth
        prefs.prefillListenDateDay = listenDatesEdit.dateDay
        prefs.prefillFillListenDateWithToday = listenDatesEdit.switchValue
    }

    /**
     * Recomputed from prefs on every read by delegating to PrefillHelper.
     */
    override val favoriteEditFieldsFromPrefs: List<PrefillOption> get() {
        return PrefillHelper.getFavoriteEditFieldsFromPrefs(prefs)
    }

    /**
     * Runs the base setup first, then pushes every stored pref into its widget. This mirrors
     * saveQuickFillValues field for field, so a save followed by a restore shows the same values.
     */
    override fun setInitialValues() {
        super.setInitialValues()
        labelEdit.value = prefs.prefillLabel
        genreEdit.values = prefs.prefillGenres
        boxSetEdit.value = prefs.prefillBoxSet
        formatEdit.value = prefs.prefillFormat
        packagingEdit.value = prefs.prefillPackaging
        locationEdit.value = prefs.prefillLocation
        quantityEdit.setValue(prefs.prefillQuantity)
        myRatingEdit.setValue(prefs.prefillMyRating)
        composerEdit.values = prefs.prefillComposers
        conductorEdit.values = prefs.prefillConductors
        orchestraEdit.values = prefs.prefillOrchestras
        chorusEdit.values = prefs.prefillChoruses
        vinylColorEdit.value = prefs.prefillVinylColor
        vinylWeightEdit.setValue(prefs.prefillVinylWeight)
        // indexOf maps the stored enum back to its list position. For example, a saved
        // VinylRpm.values()[2] selects position 2 again.
        rpmEdit.selectedIndex = Album.VinylRpm.values().indexOf(prefs.prefillVinylRpm)
        liveEdit.value = prefs.prefillIsLive
        soundEdit.values = prefs.prefillSoundTypes
        extrasEdit.values = prefs.prefillExtras
        sparsEdit.value = prefs.prefillSpars
        countryEdit.value = prefs.prefillCountry
        ownerEdit.value = prefs.prefillOwner
        // Passes the three stored ints together. After clearQuickFillValues they are all 0.
        purchaseDateEdit.setDate(prefs.prefillPurchaseDateYear,
            prefs.prefillPurchaseDateMonth,
            prefs.prefillPurchaseDateDay)
        // The switch is restored separately from the date, matching how saveQuickFillValues stored
        // the two.
        purchaseDateEdit.switchValue = prefs.prefillFillPurchaseDateWithToday
        purchasePriceEdit.decimalValue = prefs.prefillPurchasePrice
        storeEdit.value = prefs.prefillStore
        packageSleeveConditionEdit.value = prefs.prefillPackageSleeveCondition
        mediaConditionEdit.value = prefs.prefillMediaCondition
        tagsEdit.values = prefs.prefillTags
        notesEdit.value = prefs.prefillNotes
        // The quantity shown always starts at 1, regardless of the stored value
        quantityEdit.setValue(1)
        compositionsEdit.values = prefs.prefillCompositions
        signedByEdit.values = prefs.prefillSignedBy

        // Restores the last-cleaned date and then its switch, the same way the purchase date is
        // restored.
        lastCleanedEdit.setDate(prefs.prefillLastCleanedDateYear, prefs.prefillLastCleanedDateMonth, prefs.prefillLastCleanedDateDay)
        lastCleanedEdit.switchValue = prefs.prefillFillLastCleanedDateWithToday

        // Restores the listen date and then its switch, again in the same way.
        listenDatesEdit.setDate(prefs.prefillListenDateYear, prefs.prefillListenDateMonth, prefs.prefillListenDateDay)
        listenDatesEdit.switchValue = prefs.prefillFillListenDateWithToday
    }

    override fun copyFieldDefaultsToPrefill() {
    }

    /**
     * Builds a new music-specific picker dialog fragment on every read of this property.
     */
    override val newQuickFillFieldPickerDialogFragment: PreFillFieldPickerDialogFragment get() {
        val dialogFragment = PreFillFieldPickerDialogFragmentMusic()
        return dialogFragment
     }

    /**
     * Built on each read from the stored prefs together with the quantity currently in the field,
     * so an edited quantity counts even before it is saved to prefs.
     */
    override val quickFillData: PrefillData get() {
        return PrefillDataMusic.getPrefillDataFrom(prefs, quantityEdit.getIntValue())
    }
}
