/*
 * Extends the selection menu with a Merge option and sends its clicks to a separate MusicListener.
 * getAvailableOptions builds a new list on each call from the selection size, the number of
 * sub-collections and the eBay flag. The merge click handler is attached in onCreate after the
 * base setup. It reads musicListener at click time, so the listener can be set at any point before
 * the user taps.
 */
package com.renvinia.android.activity

import android.content.Context
import android.os.Bundle
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.database.Database
import com.renvinia.android.main.SelectionMenuDialogFragment
import com.renvinia.android.main.SelectionMenuOption
import gnu.trove.list.TIntList
import gnu.trove.list.array.TIntArrayList

/**
 * The defaults only serve the framework, which re-creates a shown menu after rotation or a process
 * restore; MainLayoutActivity closes that copy, whose selection and listeners were not kept.
 */
class SelectionMenuDialogFragmentMusic(context: Context = CLZApplication.instance,
                                       database: Database = CLZApplication.instance.database,
                                       appConstants: AppConstants = CLZApplication.instance.appConstants,
                                       selectedCollectibles: TIntList = TIntArrayList(),
                                       showEbayLinks: Boolean = false,
                                       ebayOptionText: String = "",
                                       listener: Listener? = null
) : SelectionMenuDialogFragment(context, database, appConstants, selectedCollectibles,
                                showEbayLinks,
                                ebayOptionText,
                                listener) {
  val mergeOption = SelectionMenuOption(context, "Merge", R.drawable.ic_merge)
  
  /**
   * Nullable, so a merge click with no listener set does nothing.
   */
  var musicListener: MusicListener? = null
  
  /**
   * The order of options is fixed. With two selected items and one sub-collection, the list is
   * edit (unless hidden), duplicate, remove, update from core and merge, with no move, submit or
   * eBay entry.
   */
  override fun getAvailableOptions(): List<SelectionMenuOption> {
    val options = ArrayList<SelectionMenuOption>()
    if (!hideEdit) options.add(editOption)
    options.add(duplicateOption)
    options.add(removeOption)
    if (database.getSubCollections().size > 1) options.add(moveToCollectionOption)
    options.add(updateFromCoreOption)
    if (selectedCollectibles.size() > 1) options.add(mergeOption)
      if (selectedCollectibles.size() == 1) options.add(submitToCoreOption)
      // The eBay entry's title is reset from ebayOptionText every time the list is built.
      if (showEbayLinks && selectedCollectibles.size() == 1) {
        ebayOption.setTitleText(ebayOptionText)
        options.add(ebayOption)
      }
      
      return options
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      
      mergeOption.setOnClickListener {
        if (musicListener != null) musicListener!!.mergeOptionClicked(this@SelectionMenuDialogFragmentMusic)
      }
    }
    
    /**
     * The host implements this to receive merge clicks, and the clicked dialog is passed along.
     */
    interface MusicListener {
      fun mergeOptionClicked(dialog: SelectionMenuDialogFragmentMusic?)
    }
    
  }
