/*
 * Wipes the local collection and resets sync state, then rebuilds the minimum data the app
 * expects. The asynchronous entry point reports the start to the listener right away. It then runs
 * the synchronous wipe and prefillDatabaseValues on a new thread and posts the end callback back
 * to the calling thread. The wipe clears the database, deletes the image directory, clears
 * Picasso's cache, resets preferences and inserts a default sub-collection that becomes current.
 */
package com.renvinia.android.fragment

import android.os.Handler
import com.renvinia.android.CLZApplication
import com.renvinia.android.database.Database
import com.renvinia.android.util.FilePathHelper
import com.renvinia.android.util.Prefs
import com.renvinia.android.workfragment.WorkFragment
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoTools
import java.io.File
import java.io.IOException
import org.apache.commons.io.FileUtils

open class DeleteDatabaseWorkFragment : WorkFragment() {
    private val database: Database = CLZApplication.instance.database
    private val filePathHelper: FilePathHelper = CLZApplication.instance.filePathHelper
    private val prefs: Prefs = CLZApplication.instance.prefs


    fun deleteDatabaseAsynchronous(
        onDeleteDatabaseListener: OnDeleteDatabaseListener?
    ) {
        onDeleteDatabaseListener?.onDeleteDatabaseStart(this)

        // Handler() binds to the calling thread's looper, so this method must be called on a
        // looper thread, and onDeleteDatabaseDidEnd runs on that thread.
        val handler = Handler()

        Thread {
            deleteDatabaseSynchronized()

            // Prefill runs after the wipe so that the cleared database is not left without these
            // values.
            database.prefillDatabaseValues()

            handler.post { onDeleteDatabaseListener?.onDeleteDatabaseDidEnd(this@DeleteDatabaseWorkFragment) }
        }.start()
    }


    open fun deleteDatabaseSynchronized() {
        // delete all data
        database.clearDatabase()

        // delete image directories
        try {
            FileUtils.deleteDirectory(File(filePathHelper.imagePath))
            // Picasso's cache is cleared only while the fragment is attached to a context.
            if (context != null) {
                PicassoTools.clearCache(Picasso.get())
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // reset preferences

        prefs.lastSyncDate = null
        prefs.lastUpdateCount = 0
        prefs.lastClearCount = 0
        prefs.lastSyncedUserID = null
        prefs.setAutoSyncEnabled(false)
        prefs.setDidSearchV2Conversion(true)
        // A fresh default sub-collection is inserted after the clear and its hash is made current,
        // so a current collection always exists afterwards.
        val subCollection = database.insertDefaultSubCollection()
        prefs.currentCollectionHash = subCollection.hash
    }
    
    interface OnDeleteDatabaseListener {
        fun onDeleteDatabaseStart(fragment: DeleteDatabaseWorkFragment)
        fun onDeleteDatabaseDidEnd(fragment: DeleteDatabaseWorkFragment)
    }
}
