/*
 * Builds the main edit tab for an album: eleven field widgets for title, artists, label, format,
 * barcode, the two release dates and genres, laid out one way for phones and another for tablets.
 * Values move between an Album and the widgets through loadFromCollectible and saveToCollectible.
 * They move between the widgets and an activity-scoped view model through
 * saveCurrentValuesToViewModel and loadValuesFromViewModel. recordInitialValues stores a baseline
 * in the same view model, which modifiedFieldNames later compares against, while cantSaveMessages
 * reports problems that block saving. The barcode field's button runs a camera-permission check
 * and, once the permission is granted, opens a scanner pop-up whose result is written back into
 * the barcode field.
 */
package com.renvinia.android.edit

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.renvinia.CLZUtils
import com.renvinia.android.add.PrefillData
import com.renvinia.android.add.PrefillDataMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Artist
import com.renvinia.android.entity.Collectible
import com.renvinia.android.entity.Format
import com.renvinia.android.entity.Genre
import com.renvinia.android.entity.Label
import com.renvinia.android.fragment.DatePickerFragment
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.main.BarcodeScanPopUpFragment
import com.renvinia.android.main.BarcodeScanPopUpFragmentMusic
import com.renvinia.android.util.notEqualsIgnoreNull

class EditMainFragment : EditBaseFragmentMaterial() {

  companion object {

    /**
     * Tag under which showBarcodeScanPopUpFragment adds the scanner pop-up to
     * childFragmentManager.
     */
    const val FRAGMENT_TAG_BARCODE_SCANNER = "FRAGMENT_TAG_BARCODE_SCANNER"

    /**
     * Request code sent with every camera permission request here; onRequestPermissionsResult
     * opens the scanner only for results carrying this code.
     */
    const val PERMISSION_REQUEST_CAMERA = 345

  }

  /**
   * Holds field state obtained through the activity, so it outlives this fragment's views and is
   * shared with any other fragment of the same activity that asks for MyViewModel. The initial*
   * fields are the baseline written by recordInitialValues and read by modifiedFieldNames. The
   * unprefixed fields are a snapshot written by saveCurrentValuesToViewModel and put back into the
   * widgets by loadValuesFromViewModel.
   */
  class MyViewModel : ViewModel() {
    var initialTitle: String? = null
    var initialSubtitle: String? = null
    var initialSortTitle: String? = null
    var initialArtists: List<String> = listOf()
    var initialLabel: String? = null
    var initialCatalogNumber: String? = null
    var initialFormat: String? = null
    var initialBarcode: String? = null
    /**
     * Date parts are plain ints defaulting to 0, and they are copied and compared part by part
     * rather than as one date value.
     */
    var initialReleaseDateYear: Int = 0
    var initialReleaseDateMonth: Int = 0
    var initialReleaseDateDay: Int = 0
    var initialOriginalReleaseDateYear: Int = 0
    var initialOriginalReleaseDateMonth: Int = 0
    var initialOriginalReleaseDateDay: Int = 0
    var initialGenres: List<String> = listOf()

    var title: String? = null
    var subtitle: String? = null
    var sortTitle: String? = null
    var artists: List<String> = listOf()
    var label: String? = null
    var catalogNumber: String? = null
    var format: String? = null
    var barcode: String? = null
    var releaseDateYear: Int = 0
    var releaseDateMonth: Int = 0
    var releaseDateDay: Int = 0
    var originalReleaseDateYear: Int = 0
    var originalReleaseDateMonth: Int = 0
    var originalReleaseDateDay: Int = 0
    var genres: List<String> = listOf()
  }

  override val tabTitle = "Main"

  /**
   * Assigned in onCreate, so it is ready before onCreateView and every later callback runs.
   */
  private lateinit var viewModel: MyViewModel

  /**
   * The widgets are created in onCreateView, and every method below that touches them assumes that
   * has already happened; reading a lateinit field before assignment throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var titleEdit: EditTextField
  private lateinit var subtitleEdit: EditTextField
  private lateinit var sortTitleEdit: EditTextField
  private lateinit var artistEdit: EditMultipleLookUpItem
  private lateinit var labelEdit: EditLookUpItem
  private lateinit var catalogNumberEdit: EditTextField
  private lateinit var formatEdit: EditLookUpItem
  private lateinit var barcodeEdit: EditBarcodeField
  private lateinit var releaseDateEdit: EditDateView
  private lateinit var originalReleaseDateEdit: EditDateView
  private lateinit var genresEdit: EditMultipleLookUpItem

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val activity = requireActivity()
    // Scoping to the activity rather than to this fragment keeps the stored values through
    // configuration changes and through this fragment being recreated.
    viewModel = ViewModelProvider(activity).get(MyViewModel::class.java)
  }

  /**
   * Builds every widget from the inflater's context before delegating to super, so whatever the
   * base class does with the view afterward finds all lateinit fields set. Each call makes new
   * widgets, replacing any made earlier.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val ctx = inflater.context
    titleEdit = EditTextField(ctx, "Title")
    subtitleEdit = EditTextField(ctx, "Subtitle")
    sortTitleEdit = EditTextField(ctx, "Sort Title")
    // Artists and genres take several values, while label and format take one each; each lookup
    // listener is built with the entity class that matches its field.
    artistEdit = EditMultipleLookUpItem(ctx, "Artist", true, MultipleLookUpItemFieldListenerImpl(Artist::class.java))
    labelEdit = EditLookUpItem(ctx, "Label", LookUpItemListenerImpl(Label::class.java))
    catalogNumberEdit = EditTextField(ctx, "Catalog Number")
    formatEdit = EditLookUpItem(ctx, "Format", LookUpItemListenerImpl(Format::class.java))
    barcodeEdit = EditBarcodeField(ctx, "Barcode")
    // Tapping the barcode button opens the scanner at once only if the camera permission is
    // already held. Otherwise checkCameraPermissions starts the request, and the scanner opens
    // later from onRequestPermissionsResult.
    barcodeEdit.listener = object : EditBarcodeField.Listener {
      override fun barcodeButtonClicked() {
        if (checkCameraPermissions()) {
          showBarcodeScanPopUpFragment()
        }
      }
    }
    releaseDateEdit = EditDateView(ctx, "Release Date", object : EditDateView.EditDateViewListener {
      override fun pickDateButtonPushed() {
        // The picker opens on the date the view currently shows, and when a date is picked it
        // writes the three parts straight back into the same view; both date fields use the same
        // fragment tag.
        DatePickerFragment.newInstance(releaseDateEdit.dateYear, releaseDateEdit.dateMonth, releaseDateEdit.dateDay, DatePickerFragment.Listener() { _: DatePickerFragment, year: Int, month: Int, day: Int ->
          releaseDateEdit.dateYear = year
          releaseDateEdit.dateMonth = month
          releaseDateEdit.dateDay = day
        }).show(childFragmentManager, "fragment_tag_edit_date")
      }
    })
    originalReleaseDateEdit = EditDateView(ctx, "Original Release Date", object : EditDateView.EditDateViewListener {
      override fun pickDateButtonPushed() {
        // Same pattern as the release date, but bound to the original release date view, so each
        // picker updates only its own field.
        DatePickerFragment.newInstance(originalReleaseDateEdit.dateYear, originalReleaseDateEdit.dateMonth, originalReleaseDateEdit.dateDay, DatePickerFragment.Listener() { _: DatePickerFragment, year: Int, month: Int, day: Int ->
          originalReleaseDateEdit.dateYear = year
          originalReleaseDateEdit.dateMonth = month
          originalReleaseDateEdit.dateDay = day
        }).show(childFragmentManager, "fragment_tag_edit_date")
      }
    })
    genresEdit = EditMultipleLookUpItem(ctx, "Genre", false, MultipleLookUpItemFieldListenerImpl(Genre::class.java))
    return super.onCreateView(inflater, container, savedInstanceState)
  }

  /**
   * Lists the display name of each field whose widget value differs from the baseline recorded by
   * recordInitialValues. Text fields are compared through notEqualsIgnoreNull and lists with !=.
   * For Kotlin lists, != compares element by element in order, so artists going from [A, B] to [B,
   * A] count as modified even though the same names are present.
   */
  override val modifiedFieldNames: List<String>
    get() {
      val modifiedFields = mutableListOf<String>()
      modifiedFields.addIf("Title") { viewModel.initialTitle.notEqualsIgnoreNull(titleEdit.value) }
      modifiedFields.addIf("Subtitle") { viewModel.initialSubtitle.notEqualsIgnoreNull(subtitleEdit.value) }
      modifiedFields.addIf("Sort Title") { viewModel.initialSortTitle.notEqualsIgnoreNull(sortTitleEdit.value) }
      modifiedFields.addIf("Artists") { viewModel.initialArtists != artistEdit.values }
      modifiedFields.addIf("Label") { viewModel.initialLabel.notEqualsIgnoreNull(labelEdit.value) }
      modifiedFields.addIf("Catalog Number") { viewModel.initialCatalogNumber.notEqualsIgnoreNull(catalogNumberEdit.value) }
      modifiedFields.addIf("Format") { viewModel.initialFormat.notEqualsIgnoreNull(formatEdit.value) }
      modifiedFields.addIf("Barcode") { viewModel.initialBarcode.notEqualsIgnoreNull(barcodeEdit.value) }
      // Each date part is checked on its own, so changing only the release month from 5 to 6 adds
      // just "Release Date Month" and neither the year nor the day.
      modifiedFields.addIf("Release Date Year") { viewModel.initialReleaseDateYear != releaseDateEdit.dateYear }
      modifiedFields.addIf("Release Date Month") { viewModel.initialReleaseDateMonth != releaseDateEdit.dateMonth }
      modifiedFields.addIf("Release Date Day") { viewModel.initialReleaseDateDay != releaseDateEdit.dateDay }
      modifiedFields.addIf("Original Release Date Year") { viewModel.initialOriginalReleaseDateYear != originalReleaseDateEdit.dateYear }
      modifiedFields.addIf("Original Release Date Month") { viewModel.initialOriginalReleaseDateMonth != originalReleaseDateEdit.dateMonth }
      modifiedFields.addIf("Original Release Date Day") { viewModel.initialOriginalReleaseDateDay != originalReleaseDateEdit.dateDay }
      modifiedFields.addIf("Genres") { viewModel.initialGenres != genresEdit.values }
      return modifiedFields
    }

  /**
   * Collects every reason the current input can't be saved, in a fixed order: invalid release
   * date, invalid original release date, then missing title. A title that is null, empty or only
   * whitespace, such as "   ", counts as missing; no other field is required.
   */
  override val cantSaveMessages: List<String> get() {
    val cantSaveMessages = mutableListOf<String>()
    if (!releaseDateEdit.enteredDateIsValid()) {
      cantSaveMessages.add("Entered release date is invalid")
    }
    if (!originalReleaseDateEdit.enteredDateIsValid()) {
      cantSaveMessages.add("Entered original release date is invalid")
    }
    if (titleEdit.value.isNullOrBlank()) {
      cantSaveMessages.add("Please enter an album title before saving")
    }
    return cantSaveMessages
  }

  /**
   * Lets the base class apply its own prefill first, then overwrites catalog number and title only
   * for music values. Any other subtype returns after the base call and leaves these widgets
   * untouched.
   */
  override fun prefillWithAddAutoValues(values: EditPrefillValues?) {
    super.prefillWithAddAutoValues(values)

    if (values !is EditPrefillValuesMusic) {
      return
    }

    val musicData = values

    catalogNumberEdit.value = musicData.catalogNr
    titleEdit.value = musicData.title
  }

  /**
   * Nothing on this tab changes for a manual add.
   */
  override fun configureForAddManually() {}

  /**
   * Applies only PrefillDataMusic. Label, format and genres are written only when they are
   * non-null, so a null field leaves whatever the widget already held instead of clearing it.
   */
  override fun applyPrefill(inPrefillData: PrefillData) {
    if (inPrefillData is PrefillDataMusic) {
      val prefillData: PrefillDataMusic = inPrefillData
      if (prefillData.label != null) {
        labelEdit.value = prefillData.label
      }
      if (prefillData.format != null) {
        formatEdit.value = prefillData.format
      }
      if (prefillData.genres != null) {
        genresEdit.values = prefillData.genres ?: listOf()
      }
    }
  }

  /**
   * Restores the snapshot from saveCurrentValuesToViewModel into the widgets. If no snapshot was
   * taken, the view model's defaults are written instead: nulls, empty lists and 0 date parts.
   */
  override fun loadValuesFromViewModel() {
    titleEdit.value = viewModel.title
    subtitleEdit.value = viewModel.subtitle
    sortTitleEdit.value = viewModel.sortTitle
    artistEdit.values = viewModel.artists
    labelEdit.value = viewModel.label
    catalogNumberEdit.value = viewModel.catalogNumber
    formatEdit.value = viewModel.format
    barcodeEdit.value = viewModel.barcode
    releaseDateEdit.setDate(viewModel.releaseDateYear, viewModel.releaseDateMonth, viewModel.releaseDateDay)
    originalReleaseDateEdit.setDate(viewModel.originalReleaseDateYear, viewModel.originalReleaseDateMonth, viewModel.originalReleaseDateDay)
    genresEdit.values = viewModel.genres
  }

  /**
   * Resets each widget through its own clearValue; the view model, including the baseline, is left
   * as it was.
   */
  override fun clearViews() {
    titleEdit.clearValue()
    subtitleEdit.clearValue()
    sortTitleEdit.clearValue()
    artistEdit.clearValue()
    labelEdit.clearValue()
    catalogNumberEdit.clearValue()
    formatEdit.clearValue()
    barcodeEdit.clearValue()
    releaseDateEdit.clearValue()
    originalReleaseDateEdit.clearValue()
    genresEdit.clearValue()
  }

  /**
   * Phone layout is a vertical column inside a ScrollView, which accepts a single direct child,
   * hence the inner LinearLayout. The order is artist, title, subtitle and sort title, then paired
   * rows of barcode and format, label and catalog number, and the two dates, then genres.
   */
  override fun getViewHierarchyForPhone(ctx: Context): View {
    val scrollView = ScrollView(ctx)
    val mainLayout = LinearLayout(ctx)
    scrollView.addView(mainLayout)
    mainLayout.orientation = LinearLayout.VERTICAL
    mainLayout.addView(artistEdit, standardMarginParams)
    mainLayout.addView(titleEdit, standardMarginParams)
    mainLayout.addView(subtitleEdit, standardMarginParams)
    mainLayout.addView(sortTitleEdit, standardMarginParams)

    val row3 = LinearLayout(ctx)
    row3.orientation = LinearLayout.HORIZONTAL
    row3.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0F)

    // Width 0 with weight 1 for both fields makes the row split its width evenly between them; a
    // new params object is made for each field so the two views never share one.
    var params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
    params.setMarginsDp(4, 2)
    barcodeEdit.layoutParams = params
    row3.addView(barcodeEdit)
    params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
    params.setMarginsDp(4, 2)
    formatEdit.layoutParams = params
    row3.addView(formatEdit)

    mainLayout.addView(row3)

    val row2 = LinearLayout(ctx)
    row2.orientation = LinearLayout.HORIZONTAL
    row2.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0F)

    params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
    params.setMarginsDp(4, 2)
    labelEdit.setLayoutParams(params)
    row2.addView(labelEdit)

    params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
    params.setMarginsDp(4, 2)
    catalogNumberEdit.setLayoutParams(params)
    row2.addView(catalogNumberEdit)

    mainLayout.addView(row2)

    val row = LinearLayout(ctx)
    row.orientation = LinearLayout.HORIZONTAL
    row.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0F)

    params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
    // The date fields get a larger top margin than the text fields in the rows above them.
    params.setMarginsDp(4, 7, 4, 2)
    releaseDateEdit.setLayoutParams(params)
    row.addView(releaseDateEdit)

    params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
    params.setMarginsDp(4, 7, 4, 2)
    originalReleaseDateEdit.setLayoutParams(params)
    row.addView(originalReleaseDateEdit)

    mainLayout.addView(row)

    params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0F)
    params.setMarginsDp(4, 4, 4, 2)
    genresEdit.layoutParams = params
    mainLayout.addView(genresEdit)
    return scrollView
  }

  /**
   * Tablet layout packs more fields per row: title, subtitle and barcode; sort title and format; a
   * full-width artist field; label, catalog number and both dates; then genres. These are the same
   * widget instances the phone layout uses, and a view can have only one parent, so they must
   * already be detached (see removeEditViewsFromParent) before being added here.
   */
  override fun getViewHierarchyForTablet(ctx: Context): View {
    val scrollView = ScrollView(ctx)
    val mainLayout = LinearLayout(ctx)
    scrollView.addView(mainLayout)
    mainLayout.orientation = LinearLayout.VERTICAL

    var row = LinearLayout(ctx)
    row.orientation = LinearLayout.HORIZONTAL
    row.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0F)

    var params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
    params.setMarginsDp(4, 2)
    titleEdit.layoutParams = params
    row.addView(titleEdit)
    params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
    params.setMarginsDp(4, 2)
    subtitleEdit.layoutParams = params
    row.addView(subtitleEdit)
    params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
    params.setMarginsDp(4, 2)
    barcodeEdit.layoutParams = params
    row.addView(barcodeEdit)
    mainLayout.addView(row)

    row = LinearLayout(ctx)
    row.orientation = LinearLayout.HORIZONTAL
    row.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0F)

    params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
    params.setMarginsDp(4, 2)
    sortTitleEdit.layoutParams = params
    row.addView(sortTitleEdit)
    params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
    params.setMarginsDp(4, 2)
    formatEdit.layoutParams = params
    row.addView(formatEdit)
    mainLayout.addView(row)

    mainLayout.addView(artistEdit, standardMarginParams)

    row = LinearLayout(ctx)
    row.orientation = LinearLayout.HORIZONTAL
    row.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0F)

    params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
    params.setMarginsDp(4, 2)
    labelEdit.layoutParams = params
    row.addView(labelEdit)
    // Catalog number and both dates get fixed pixel sizes converted from dp, with weight 0, so
    // only the label (weight 1) stretches. The label gets whatever width is left after 150 + 192 +
    // 192 = 534 dp plus margins.
    val catalogNumberWidth: Int = CLZUtils.convertDpToPixel(150)
    params = LinearLayout.LayoutParams(catalogNumberWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f)
    params.setMarginsDp(4, 2)
    catalogNumberEdit.layoutParams = params
    row.addView(catalogNumberEdit)
    val releaseDateWidth: Int = CLZUtils.convertDpToPixel(192)
    val releaseDateHeight: Int = CLZUtils.convertDpToPixel(52)
    // Height is fixed at 52 dp here, unlike the phone layout, where the date views wrap their
    // content.
    params = LinearLayout.LayoutParams(releaseDateWidth, releaseDateHeight, 0f)
    params.setMarginsDp(4, 6, 4, 2)
    releaseDateEdit.layoutParams = params
    row.addView(releaseDateEdit)
    val originalReleaseDateWidth: Int = CLZUtils.convertDpToPixel(192)
    val originalReleaseDateHeight: Int = CLZUtils.convertDpToPixel(52)
    params = LinearLayout.LayoutParams(originalReleaseDateWidth, originalReleaseDateHeight, 0f)
    params.setMarginsDp(4, 6, 4, 2)
    originalReleaseDateEdit.layoutParams = params
    row.addView(originalReleaseDateEdit)
    mainLayout.addView(row)

    row = LinearLayout(ctx)
    row.orientation = LinearLayout.HORIZONTAL
    row.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0F)

    // Genres sit alone in their own row and fill it through weight 1.
    params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
    params.setMarginsDp(4, 2)
    genresEdit.layoutParams = params
    row.addView(genresEdit)
    mainLayout.addView(row)
    return scrollView
  }

  /**
   * Copies an Album's fields into the widgets; any other Collectible returns at once and leaves
   * the widgets unchanged. Artists, label, format and genres are read from the album as strings.
   */
  override fun loadFromCollectible(collectible: Collectible) {
    if (collectible !is Album) return
    titleEdit.value = collectible.title
    subtitleEdit.value = collectible.subtitle
    sortTitleEdit.value = collectible.getRawSortTitle()
    artistEdit.values = collectible.artistStrings
    labelEdit.value = collectible.labelString
    catalogNumberEdit.value = collectible.catalogNumber
    formatEdit.value = collectible.formatString
    barcodeEdit.value = collectible.barcode
    releaseDateEdit.setDate(collectible.releaseYear, collectible.releaseDateMonth, collectible.releaseDateDay)
    originalReleaseDateEdit.setDate(collectible.originalReleaseDateYear, collectible.originalReleaseDateMonth, collectible.originalReleaseDateDay)
    genresEdit.values = collectible.genreStrings
  }

  /**
   * Reverse of loadFromCollectible: writes every widget back into an Album and ignores other
   * Collectible types. Date parts are written as read from the views, without checks; invalid
   * dates are reported by cantSaveMessages instead.
   */
  override fun saveToCollectible(collectible: Collectible) {
    if (collectible !is Album) return
    collectible.title = titleEdit.value
    collectible.subtitle = subtitleEdit.value
    collectible.setSortTitle(sortTitleEdit.value)
    collectible.setArtists(artistEdit.values)
    collectible.setLabel(labelEdit.value)
    collectible.setCatalogNumber(catalogNumberEdit.value)
    collectible.setFormat(formatEdit.value)
    collectible.setBarcode(barcodeEdit.value)
    collectible.releaseYear = releaseDateEdit.dateYear
    collectible.releaseDateMonth = releaseDateEdit.dateMonth
    collectible.releaseDateDay = releaseDateEdit.dateDay
    collectible.originalReleaseDateYear = originalReleaseDateEdit.dateYear
    collectible.originalReleaseDateMonth = originalReleaseDateEdit.dateMonth
    collectible.originalReleaseDateDay = originalReleaseDateEdit.dateDay
    collectible.setGenres(genresEdit.values)
  }

  /**
   * Detaches each widget from whatever layout holds it. An Android View can have only one parent,
   * and adding a still-attached view elsewhere throws IllegalStateException, so this lets the same
   * widgets be placed into a newly built hierarchy.
   */
  override fun removeEditViewsFromParent() {
    titleEdit.removeFromParent()
    subtitleEdit.removeFromParent()
    sortTitleEdit.removeFromParent()
    artistEdit.removeFromParent()
    labelEdit.removeFromParent()
    catalogNumberEdit.removeFromParent()
    formatEdit.removeFromParent()
    barcodeEdit.removeFromParent()
    releaseDateEdit.removeFromParent()
    originalReleaseDateEdit.removeFromParent()
    genresEdit.removeFromParent()
  }

  /**
   * Snapshots the widget values as the baseline for modifiedFieldNames. It must run after the
   * widgets are filled; otherwise the values loaded into them afterward count as changes.
   */
  override fun recordInitialValues() {
    viewModel.initialTitle = titleEdit.value
    viewModel.initialSubtitle = subtitleEdit.value
    viewModel.initialSortTitle = sortTitleEdit.value
    viewModel.initialArtists = artistEdit.values
    viewModel.initialLabel = labelEdit.value
    viewModel.initialCatalogNumber = catalogNumberEdit.value
    viewModel.initialFormat = formatEdit.value
    viewModel.initialBarcode = barcodeEdit.value
    viewModel.initialReleaseDateYear = releaseDateEdit.dateYear
    viewModel.initialReleaseDateMonth = releaseDateEdit.dateMonth
    viewModel.initialReleaseDateDay = releaseDateEdit.dateDay
    viewModel.initialOriginalReleaseDateYear = originalReleaseDateEdit.dateYear
    viewModel.initialOriginalReleaseDateMonth = originalReleaseDateEdit.dateMonth
    viewModel.initialOriginalReleaseDateDay = originalReleaseDateEdit.dateDay
    viewModel.initialGenres = genresEdit.values
  }

  /**
   * Copies the same fields as recordInitialValues, but into the current-value slots, so
   * loadValuesFromViewModel can later rebuild the widgets in this state without touching the
   * baseline.
   */
  override fun saveCurrentValuesToViewModel() {
    viewModel.title = titleEdit.value
    viewModel.subtitle = subtitleEdit.value
    viewModel.sortTitle = sortTitleEdit.value
    viewModel.artists = artistEdit.values
    viewModel.label = labelEdit.value
    viewModel.catalogNumber = catalogNumberEdit.value
    viewModel.format = formatEdit.value
    viewModel.barcode = barcodeEdit.value
    viewModel.releaseDateYear = releaseDateEdit.dateYear
    viewModel.releaseDateMonth = releaseDateEdit.dateMonth
    viewModel.releaseDateDay = releaseDateEdit.dateDay
    viewModel.originalReleaseDateYear = originalReleaseDateEdit.dateYear
    viewModel.originalReleaseDateMonth = originalReleaseDateEdit.dateMonth
    viewModel.originalReleaseDateDay = originalReleaseDateEdit.dateDay
    viewModel.genres = genresEdit.values
  }

  /**
   * Asks each widget to check its own value; unlike cantSaveMessages, this method gathers no
   * messages itself.
   */
  override fun validateInputs() {
    titleEdit.validateValue()
    subtitleEdit.validateValue()
    sortTitleEdit.validateValue()
    artistEdit.validateValue()
    labelEdit.validateValue()
    catalogNumberEdit.validateValue()
    formatEdit.validateValue()
    barcodeEdit.validateValue()
    releaseDateEdit.validateValue()
    originalReleaseDateEdit.validateValue()
    genresEdit.validateValue()
  }

  /**
   * Listener for the rationale dialog: its positive button makes the same camera request as the
   * direct path in checkCameraPermissions, so both routes end in onRequestPermissionsResult.
   */
  private val mCameraPermissionDialogListener: ThreeButtonDialogFragment.OnPositiveButtonClickListener =
    object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
      override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment) {
        requestPermissions(arrayOf<String>(Manifest.permission.CAMERA), PERMISSION_REQUEST_CAMERA)
      }
    }

  /**
   * Opens the scanner only when the camera request was granted.
   */
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // grantResults can be empty when the request is interrupted, hence the size check. Index 0 is
    // the camera, since that is the only permission ever requested with this code.
    if (requestCode == PERMISSION_REQUEST_CAMERA && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      showBarcodeScanPopUpFragment()
    }
  }

  /**
   * Returns true only when the camera permission is already held. Otherwise it starts obtaining
   * the permission, either through an explanatory dialog first or by requesting it directly, and
   * returns false so the caller doesn't open the scanner yet.
   */
  private fun checkCameraPermissions(): Boolean {
    // With no attached activity, no check or request can be made, so this returns false and does
    // nothing else.
    val activity = activity ?: return false
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
      != PackageManager.PERMISSION_GRANTED
    ) {
      // The platform reports true here after an earlier denial; in that case an explanation is
      // shown, and the request waits until the dialog's positive button is pressed.
      if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
        val dialog = ThreeButtonDialogFragment.newInstance(
          "Permissions needed",
          "CLZ Comics needs the camera permission for barcode scanning",
          mCameraPermissionDialogListener
        )
        dialog.show(childFragmentManager)
      } else {
        requestPermissions(arrayOf<String>(Manifest.permission.CAMERA), PERMISSION_REQUEST_CAMERA)
      }
      return false
    } else {
      return true
    }
  }

  /**
   * Opens the scanner pop-up. When a barcode is scanned, the pop-up is dismissed and the scanned
   * text replaces any value already in the barcode field.
   */
  private fun showBarcodeScanPopUpFragment() {
    val barcodeScanPopUpFragment = BarcodeScanPopUpFragmentMusic()
    barcodeScanPopUpFragment.extensionSupport = false
    barcodeScanPopUpFragment.listener = object : BarcodeScanPopUpFragment.Listener {
      override fun didScanBarcode(barcodeScanPopUpFragment: BarcodeScanPopUpFragment, barcode: String) {
        barcodeScanPopUpFragment.dismiss()
        barcodeEdit.value = barcode
      }
    }
    barcodeScanPopUpFragment.show(childFragmentManager, FRAGMENT_TAG_BARCODE_SCANNER)
  }

}
