/*
 * Edits a box-set pick-list entry in a dialog with three tabs: details (name, sort name, barcode,
 * release date), an ordered album list that can be reordered by dragging, and covers handled by an
 * EditBoxSetCoversFragment. bindViews builds the views and tabs and then calls fillFields, which
 * either reloads unsaved field values from MyViewModel after a restore or copies them from the box
 * set and loads its albums from the database. The box set is found by an id kept in
 * tempLookUpItemId until onCreate has the activity-scoped view model, then in the view model, and
 * the loaded item is cached in lookupItem. didValuesChange compares the fields, album order and
 * cover choices against the stored box set, and setChanges writes them back, saving each album
 * whose position moved.
 */
package com.renvinia.android.edit

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvinia.CLZStringUtils
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.BoxSet
import com.renvinia.android.entity.LookUpItem
import com.renvinia.android.fragment.DatePickerFragment
import com.renvinia.android.fragment.ManagePickListDetailFragment
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.main.BarcodeScanPopUpFragment
import com.renvinia.android.main.BarcodeScanPopUpFragmentMusic
import com.renvinia.android.util.FilePathHelper
import com.renvinia.android.view.DividerItemDecoration
import com.renvinia.javamobile.android.music.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText

import java.io.File
import java.util.Collections

class ManagePickListBoxSetFragment : ManagePickListDetailFragment() {
    companion object {
        /**
         * Tag under which the barcode scanner pop-up is shown in the child fragment manager.
         */
        const val FRAGMENT_TAG_BARCODE_SCANNER = "FRAGMENT_TAG_BARCODE_SCANNER"
        /**
         * Request code that onRequestPermissionsResult matches before opening the scanner.
         */
        const val PERMISSION_REQUEST_CAMERA = 345
    }

    /**
     * Touch callback that supports only dragging album rows; swiping is never started because no
     * swipe directions are granted.
     */
    private val itemTouchCallback: ItemTouchHelper.Callback = object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
        ): Int {
            // Drag may go up or down, and no swipe flags are given, so onSwiped is left empty.
            return makeFlag(
                ItemTouchHelper.ACTION_STATE_DRAG,
                ItemTouchHelper.DOWN or ItemTouchHelper.UP
            )
        }

        override fun onMove(
            recyclerView: RecyclerView,
            source: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder,
        ): Boolean {
            // The backing list is swapped first so the adapter, didValuesChange and setChanges all
            // see the new order; with albums [A, B, C], a move from 0 to 1 gives [B, A, C].
            albums?.let { albums ->
                Collections.swap(albums, source.adapterPosition, target.adapterPosition)
            }
            adapter.notifyItemMoved(source.adapterPosition, target.adapterPosition)

            // notifyItemMoved does not rebind rows, so the visible number labels are rewritten
            // here to match the new positions.
            updatePositionLabels()
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    }

    /**
     * Reads the albums field directly, so albums must be changed before any notify call.
     */
    private val adapter = AlbumRecyclerViewAdapter()
    private lateinit var filePathHelper: FilePathHelper

    /**
     * True when onCreate received saved state; fillFields then takes values from the view model
     * instead of the box set.
     */
    private var isRestored: Boolean = false
    /**
     * Holds the box-set id when lookUpItem is set before onCreate has created the view model;
     * onCreate moves it into the view model and clears it.
     */
    var tempLookUpItemId: Int? = null
    /**
     * Cache for the box set loaded by loadLookUpItem; it is filled at most once while it stays
     * null.
     */
    private var lookupItem: LookUpItem? = null
    /**
     * Albums in display order; null until fillFields runs, in which case the adapter shows no
     * rows.
     */
    private var albums: List<Album>? = null

    /**
     * Read once in bindViews to pick the tab selected first, so it must be set before the views
     * are bound.
     */
    var startInAlbumsTab: Boolean = false

    private lateinit var editBoxSetCoversFragment: EditBoxSetCoversFragment
    private lateinit var tabLayout: TabLayout
    private lateinit var frameLayout: FrameLayout
    private lateinit var detailPanel: View
    private lateinit var albumsPanel: View
    private lateinit var coverPanel: LinearLayout
    private lateinit var detailTab: TabLayout.Tab
    private lateinit var albumsTab: TabLayout.Tab
    private lateinit var coverTab: TabLayout.Tab
    private lateinit var displayNameEditText: TextInputEditText
    private lateinit var sortnameEditText: TextInputEditText
    private lateinit var barcodeEdit: EditBarcodeField
    private lateinit var releaseDateEdit: EditDateView
    /**
     * Nullable because the layout lookup uses a safe cast; every use goes through a safe call.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Scoped to the activity in onCreate, so it outlives a recreated fragment.
     */
    private lateinit var viewModel: MyViewModel

    /**
     * Shows one row per album with a 1-based position and the artist or composer joined to the
     * title.
     */
    inner class AlbumRecyclerViewAdapter : RecyclerView.Adapter<MovieViewHolder>() {
        override fun getItemCount(): Int {
            return albums?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
            val itemView: View =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.mpl_boxset_edit_movie_viewholder, parent, false)

            return MovieViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
            val album = albums?.get(position)
            if (album != null) {
                // Labels are 1-based: the album at position 0 shows "1".
                holder.numberTextView?.text = (position + 1).toString()
                holder.titleTextView?.text =
                    CLZStringUtils.concatWithSeparator(
                        album.artistOrComposerString,
                        album.title,
                        " - "
                    )
            }
        }
    }

    /**
     * Row views are looked up by the platform ids text1 and text2; each is null if the row layout
     * lacks that id.
     */
    class MovieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val numberTextView: TextView? = itemView.findViewById<TextView>(android.R.id.text1)
        val titleTextView: TextView? = itemView.findViewById<TextView>(android.R.id.text2)
    }

    /**
     * The rationale dialog's positive button sends the same camera request as the direct path in
     * checkCameraPermissions.
     */
    private val mCameraPermissionDialogListener: ThreeButtonDialogFragment.OnPositiveButtonClickListener =
        object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
            override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment?) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_REQUEST_CAMERA)
            }
        }

    /**
     * Returns true only when the camera permission is already granted. Otherwise it asks for it,
     * first through a rationale dialog when the system says one should be shown, and returns
     * false; the scanner is then opened from onRequestPermissionsResult once the request is
     * granted. Without an activity it returns false and asks nothing.
     */
    private fun checkCameraPermissions(): Boolean {
        val activity: FragmentActivity? = getActivity()
        if (activity == null) {
            return false
        }

        val permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.CAMERA
                )
            ) {
                val fragment = ThreeButtonDialogFragment.newInstance(
                    "Permissions needed",
                    "CLZ Comics needs the camera permission for barcode scanning", mCameraPermissionDialogListener
                )
                fragment.show(getChildFragmentManager())
            } else {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_REQUEST_CAMERA)
            }
            return false
        }
        return true
    }

    /**
     * Counterpart of saveToViewModel; the date is set from the three stored parts, each 0 when
     * never stored.
     */
    private fun restoreFieldsFromViewModel() {
        displayNameEditText.setText(viewModel.name)
        sortnameEditText.setText(viewModel.sortName)
        barcodeEdit.value = viewModel.barcode
        releaseDateEdit.setDate(
            viewModel.releaseDateYear,
            viewModel.releaseDateMonth,
            viewModel.releaseDateDay
        )
    }

    /**
     * Called from onDismiss so that entered values can be restored by fillFields when the fragment
     * is recreated.
     */
    private fun saveToViewModel() {
        viewModel.name = displayNameEditText.text.toString()
        viewModel.sortName = sortnameEditText.text.toString()
        viewModel.barcode = barcodeEdit.value
        viewModel.releaseDateYear = releaseDateEdit.dateYear
        viewModel.releaseDateMonth = releaseDateEdit.dateMonth
        viewModel.releaseDateDay = releaseDateEdit.dateDay
    }

    /**
     * The scanner runs without extension support; a scanned code closes the pop-up and replaces
     * the barcode field's value.
     */
    private fun showBarcodeScanPopUpFragment() {
        val barcodeScanPopUpFragment = BarcodeScanPopUpFragmentMusic()
        barcodeScanPopUpFragment.extensionSupport = false

        barcodeScanPopUpFragment.listener = object : BarcodeScanPopUpFragment.Listener {
            override fun didScanBarcode(
                barcodeScanPopUpFragment: BarcodeScanPopUpFragment,
                barcode: String,
            ) {
                barcodeScanPopUpFragment.dismiss()
                barcodeEdit.value = barcode
            }
        }

        barcodeScanPopUpFragment.show(getChildFragmentManager(), FRAGMENT_TAG_BARCODE_SCANNER)
    }

    /**
     * Order matters here: the covers fragment must be found before fillFields uses it, the tab
     * objects must exist before any tab is selected, and fillFields runs last because it returns
     * early until the name field is bound.
     */
    protected override fun bindViews() {
        super.bindViews()

        run {
            // The covers fragment is looked up in the child manager first, then in the parent
            // manager; the non-null assertion throws if neither holds it.
            var fragment = getChildFragmentManager().findFragmentById(R.id.editCoversFragment)
                    as? EditBoxSetCoversFragment
            if (fragment == null) {
                fragment = getParentFragmentManager().findFragmentById(R.id.editCoversFragment)
                        as? EditBoxSetCoversFragment
            }
            editBoxSetCoversFragment = fragment!!

            tabLayout = getViewForID<View>(R.id.tabLayout) as TabLayout
            frameLayout = getViewForID<View>(R.id.framelayout) as FrameLayout

            detailPanel = getViewForID(R.id.panel1)!!
            albumsPanel = getViewForID(R.id.panel2)!!
            coverPanel = getViewForID<View>(R.id.panel3) as LinearLayout

            displayNameEditText = getViewForID<View>(R.id.mpl_displayname) as TextInputEditText

            sortnameEditText = getViewForID<View>(R.id.mpl_sortname) as TextInputEditText

            // The date view is built in code; its picker opens on the currently entered date, and
            // the picked year, month and day are written back into the view.
            releaseDateEdit = EditDateView(requireContext(), "Release Date",
                object : EditDateView.EditDateViewListener {
                    override fun pickDateButtonPushed() {
                        val year = releaseDateEdit.dateYear
                        val month = releaseDateEdit.dateMonth
                        val day = releaseDateEdit.dateDay

                        val fragment = DatePickerFragment.newInstance(
                            year, month, day
                        ) { _, year: Int, month: Int, day: Int ->
                            releaseDateEdit.dateYear = year
                            releaseDateEdit.dateMonth = month
                            releaseDateEdit.dateDay = day
                        }
                        fragment.show(childFragmentManager, "fragment_tag_edit_date")
                    }
                })
            (getViewForID(R.id.editDateContainer) as? FrameLayout)?.let { container ->
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0f
                )

                params.setMarginsDp(4, 2)
                releaseDateEdit.setLayoutParams(params)
                container.addView(releaseDateEdit)
            }

            // The barcode button only opens the scanner when the camera permission is already
            // granted; otherwise the permission flow takes over.
            barcodeEdit = EditBarcodeField(requireContext(), "ISBN")
            barcodeEdit.listener = object : EditBarcodeField.Listener {
                override fun barcodeButtonClicked() {
                    if (checkCameraPermissions()) {
                        showBarcodeScanPopUpFragment()
                    }
                }
            }
            (getViewForID(R.id.editBarcodeContainer) as? FrameLayout)?.let { container ->
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0f
                )

                params.setMarginsDp(4, 2)
                barcodeEdit.setLayoutParams(params)
                container.addView(barcodeEdit)
            }

            recyclerView = getViewForID(R.id.recyclerView) as? RecyclerView
            recyclerView?.setLayoutManager(LinearLayoutManager(getContext()))
            recyclerView?.addItemDecoration(
                DividerItemDecoration(
                    getContext(), 1,
                    2
                )
            )
            recyclerView?.setAdapter(adapter)
            // Attaches the drag callback so long-pressing a row reorders the albums list.
            ItemTouchHelper(itemTouchCallback).attachToRecyclerView(recyclerView)

            // Registered before the tabs are added, so the automatic selection of the first added
            // tab also runs this listener and hides the other panels.
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // All panels are hidden first, then only the one for the selected tab is
                    // shown.
                    detailPanel.visibility = View.GONE
                    albumsPanel.visibility = View.GONE
                    coverPanel.visibility = View.GONE
                    if (tab == detailTab) {
                        detailPanel.visibility = View.VISIBLE
                    } else if (tab == albumsTab) {
                        albumsPanel.visibility = View.VISIBLE
                        // On the albums and covers tabs the soft keyboard is hidden using the
                        // frame layout's window token.
                        val imm = getActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE)
                        (imm as? InputMethodManager)?.hideSoftInputFromWindow(frameLayout.windowToken, 0)
                    } else if (tab == coverTab) {
                        coverPanel.visibility = View.VISIBLE
                        val imm = getActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE)
                        (imm as? InputMethodManager)?.hideSoftInputFromWindow(frameLayout.windowToken, 0)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })

            // The tabs are assigned before they are added, so the listener's comparisons against
            // them work when the first tab is selected.
            detailTab = tabLayout.newTab().setText("Details")
            albumsTab = tabLayout.newTab().setText("Albums")
            coverTab = tabLayout.newTab().setText("Covers")

            tabLayout.addTab(detailTab)
            tabLayout.addTab(albumsTab)
            tabLayout.addTab(coverTab)

            // Selecting a tab runs the listener above, which shows the matching panel.
            if (startInAlbumsTab) {
                albumsTab.select()
            } else {
                detailTab.select()
            }

            run {
                // The base class's query string is used once as the initial name and then cleared;
                // fillFields may overwrite it with the box set's name when not restored.
                displayNameEditText.setText(queryString)
                queryString = null

                fillFields()
            }
        }
    }

    /**
     * The dialog asks for a width of 520 dp.
     */
    override fun desiredDialogWidthDP(): Int {
        return 520
    }

    /**
     * Only the display name counts as identifying: the trimmed entry is compared with the stored
     * item's name, which is null when no item is loaded.
     */
    override fun didChangeIdentifyingFields(): Boolean {
        val displayName = trimmedString(displayNameEditText)

        val lookUpItem = this.lookUpItem
        return !CLZStringUtils.equals(displayName, lookUpItem?.displayName)
    }

    /**
     * Returns false when the item is not a box set. Any field difference, any album whose stored
     * order no longer matches its list index, or any pending cover clear or new cover path makes
     * it return true.
     */
    override fun didValuesChange(): Boolean {
        val boxSet = lookUpItem as? BoxSet ?: return false

        val releaseDateYear = boxSet.releaseDateYear
        val releaseDateMonth = boxSet.releaseDateMonth
        val releaseDateDay = boxSet.releaseDateDay

        var changed = false

        val displayName = trimmedString(displayNameEditText)

        val sortName = trimmedString(sortnameEditText)
        // A missing barcode is treated as empty text, matching the value setChanges writes.
        val barcode = barcodeEdit.value ?: ""

        if (!CLZStringUtils.equals(displayName, boxSet.displayName)) {
            changed = true
        } else if (!CLZStringUtils.equals(sortName, boxSet.rawSortName)) {
            changed = true
        } else if (!CLZStringUtils.equals(barcode, boxSet.barcode)) {
            changed = true
        } else if (releaseDateYear != releaseDateEdit.dateYear) {
            changed = true
        } else if (releaseDateMonth != releaseDateEdit.dateMonth) {
            changed = true
        } else if (releaseDateDay != releaseDateEdit.dateDay) {
            changed = true
        }

        val localAlbums = albums
        val albumCount = localAlbums?.size ?: 0
        // After a drag, [B with order 1, A with order 0] fails at index 0 because B's order 1 is
        // not 0, so a reorder alone counts as a change.
        for (index in 0..<albumCount) {
            val album = localAlbums?.get(index)

            if ((album != null) && (album.boxSetOrder != index)) {
                changed = true
            }
        }

        // A pending clear or a new file path for either cover counts as a change.
        if (editBoxSetCoversFragment.shouldClearFrontCover()) {
            changed = true
        } else if (editBoxSetCoversFragment.shouldClearBackCover()) {
            changed = true
        } else if (editBoxSetCoversFragment.frontCoverPathToSave != null) {
            changed = true
        } else if (editBoxSetCoversFragment.backCoverPathToSave != null) {
            changed = true
        }

        return changed
    }

    /**
     * Touching outside the dialog does not dismiss it.
     */
    override fun dismissOnTouchOutside(): Boolean {
        return false
    }

    /**
     * Returns early until bindViews has created the name field; bindViews calls this again at its
     * end.
     */
    override fun fillFields() {
        if (!this::displayNameEditText.isInitialized) {
            return
        }

        // After a restore the field values come from the view model, and only the album list and
        // covers are reloaded from the database.
        if (isRestored) {
            restoreFieldsFromViewModel()

            (database as? MusicDatabase)?.let { musicDatabase ->
                val boxSet: BoxSet? = lookUpItem as? BoxSet
                if (boxSet != null) {
                    albums = musicDatabase.getAlbumsForBoxSet(boxSet)
                }

                // setBoxSet receives null here when the stored item is not a box set.
                editBoxSetCoversFragment.setBoxSet(boxSet)
            }
        } else {
            // Albums are collected in a set and ordered below, since a set keeps no order.
            val albums = HashSet<Album>()

            (lookUpItem as? BoxSet)?.let { boxSet ->
                editBoxSetCoversFragment.setBoxSet(boxSet)

                displayNameEditText.setText(boxSet.displayName)
                sortnameEditText.setText(boxSet.rawSortName)
                barcodeEdit.value = boxSet.barcode
                releaseDateEdit.setDate(
                    boxSet.releaseDateYear,
                    boxSet.releaseDateMonth,
                    boxSet.releaseDateDay
                )

                (database as? MusicDatabase)?.let { musicDatabase ->
                    albums.addAll(musicDatabase.getAlbumsForBoxSet(boxSet))
                }
            }

            (collectible as? Album)?.let { collectible ->
                var alreadyAdded = false

                // Compared by id, so the edited collectible is not added a second time when the
                // box set already lists it.
                albums.forEach { album ->
                    if (collectible.id == album.id) {
                        alreadyAdded = true
                    }
                }

                if (!alreadyAdded) {
                    albums.add(collectible)
                }
            }

            // Sorted by stored order; albums with orders 2, 0 and 1 are shown as 0, 1, 2.
            this.albums = albums.sortedBy { it.boxSetOrder }
        }

        // Loads the covers after setBoxSet has been called on both paths.
        editBoxSetCoversFragment.loadData()

        adapter.notifyDataSetChanged()
    }

    /**
     * Trimmed, the same as in the change checks.
     */
    override fun getEnteredDisplayName(): String? = trimmedString(displayNameEditText)

    override val firstEditText: EditText
        get() = displayNameEditText

    /**
     * Reading loads the box set through loadLookUpItem; writing only stores the id and leaves the
     * cached lookupItem as it is.
     */
    override var lookUpItem: LookUpItem?
        get() = loadLookUpItem()
        set(lookUpItem) = storeLookUpItem(lookUpItem)

    override fun getLayoutResourceID(): Int {
        return R.layout.fragment_manage_pick_list_boxset
    }

    /**
     * Prefers the pending id, otherwise reads the view model; with no pending id, the lateinit
     * view model must already exist or this throws.
     */
    private fun loadLookUpItem(): LookUpItem? {
        val lookUpItemId = tempLookUpItemId ?: viewModel.lookUpItemId

        if ((this.lookupItem == null) && (lookUpItemId != null)) {
            this.lookupItem = database.getLookUpItemWithId(
                lookUpItemId,
                BoxSet::class.java
            )
        }

        return this.lookupItem
    }

    /**
     * Only the display name is required; a name of only spaces counts as empty after trimming.
     */
    override fun hasEmptyField(): Boolean {
        return TextUtils.isEmpty(trimmedString(displayNameEditText))
    }

    /**
     * Checks the trimmed name against existing items of the class given by managePickListInfo.
     */
    override fun lookupItemExists(): Boolean {
        val displayName = trimmedString(displayNameEditText)
        return database
            .lookUpItemExists(
                displayName,
                managePickListInfo?.lookupItemClass
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        filePathHelper = CLZApplicationMusic.instance.filePathHelper

        super.onCreate(savedInstanceState)

        // Any saved state marks this as a restore, so fillFields reloads values from the view
        // model.
        isRestored = (savedInstanceState != null)

        // The view model is shared with the activity, so it keeps its values when this fragment is
        // recreated.
        viewModel = ViewModelProvider(requireActivity())[MyViewModel::class.java]

        // Moves an id set before onCreate into the view model, so later reads come from saved
        // state.
        if (tempLookUpItemId != null) {
            viewModel.lookUpItemId = tempLookUpItemId
            tempLookUpItemId = null
        }
    }

    /**
     * Saves the entered fields first, then removes the covers fragment from whichever manager
     * holds it, matching the lookup in bindViews; commitAllowingStateLoss lets the removal run
     * even after state has been saved.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        saveToViewModel()

        var fragment = getChildFragmentManager().findFragmentById(R.id.editCoversFragment)
        if (fragment != null) {
            val ft = getChildFragmentManager().beginTransaction()
            ft.remove(editBoxSetCoversFragment).commitAllowingStateLoss()
        }

        fragment = getParentFragmentManager().findFragmentById(R.id.editCoversFragment)
        if (fragment != null) {
            val ft = getParentFragmentManager().beginTransaction()
            ft.remove(editBoxSetCoversFragment).commitAllowingStateLoss()
        }
    }

    /**
     * Opens the scanner only for this request code when the first result is a grant; denial does
     * nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CAMERA && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            showBarcodeScanPopUpFragment()
        }
    }

    /**
     * Left empty: changes are found by comparing against the stored box set in didValuesChange.
     */
    override fun recordInitialValues() {
    }

    /**
     * A cover clear takes precedence over a new cover, and a new cover path is applied only when
     * that file exists. Name, sort name, barcode (empty when missing) and date parts are then
     * copied onto the box set.
     */
    override fun setChanges() {
        val boxSet = lookUpItem as? BoxSet

        if (boxSet != null) {
            val frontCoverPathToSave = editBoxSetCoversFragment.frontCoverPathToSave
            if (editBoxSetCoversFragment.shouldClearFrontCover()) {
                boxSet.clearFrontCover(filePathHelper)
            } else if (frontCoverPathToSave != null && File(frontCoverPathToSave).exists()) {
                val file = File(frontCoverPathToSave)
                boxSet.setFrontCoverFile(file, true, filePathHelper)
            }

            val backCoverPathToSave = editBoxSetCoversFragment.backCoverPathToSave
            if (editBoxSetCoversFragment.shouldClearBackCover()) {
                boxSet.clearBackCover(filePathHelper)
            } else if (backCoverPathToSave != null && File(backCoverPathToSave).exists()) {
                val file = File(backCoverPathToSave)
                boxSet.setBackCoverFile(file, true, filePathHelper)
            }

            boxSet.setDisplayNameAndSortName(
                trimmedString(displayNameEditText),
                trimmedString(sortnameEditText)
            )

            boxSet.barcode = barcodeEdit.value ?: ""

            boxSet.releaseDateYear = releaseDateEdit.dateYear
            boxSet.releaseDateMonth = releaseDateEdit.dateMonth
            boxSet.releaseDateDay = releaseDateEdit.dateDay
        }

        val localAlbums = albums
        val albumCount = localAlbums?.size ?: 0
        // Renumbers albums to their list index and saves only those whose order changed; in [B
        // with order 1, A with order 0], both get new orders and both are saved.
        for (index in 0..<albumCount) {
            val album = localAlbums?.get(index)

            if ((album != null) && (album.boxSetOrder != index)) {
                album.boxSetOrder = index
                album.isDirty = true

                database.saveCollectibleChanges(album)
            }
        }
    }

    /**
     * Stores only the id; loadLookUpItem later loads and caches the item itself.
     */
    private fun storeLookUpItem(lookUpItem: LookUpItem?) {
        // Until onCreate has created the view model, the id is kept aside
        if (this::viewModel.isInitialized) {
            viewModel.lookUpItemId = lookUpItem?.id
        } else {
            tempLookUpItemId = lookUpItem?.id
        }
    }

    /**
     * Updates only rows that are currently attached; rows off screen get the right number from
     * onBindViewHolder when bound.
     */
    fun updatePositionLabels() {
        val count = adapter.itemCount
        for (index in 0..<count) {
            val viewHolder = recyclerView?.findViewHolderForAdapterPosition(index)
            if (viewHolder is MovieViewHolder) {
                viewHolder.numberTextView?.text = (index + 1).toString()
            }
        }
    }

    /**
     * Keeps the entered values and the box-set id in a SavedStateHandle, each under its own key,
     * so fillFields can restore them after the fragment is recreated.
     */
    class MyViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
        var name: String?
            get() = savedStateHandle["name"]
            set(s) {
                savedStateHandle["name"] = s
            }

        var sortName: String?
            get() = savedStateHandle["sortName"]
            set(s) {
                savedStateHandle["sortName"] = s
            }

        var barcode: String?
            get() = savedStateHandle["barcode"]
            set(barcode) {
                savedStateHandle["barcode"] = barcode
            }

        /**
         * The date parts read as 0 when nothing has been stored under their keys.
         */
        var releaseDateYear: Int
            get() = savedStateHandle["releaseDateYear"] ?: 0
            set(year) {
                savedStateHandle["releaseDateYear"] = year
            }

        var releaseDateMonth: Int
            get() = savedStateHandle["releaseDateMonth"] ?: 0
            set(month) {
                savedStateHandle["releaseDateMonth"] = month
            }

        var releaseDateDay: Int
            get() = savedStateHandle["releaseDateDay"] ?: 0
            set(day) {
                savedStateHandle["releaseDateDay"] = day
            }

        /**
         * Null when no box set has been chosen; loadLookUpItem then loads nothing.
         */
        var lookUpItemId: Int?
            get() = savedStateHandle["lookUpItemId"]
            set(id) {
                savedStateHandle["lookUpItemId"] = id
            }
    }
}
