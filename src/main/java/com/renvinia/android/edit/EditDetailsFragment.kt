/*
 * An Android edit-screen tab for an album's physical and recording details: packaging, conditions,
 * vinyl color, weight and RPM, studios, country, the live flag, sound types, extras, recording
 * date, SPARS and box set. onCreateView builds one widget per field, and the phone or tablet
 * layout method arranges those same widgets into rows inside a ScrollView. loadFromCollectible and
 * saveToCollectible copy values between an Album and the widgets. The activity-scoped MyViewModel
 * holds two sets of values: the current widget values, which saveCurrentValuesToViewModel stores
 * and loadValuesFromViewModel restores, and a snapshot taken by recordInitialValues.
 * modifiedFieldNames compares the widgets against that snapshot. Every widget is lateinit, so
 * onCreateView must run before any other method here touches them.
 */
package com.renvinia.android.edit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.renvinia.CLZUtils
import com.renvinia.android.add.PrefillData
import com.renvinia.android.add.PrefillDataMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Album.VinylRpm
import com.renvinia.android.entity.BoxSet
import com.renvinia.android.entity.Collectible
import com.renvinia.android.entity.Condition
import com.renvinia.android.entity.Country
import com.renvinia.android.entity.Extra
import com.renvinia.android.entity.MediaCondition
import com.renvinia.android.entity.Packaging
import com.renvinia.android.entity.SoundType
import com.renvinia.android.entity.Spars
import com.renvinia.android.entity.Studio
import com.renvinia.android.entity.VinylColor
import com.renvinia.android.fragment.DatePickerFragment
import com.renvinia.android.util.notEqualsIgnoreNull

/**
 * One tab of a larger edit screen. It has no state of its own beyond the widgets and the shared
 * view model, so all persistence goes through an Album or MyViewModel.
 */
class EditDetailsFragment : EditBaseFragmentMaterial() {

  override val tabTitle = "Details"

  /**
   * Rebuilt on each read. Only the recording date can block saving, so an empty list means this
   * tab allows the save.
   */
  override val cantSaveMessages: List<String> get() {
    val cantSaveMessages = mutableListOf<String>()

    if (!recordingDateEdit.enteredDateIsValid()) {
      cantSaveMessages.add("Entered recording date is invalid")
    }

    return cantSaveMessages
  }

  /**
   * Rebuilt on each read by comparing every widget with the snapshot from recordInitialValues, so
   * the result is only meaningful after that snapshot exists. Numbers, the RPM enum, the live flag
   * and lists use plain !=. Kotlin List equality is ordered, so initial studios ["A","B"] against
   * current ["B","A"] is reported as "Studios".
   */
  override val modifiedFieldNames: List<String> get() {
    val modificationList = mutableListOf<String>()

    // @formatter:off
    modificationList.addIf("Packaging") {viewModel.initialPackaging notEqualsIgnoreNull packagingEdit.value}
    modificationList.addIf("Packaging/Sleeve Condition") {viewModel.initialPackagingCondition notEqualsIgnoreNull packagingConditionEdit.value}
    modificationList.addIf("Media Condition") {viewModel.initialMediaCondition notEqualsIgnoreNull mediaConditionEdit.value}
    modificationList.addIf("Vinyl Color") {viewModel.initialVinylColor notEqualsIgnoreNull vinylColorEdit.value}

    modificationList.addIf("Vinyl Weight") {viewModel.initialVinylWeight != vinylWeightEdit.intValue}
    // The selected index is turned back into an enum constant. This relies on the RPM options
    // having been built from VinylRpm.values() in the same order, and on selectedIndex staying
    // within that range.
    modificationList.addIf("Vinyl RPM") {viewModel.initialVinylRpm != VinylRpm.values()[vinylRpmEdit.selectedIndex]}

    modificationList.addIf("Studios") {viewModel.initialStudios != studiosEdit.values}
    modificationList.addIf("Country") {viewModel.initialCountry notEqualsIgnoreNull countryEdit.value}

    modificationList.addIf("Live") {viewModel.initiallLive != liveEdit.value}
    modificationList.addIf("Sound Types") {viewModel.initialSoundTypes != soundTypesEdit.values}
    modificationList.addIf("Extras") {viewModel.initialExtra != extrasEdit.values}

    // The date is compared part by part, so changing only the day adds just "Recording Date Day".
    modificationList.addIf("Recording Date Year") {viewModel.initialRecordingDateYear != recordingDateEdit.dateYear}
    modificationList.addIf("Recording Date Month") {viewModel.initialRecordingDateMonth != recordingDateEdit.dateMonth}
    modificationList.addIf("Recording Date Day") {viewModel.initialRecordingDateDay != recordingDateEdit.dateDay}

    modificationList.addIf("Spars") {viewModel.initialSpars notEqualsIgnoreNull sparsEdit.value}
    modificationList.addIf("Boxset") {viewModel.initialBoxSet notEqualsIgnoreNull boxSetEdit.value}
    // @formatter:on

    return modificationList
  }

  /**
   * Only music prefill data is applied; any other PrefillData is ignored. Each null field leaves
   * its widget untouched, so a prefill overrides only the values it actually carries.
   */
  override fun applyPrefill(inPrefillData: PrefillData) {
    if (inPrefillData is PrefillDataMusic) {
      inPrefillData.packaging?.let { packagingEdit.value = it }
      inPrefillData.packageSleeveCondition?.let { packagingConditionEdit.value = it }
      inPrefillData.mediaCondition?.let { mediaConditionEdit.value = it }
      inPrefillData.vinylColor?.let { vinylColorEdit.value = it }
      inPrefillData.vinylWeight?.let { vinylWeightEdit.setValue(it.toInt()) }
      // The RPM widget is index based, so the prefilled enum is mapped to its position in
      // VinylRpm.values().
      inPrefillData.rpm?.let { vinylRpmEdit.selectedIndex = VinylRpm.values().indexOf(it) }
      inPrefillData.country?.let { countryEdit.value = it }
      inPrefillData.isLive?.let { liveEdit.value = it }
      inPrefillData.soundTypes?.let { soundTypesEdit.values = it }
      inPrefillData.extras?.let { extrasEdit.values = it }
      inPrefillData.spars?.let { sparsEdit.value = it }
      inPrefillData.boxSet?.let { boxSetEdit.value = it }
    }
  }

  /**
   * Phone layout: a single vertical column. Pairs of short fields share a row equally, and long
   * fields such as the multi-value lookups and the date take the full width.
   */
  override fun getViewHierarchyForPhone(context: Context): View {
    val scrollView = ScrollView(context)
    val mainLayout = LinearLayout(context).apply {
      // The column is attached to the ScrollView inside apply; setting the orientation afterwards
      // has the same effect as setting it first.
      scrollView.addView(this)
      orientation = LinearLayout.VERTICAL
    }

    run {
      mainLayout.addView(packagingEdit, standardMarginParams)
    }

    run {
      val packagingRow = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        // Weight 0 with MATCH_PARENT width makes the row span the column without competing for
        // extra space.
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0f)
      }

      packagingConditionEdit.let {
        // A width of 0 with weight 1 gives each of the two condition fields half the row, whatever
        // their content.
        it.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
          setMarginsDp(4, 2)
        }
        packagingRow.addView(it)
      }

      mediaConditionEdit.let {
        it.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
          setMarginsDp(4, 2)
        }
        packagingRow.addView(it)
      }

      mainLayout.addView(packagingRow)
    }

    run {
      val vinylRow = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0f)
      }

      vinylColorEdit.let {
        it.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
          setMarginsDp(4, 2)
        }
        vinylRow.addView(it)
      }

      vinylWeightEdit.let {
        it.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
          setMarginsDp(4, 2)
        }
        vinylRow.addView(it)
      }

      mainLayout.addView(vinylRow)
    }

    // Full-width single fields in this column all use the same 4, 4, 4, 2 dp margins.
    vinylRpmEdit.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0f).apply { setMarginsDp(4, 4, 4, 2) }
    mainLayout.addView(vinylRpmEdit)


    recordingDateEdit.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0f).apply { setMarginsDp(4, 4, 4, 2) }
    mainLayout.addView(recordingDateEdit)

    studiosEdit.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0f).apply { setMarginsDp(4, 4, 4, 2) }
    mainLayout.addView(studiosEdit)

    run {
      val studioCountryAndLiveRow = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0f)
      }

      countryEdit.let {
        it.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
          setMarginsDp(4, 2)
        }
        studioCountryAndLiveRow.addView(it)
      }

      liveEdit.let {
        // The live switch gets a fixed 84 by 54 dp, converted to pixels, and weight 0. Country,
        // with weight 1, takes all remaining width in the row.
        val width = CLZUtils.convertDpToPixel(84)
        val height = CLZUtils.convertDpToPixel(54)

        it.layoutParams = LinearLayout.LayoutParams(width, height, 0f).apply {
          // The larger second margin lines the switch up against its neighbour in the row.
          setMarginsDp(4, 7, 4, 2)
        }
        studioCountryAndLiveRow.addView(it)
      }

      mainLayout.addView(studioCountryAndLiveRow)
    }

    soundTypesEdit.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0f).apply { setMarginsDp(4, 4, 4, 2) }
    mainLayout.addView(soundTypesEdit)


    extrasEdit.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0f).apply { setMarginsDp(4, 4, 4, 2) }
    mainLayout.addView(extrasEdit)

    sparsEdit.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0f).apply { setMarginsDp(4, 4, 4, 2) }
    mainLayout.addView(sparsEdit)

    boxSetEdit.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0f).apply { setMarginsDp(4, 4, 4, 2) }
    mainLayout.addView(boxSetEdit)

    return scrollView
  }

  /**
   * Tablet layout: the same widgets packed into wider rows, with three or four fields per row.
   * Because a View can have only one parent, and Android throws when adding one that is still
   * attached, these widgets must be detached before either layout method places them again.
   */
  override fun getViewHierarchyForTablet(context: Context): View {
    val scrollView = ScrollView(context)
    val mainLayout = LinearLayout(context).apply {
      scrollView.addView(this)
      orientation = LinearLayout.VERTICAL
    }

    run {
      val packagingRow = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0f)
      }

      packagingEdit.let {
        it.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
          setMarginsDp(4, 2)
        }
        packagingRow.addView(it)
      }

      packagingConditionEdit.let {
        it.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
          setMarginsDp(4, 2)
        }
        packagingRow.addView(it)
      }

      mediaConditionEdit.let {
        it.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
          setMarginsDp(4, 2)
        }
        packagingRow.addView(it)
      }

      mainLayout.addView(packagingRow)
    }

    run {
      val vinylRow = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0f)
      }

      vinylColorEdit.let {
        it.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
          setMarginsDp(4, 2)
        }
        vinylRow.addView(it)
      }

      vinylWeightEdit.let {
        it.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
          setMarginsDp(4, 2)
        }
        vinylRow.addView(it)
      }

      vinylRpmEdit.let {
        // A fixed 320 dp RPM selector. Color and weight, each with weight 1, split whatever width
        // is left.
        it.layoutParams = LinearLayout.LayoutParams(CLZUtils.convertDpToPixel(320), WRAP_CONTENT, 0f).apply {
          setMarginsDp(4, 7, 4, 2)
        }
        vinylRow.addView(it)
      }

      mainLayout.addView(vinylRow)
    }

    run {
      val studioRow = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0f)
      }

      studiosEdit.let {
        it.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
          setMarginsDp(4, 2)
        }
        studioRow.addView(it)
      }

      recordingDateEdit.let {
        // The date gets a fixed 320 - 128 = 192 dp, and the live switch a fixed 84 dp. Studios and
        // country, each with weight 1, split the remaining width equally.
        it.layoutParams = LinearLayout.LayoutParams(CLZUtils.convertDpToPixel(320 - 128), WRAP_CONTENT, 0f).apply {
          setMarginsDp(4, 7, 4, 2)
        }
        studioRow.addView(it)
      }

      countryEdit.let {
        it.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
          setMarginsDp(4, 2)
        }
        studioRow.addView(it)
      }

      liveEdit.let {
        val width = CLZUtils.convertDpToPixel(84)
        val height = CLZUtils.convertDpToPixel(54)

        it.layoutParams = LinearLayout.LayoutParams(width, height, 0f).apply {
          setMarginsDp(4, 7, 4, 2)
        }
        studioRow.addView(it)
      }

      mainLayout.addView(studioRow)
    }

    run {
      val soundTypeAndExtrasRow = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0f)
      }

      soundTypesEdit.let {
        it.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
          // Unlike the rows above, both weighted fields in this row use the 4, 7, 4, 2 margins.
          setMarginsDp(4, 7, 4, 2)
        }
        soundTypeAndExtrasRow.addView(it)
      }

      extrasEdit.let {
        it.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
          setMarginsDp(4, 7, 4, 2)
        }
        soundTypeAndExtrasRow.addView(it)
      }

      mainLayout.addView(soundTypeAndExtrasRow)
    }

    run {
      val sparsAndBoxsetRow = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0f)
      }

      sparsEdit.let {
        it.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
          setMarginsDp(4, 2)
        }
        sparsAndBoxsetRow.addView(it)
      }

      boxSetEdit.let {
        it.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
          setMarginsDp(4, 2)
        }
        sparsAndBoxsetRow.addView(it)
      }

      mainLayout.addView(sparsAndBoxsetRow)
    }

    return scrollView
  }

  /**
   * Anything other than an Album is ignored by the safe cast, leaving the widgets unchanged.
   */
  override fun loadFromCollectible(collectible: Collectible) {
    val album = collectible as? Album ?: return

    packagingEdit.value = album.packaging
    // Condition is read as a string here but written back through setCondition in
    // saveToCollectible.
    packagingConditionEdit.value = album.conditionString
    mediaConditionEdit.value = album.mediaCondition
    vinylColorEdit.value = album.vinylColor
    vinylWeightEdit.setValue(album.vinylWeight)

    // indexOf returns -1 for a value not among VinylRpm.values(). Falling back to index 0, the
    // first constant, keeps the selection in bounds for the later values()[selectedIndex] lookups.
    var selectedVinylRpmIndex = VinylRpm.values().indexOf(album.vinylRpm)
    if (selectedVinylRpmIndex == -1) selectedVinylRpmIndex = 0
    vinylRpmEdit.selectedIndex = selectedVinylRpmIndex

    studiosEdit.values = album.studioStrings
    countryEdit.value = album.countryString
    liveEdit.value = album.isLive
    soundTypesEdit.values = album.soundTypeStrings
    extrasEdit.values = album.extraStrings
    recordingDateEdit.setDate(album.recordingDateYear, album.recordingDateMonth, album.recordingDateDay)
    sparsEdit.value = album.spars
    boxSetEdit.value = album.boxSetString
  }

  /**
   * Resets every widget this tab owns. Each new widget field must be added here, and also to
   * validateInputs, removeEditViewsFromParent and each load and save method.
   */
  override fun clearViews() {
    packagingEdit.clearValue()
    packagingConditionEdit.clearValue()
    mediaConditionEdit.clearValue()
    vinylColorEdit.clearValue()
    vinylWeightEdit.clearValue()
    vinylRpmEdit.clearValue()
    studiosEdit.clearValue()
    countryEdit.clearValue()
    liveEdit.clearValue()
    soundTypesEdit.clearValue()
    extrasEdit.clearValue()
    recordingDateEdit.clearValue()
    sparsEdit.clearValue()
    boxSetEdit.clearValue()
  }

  /**
   * This tab needs no special setup when an item is added manually.
   */
  override fun configureForAddManually() {}

  /**
   * Asks each widget to check its own value. What counts as invalid is decided inside the widget
   * classes.
   */
  override fun validateInputs() {
    packagingEdit.validateValue()
    packagingConditionEdit.validateValue()
    mediaConditionEdit.validateValue()
    vinylColorEdit.validateValue()
    vinylWeightEdit.validateValue()
    vinylRpmEdit.validateValue()
    studiosEdit.validateValue()
    countryEdit.validateValue()
    liveEdit.validateValue()
    soundTypesEdit.validateValue()
    extrasEdit.validateValue()
    recordingDateEdit.validateValue()
    sparsEdit.validateValue()
    boxSetEdit.validateValue()
  }

  /**
   * The reverse of loadFromCollectible. List and string-backed fields go through Album setters
   * (setStudios, setCountry, setSoundTypes, setExtras, setBoxSet, setCondition) rather than plain
   * property assignment.
   */
  override fun saveToCollectible(collectible: Collectible) {
    val album = collectible as? Album ?: return

    album.packaging = packagingEdit.value
    album.setCondition(packagingConditionEdit.value)
    album.mediaCondition = mediaConditionEdit.value
    album.vinylColor = vinylColorEdit.value

    album.vinylWeight = vinylWeightEdit.intValue
    // Converted back from the index using the same VinylRpm.values() order that built the options
    // list.
    album.vinylRpm = VinylRpm.values()[vinylRpmEdit.selectedIndex]

    album.setStudios(studiosEdit.values)
    album.setCountry(countryEdit.value)
    album.isLive = liveEdit.value
    album.setSoundTypes(soundTypesEdit.values)
    album.setExtras(extrasEdit.values)
    album.recordingDateYear = recordingDateEdit.dateYear
    album.recordingDateMonth = recordingDateEdit.dateMonth
    album.recordingDateDay = recordingDateEdit.dateDay
    album.spars = sparsEdit.value
    album.setBoxSet(boxSetEdit.value)
  }

  /**
   * Copies the widget state into the activity-scoped model, so it can be put back with
   * loadValuesFromViewModel after the widgets are recreated.
   */
  override fun saveCurrentValuesToViewModel() {
    viewModel.apply {
      packaging = packagingEdit.value
      packagingCondition = packagingConditionEdit.value
      mediaCondition = mediaConditionEdit.value
      vinylColor = vinylColorEdit.value
      vinylWeight = vinylWeightEdit.intValue
      vinylRpm = VinylRpm.values()[vinylRpmEdit.selectedIndex]
      studios = studiosEdit.values
      country = countryEdit.value
      live = liveEdit.value
      soundTypes = soundTypesEdit.values
      extra = extrasEdit.values
      recordingDateYear = recordingDateEdit.dateYear
      recordingDateMonth = recordingDateEdit.dateMonth
      recordingDateDay = recordingDateEdit.dateDay
      spars = sparsEdit.value
      boxSet = boxSetEdit.value
    }
  }

  /**
   * The inverse of saveCurrentValuesToViewModel. The RPM goes through the same -1 to 0 fallback as
   * loadFromCollectible.
   */
  override fun loadValuesFromViewModel() {
    packagingEdit.value = viewModel.packaging
    packagingConditionEdit.value = viewModel.packagingCondition
    mediaConditionEdit.value = viewModel.mediaCondition
    vinylColorEdit.value = viewModel.vinylColor
    vinylWeightEdit.setValue(viewModel.vinylWeight)

    var selectedVinylRpmIndex = VinylRpm.values().indexOf(viewModel.vinylRpm)
    if (selectedVinylRpmIndex == -1) selectedVinylRpmIndex = 0
    vinylRpmEdit.selectedIndex = selectedVinylRpmIndex

    studiosEdit.values = viewModel.studios
    countryEdit.value = viewModel.country
    liveEdit.value = viewModel.live
    soundTypesEdit.values = viewModel.soundTypes
    extrasEdit.values = viewModel.extra
    recordingDateEdit.setDate(viewModel.recordingDateYear, viewModel.recordingDateMonth, viewModel.recordingDateDay)
    sparsEdit.value = viewModel.spars
    boxSetEdit.value = viewModel.boxSet
  }

  /**
   * The snapshot is taken from the widgets as they are at call time. Calling it after loading an
   * album makes modifiedFieldNames report only the user's later edits.
   */
  override fun recordInitialValues() {
    viewModel.apply {
      initialPackaging = packagingEdit.value
      initialPackagingCondition = packagingConditionEdit.value
      initialMediaCondition = mediaConditionEdit.value
      initialVinylColor = vinylColorEdit.value
      initialVinylWeight = vinylWeightEdit.intValue
      initialVinylRpm = VinylRpm.values()[vinylRpmEdit.selectedIndex]
      initialStudios = studiosEdit.values
      initialCountry = countryEdit.value
      initiallLive = liveEdit.value
      initialSoundTypes = soundTypesEdit.values
      initialExtra = extrasEdit.values
      initialRecordingDateYear = recordingDateEdit.dateYear
      initialRecordingDateMonth = recordingDateEdit.dateMonth
      initialRecordingDateDay = recordingDateEdit.dateDay
      initialSpars = sparsEdit.value
      initialBoxSet = boxSetEdit.value
    }
  }

  /**
   * Detaches every widget from its current row or column so a layout method can add it again
   * without the single-parent exception.
   */
  override fun removeEditViewsFromParent() {
    packagingEdit.removeFromParent()
    packagingConditionEdit.removeFromParent()
    mediaConditionEdit.removeFromParent()
    vinylColorEdit.removeFromParent()
    vinylWeightEdit.removeFromParent()
    vinylRpmEdit.removeFromParent()
    studiosEdit.removeFromParent()
    countryEdit.removeFromParent()
    liveEdit.removeFromParent()
    soundTypesEdit.removeFromParent()
    extrasEdit.removeFromParent()
    recordingDateEdit.removeFromParent()
    sparsEdit.removeFromParent()
    boxSetEdit.removeFromParent()
  }

  //region View Setup

  private lateinit var packagingEdit: EditLookUpItem
  /**
   * All widget fields are assigned in onCreateView; reading any of them earlier throws
   * UninitializedPropertyAccessException. They are rebuilt on each view creation, so their state
   * must come back from MyViewModel or an Album.
   */
  private lateinit var packagingConditionEdit: EditLookUpItem
  private lateinit var mediaConditionEdit: EditLookUpItem
  private lateinit var vinylColorEdit: EditLookUpItem
  private lateinit var vinylWeightEdit: EditNumberField
  private lateinit var vinylRpmEdit: EditSingleSelectView
  private lateinit var studiosEdit: EditMultipleLookUpItem
  private lateinit var countryEdit: EditLookUpItem
  private lateinit var liveEdit: EditSwitchView
  private lateinit var soundTypesEdit: EditMultipleLookUpItem
  private lateinit var extrasEdit: EditMultipleLookUpItem
  private lateinit var recordingDateEdit: EditDateView
  private lateinit var sparsEdit: EditLookUpItem
  private lateinit var boxSetEdit: EditEditableLookUpItem

  /**
   * Obtained in onCreate, before onCreateView, so it is available to every method that reads or
   * writes view-model values.
   */
  private lateinit var viewModel: MyViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Scoped to the activity, so the instance outlives this fragment's views and is shared with
    // anything else in that activity that requests MyViewModel.
    viewModel = ViewModelProvider(requireActivity()).get(MyViewModel::class.java)
  }

  /**
   * Creates fresh widgets every time the view is created. They are assigned before
   * super.onCreateView runs, so anything it calls can already reach them.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val context = inflater.context

    packagingEdit = EditLookUpItem(context, "Packaging", LookUpItemListenerImpl(Packaging::class.java))
    packagingConditionEdit = EditLookUpItem(context, "Packaging/Sleeve Condition", LookUpItemListenerImpl(Condition::class.java))
    mediaConditionEdit = EditLookUpItem(context, "Media Condition", LookUpItemListenerImpl(MediaCondition::class.java))

    vinylColorEdit = EditLookUpItem(context, "Vinyl Color", LookUpItemListenerImpl(VinylColor::class.java))
    vinylWeightEdit = EditNumberField(context, "Vinyl Weight")

    // The option order follows VinylRpm.values(). Every index-to-enum conversion in this class
    // depends on this order.
    val vinylRpmOptions = VinylRpm.values().map { it.displayString }
    vinylRpmEdit = EditSingleSelectView(context, "Vinyl RPM", vinylRpmOptions, VinylRpm.getDefaultValue().displayString, 64)

    // Studios, sound types and extras are multi-value lookups whose values are lists of strings.
    studiosEdit = EditMultipleLookUpItem(context, "Studio", false, MultipleLookUpItemFieldListenerImpl(Studio::class.java))
    countryEdit = EditLookUpItem(context, "Country", LookUpItemListenerImpl(Country::class.java))
    liveEdit = EditSwitchView(context, "Live")

    soundTypesEdit = EditMultipleLookUpItem(context, "Sound", false, MultipleLookUpItemFieldListenerImpl(SoundType::class.java))
    extrasEdit = EditMultipleLookUpItem(context, "Extra", false, MultipleLookUpItemFieldListenerImpl(Extra::class.java))

    recordingDateEdit = EditDateView(context, "Recording Date", object : EditDateView.EditDateViewListener {
      override fun pickDateButtonPushed() {
        // The picker opens on the widget's current year, month and day. Its callback writes the
        // chosen date straight back into the same widget.
        val fragment = DatePickerFragment.newInstance(recordingDateEdit.dateYear, recordingDateEdit.dateMonth, recordingDateEdit.dateDay) { _, year, month, day ->
          recordingDateEdit.apply {
            dateYear = year
            dateMonth = month
            dateDay = day
          }
        }

        // Shown through childFragmentManager, so the picker is tied to this fragment rather than
        // to the activity.
        fragment.show(childFragmentManager, "fragment_tag_edit_date")
      }
    })

    sparsEdit = EditLookUpItem(context, "SPARS", LookUpItemListenerImpl(Spars::class.java))
    // The only editable lookup on this tab; it uses a separate listener type from the other
    // lookups.
    boxSetEdit = EditEditableLookUpItem(context, "Box Set", EditableLookUpItemListenerImpl(BoxSet::class.java))

    return super.onCreateView(inflater, container, savedInstanceState)
  }
  //endregion

  class MyViewModel : ViewModel() {
    /**
     * Current values, written by saveCurrentValuesToViewModel and read by loadValuesFromViewModel.
     * The defaults are null strings, 0 numbers, VinylRpm.NA and empty lists.
     */
    var packaging: String? = null
    var packagingCondition: String? = null
    var mediaCondition: String? = null
    var vinylColor: String? = null
    var vinylWeight: Int = 0
    var vinylRpm: Album.VinylRpm = Album.VinylRpm.NA
    var studios: List<String> = emptyList()
    var country: String? = null
    var live: Boolean = false
    var soundTypes: List<String> = emptyList()
    var extra: List<String> = emptyList()
    var recordingDateYear: Int = 0
    var recordingDateMonth: Int = 0
    var recordingDateDay: Int = 0
    var spars: String? = null
    var boxSet: String? = null

    /**
     * The baseline for change detection: written only by recordInitialValues and read only by
     * modifiedFieldNames. These fields mirror the current-value fields above one for one.
     */
    var initialPackaging: String? = null
    var initialPackagingCondition: String? = null
    var initialMediaCondition: String? = null
    var initialVinylColor: String? = null
    var initialVinylWeight: Int = 0
    var initialVinylRpm: Album.VinylRpm = Album.VinylRpm.NA
    var initialStudios: List<String> = emptyList()
    var initialCountry: String? = null
    var initiallLive: Boolean = false
    var initialSoundTypes: List<String> = emptyList()
    var initialExtra: List<String> = emptyList()
    var initialRecordingDateYear: Int = 0
    var initialRecordingDateMonth: Int = 0
    var initialRecordingDateDay: Int = 0
    var initialSpars: String? = null
    var initialBoxSet: String? = null
  }
}
