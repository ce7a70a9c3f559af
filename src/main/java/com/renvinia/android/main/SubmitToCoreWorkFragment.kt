/*
 * Sends one collectible to a remote submission service, then uploads its custom covers.
 * submitCollectibleToCore gets the item from the subclass, tells the listener it is starting, runs
 * the submit query in the fragment's lifecycle coroutine scope and checks the XML reply. A valid
 * reply yields an id and a url. With an id, each custom cover file that exists is uploaded through
 * uploadSubmitCoverSynchronous, using the subclass's cover query. One of the two end callbacks
 * fires per run, unless the scope is cancelled or a call throws first.
 */
package com.renvinia.android.main

import android.content.Context

import androidx.lifecycle.lifecycleScope

import com.renvinia.android.AppConstants
import com.renvinia.android.entity.Collectible
import com.renvinia.android.search.CoreSearchParameters
import com.renvinia.android.search.SubmitToCoreCoverType
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.MimeUtil
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.VTDHelp
import com.renvinia.android.workfragment.WorkFragment

import java.io.File

import kotlinx.coroutines.launch

abstract class SubmitToCoreWorkFragment(
    val listener: Listener,
    val appConstants: AppConstants,
    val prefs: Prefs
) : WorkFragment() {

    interface Listener {
        fun willSubmitToCore(submitToCoreFragment: SubmitToCoreWorkFragment?, collectible: Collectible?)
        fun didSubmitToCore(submitToCoreFragment: SubmitToCoreWorkFragment?, url: String?)
        fun didEncounterErrorWhileSubmitting(submitToCoreFragment: SubmitToCoreWorkFragment?, response: CLZResponse?)
    }

    /**
     * Subclasses map a list position to its item and build the submit and cover-upload queries.
     * Only searchUrlString and xmlQueryString of these are used here, and the cover query's URL is
     * passed over in favour of the fixed upload URL from appConstants.
     */
    abstract fun getCollectibleFor(position: Int): Collectible
    abstract fun getCoreSubmitQuery(collectible: Collectible): CoreSearchParameters
    abstract fun getUploadCoverQuery(itemId: String, coverType: SubmitToCoreCoverType): CoreSearchParameters

    private suspend fun uploadSubmitCoverSynchronous(
        context: Context,
        appConstants: AppConstants,
        prefs: Prefs,
        queryParameters: String,
        imagePath: String,
        urlString: String
    ): CLZResponse {
        // The whole file is read into memory before the request; an unreadable file makes
        // readBytes throw out of the coroutine.
        val image = File(imagePath).readBytes()
        return QueryExecutor.mangledQuery(
            context,
            appConstants.connectUtilAppName,
            prefs,
            urlString,
            queryParameters,
            CLZResponse.DefaultParser(),
            QueryExecutor.ImageUpload(
                image,
                MimeUtil.getMimeTypeForFilePath(imagePath),
                "image",
                "image"
            )
        )
    }

    fun submitCollectibleToCore(position: Int) {
        // The context is taken before launching, so the coroutine uses this one; requireContext
        // throws if the fragment is not attached.
        val context = requireContext()
        val collectible = this.getCollectibleFor(position)

        this.listener.willSubmitToCore(this, collectible)

        val coreSubmitQuery = this.getCoreSubmitQuery(collectible)

        // The job is tied to the fragment's lifecycle, so if the fragment is destroyed
        // mid-request, neither end callback is called.
        this.lifecycleScope.launch {
            val response = QueryExecutor.mangledQuery(
                context,
                this@SubmitToCoreWorkFragment.appConstants.connectUtilAppName,
                this@SubmitToCoreWorkFragment.prefs,
                coreSubmitQuery.searchUrlString,
                coreSubmitQuery.xmlQueryString,
                CLZResponse.DefaultParser()
            )

            if (response.isError) {
                listener.didEncounterErrorWhileSubmitting(this@SubmitToCoreWorkFragment, response)
            } else {
                val responseXML = response.result
                val nav = VTDHelp.navigatorInRootForXMLString(responseXML)
                // Both local failures build a CLZResponse with code 999 and the raw reply, so the
                // listener sees what came back.
                if (nav == null) {
                    listener.didEncounterErrorWhileSubmitting(
                        this@SubmitToCoreWorkFragment,
                        CLZResponse(true, 999, "Invalid XML received.", responseXML)
                    )
                } else if (!VTDHelp.toFC(nav, "data")) {
                    listener.didEncounterErrorWhileSubmitting(
                        this@SubmitToCoreWorkFragment,
                        CLZResponse(true, 999, "XML structure invalid.", responseXML)
                    )
                } else {
                    // A missing id still counts as success: both cover uploads are skipped and
                    // didSubmitToCore is still called. A missing url arrives as an empty string.
                    val submissionId = VTDHelp.textForTag(nav, "id")
                    val url = VTDHelp.textForTag(nav, "url") ?: ""
                    // Null paths become empty so the isNotEmpty checks below can reject them; the
                    // front uses the large cover path.
                    val frontCoverPath = collectible.frontCoverLargePath ?: ""
                    val backCoverPath = collectible.backCoverPath ?: ""

                    // Custom covers are uploaded separately; their results are not checked
                    if (collectible.hasCustomCover()
                        && frontCoverPath.isNotEmpty()
                        && File(frontCoverPath).exists()
                        && submissionId != null
                    ) {
                        val queryParameters =
                            this@SubmitToCoreWorkFragment.getUploadCoverQuery(submissionId, SubmitToCoreCoverType.FRONT).xmlQueryString
                        this@SubmitToCoreWorkFragment.uploadSubmitCoverSynchronous(
                            context,
                            appConstants,
                            prefs,
                            queryParameters,
                            frontCoverPath,
                            this@SubmitToCoreWorkFragment.appConstants.submitToCoreUploadCoverUrlString
                        )
                    }

                    // This is checked apart from the front, so a back cover uploads even when the
                    // front was skipped. The two uploads run one after the other, front first.
                    if (collectible.hasCustomBackCover()
                        && backCoverPath.isNotEmpty()
                        && File(backCoverPath).exists()
                        && submissionId != null
                    ) {
                        val queryParameters =
                            this@SubmitToCoreWorkFragment.getUploadCoverQuery(submissionId, SubmitToCoreCoverType.BACK).xmlQueryString
                        this@SubmitToCoreWorkFragment.uploadSubmitCoverSynchronous(
                            context,
                            appConstants,
                            prefs,
                            queryParameters,
                            backCoverPath,
                            this@SubmitToCoreWorkFragment.appConstants.submitToCoreUploadCoverUrlString
                        )
                    }

                    listener.didSubmitToCore(this@SubmitToCoreWorkFragment, url)
                }
            }
        }
    }
}
