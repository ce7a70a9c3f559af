/*
 * Runs the music app's one-time startup maintenance. It decides from stored preference flags, the
 * database's upgrade state and the last-run version code whether maintenance is needed, then runs
 * the matching migrations. prefs is a lateinit field read by the check and by every task, so
 * onCreate assigns it before the inherited startup runs. performMaintenanceTasks runs the base
 * tasks first, then rebuilds search fields, converts track counts and durations, replaces old
 * templates and makes version-gated preference changes. The track conversion and the template
 * replacement each set a flag when done, so they do not repeat on later launches.
 */
package com.renvinia.android.activity

import android.os.Bundle
import android.os.Handler
import com.renvinia.android.CLZApplication
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.FolderProviderMusic
import com.renvinia.android.MusicPrefs
import com.renvinia.android.TemplateProvider
import com.renvinia.android.entity.Album
import com.renvinia.android.util.BarcodeScanMode
import com.renvinia.android.util.addMultiLevelFoldersSet
import com.renvinia.android.util.setBarcodeScanMode

class PreMaintenanceActivityMusic : PreMaintenanceActivity() {
  private lateinit var prefs: MusicPrefs
  
  /**
   * Each call adds one ordered list of folder identifiers as a set. Six sets have two levels and
   * the last has three: genre, artist, release year.
   */
  override fun applyDefaultMultiLevelFolderSets() {
    prefs.addMultiLevelFoldersSet(listOf(
      FolderProviderMusic.artistFolder.folderIdentifier,
      FolderProviderMusic.releaseYearFolder.folderIdentifier
    ))
    prefs.addMultiLevelFoldersSet(listOf(
      FolderProviderMusic.genreFolder.folderIdentifier,
      FolderProviderMusic.artistFolder.folderIdentifier
    ))
    prefs.addMultiLevelFoldersSet(listOf(
      FolderProviderMusic.formatFolder.folderIdentifier,
      FolderProviderMusic.artistFolder.folderIdentifier
    ))
    prefs.addMultiLevelFoldersSet(listOf(
      FolderProviderMusic.purchaseDateFolder.folderIdentifier,
      FolderProviderMusic.storeFolder.folderIdentifier
    ))
    prefs.addMultiLevelFoldersSet(listOf(
      FolderProviderMusic.locationFolder.folderIdentifier,
      FolderProviderMusic.artistFolder.folderIdentifier
    ))
    prefs.addMultiLevelFoldersSet(listOf(
      FolderProviderMusic.labelFolder.folderIdentifier,
      FolderProviderMusic.artistFolder.folderIdentifier
    ))
    prefs.addMultiLevelFoldersSet(listOf(
      FolderProviderMusic.genreFolder.folderIdentifier,
      FolderProviderMusic.artistFolder.folderIdentifier,
      FolderProviderMusic.releaseYearFolder.folderIdentifier
    ))
  }
  
  /**
   * Every collectible is cast to Album, so any other type would throw ClassCastException. Each
   * album is recomputed and saved inside one transaction. The flag is set only after the
   * transaction block returns.
   */
  protected fun doConvertNumTracksDuration() {
    setProgressMode(ProgressMode.DETERMINATE)

    val ids = mDatabase.getAllCollectibleIDs()
    val iterator = ids.iterator()
    val total = ids.size()
    mDatabase.performInTransaction({
      var processed = 0
      while (iterator.hasNext()) {
        val coll = mDatabase.getCollectible(iterator.next()) as Album
        coll.updateTotalDuration()
        coll.updateNumberOfTracks()
        mDatabase.saveCollectibleChanges(coll, false, false)
        processed++
        if (processed % 10 == 0) {
          setProgress(processed, total)
          setProgressMessage(processed.toString() + " / " + total + " " + mAppConstants.collNameLowerCaseForCount(processed))
        }
      }
    })
    prefs.didConvertNumtracksDuration = true
  }
  
  override fun getMainLayoutActivityClass(): Class<out MainLayoutActivity?> {
    return MainMusic::class.java
  }
  
  /**
   * Maintenance is needed if any single reason is true. The version ranges match those in
   * performMaintenanceTasks. A last-run code of 0 or below never triggers them. For example, 70200
   * fails the first range (not below 70101) but meets the other two.
   */
  override fun needsMaintenance(): Boolean {
    val upgradeCode: Long = prefs.getLastRunVersionCode()
    var neededMaintenance = super.needsMaintenance()
    neededMaintenance = neededMaintenance or mDatabase.needsUpgrade()
    neededMaintenance = neededMaintenance or !prefs.didSearchV2Conversion()
    neededMaintenance = neededMaintenance or !prefs.didConvertNumtracksDuration
    neededMaintenance = neededMaintenance or !prefs.didRemoveOldTemplates()
    neededMaintenance = neededMaintenance or (upgradeCode > 0 && upgradeCode < 70101L)
    neededMaintenance = neededMaintenance or (upgradeCode > 0 && upgradeCode <= 70404L)
    neededMaintenance = neededMaintenance or (upgradeCode > 0 && upgradeCode <= 1000021L)
    return neededMaintenance
  }
  
  /**
   * If the application is not a CLZApplication, the activity finishes and a posted task ends the
   * process. The exception only fires if exit returns. prefs must be set before super.onCreate.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    if (application !is CLZApplication)
    {
      val handler = Handler()
      handler.post {
        System.exit(0)
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
      }
      finish()
      return
    }
    
    val app = CLZApplicationMusic.instance
    prefs = app.prefs
    
    super.onCreate(savedInstanceState)
  }
  
  /**
   * Music has no quick migrations, so this stays empty.
   */
  override fun performQuickMigrations() {
  }
  
  override fun performMaintenanceTasks() {
    super.performMaintenanceTasks()
    
    setProgressMode(ProgressMode.INDETERMINATE)
    
    mDatabase.getTotalNumberOfCollectibles()
    
    // rebuild the search fields unless the plot/note text has already been moved into them
    if (prefs.didSearchV2Conversion()) {
      if (!prefs.didMovePlotNoteToSearchFields()) {
        doUpdateSearchFields()
      }
    } else {
      doUpdateSearchFields()
    }
    
    if (!prefs.didConvertNumtracksDuration) doConvertNumTracksDuration()

    if (!prefs.didRemoveOldTemplates()) {
      // Only template ids 3 and 4 are remapped and any other id is kept. The flag is still set, so
      // this check runs only once.
      when (prefs.getTemplateId()) {
        3 -> prefs.setTemplate(TemplateProvider.CLEAR_LIGHT) // 'old' light theme
        4 -> prefs.setTemplate(TemplateProvider.CLEAR_DARK) // 'old' dark theme
      }
      prefs.setDidRemoveOldTemplates(true)
    }


    val upgradeCode: Long = prefs.getLastRunVersionCode()
    // A last-run code of 70300 skips this step but meets the folder and barcode ranges below.
    if (upgradeCode > 0 && upgradeCode < 70101L) {
      prefs.setAlwaysShowPreFill(true)
    }
    
    if (upgradeCode > 0 && upgradeCode <= 70404L) {
      // migrate from simple folders to complex folders
      val oldFolder = prefs.getOldSavedFolder()
      // With no old single folder, the selection becomes an empty list instead of staying unset.
      if (oldFolder != null) {
        prefs.setSelectedFolders(listOf(oldFolder))
      } else {
        prefs.setSelectedFolders(emptyList())
      }
    }
    
    if (upgradeCode > 0 && upgradeCode <= 1000021L) {
      prefs.setBarcodeScanMode(BarcodeScanMode.QUEUE)
    }
  }
}
