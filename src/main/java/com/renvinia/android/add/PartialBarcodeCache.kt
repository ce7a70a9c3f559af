/*
 * Answers whether a barcode is "partial" from in-memory caches, and for a barcode not seen before
 * starts one background POST to a precheck service to find out. getStatus returns at once: PARTIAL
 * or NOT_PARTIAL once an answer is cached, otherwise NOT_SEARCHED while the request runs. A
 * successful answer is stored in one of the two caches and the listener is told on the main
 * thread, after which a new getStatus call returns the cached result.
 */
package com.renvinia.android.add

import android.os.Handler
import android.os.Looper
import com.renvinia.android.util.JsonUtil
import com.renvinia.android.util.QueryExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.URL
import java.util.Collections

class PartialBarcodeCache {
    var listener: Listener? = null

    interface Listener {
        fun didCheckBarcode(barcode: String, isPartial: Boolean)
    }

    enum class Status {
        PARTIAL,
        NOT_PARTIAL,
        NOT_SEARCHED
    }

    /**
     * Barcodes for which a request was ever started. An entry stays even when the request fails,
     * so a failed barcode is never requested again and keeps reporting NOT_SEARCHED.
     */
    private val searchedBarcodes = mutableSetOf<String>()
    private val partialCache: MutableSet<String> = Collections.synchronizedSet(mutableSetOf<String>())
    private val nonPartialCache: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())

    /**
     * SupervisorJob keeps one failed request from cancelling the scope's other requests.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val mainThreadHandler = Handler(Looper.getMainLooper())

    fun getStatus(barcode: String): Status {
        if (partialCache.contains(barcode)) {
            return Status.PARTIAL
        }

        if (nonPartialCache.contains(barcode)) {
            return Status.NOT_PARTIAL
        }

        // The barcode is marked before the request is launched, so repeated calls while a request
        // is pending start no second one.
        if (!searchedBarcodes.contains(barcode)) {

            searchedBarcodes.add(barcode)

            coroutineScope.async {

                val json = JSONObject()
                json.put("app", "comic")
                json.put("barcode", barcode)

                val response = checkForPartialBarcode(json, URL(PRECHECK_URL_STRING))

                // On error nothing is cached and the listener is not called.
                if (!response.isError) {

                    if (response.isPartial) {
                        partialCache.add(barcode)
                    } else {
                        nonPartialCache.add(barcode)
                    }

                    // The listener is read and called on the main looper, not on the IO thread
                    // that got the answer.
                    mainThreadHandler.post {
                        listener?.didCheckBarcode(barcode, response.isPartial)
                    }

                }
            }

        }

        return Status.NOT_SEARCHED
    }

    companion object {
        private const val PRECHECK_URL_STRING = "https://barcode-service.example/precheck.php"

        /**
         * Posts the JSON body to url and maps the reply to an IsPartialResponse. An empty body,
         * unparsable JSON and an IOException all yield the same (true, false) pair.
         */
        suspend fun checkForPartialBarcode(jsonObject: JSONObject, url: URL): IsPartialResponse {
            return withContext(Dispatchers.IO) {
                val bodyContent = jsonObject.toString()
                val body = bodyContent.toRequestBody("application/json".toMediaTypeOrNull())
                val requestBuilder = Request.Builder()
                requestBuilder.url(url)
                requestBuilder.post(body)
                val request = requestBuilder.build()

                try {
                    val response: Response = QueryExecutor.okHttpClient.newCall(request).execute()
                    val isPartialJsonString = response.body?.string()
                    response.close()

                    if (isPartialJsonString.isNullOrEmpty()) {
                        return@withContext IsPartialResponse(true, false)
                    }

                    try {
                        val responseJsonObject = JSONObject(isPartialJsonString)

                        // A missing or non-true "error" or "isPartial" field counts as false.
                        return@withContext IsPartialResponse(
                                JsonUtil.getBoolean(responseJsonObject, "error") == true,
                                JsonUtil.getBoolean(responseJsonObject, "isPartial") == true
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        return@withContext IsPartialResponse(true, false)
                    }

                } catch (e: IOException) {
                    e.printStackTrace()
                    return@withContext IsPartialResponse(true, false)
                }
            }
        }
    }

}
