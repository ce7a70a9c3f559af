/*
 * Builds and runs the People tab of an album edit screen: songwriter, producer and engineer lists,
 * plus a musicians editor that carries instruments. onCreateView creates the widgets, and the
 * phone or tablet layout method places them in a scrolling column. Values come in from an Album or
 * from the view model, and saveToCollectible writes them back out to an Album. An activity-scoped
 * view model keeps two copies of each field: a baseline set by recordInitialValues and working
 * values set by saveCurrentValuesToViewModel. modifiedFieldNames compares the live widgets with
 * that baseline, so the baseline is only meaningful once it has been recorded after loading.
 */
package com.renvinia.android.edit

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.add.PrefillData
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Collectible
import com.renvinia.android.entity.Engineer
import com.renvinia.android.entity.Instrument
import com.renvinia.android.entity.Musician
import com.renvinia.android.entity.Producer
import com.renvinia.android.entity.Songwriter
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment
import com.renvinia.android.lookupitempicker.SingleLookUpItemPickerActivity
import com.renvinia.android.lookupitempicker.SingleLookUpItemPickerActivityInput
import com.renvinia.android.picklists.PickListInfoProviderMusic

class EditPeopleFragment : EditBaseFragmentMaterial(), LookUpItemPickerListener {
    /**
     * Obtained through the activity's ViewModelProvider, so it outlives this fragment's views. The
     * initial lists are the comparison baseline, and the other four hold edits in progress.
     */
    class MyViewModel : ViewModel() {
        var initialSongWriters: List<String> = listOf()
        var initialProducers: List<String> = listOf()
        var initialEngineers: List<String> = listOf()
        var initialMusicians: List<Album.Musician> = listOf()

        var songWriters: List<String> = listOf()
        var producers: List<String> = listOf()
        var engineers: List<String> = listOf()
        var musicians: List<Album.Musician> = listOf()
    }

    override val tabTitle = "People"

    /**
     * Read once from the application singleton when the fragment is constructed. Only the
     * default-instrument lookup in onCreateView uses it.
     */
    private val database = CLZApplicationMusic.instance.database

    /**
     * These are lateinit and assigned only in onCreateView. Nearly every method below reads them,
     * so calling those methods earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var songwritersEdit: EditMultipleLookUpItem
    private lateinit var producersEdit: EditMultipleLookUpItem
    private lateinit var engineersEdit: EditMultipleLookUpItem
    private lateinit var musiciansEdit: EditMusicians

    private lateinit var creditsTitle: TextView
    private lateinit var musiciansTitle: TextView

    private lateinit var viewModel: MyViewModel

    /**
     * Registered in a property initializer because an activity-result launcher has to be
     * registered before the fragment is started. A null result leaves the musician list as it was.
     */
    val newMusicianPickerLauncher = registerForActivityResult(SingleLookUpItemPickerActivity.Contract()) { musician ->
        if (musician != null) {
            // Builds a new list with the pick appended and assigns it. For example, two musicians
            // become three, and the earlier entries keep their order.
            val existingMusicians = musiciansEdit.musicians
            // Assumes the picker hands back a Musician lookup item. Any other type throws
            // ClassCastException here.
            val lookUpMusician = musician as Musician
            // The musician's default instrument, if any, becomes the initial instrument
            val instruments = if (!lookUpMusician.defaultInstrumentName.isNullOrEmpty()) {
                listOf<String>(lookUpMusician.defaultInstrumentName)
            } else {
                listOf<String>()
            }
            musiciansEdit.musicians = existingMusicians + Album.Musician(lookUpMusician.displayName, lookUpMusician.rawSortName, instruments, 0)
        }
    }

    /**
     * Stores only the working values. The baseline written by recordInitialValues is left alone,
     * so the modified check still compares against the original state.
     */
    override fun saveCurrentValuesToViewModel() {
        viewModel.songWriters = songwritersEdit.values
        viewModel.producers = producersEdit.values
        viewModel.engineers = engineersEdit.values
        viewModel.musicians = musiciansEdit.musicians
    }

    /**
     * Prefill data has no effect on this tab.
     */
    override fun applyPrefill(inPrefillData: PrefillData) = Unit

    override fun clearViews() {
        songwritersEdit.clearValue()
        producersEdit.clearValue()
        engineersEdit.clearValue()
        musiciansEdit.clearValue()
    }

    override fun configureForAddManually() {
    }

    override val cantSaveMessages = listOf<String>()

    /**
     * Recomputed from the live widgets on every read. The three string lists use plain list
     * equality, so order counts: a baseline of ["A","B"] against ["B","A"] reports Songwriters.
     * Musicians are compared with areTheSameForEdit instead.
     */
    override val modifiedFieldNames: List<String> get() {
        return buildList {
            addIf("Songwriters") { viewModel.initialSongWriters != songwritersEdit.values }
            addIf("Producers") { viewModel.initialProducers != producersEdit.values }
            addIf("Engineers") { viewModel.initialEngineers != engineersEdit.values }
            addIf("Musicians") {
                !Album.Musician.areTheSameForEdit(musiciansEdit.musicians, viewModel.initialMusicians)
            }
        }
    }

    /**
     * Column order is the Credits heading, the three lookup editors, then the Musicians heading
     * and its editor. Each editor gets full width, wrapped height and the same setMarginsDp(4, 4,
     * 4, 2) margins.
     */
    override fun getViewHierarchyForPhone(context: Context): View {
        val scrollView = ScrollView(context)
        val linearLayout = LinearLayout(context)
        // A ScrollView takes a single child, so the vertical LinearLayout is that child and the
        // whole column scrolls as one.
        scrollView.addView(linearLayout)

        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.addView(creditsTitle, getStandardMarginParams())
        songwritersEdit.setLayoutParams(LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0.0f).also {
            it.setMarginsDp(4, 4, 4, 2)
        })
        linearLayout.addView(songwritersEdit)
        producersEdit.setLayoutParams(LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0.0f).also {
            it.setMarginsDp(4, 4, 4, 2)
        })
        linearLayout.addView(producersEdit)
        engineersEdit.setLayoutParams(LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0.0f).also {
            it.setMarginsDp(4, 4, 4, 2)
        })
        linearLayout.addView(engineersEdit)

        linearLayout.addView(musiciansTitle, getStandardMarginParams())
        musiciansEdit.setLayoutParams(LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0.0f).also {
            it.setMarginsDp(4, 4, 4, 2)
        })
        linearLayout.addView(musiciansEdit)

        return scrollView
    }

    /**
     * Builds exactly the same column as the phone layout, with no tablet-specific arrangement.
     */
    override fun getViewHierarchyForTablet(context: Context): View {
        val scrollView = ScrollView(context)
        val linearLayout = LinearLayout(context)
        scrollView.addView(linearLayout)

        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.addView(creditsTitle, getStandardMarginParams())
        songwritersEdit.setLayoutParams(LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0.0f).also {
            it.setMarginsDp(4, 4, 4, 2)
        })
        linearLayout.addView(songwritersEdit)
        producersEdit.setLayoutParams(LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0.0f).also {
            it.setMarginsDp(4, 4, 4, 2)
        })
        linearLayout.addView(producersEdit)
        engineersEdit.setLayoutParams(LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0.0f).also {
            it.setMarginsDp(4, 4, 4, 2)
        })
        linearLayout.addView(engineersEdit)

        linearLayout.addView(musiciansTitle, getStandardMarginParams())
        musiciansEdit.setLayoutParams(LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 0.0f).also {
            it.setMarginsDp(4, 4, 4, 2)
        })
        linearLayout.addView(musiciansEdit)

        return scrollView
    }

    /**
     * A collectible that is not an Album returns early and leaves the widgets untouched.
     */
    override fun loadFromCollectible(collectible: Collectible) {
        val album = collectible as? Album ?: return

        songwritersEdit.values = album.songwriterStrings
        producersEdit.values = album.producerStrings
        engineersEdit.values = album.engineerStrings
        musiciansEdit.musicians = album.musicians
    }

    /**
     * Restores the working values kept by saveCurrentValuesToViewModel into freshly built widgets.
     */
    override fun loadValuesFromViewModel() {
        songwritersEdit.values = viewModel.songWriters
        producersEdit.values = viewModel.producers
        engineersEdit.values = viewModel.engineers
        musiciansEdit.musicians = viewModel.musicians
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = requireActivity()
        // Scoping to the activity means every fragment of that activity that asks for MyViewModel
        // gets this same instance.
        viewModel = ViewModelProvider(activity).get(MyViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context

        songwritersEdit = EditMultipleLookUpItem(context, "Songwriters", false, MultipleLookUpItemFieldListenerImpl(
            Songwriter::class.java))
        producersEdit = EditMultipleLookUpItem(context, "Producers", false, MultipleLookUpItemFieldListenerImpl(Producer::class.java))
        engineersEdit = EditMultipleLookUpItem(context, "Engineers", false, MultipleLookUpItemFieldListenerImpl(Engineer::class.java))
        musiciansEdit = EditMusicians(context, "Musicians", LookUpItemListenerImpl(Musician::class.java),
            MultipleLookUpItemFieldListenerImpl(Instrument::class.java)).also { it.hideTitleTextView() }
        musiciansEdit.editMusiciansListener = object : EditMusicians.EditMusiciansListener {
            // Left empty, so content changes in the musicians editor trigger nothing here.
            override fun didChangeContent() {
            }

            // Returns null when the database call yields no musician or the default instrument
            // name fails the isNotNullOrBlank check. Otherwise it returns that name.
            override fun getDefaultInstrumentForMusician(musician: String): String? {
                val dbMusician = database.getOrInsertLookUpItem(Musician::class.java, musician) ?: return null
                if (dbMusician.defaultInstrumentName.isNotNullOrBlank()) {
                    return dbMusician.defaultInstrumentName
                }
                return null
            }

            override fun getNewMusician() {
                // Opens the picker on the musician pick list. The chosen item arrives in the
                // newMusicianPickerLauncher callback, which appends it to the list.
                newMusicianPickerLauncher.launch(SingleLookUpItemPickerActivityInput(PickListInfoProviderMusic.musicianPickListInfo, null))
            }
        }

        creditsTitle = TextView(context).also {
            it.text = "Credits"
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
            it.typeface = Typeface.DEFAULT_BOLD
        }
        musiciansTitle = TextView(context).also {
            it.text = "Musicians"
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
            it.typeface = Typeface.DEFAULT_BOLD
        }

        // Every widget and heading exists by this point, so any layout method run afterwards can
        // read the lateinit views.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun popUpFragment(fragment: RoboORMSherlockDialogFragment, tag: String) {
        // Showing the dialog through childFragmentManager ties its lifetime to this fragment
        // rather than to the activity.
        fragment.show(childFragmentManager, tag)
    }

    /**
     * Captures the widgets' current contents as the baseline that modifiedFieldNames compares
     * against.
     */
    override fun recordInitialValues() {
        viewModel.initialSongWriters = songwritersEdit.values
        viewModel.initialProducers = producersEdit.values
        viewModel.initialEngineers = engineersEdit.values
        viewModel.initialMusicians = musiciansEdit.musicians
    }

    /**
     * A view that already has a parent cannot be added to another ViewGroup, so each view is
     * detached before a new hierarchy can reuse it.
     */
    override fun removeEditViewsFromParent() {
        songwritersEdit.removeFromParent()
        producersEdit.removeFromParent()
        engineersEdit.removeFromParent()
        musiciansEdit.removeFromParent()

        creditsTitle.removeFromParent()
        musiciansTitle.removeFromParent()
    }

    /**
     * A collectible that is not an Album returns early. Otherwise all four fields are written from
     * the current widget values.
     */
    override fun saveToCollectible(collectible: Collectible) {
        val album = collectible as? Album ?: return

        album.setSongwriters(songwritersEdit.values)
        album.setProducers(producersEdit.values)
        album.setEngineers(engineersEdit.values)
        album.setMusicians(musiciansEdit.musicians, false)
    }

    /**
     * Each editor validates its own value in turn: songwriters, producers, engineers, then
     * musicians.
     */
    override fun validateInputs() {
        songwritersEdit.validateValue()
        producersEdit.validateValue()
        engineersEdit.validateValue()
        musiciansEdit.validateValue()
    }
}
