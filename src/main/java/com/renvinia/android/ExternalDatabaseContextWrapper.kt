package com.renvinia.android

import android.content.Context
import android.content.ContextWrapper
import java.io.File

/**
 * A context whose databases live on the app's external storage, where old versions could keep
 * them. Used at start-up to find such a database and move it to the internal location.
 */
class ExternalDatabaseContextWrapper(base: Context) : ContextWrapper(base) {

    override fun getDatabasePath(name: String): File {
        val externalFilesDir = baseContext.getExternalFilesDir(null)
            ?: return File(baseContext.filesDir, "external-unavailable" + File.separator + name)
        return File(externalFilesDir, "databases" + File.separator + name)
    }
}
