/*
 * Edits five multi-value string lists of a classical album: composers, compositions, conductors,
 * orchestras and choruses. Each list lives in one EditMultipleLookUpItem created in onCreateView,
 * and the overrides copy those lists to and from prefill data, an Album, or an activity-scoped
 * view model. The view model keeps two copies of every list: the current values, which survive
 * view recreation, and a snapshot that modifiedFieldNames compares against. The phone and tablet
 * hierarchies both place the same five views in one vertical column inside a ScrollView, so
 * removeEditViewsFromParent detaches them before they can go into another container.
 */
package com.renvinia.android.edit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvinia.android.add.PrefillData
import com.renvinia.android.add.PrefillDataMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Chorus
import com.renvinia.android.entity.Collectible
import com.renvinia.android.entity.Composer
import com.renvinia.android.entity.Composition
import com.renvinia.android.entity.Conductor
import com.renvinia.android.entity.Orchestra

class EditClassicalFragment : EditBaseFragmentMaterial() {

    override val tabTitle = "Classical"

    /**
     * Set only in onCreateView; any override that reads these fields before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var composersEdit: EditMultipleLookUpItem
    private lateinit var compositionsEdit: EditMultipleLookUpItem
    private lateinit var conductorsEdit: EditMultipleLookUpItem
    private lateinit var orchestrasEdit: EditMultipleLookUpItem
    private lateinit var chorusesEdit: EditMultipleLookUpItem

    private lateinit var viewModel: MyViewModel

    /**
     * Shared through the activity, so it outlives this fragment's views. The initial lists hold
     * the snapshot taken by recordInitialValues, and the other lists hold in-progress edits stored
     * by saveCurrentValuesToViewModel.
     */
    class MyViewModel : ViewModel() {
        var initialComposers: List<String> = listOf()
        var initialCompositions: List<String> = listOf()
        var initialConductors: List<String> = listOf()
        var initialOrchestras: List<String> = listOf()
        var initialChoruses: List<String> = listOf()

        var composers: List<String> = listOf()
        var compositions: List<String> = listOf()
        var conductors: List<String> = listOf()
        var orchestras: List<String> = listOf()
        var choruses: List<String> = listOf()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        // Each item's listener gets the entity class that matches its list, so composers use
        // Composer, compositions use Composition, and so on.
        composersEdit = EditMultipleLookUpItem(context, "Composers", false, MultipleLookUpItemFieldListenerImpl(Composer::class.java))
        compositionsEdit = EditMultipleLookUpItem(context, "Compositions", false, MultipleLookUpItemFieldListenerImpl(Composition::class.java))
        conductorsEdit = EditMultipleLookUpItem(context, "Conductors", false, MultipleLookUpItemFieldListenerImpl(Conductor::class.java))
        orchestrasEdit = EditMultipleLookUpItem(context, "Orchestras", false, MultipleLookUpItemFieldListenerImpl(Orchestra::class.java))
        chorusesEdit = EditMultipleLookUpItem(context, "Choruses", false, MultipleLookUpItemFieldListenerImpl(Chorus::class.java))

        // The five items are built before the base implementation runs, so any override it
        // triggers already finds them set.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * No field needs extra setup when adding manually, so all five keep their defaults.
     */
    override fun configureForAddManually() {

    }

    override fun applyPrefill(inPrefillData: PrefillData) {
        // Prefill that is not music data is ignored and every field keeps its value.
        val prefillDataMusic = inPrefillData as? PrefillDataMusic ?: return

        // A null list leaves its field untouched, while an empty list replaces the field's values
        // with nothing.
        prefillDataMusic.composers?.let {
            composersEdit.values = it
        }
        prefillDataMusic.conductors?.let {
            conductorsEdit.values = it
        }
        prefillDataMusic.orchestras?.let {
            orchestrasEdit.values = it
        }
        prefillDataMusic.choruses?.let {
            chorusesEdit.values = it
        }
        prefillDataMusic.compositions?.let {
            compositionsEdit.values = it
        }
    }

    override fun loadFromCollectible(collectible: Collectible) {
        // Any collectible that is not an Album is skipped; for an Album, all five fields are
        // overwritten, even with empty lists.
        val album = collectible as? Album ?: return

        composersEdit.values = album.composerStrings
        compositionsEdit.values = album.compositionStrings
        conductorsEdit.values = album.conductorStrings
        orchestrasEdit.values = album.orchestraStrings
        chorusesEdit.values = album.chorusStrings
    }

    /**
     * Empties each field. The view model is untouched, so the stored snapshot and current values
     * stay as they were.
     */
    override fun clearViews() {
        composersEdit.clearValue()
        compositionsEdit.clearValue()
        conductorsEdit.clearValue()
        orchestrasEdit.clearValue()
        chorusesEdit.clearValue()
    }

    override fun saveToCollectible(collectible: Collectible) {
        // Non-Album collectibles are left unchanged; otherwise each setter receives the field's
        // current list.
        val album = collectible as? Album ?: return

        album.setComposers(composersEdit.values)
        album.setCompositions(compositionsEdit.values)
        album.setConductors(conductorsEdit.values)
        album.setOrchestras(orchestrasEdit.values)
        album.setChoruses(chorusesEdit.values)
    }

    /**
     * Each of the five calls runs in turn, whatever the others do, and nothing is returned here,
     * so any result stays inside the items.
     */
    override fun validateInputs() {
        composersEdit.validateValue()
        compositionsEdit.validateValue()
        conductorsEdit.validateValue()
        orchestrasEdit.validateValue()
        chorusesEdit.validateValue()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Scoped to the activity rather than the fragment, so a recreated fragment in the same
        // activity gets the same instance and its saved lists.
        viewModel = ViewModelProvider(requireActivity()).get(MyViewModel::class.java)
    }

    /**
     * Restores edits kept by saveCurrentValuesToViewModel. It only makes sense after the items
     * exist, i.e. after onCreateView.
     */
    override fun loadValuesFromViewModel() {
        composersEdit.values = viewModel.composers
        compositionsEdit.values = viewModel.compositions
        conductorsEdit.values = viewModel.conductors
        orchestrasEdit.values = viewModel.orchestras
        chorusesEdit.values = viewModel.choruses
    }

    /**
     * Stores the current lists so a later loadValuesFromViewModel can restore them after the views
     * are rebuilt.
     */
    override fun saveCurrentValuesToViewModel() {
        viewModel.composers = composersEdit.values
        viewModel.compositions = compositionsEdit.values
        viewModel.conductors = conductorsEdit.values
        viewModel.orchestras = orchestrasEdit.values
        viewModel.choruses = chorusesEdit.values
    }

    /**
     * Snapshot used as the baseline for modifiedFieldNames. Calling it again moves the baseline,
     * so earlier edits no longer count as changes.
     */
    override fun recordInitialValues() {
        viewModel.initialComposers = composersEdit.values
        viewModel.initialCompositions = compositionsEdit.values
        viewModel.initialConductors = conductorsEdit.values
        viewModel.initialOrchestras = orchestrasEdit.values
        viewModel.initialChoruses = chorusesEdit.values
    }

    /**
     * Uses Kotlin list equality, which compares elements in order. Example: initial composers
     * ["Bach"] and current ["Bach", "Handel"] differ, so "Composers" is added. Reordering ["A",
     * "B"] to ["B", "A"] also counts as a change. Names always come out in the fixed order of the
     * five checks.
     */
    override val modifiedFieldNames: List<String> get() {
        val modifiedFieldNames = mutableListOf<String>()

        modifiedFieldNames.addIf("Composers") { viewModel.initialComposers != composersEdit.values }
        modifiedFieldNames.addIf("Compositions") { viewModel.initialCompositions != compositionsEdit.values }
        modifiedFieldNames.addIf("Conductors") { viewModel.initialConductors != conductorsEdit.values }
        modifiedFieldNames.addIf("Orchestras") { viewModel.initialOrchestras != orchestrasEdit.values }
        modifiedFieldNames.addIf("Choruses") { viewModel.initialChoruses != chorusesEdit.values }

        return modifiedFieldNames
    }

    /**
     * No condition here blocks saving, so the list is always empty.
     */
    override val cantSaveMessages: List<String> get() { return listOf() }

    /**
     * A ScrollView takes only one direct child, so a single vertical LinearLayout holds the five
     * items and scrolls as one column.
     */
    override fun getViewHierarchyForPhone(context: Context): View {
        val scrollView = ScrollView(context)
        // The container is attached before its orientation is set. This order is harmless because
        // orientation is only read at layout time.
        val container = LinearLayout(context).apply {
            scrollView.addView(this)
            orientation = LinearLayout.VERTICAL
        }

        composersEdit.apply {
            // Each item fills the width and wraps its height, with equal side and top margins and
            // a smaller bottom one, which gives the same spacing between rows.
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMarginsDp(4, 4, 4, 2)
            }
            setLayoutParams(layoutParams)
            container.addView(this)
        }

        compositionsEdit.apply {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMarginsDp(4, 4, 4, 2)
            }
            setLayoutParams(layoutParams)
            container.addView(this)
        }

        conductorsEdit.apply {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMarginsDp(4, 4, 4, 2)
            }
            setLayoutParams(layoutParams)
            container.addView(this)
        }

        orchestrasEdit.apply {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMarginsDp(4, 4, 4, 2)
            }
            setLayoutParams(layoutParams)
            container.addView(this)
        }

        chorusesEdit.apply {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMarginsDp(4, 4, 4, 2)
            }
            setLayoutParams(layoutParams)
            container.addView(this)
        }

        return scrollView
    }

    /**
     * Builds the same single-column layout as the phone version, so a change to one must be
     * repeated in the other to keep them alike.
     */
    override fun getViewHierarchyForTablet(context: Context): View {
        val scrollView = ScrollView(context)
        val container = LinearLayout(context).apply {
            scrollView.addView(this)
            orientation = LinearLayout.VERTICAL
        }

        composersEdit.apply {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMarginsDp(4, 4, 4, 2)
            }
            setLayoutParams(layoutParams)
            container.addView(this)
        }

        compositionsEdit.apply {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMarginsDp(4, 4, 4, 2)
            }
            setLayoutParams(layoutParams)
            container.addView(this)
        }

        conductorsEdit.apply {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMarginsDp(4, 4, 4, 2)
            }
            setLayoutParams(layoutParams)
            container.addView(this)
        }

        orchestrasEdit.apply {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMarginsDp(4, 4, 4, 2)
            }
            setLayoutParams(layoutParams)
            container.addView(this)
        }

        chorusesEdit.apply {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMarginsDp(4, 4, 4, 2)
            }
            setLayoutParams(layoutParams)
            container.addView(this)
        }
        return scrollView
    }

    /**
     * The item views are reused across hierarchies, and Android throws if a view that already has
     * a parent is added to another, so each one is detached here first.
     */
    override fun removeEditViewsFromParent() {
        composersEdit.removeFromParent()
        compositionsEdit.removeFromParent()
        conductorsEdit.removeFromParent()
        orchestrasEdit.removeFromParent()
        chorusesEdit.removeFromParent()
    }
}
