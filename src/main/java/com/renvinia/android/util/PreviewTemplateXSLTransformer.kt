package com.renvinia.android.util

import com.renvinia.android.AppConstants
import java.io.IOException

/**
 * Transformer of the template preview: the same detail-page XSL, taken from the preview
 * templates (res/raw/templates_preview.zip) unpacked beside the main ones.
 */
class PreviewTemplateXSLTransformer(prefs: Prefs, appConstants: AppConstants, filePathHelper: FilePathHelper)
    : CachedXSLTransformer(prefs, appConstants, filePathHelper)
{
    override fun getXSLPathString(): String {
        return filePathHelper.previewTemplatesPath + prefs.getTemplate().xslFileName
    }

    override fun upgradeTemplates() {
        try {
            filePathHelper.extractPreviewTemplates()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
