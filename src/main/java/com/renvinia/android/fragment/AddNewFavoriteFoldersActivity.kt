/*
 * Runs a dialog-style screen where the user picks up to three folders, which go back to the caller
 * through the nested ActivityResultContract. It shows two lists: the chosen folders at the top,
 * ranked 1 to 3 in the order they were tapped, and the remaining folders below, sorted by title
 * and filtered by the search bar. A tap goes through didSelectFolder, which moves the folder
 * between chosenFolders and otherFolders and updates both adapters row by row. Each search edit
 * rebuilds both adapters from those lists. The save button copies the chosen list into the shared
 * PICKED_FOLDERS, which parseResult reads once the screen has finished.
 */
package com.renvinia.android.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.CLZStringUtils
import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.RoboORMSherlockActivity
import com.renvinia.android.folder.Folder
import com.renvinia.android.roboguice.FolderProvider
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.view.DividerItemDecoration
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.ExpandableViewHolder

class AddNewFavoriteFoldersActivity : RoboORMSherlockActivity() {

    class ActivityInput
    /**
     * The folders keep the order they were chosen in, so the first entry is the folder ranked 1.
     */
    data class ActivityOutput(val folders: List<Folder>)

    class Contract : ActivityResultContract<ActivityInput, ActivityOutput>() {

        /**
         * The input has no fields, so nothing is put into the Intent.
         */
        override fun createIntent(context: Context, input: ActivityInput): Intent {
            // Cleared on every launch so that backing out returns no folders instead of the list
            // saved last time.
            PICKED_FOLDERS = emptyList()
            return Intent(context, AddNewFavoriteFoldersActivity::class.java)
        }

        /**
         * The result comes from the shared PICKED_FOLDERS, not from the Intent, and the result
         * code is never checked: a screen closed without saving reports an empty list.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ActivityOutput = ActivityOutput(PICKED_FOLDERS)

    }

    companion object {
        /**
         * This lives in the companion object, so it is shared by every instance of this screen.
         * Contract.createIntent clears it and the save button assigns it.
         */
        private var PICKED_FOLDERS: List<Folder> = emptyList()
    }

    private lateinit var folderProvider: FolderProvider
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var favoritesRecyclerView: RecyclerView
    private lateinit var otherRecyclerView: RecyclerView
    private lateinit var saveNewFavoriteButton: Button
    private lateinit var searchBar: EditText
    private val favoritesFlexibleAdapter: FlexibleAdapter<IFlexible<*>> =
        FlexibleAdapter(ArrayList<IFlexible<*>>())
    private val otherFlexibleAdapter: FlexibleAdapter<IFlexible<*>> =
        FlexibleAdapter(ArrayList<IFlexible<*>>())
    /**
     * The order here is the rank: index 0 shows "1" and gets level 0. It never holds more than
     * three folders, because didSelectFolder only adds while the size is below 3.
     */
    private val chosenFolders: MutableList<Folder> = ArrayList()
    /**
     * This is a var because didSelectFolder replaces it with a newly sorted copy after putting a
     * folder back. Positions in filteredItems must match the rows in otherFlexibleAdapter.
     */
    private var otherFolders: MutableList<Folder> = ArrayList()

    /**
     * Recomputed on every read. The search text and each title both go through the same
     * CLZStringUtils normalization before a plain substring test, so matching follows that
     * normalization rather than the raw text. It reads searchBar, so it throws an
     * uninitialized-property error if read before onCreate assigns searchBar.
     */
    private val filteredItems: List<Folder>
        get() {
            val searchText =
                CLZStringUtils.normalizeForSearchingAndSortingNotNull(searchBar.text.toString())
            return otherFolders.filter { folder ->
                val title =
                    CLZStringUtils.normalizeForSearchingAndSortingNotNull(folder.title)
                title.contains(searchText)
            }
        }

    /**
     * Rebuilds both lists from scratch with new items. Each favorite gets a level equal to its
     * index, so the ranks stay 1..n. The second argument to updateDataSet is FlexibleAdapter's
     * animate flag.
     */
    private fun reloadAdapterData() {
        val items = chosenFolders.mapIndexed { index, folder ->
            PickItemFlexibleItem(folder).apply {
                level = index
                inHeader = true
            }
        }
        favoritesFlexibleAdapter.updateDataSet(
            items,
            true
        )
        // These rows keep level 0 and inHeader false, so they show one open-folder icon and an
        // empty radio button.
        val otherItems = filteredItems.map { folder ->
            PickItemFlexibleItem(folder)
        }
        otherFlexibleAdapter.updateDataSet(
            otherItems,
            true
        )
    }

    private inner class HeaderViewHolder(itemView: View, flexibleAdapter: FlexibleAdapter<*>) :
        ExpandableViewHolder(
            itemView,
            flexibleAdapter
        ) {
        /**
         * Casts the whole row view, so the header layout's root must be a TextView or creating the
         * holder throws ClassCastException.
         */
        val textView: TextView? = itemView as TextView
    }

    private inner class HeaderItem(val title: String) : AbstractFlexibleItem<HeaderViewHolder>() {

        override fun getLayoutRes(): Int = R.layout.view_edit_multiple_field_picker_header

        override fun createViewHolder(
            view: View?,
            adapter: FlexibleAdapter<IFlexible<*>>?
        ): HeaderViewHolder = HeaderViewHolder(view!!, adapter!!)

        override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>?,
            holder: HeaderViewHolder?,
            position: Int,
            payloads: List<Any>?
        ) {
            holder?.textView?.text = title
        }

        override fun equals(other: Any?): Boolean {
            return this === other
        }
    }

    private inner class PickItemFlexibleItem constructor(val folder: Folder) :
        AbstractFlexibleItem<PickItemViewHolder>() {

        /**
         * True only for rows in the chosen list. It switches the right icon to the filled radio
         * button and shows the rank number.
         */
        var inHeader = false
        /**
         * The rank index within the chosen list, from 0 to 2. It sets how many indent icons are
         * drawn.
         */
        var level = 0

        override fun getLayoutRes(): Int = R.layout.folder_add_new_favorite_cell

        /**
         * One fixed type, so chosen rows and other rows share one pool of recycled holders. That
         * is why bind resets the icons and visibilities on every call.
         */
        override fun getItemViewType(): Int = 7

        override fun createViewHolder(
            view: View?,
            adapter: FlexibleAdapter<IFlexible<*>>?
        ): PickItemViewHolder = PickItemViewHolder(view!!, adapter!!)

        override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>?,
            holder: PickItemViewHolder?,
            position: Int,
            payloads: List<Any>?
        ) {
            holder!!.titleEditText.setText(folder.folderTitle)
            // Set on every bind, so a recycled holder always acts on the folder it currently
            // shows.
            holder!!.itemView.setOnClickListener {
                this@AddNewFavoriteFoldersActivity.didSelectFolder(folder)
            }
            // A level above 2 matches no branch and would leave the icons from the holder's
            // previous binding. Levels stay within 0..2 because the chosen list holds at most
            // three folders. Example: level 1 draws the indent in icon0 and the open folder in
            // icon1, and hides icon2.
            when (level) {
                0 -> {
                    holder!!.icon0.setImageResource(R.drawable.ic_folder_open)
                    holder.icon0.visibility = View.VISIBLE
                    holder.icon1.visibility = View.GONE
                    holder.icon2.visibility = View.GONE
                }
                1 -> {
                    holder!!.icon0.setImageResource(R.drawable.folder_indent16)
                    holder.icon1.setImageResource(R.drawable.ic_folder_open)
                    holder.icon0.visibility = View.VISIBLE
                    holder.icon1.visibility = View.VISIBLE
                    holder.icon2.visibility = View.GONE
                }
                2 -> {
                    // Resource id 0 clears the image while VISIBLE keeps its space, so level 2 is
                    // shifted one slot further than level 1.
                    holder!!.icon0.setImageResource(0)
                    holder.icon1.setImageResource(R.drawable.folder_indent16)
                    holder.icon2.setImageResource(R.drawable.ic_folder_open)
                    holder.icon0.visibility = View.VISIBLE
                    holder.icon1.visibility = View.VISIBLE
                    holder.icon2.visibility = View.VISIBLE
                }
            }

            if (inHeader) {
                holder.rightIcon.setImageResource(R.drawable.ic_radio_button_filled_24px)

                holder.rightIconTextView.visibility = View.VISIBLE
                // Shows the rank counting from 1: level 0 displays "1".
                holder.rightIconTextView.text = (level + 1).toString()

            } else {
                holder.rightIcon.setImageResource(R.drawable.ic_radio_button_unchecked_24px)
                holder.rightIconTextView.visibility = View.GONE
            }
        }

        /**
         * Equality is by identity, so two items wrapping the same folder count as different rows
         * for FlexibleAdapter.
         */
        override fun equals(other: Any?): Boolean {
            return this === other
        }
    }

    private inner class PickItemViewHolder(itemView: View, flexibleAdapter: FlexibleAdapter<*>) :
        ExpandableViewHolder(itemView, flexibleAdapter) {

        val icon0: ImageView = itemView.findViewById(R.id.icon0)
        val icon1: ImageView = itemView.findViewById(R.id.icon1)
        val icon2: ImageView = itemView.findViewById(R.id.icon2)

        /**
         * Assigning this writes the folder's title into the row and calls updateFavoriteIcon,
         * whose body is empty.
         */
        var pickItemFlexibleItem: PickItemFlexibleItem? = null
            set(value) {
                field = value
                value?.apply {
                    titleEditText.setText(folder.title)
                }
                updateFavoriteIcon()
            }
        val titleEditText: TextView = itemView.findViewById(android.R.id.text1)

        val rightIcon: ImageView = itemView.findViewById(R.id.rightIcon)
        val rightIconTextView: TextView = itemView.findViewById(R.id.rightIconTextView)

        override fun onClick(view: View?) {
            super.onClick(view)
        }

        fun updateFavoriteIcon() {}
    }

    /**
     * Toggles a folder between the two lists and updates both adapters in place instead of
     * rebuilding them. The positions it computes must therefore match the rows each adapter
     * currently holds.
     */
    fun didSelectFolder(folder: Folder) {
        if (chosenFolders.contains(folder)) {
            // Taken before removal. Favorite rows follow chosenFolders in order, so this index is
            // also the adapter position.
            val indexToRemove = chosenFolders.indexOf(folder)
            chosenFolders.remove(folder)
            favoritesFlexibleAdapter.removeItem(indexToRemove)

            otherFolders.add(folder)
            // Re-sorted so the returned folder lands in title order, which is where filteredItems
            // places it.
            otherFolders =
                otherFolders.sortedBy { it.title }.toMutableList()

            // If the current search text excludes this folder, indexOf returns -1 and no row is
            // added; the next search edit lists it again.
            val indexToInsert = filteredItems.indexOf(folder)
            if (indexToInsert >= 0) {
                otherFlexibleAdapter.addItem(
                    indexToInsert,
                    PickItemFlexibleItem(folder)
                )
            }

            // update items after removal
            for (i in 0 until chosenFolders.size) {
                // Levels shift down after a removal. With A, B and C chosen, removing A leaves B
                // at level 0 and C at level 1, now shown as 1 and 2; notifyItemChanged rebinds
                // each of them.
                val pickFolder =
                    favoritesFlexibleAdapter.getItem(i) as? PickItemFlexibleItem

                pickFolder?.apply {
                    level = i
                    favoritesFlexibleAdapter.notifyItemChanged(i)
                }
            }
        } else {
            // When three folders are already chosen, a tap on another row does nothing, matching
            // the "max. 3" in the toolbar title.
            if (chosenFolders.size < 3) {
                // Read before otherFolders changes, so it is the folder's current row in the
                // filtered list that otherFlexibleAdapter shows.
                val indexToRemove = filteredItems.indexOf(folder)
                otherFolders.remove(folder)
                otherFlexibleAdapter.removeItem(indexToRemove)

                chosenFolders.add(folder)
                // The contains check showed the folder was absent, and it has just been appended,
                // so this is the last index. With two already chosen, it gets level 2 and shows 3.
                val indexToInsert = chosenFolders.indexOf(folder)

                favoritesFlexibleAdapter.addItem(
                    indexToInsert,
                    PickItemFlexibleItem(folder).apply {
                        inHeader = true
                        level = indexToInsert
                    })
            }
        }
    }

    /**
     * Plays the slide-down exit, which pairs with the slide-up entry set in onCreate.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
    }

    override fun isDialogActivity(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        folderProvider = CLZApplication.instance.folderProvider

        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.activity_slide_from_bottom, R.anim.activity_stay)

        setContentView(R.layout.activity_folders_add_new_favorite)

        // Touches outside the window do not close the screen.
        setFinishOnTouchOutside(false)

        // The starting set is every folder from the provider, sorted by folderTitle; none begins
        // chosen.
        this.otherFolders.addAll(folderProvider.allFolders.sortedBy { folder -> folder.folderTitle })

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = "Select Folder Fields (max. 3)"

        favoritesRecyclerView = findViewById(R.id.favoritesRecyclerView)
        favoritesRecyclerView.layoutManager = LinearLayoutManager(this)
        favoritesRecyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                1,
                2
            )
        )
        favoritesRecyclerView.adapter = favoritesFlexibleAdapter

        otherRecyclerView = findViewById(R.id.otherRecyclerView)
        otherRecyclerView.layoutManager = LinearLayoutManager(this)
        otherRecyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                1,
                2
            )
        )
        otherRecyclerView.adapter = otherFlexibleAdapter

        saveNewFavoriteButton = findViewById(R.id.saveNewFavoriteButton)
        saveNewFavoriteButton.setOnClickListener {
            // Hands over the chosenFolders list object itself, not a copy, and parseResult then
            // reads it.
            PICKED_FOLDERS = chosenFolders
            this.finish()
        }


        // searchBar
        searchBar = findViewById(R.id.searchBar)
        searchBar.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit rebuilds both lists, so the ranks are derived again from the
                // chosenFolders indices.
                reloadAdapterData()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        searchBar.setSingleLine()

        // Must run after searchBar is assigned, because filteredItems reads its text.
        reloadAdapterData()

        val bottomBar = findViewById<View>(R.id.bottomBar)
        // The bottom padding becomes the helper's padding value plus the system bars' bottom
        // inset. For example, 8 px plus a 48 px navigation bar gives 56 px. The other sides keep
        // their current padding.
        bottomBar.doOnApplyWindowInsetsPadding { targetView, insets, padding ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            targetView.setPadding(
                targetView.paddingLeft,
                targetView.paddingTop,
                targetView.paddingRight,
                padding.bottom + systemInsets.bottom
            )
        }

        val coordinatorLayout = findViewById<View>(R.id.coordinatorLayout)
        // Does the same for the top edge, adding the system bars' top inset so the content sits
        // below the status bar.
        coordinatorLayout.doOnApplyWindowInsetsPadding { targetView, insets, padding ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            targetView.setPadding(
                targetView.paddingLeft,
                padding.top + systemInsets.top,
                targetView.paddingRight,
                targetView.paddingBottom
            )
        }
    }
}
