package com.renvinia.android.folder

import android.text.TextUtils
import com.renvinia.AlphaNumComparator
import com.renvinia.CLZStringUtils
import gnu.trove.list.TIntList
import gnu.trove.list.array.TIntArrayList
import java.util.Comparator

/**
 * A [FolderItem] object represents a specific folder item, for example a Location like 'Blu-ray Living Room' or
 * a Set like 'MCU Phase Two'.
 *
 * @param displayName a string that represents how this [FolderItem] should be shown in the app UI
 * @param sortTitle a string that represents how this [FolderItem] should be sorted in the app UI
 */
open class FolderItem (
	val displayName: String?,
	val sortTitle: String?,
	
	private var mNormalizedDisplayName: String?,
	private var mNormalizedSortName: String?
) {
	companion object {
		fun comparatorForDirection(ascending: Boolean) : Comparator<FolderItem> {
			val alphaNumComparator = AlphaNumComparator()
			
			return Comparator<FolderItem> {
				// Descending order swaps the operands instead of negating the result.
				lhs, rhs -> if (ascending) alphaNumComparator.compare(lhs.normalizedSortName, rhs.normalizedSortName) else alphaNumComparator.compare(rhs.normalizedSortName, lhs.normalizedSortName)
			}
		}
		
		fun filteredFolderItems(input: List<FolderItem>,
										folderItemFilterString: String,
										useSortName: Boolean): List<FolderItem> {
			// A filter that normalizes to empty returns the input list itself, unfiltered.
			val filterNormalized = CLZStringUtils.normalizeForSearchingNotNull(folderItemFilterString)
			
			return if (filterNormalized.isNotEmpty()) {
				if (useSortName) {
					// This is a substring match against the already normalized name.
					input.filter { it.normalizedSortName.contains(filterNormalized) }
				} else {
					input.filter { it.normalizedDisplayName.contains(filterNormalized) }
				}
			} else {
				input
			}
		}
		
		/**
		 * The dummy item never reports containing a collectible, so lookups by collectible id skip
		 * it.
		 */
		fun getDummyFolderItemWithName(name: String): FolderItem {
			return DummyFolderItem(name, name)
		}
	}
	
	constructor(displayName: String?, sortTitle: String?) : this(displayName, sortTitle,
		null, null)
	
	val normalizedDisplayName : String get() {
		// The value is cached after the first call. An empty result is stored as "", which is
		// non-null, so it is not recomputed.
		if (mNormalizedDisplayName != null) {
			return mNormalizedDisplayName as String
		}
		
		mNormalizedDisplayName = if (!TextUtils.isEmpty(displayName)) {
			CLZStringUtils.normalizeForSearchingAndSortingNotNull(displayName)
		} else {
			""
		}
		
		return mNormalizedDisplayName!!
	}
	
	val normalizedSortName : String get() {
		if (mNormalizedSortName != null) {
			return mNormalizedSortName.toString()
		}
		
		// Falls back to the display name when the sort title is null or empty, and to "" when both
		// are.
		mNormalizedSortName = if (!TextUtils.isEmpty(sortTitle)) {
			CLZStringUtils.normalizeForSearchingAndSortingNotNull(sortTitle)
		} else if (!TextUtils.isEmpty(displayName)) {
			CLZStringUtils.normalizeForSearchingAndSortingNotNull(displayName)
		} else {
			""
		}
		
		return mNormalizedSortName!!
	}
	
	/** The section per [normalizedDisplayName] this instance belongs to */
    val displayNameSection : String by lazy {
	    // Uses the first character of the normalized name, uppercased, for example "mcu phase two"
	    // gives "M". An empty name gives "".
	    if (normalizedDisplayName.isNotEmpty()) normalizedDisplayName.substring(0,1).uppercase() else ""
    }
	/** The section per [normalizedSortName] this instance belongs to */
	val sortNameSection : String by lazy {
		if (normalizedSortName.isNotEmpty()) normalizedSortName.substring(0, 1).uppercase() else ""
	}
	
	open var collectibleIds: TIntList = TIntArrayList()
	
	fun addCollectible(collectibleId: Int) {
		collectibleIds.add(collectibleId)
	}
	
	open fun containsCollectible(collectibleId: Int): Boolean {
		return collectibleIds.contains(collectibleId)
	}
	
	fun getStub(): FolderItemStub {
		// Null names become "" in the stub.
		return FolderItemStub(displayName ?: "", sortTitle ?: "")
	}
	
	fun numberOfCollectibles(): Int {
		return collectibleIds.size()
	}
	
	private class DummyFolderItem constructor(displayName: String, sortName: String) : FolderItem(displayName, sortName)
	{
		override fun containsCollectible(collectibleId: Int): Boolean {
			return false
		}
	}
}
