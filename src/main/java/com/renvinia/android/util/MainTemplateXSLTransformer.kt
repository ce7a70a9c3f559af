/*
 * Supplies the XSL path and the template refresh steps for CachedXSLTransformer, picking the
 * stylesheet from the template saved in prefs.
 */
package com.renvinia.android.util

import com.renvinia.android.AppConstants
import java.io.IOException

class MainTemplateXSLTransformer(prefs: Prefs, appConstants: AppConstants, filePathHelper: FilePathHelper)
    : CachedXSLTransformer(prefs, appConstants, filePathHelper)
{
    override fun getXSLPathString(): String {
        // This is plain concatenation, so templatesPath must already end with a separator.
        return filePathHelper.templatesPath + prefs.getTemplate().xslFileName
    }

    override fun upgradeTemplates() {
        // Cleaning runs before extraction, and an IOException is printed, not rethrown.
        try {
            filePathHelper.cleanTemplates()
            filePathHelper.extractTemplates()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    companion object {
        private val LOG = MainTemplateXSLTransformer::class.java.simpleName
    }
}
