/*
 * Connects one EditMultipleMusician row to its EditMultipleFragmentMusic, answering EditMusicians
 * callbacks by looking up musicians in the fragment's database, refreshing the row's background on
 * change, and opening a musician picker through the fragment's launcher.
 */
package com.renvinia.android.edit

import com.renvinia.android.entity.Musician
import com.renvinia.android.lookupitempicker.SingleLookUpItemPickerActivityInput
import com.renvinia.android.picklists.PickListInfoProviderMusic

class EditMultipleMusicianListener(private val editMultipleMusician: EditMultipleFragmentMusic.EditMultipleMusician, private val fragment: EditMultipleFragmentMusic) : EditMusicians.EditMusiciansListener {
    override fun getDefaultInstrumentForMusician(musician: String): String? {
        val musicianItem: Musician? = fragment.database.getOrInsertLookUpItem(Musician::class.java, musician)
        // A null item and a blank instrument name both yield null.
        if (musicianItem != null && musicianItem.defaultInstrumentName.isNotNullOrBlank()) return musicianItem.defaultInstrumentName
        return null
    }

    override fun didChangeContent() {
        editMultipleMusician.updateBackground()
    }

    override fun getNewMusician() {
        // Set before launching, so the fragment's musiciansEdit points at this row while the
        // picker is open.
        fragment.musiciansEdit = editMultipleMusician
        fragment.newMusicianPickerLauncher.launch(SingleLookUpItemPickerActivityInput(PickListInfoProviderMusic.musicianPickListInfo, null))
    }
}
