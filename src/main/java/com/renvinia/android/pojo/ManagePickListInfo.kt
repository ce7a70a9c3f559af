/*
 * Describes one manageable pick list as an IPickItem: the LookUpItem class it works with, singular
 * and plural titles, the list and detail fragment classes, and a cell provider that defaults to
 * LookUpItemPickerFragment's default one.
 */
package com.renvinia.android.pojo

import com.renvinia.android.entity.LookUpItem
import com.renvinia.android.fragment.IPickItem
import com.renvinia.android.fragment.ManagePickListDetailFragment
import com.renvinia.android.fragment.ManagePickListFragment
import com.renvinia.android.lookupitempicker.LookUpItemPickerFragment

// Holds the info needed to manage a single pick list; equality is based on the identifier
class ManagePickListInfo(
    val lookupItemClass: Class<out LookUpItem?>,
    override val title: String,
    val titlePlural: String,
    override val identifier: String,
    val managePickListFragment: Class<out ManagePickListFragment?>,
    val detailFragmentClass: Class<out ManagePickListDetailFragment>,
    val cellProvider: LookUpItemPickerFragment.LookUpItemCellProvider = LookUpItemPickerFragment.DefaultLookUpItemCellProvider()
) : IPickItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so a subclass instance never equals this one;
        // titles, classes and cell provider are ignored.
        if (other == null || javaClass != other.javaClass) return false
        val that = other as ManagePickListInfo
        return identifier == that.identifier
    }

    /**
     * Hashes only identifier, matching equals, so entries with the same identifier collapse to one
     * in sets and map keys.
     */
    override fun hashCode(): Int {
        return identifier.hashCode()
    }
}
