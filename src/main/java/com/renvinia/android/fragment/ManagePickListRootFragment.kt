/*
 * Shows a single-select picker of every pick list known to the provider, with a favorites subset
 * stored in Prefs by identifier. onCreate reads the three lateinit dependencies from the
 * application instance before calling the base onCreate, so they are set before the base class's
 * creation runs. Picking an entry passes it to managePickListRootFragmentListener. Favorites are
 * saved as identifier strings and turned back into pick-list objects by matching against the
 * provider's full list.
 */
package com.renvinia.android.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.picklists.PickListInfoProvider
import com.renvinia.android.pojo.ManagePickListInfo
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.doOnApplyWindowInsetsPadding

class ManagePickListRootFragment : PickerWithFavoritesFragment<ManagePickListInfo>() {


    interface ManagePickListRootFragmentListener {
        fun onInfoPicked(fragment: ManagePickListRootFragment, info: ManagePickListInfo)
    }

    var managePickListRootFragmentListener: ManagePickListRootFragmentListener? = null

    private lateinit var appConstants: AppConstants
    private lateinit var prefs: Prefs
    private lateinit var pickListInfoProvider: PickListInfoProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        appConstants = CLZApplication.instance.appConstants
        prefs = CLZApplication.instance.prefs
        pickListInfoProvider = CLZApplication.instance.pickListInfoProvider

        // This call comes after the assignments so the dependencies are ready when the base
        // class's creation runs.
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the bottom padding changes, set to the system-bar bottom inset plus the starting
        // padding. For example, a 48px bar and 8px of padding give 56px. Because it adds to
        // initialPadding and not the current paddingBottom, repeated inset passes do not stack up.
        recyclerView.doOnApplyWindowInsetsPadding { recyclerView, windowInsets, initialPadding ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop, recyclerView.paddingRight, insets.bottom + initialPadding.bottom)
        }
    }

    override val overrideLeftIconImageResource: Int? get() = null

    override val isMultiSelect: Boolean get() = false

    override fun didSelectItem(pickItem: ManagePickListInfo?) {
        val info = pickItem

        // A null pick does nothing, and so does a pick made while no listener is attached.
        info?.let {
            managePickListRootFragmentListener?.onInfoPicked(this, it)
        }
    }

    /**
     * There are no fixed or preselected favorites and no preselected fields, so favorites come
     * only from getFavorites.
     */
    override val staticFavorites: List<String> get() = listOf()

    override val preSelectedStaticFavorites: List<String> get() = listOf()

    override val preSelectedFields: List<ManagePickListInfo> get() = listOf()

    override fun getAllPickItems(): List<ManagePickListInfo> = pickListInfoProvider.picklistInfoList

    override fun getFavorites(): List<ManagePickListInfo> {
            // The standard favorites are passed as the fallback set for the stored identifiers.
            val defaultItems = appConstants.standardManagePickListFavorites
            val selectedItems = prefs.getManagePickListFavorites(defaultItems.toSet())

            // Filtering the provider's list keeps the provider's order and drops stored
            // identifiers that no longer match any pick list.
            return pickListInfoProvider.picklistInfoList.filter { selectedItems.contains(it.identifier) }
        }

    override fun saveFavorites(favorites: Set<ManagePickListInfo>) {
        // Only identifiers are stored, and two entries with the same identifier collapse into one
        // string.
        val favoriteStrings = favorites.mapTo(mutableSetOf()) { it.identifier }
        prefs.setManagePickListFavorites(favoriteStrings)
    }
}
