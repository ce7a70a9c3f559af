/*
 * Builds the bulk-edit screen for music albums. onCreateView checks editOptions and creates one
 * field object for each chosen option, in a fixed order, and stores them in activeFields.
 * getViewHierarchyFor lays their views out in a column under a header, inside a scroll view.
 * hasUnsavedChanges, invalidFields, validateFields and saveToCollectible all walk activeFields, so
 * they only see fields after onCreateView has run. The musician field shares state with the
 * fragment through musiciansEdit: when a picker result arrives, newMusicianPickerLauncher adds the
 * chosen musician to whatever field musiciansEdit points at, then clears it.
 */
package com.renvinia.android.edit

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.AppConstantsMusic
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.LookUpItem
import com.renvinia.android.lookupitempicker.SingleLookUpItemPickerActivity
import com.renvinia.android.picklists.PickListInfoProviderMusic
import com.renvinia.android.sorting.SortOptionProviderMusic
import com.renvinia.android.sorting.SortOptionTitle
import com.renvinia.android.util.doOnApplyWindowInsetsPadding

import java.util.ArrayList
import java.util.Locale

/**
 * The Album type argument ties every field, save and validation path in the base class to albums.
 * Per-field behaviour lives in the field objects; this class only picks, orders and walks them.
 */
class EditMultipleFragmentMusic : EditMultipleFragment<Album>(), LookUpItemPickerListener {
    /**
     * Assigned in onCreate from the application singleton. Reading it before then throws
     * UninitializedPropertyAccessException; onCreateView reads collectibleNamePlural from it.
     */
    private lateinit var appConstants: AppConstantsMusic
    /**
     * Assigned in onCreate together with appConstants. It is internal so the nested field classes
     * in this package can reach it through the fragment.
     */
    internal lateinit var database: MusicDatabase

    /**
     * Names the musician field that the next picker result should go to. While it is null,
     * newMusicianPickerLauncher ignores results. The launcher sets it back to null after one
     * successful append, so a stray second result does not add to the same field again.
     */
    internal var musiciansEdit: EditMultipleFragmentMusic.EditMultipleMusician? = null

    private lateinit var pickListInfoProvider: PickListInfoProviderMusic

    /**
     * An inner class, so its init block can pass the enclosing fragment to
     * EditMultipleMusicianListener. It keeps the musician list inside one EditMusicians view, and
     * that same view is what the screen shows.
     */
    abstract inner class EditMultipleMusician(
        context: Context,
        title: String,
        val musicianLookUpItemListener: EditLookUpItem.LookUpItemFieldListener,
        val instrumentLookUpItemListener: EditMultipleLookUpItem.MultipleLookUpItemFieldListener
    ) : EditMultipleField<Album>(title) {
        /**
         * Created once per field instance. It holds the current musician list and also serves as
         * the field's view.
         */
        private val editMusician = EditMusicians(context, title, musicianLookUpItemListener, instrumentLookUpItemListener)
        /**
         * Reads and writes go straight to editMusician.musicians. The setter replaces the whole
         * list, so callers build a new list rather than changing the one they read.
         */
        var values: List<Album.Musician>
            get() = editMusician.musicians
            set(musicians) {
                editMusician.musicians = musicians
            }

        /**
         * Wires the listener first, then sets the background so the initial look matches the
         * initial, usually empty, list.
         */
        init {

            editMusician.editMusiciansListener = EditMultipleMusicianListener(this, this@EditMultipleFragmentMusic)
            updateBackground()
        }

        /**
         * An empty list gets the theme's themedEditMultipleBackground colour. A non-empty list
         * gets the edit_border drawable instead.
         */
        fun updateBackground() {
            if (editMusician.musicians.isEmpty()) {
                val typedValue = TypedValue()
                // Passing true resolves attribute references to their final value, and
                // typedValue.data is then used directly as a colour.
                editMusician.context.theme.resolveAttribute(R.attr.themedEditMultipleBackground, typedValue, true)
                editMusician.setBackgroundColor(typedValue.data)
            } else {
                editMusician.setBackgroundResource(R.drawable.edit_border)
            }
        }

        /**
         * Returns the same editMusician instance on every call rather than creating a new view.
         */
        override fun getViewFor(context: Context): View {
            return editMusician
        }

        /**
         * True once the list holds at least one musician. hasUnsavedChanges relies on this.
         */
        override fun hasContent(): Boolean = editMusician.musicians.count() > 0

        /**
         * Validation is handed entirely to the EditMusicians view.
         */
        override fun validateValue() {
            editMusician.validateValue()
        }
    }

    /**
     * AndroidX requires activity-result launchers to be registered before the fragment is created,
     * which is why this is a property initializer. A cancelled pick (null result) or a missing
     * target (null musiciansEdit) leaves everything as it was.
     */
    val newMusicianPickerLauncher = registerForActivityResult(SingleLookUpItemPickerActivity.Contract()) { result: LookUpItem? ->
        val edit = musiciansEdit
        if (result != null && edit != null) {
            val value = edit.values
            // The new musician takes its name and raw sort name from the picked item, with an
            // empty list and 0 as its last two arguments.
            val newMusician = Album.Musician(result.displayName, result.rawSortName, emptyList(), 0)
            // A fresh list is built because the values setter swaps the whole list. For example,
            // two existing musicians plus one pick give a three-item list, with the new musician
            // last.
            val newList = ArrayList<Album.Musician>()
            newList.addAll(value)
            newList.add(newMusician)
            edit.values = newList
            // Cleared only after a successful append; see the note on the field.
            musiciansEdit = null
        }
    }

    /**
     * Empty until onCreateView fills it. Its order sets both the order of fields on screen and the
     * order in which fields write to the album.
     */
    var activeFields: List<EditFieldMarginCombo<Album>> = listOf()

    /**
     * Builds a vertical column wrapped in a ScrollView: the header first, then each active field
     * using its own layout parameters.
     */
    override fun getViewHierarchyFor(context: Context): View {
        val schrollView = ScrollView(context)

        val layout = LinearLayout(context)
        // A ScrollView takes a single child, so every view goes into this LinearLayout.
        schrollView.addView(layout)
        layout.orientation = LinearLayout.VERTICAL

        val headerView = getHeaderViewForContext(context)
        // The header is 54 dp tall, with margins of 4 dp left and right, 2 dp on top and 16 dp
        // below. Each value is converted to pixels for the current screen.
        var lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CLZUtils.convertDpToPixel(54))
        lp.leftMargin = CLZUtils.convertDpToPixel(4)
        lp.rightMargin = CLZUtils.convertDpToPixel(4)
        lp.topMargin = CLZUtils.convertDpToPixel(2)
        lp.bottomMargin = CLZUtils.convertDpToPixel(16)
        layout.addView(headerView, lp)

        for (fieldCombo in activeFields) {
            val field = fieldCombo.field
            val fieldView = field.getViewFor(context)
            // Each combo carries its own LayoutParams, so spacing is decided per field rather than
            // here.
            lp = fieldCombo.parameters
            layout.addView(fieldView, lp)
        }

        // With clipToPadding off, content can scroll into the bottom padding area instead of being
        // cut off at it.
        schrollView.clipToPadding = false
        schrollView.doOnApplyWindowInsetsPadding { v, insets, initialPadding ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Bottom padding is the view's initial padding plus the system-bar inset. For example,
            // an initial padding of 0 and a 48 px navigation bar give 48 px, so the last field can
            // scroll clear of the bar.
            v.updatePadding(bottom = initialPadding.bottom + systemInsets.bottom)
        }

        return schrollView
    }

    /**
     * Collects the titles of active fields that report content and returns true if there is at
     * least one. For example, with five fields where only Genre has a value, the list holds one
     * title and the result is true.
     */
    override fun hasUnsavedChanges(): Boolean {
        val fieldsWithValue = mutableListOf<String>()
        val activeFieldsTmp = activeFields.map { it.field }
        for (field in activeFieldsTmp) {
            if (field.hasContent()) {
                fieldsWithValue.add(field.title)
            }
        }

        for (lookUpItem in fieldsWithValue) {
        }
        return !fieldsWithValue.isEmpty()
    }

    /**
     * Bulk edits are sorted by the title sort option from SortOptionProviderMusic.
     */
    override fun getSortOptionForSorting(): SortOptionTitle = SortOptionProviderMusic.SORT_OPTION_TITLE

    /**
     * Returns the titles of fields whose valueIsValid is false, in activeFields order. An empty
     * list means every active field passed.
     */
    override fun invalidFields(): List<String> {
        val invalidTitles = mutableListOf<String>()
        val activeFieldsTmp = activeFields.map { it.field }
        for (field in activeFieldsTmp) {
            if (!field.valueIsValid()) {
                invalidTitles.add(field.title)
            }
        }
        return invalidTitles
    }

    /**
     * The three dependencies are taken from the application instance before super.onCreate, so
     * they are set by the time onCreateView reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        appConstants = CLZApplicationMusic.instance.appConstants
        database = CLZApplicationMusic.instance.database
        pickListInfoProvider = CLZApplicationMusic.instance.pickListInfoProvider
        super.onCreate(savedInstanceState)
    }

    /**
     * Builds the active field list from editOptions, then delegates to super.onCreateView, which
     * returns the view. activeFields is assigned before that call.
     */
    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context

        val editMultipleContext = EditMultipleContext(appConstants, database, pickListInfoProvider)

        val fields: MutableList<EditFieldMarginCombo<Album>> = mutableListOf()

        // Every block follows the same rule: if the option was chosen, create its field and append
        // it. The order of these checks is therefore the on-screen and save order. Multi-value
        // fields like this one get the number of selected collectibles and the lowercased plural
        // collectible name.
        if (editOptions.contains(editOptionArtist)) {
            val field = ArtistField(context, collectibleIds.size(),
                    appConstants.collectibleNamePlural.lowercase(Locale.ROOT),
                    MultipleLookUpItemFieldListener(PickListInfoProviderMusic.artistPickListInfo))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionTitle)) {
            val field = TitleField(context)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionSortTitle)) {
            val field = SortTitleField(context)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionBarcode)) {
            val field = BarcodeField(context)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionFormat)) {
            // Single-value pick-list fields get a LookUpItemFieldListener bound to their own pick
            // list. Multi-value fields get a MultipleLookUpItemFieldListener instead.
            val lookupItemListener = LookUpItemFieldListener(PickListInfoProviderMusic.formatPickListInfo)
            val field = FormatField(context, lookupItemListener)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionLabel)) {
            val lookupItemListener = LookUpItemFieldListener(PickListInfoProviderMusic.labelPickListInfo)
            val field = LabelField(context, lookupItemListener)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionCatalogNumber)) {
            val field = CatalogNumberField(context)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionReleaseDate)) {
            val field = ReleaseDateField(context)
            // Date fields get a listener that holds both the field and this fragment.
            field.setListener(ReleaseDateListener(field, this))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionOriginalReleaseDate)) {
            val field = OriginalReleaseDateField(context)
            field.setListener(OriginalReleaseDateListener(field, this))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionGenre)) {
            val field = GenreField(context, collectibleIds.size(),
                    appConstants.collectibleNamePlural.lowercase(Locale.ROOT),
                    MultipleLookUpItemFieldListener(PickListInfoProviderMusic.genrePickListInfo))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionComposer)) {
            val field = ComposerField(context, collectibleIds.size(),
                    appConstants.collectibleNamePlural.lowercase(Locale.ROOT),
                    MultipleLookUpItemFieldListener(PickListInfoProviderMusic.composerPickListInfo))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionConductor)) {
            val field = ConductorField(context, collectibleIds.size(),
                    appConstants.collectibleNamePlural.lowercase(Locale.ROOT),
                    MultipleLookUpItemFieldListener(PickListInfoProviderMusic.conductorPickListInfo))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionOrchestra)) {
            val field = OrchestraField(context, collectibleIds.size(),
                    appConstants.collectibleNamePlural.lowercase(Locale.ROOT),
                    MultipleLookUpItemFieldListener(PickListInfoProviderMusic.orchestraPickListInfo))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionPackaging)) {
            val lookupItemListener = LookUpItemFieldListener(PickListInfoProviderMusic.packagingPickListInfo)
            val field = PackagingField(context, lookupItemListener)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionPackagingCondition)) {
            val lookupItemListener = LookUpItemFieldListener(PickListInfoProviderMusic.conditionPickListInfo)
            val field = PackagingConditionField(context, lookupItemListener)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionMediaCondition)) {
            val lookupItemListener = LookUpItemFieldListener(PickListInfoProviderMusic.mediaConditionPickListInfo)
            val field = MediaConditionField(context, lookupItemListener)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionVinylColor)) {
            val lookupItemListener = LookUpItemFieldListener(PickListInfoProviderMusic.vinylColorPickListInfo)
            val field = VinylColorField(context, lookupItemListener)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionVinylWeight)) {
            val field = VinylWeightField(context)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionVinylRpm)) {
            // The choices are the display strings of every VinylRpm value, and NA's display string
            // is passed as the second argument.
            val field = SingleSelectVinylRpmField(context, Album.VinylRpm.values().map { it.displayString }, Album.VinylRpm.NA.displayString)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionRecordingDate)) {
            val field = RecordingDateField(context)
            field.setListener(RecordingDateListener(field, this))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionStudio)) {
            val field = StudioField(context, collectibleIds.size(),
                    appConstants.collectibleNamePlural.lowercase(Locale.ROOT),
                    MultipleLookUpItemFieldListener(PickListInfoProviderMusic.studioPickListInfo))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionCountry)) {
            val lookupItemListener = LookUpItemFieldListener(PickListInfoProviderMusic.countryPickListInfo)
            val field = CountryField(context, lookupItemListener)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionLive)) {
            val field = LiveField(context)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionSound)) {
            val field = SoundField(context, collectibleIds.size(),
                    appConstants.collectibleNamePlural.lowercase(Locale.ROOT),
                    MultipleLookUpItemFieldListener(PickListInfoProviderMusic.soundTypePickListInfo))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionExtra)) {
            val field = ExtraField(context, collectibleIds.size(),
                    appConstants.collectibleNamePlural.lowercase(Locale.ROOT),
                    MultipleLookUpItemFieldListener(PickListInfoProviderMusic.extraPickListInfo))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionIndex)) {
            val field = IndexField(context)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionCollectionStatus)) {
            val field = CollectionStatusField(context)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionLocation)) {
            val lookupItemListener = LookUpItemFieldListener(PickListInfoProviderMusic.locationPickListInfo)
            val field = LocationField(context, lookupItemListener)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionOwner)) {
            val lookupItemListener = LookUpItemFieldListener(PickListInfoProviderMusic.ownerPickListInfo)
            val field = OwnerField(context, lookupItemListener)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionMyRating)) {
            val field = MyRatingField(context)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionStore)) {
            val lookupItemListener = LookUpItemFieldListener(PickListInfoProviderMusic.storePickListInfo)
            val field = StoreField(context, lookupItemListener)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionPurchaseDate)) {
            val field = PurchaseDateField(context)
            field.setListener(PurchaseDateListener(field, this))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionPurchasePrice)) {
            val field = PurchasePriceField(context)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionCurrentValue)) {
            val field = CurrentValueField(context)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionQuantity)) {
            val field = QuantityField(context)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionTag)) {
            val field = TagField(context, collectibleIds.size(),
                    appConstants.collectibleNamePlural.lowercase(Locale.ROOT),
                    MultipleLookUpItemFieldListener(PickListInfoProviderMusic.tagPickListInfo))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionNotes)) {
            val field = NotesField(context)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionSubtitle)) {
            val field = SubtitleField(context)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionSpars)) {
            val lookupItemListener = LookUpItemFieldListener(PickListInfoProviderMusic.sparsPickListInfo)
            val field = SparsField(context, lookupItemListener)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionComposition)) {
            val field = CompositionField(context, collectibleIds.size(),
                    appConstants.collectibleNamePlural.lowercase(Locale.ROOT),
                    MultipleLookUpItemFieldListener(PickListInfoProviderMusic.compositionPickListInfo))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionChorus)) {
            val field = ChorusField(context, collectibleIds.size(),
                    appConstants.collectibleNamePlural.lowercase(Locale.ROOT),
                    MultipleLookUpItemFieldListener(PickListInfoProviderMusic.chorusPickListInfo))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionSongwriter)) {
            val field = SongwriterField(context, collectibleIds.size(),
                    appConstants.collectibleNamePlural.lowercase(Locale.ROOT),
                    MultipleLookUpItemFieldListener(PickListInfoProviderMusic.songwriterPickListInfo))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionProducer)) {
            val field = ProducerField(context, collectibleIds.size(),
                    appConstants.collectibleNamePlural.lowercase(Locale.ROOT),
                    MultipleLookUpItemFieldListener(PickListInfoProviderMusic.producerPickListInfo))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionEngineer)) {
            val field = EngineerField(context, collectibleIds.size(),
                    appConstants.collectibleNamePlural.lowercase(Locale.ROOT),
                    MultipleLookUpItemFieldListener(PickListInfoProviderMusic.engineerPickListInfo))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionBoxSet)) {
            val lookupItemListener = LookUpItemFieldListener(PickListInfoProviderMusic.boxSetPickListInfo)
            val field = BoxSetField(context, lookupItemListener)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionMusician)) {
            // This is the only field that receives the fragment itself. That is how musician picks
            // get back through musiciansEdit and newMusicianPickerLauncher.
            val field = MusicianField(this, context, LookUpItemFieldListener(PickListInfoProviderMusic.musicianPickListInfo),
                    MultipleLookUpItemFieldListener(PickListInfoProviderMusic.instrumentPickListInfo))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionFrontCover)) {
            val field = FrontCoverField(context)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionBackCover)) {
            val field = BackCoverField(context)
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionSignedBy)) {
            val field = SignedByField(context, collectibleIds.size(),
                    appConstants.collectibleNamePlural.lowercase(Locale.ROOT),
                    MultipleLookUpItemFieldListener(PickListInfoProviderMusic.signedByPickListInfo))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionLastCleaned)) {
            // The field's title comes from the option itself, not from a fixed string.
            val field = LastCleanedDateField(context, editOptionLastCleaned.title)
            field.setListener(LastCleanedListener(field, this))
            fields.add(EditFieldMarginCombo(field))
        }
        if (editOptions.contains(editOptionListenDate)) {
            // Builds the explanation shown with the field. With 3 selected ids the text reads "Set
            // a date to add a listen date to 3 albums." followed on the next line by "If you do
            // nothing, all listen dates will be removed from 3 albums.", with " add a listen date"
            // and "removed" in bold.
            val textBuilder = SpannableStringBuilder()
            textBuilder.append("Set a date to")
            var styleSpan = StyleSpan(Typeface.BOLD)
            var start = textBuilder.length
            textBuilder.append(" add a listen date")
            // Each span covers exactly the text appended since start was recorded.
            // INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join the span, while text
            // added at its end stays outside it.
            textBuilder.setSpan(styleSpan, start, textBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            textBuilder.append(" to ").append(collectibleIds.size().toString()).append(" albums.\n")

            textBuilder.append("If you do nothing, all listen dates will be ")
            styleSpan = StyleSpan(Typeface.BOLD)
            start = textBuilder.length
            textBuilder.append("removed")
            textBuilder.setSpan(styleSpan, start, textBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            textBuilder.append(" from ").append(collectibleIds.size().toString()).append(" albums.")

            val field = ListenDateField(context, textBuilder, editOptionListenDate.title)
            field.setListener(ListenDateListener(field, this))
            fields.add(EditFieldMarginCombo(field))
        }

        // Replaces the list as a whole, so a new onCreateView call brings fresh field objects
        // rather than reusing old ones.
        activeFields = fields

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Every active field writes its own value into the given album, in activeFields order. Fields
     * that were not chosen never touch it.
     */
    override fun saveToCollectible(collectible: Album) {
        val activeFieldsTmp = activeFields.map { it.field }
        for (field in activeFieldsTmp)
            field.saveToCollectible(collectible)
    }

    /**
     * Each active field runs its own validation. Unlike invalidFields, this returns nothing.
     */
    override fun validateFields() {
        val activeFieldsTmp = activeFields.map { it.field }
        for (field in activeFieldsTmp)
            field.validateValue()
    }

}
