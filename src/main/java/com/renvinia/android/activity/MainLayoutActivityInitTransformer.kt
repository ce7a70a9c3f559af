/*
 * Suspending extension that initialises the application-wide main template XSLT transformer.
 */
package com.renvinia.android.activity

import com.renvinia.android.CLZApplication

internal suspend fun MainLayoutActivity.initMainTemplateTransformer() {
	CLZApplication.instance.mainTemplateXSLTransformer.initTransformer()
}
