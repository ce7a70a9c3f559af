/*
 * Fetches instant-search suggestions for a query over HTTP, parses the JSON reply into result
 * objects, and keeps each result set in memory by query. Subclasses supply the base URL, extra URL
 * parameters and a factory for blank result objects. doSearchNew builds the URL through
 * getUrlForQuery, runs the request through doSearch, then fills one result per "suggest" entry.
 * Clearing is lazy: setShouldClearCache only raises a flag, and the next doSearchNew empties the
 * map before its lookup. Failed or unparsable responses give null and are never cached.
 */
package com.renvinia.android.search

import android.net.Uri
import com.renvinia.android.add.InstantSearchHelper
import com.renvinia.android.util.CLZJsonResponse
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.JsonUtil
import com.renvinia.android.util.QueryExecutor
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

abstract class InstantSearchManager {
    /**
     * Keyed by the exact query string, so "abc" and "abc " are separate entries; nothing here
     * evicts entries except the flagged clear.
     */
    private val cache = mutableMapOf<String, InstantSearchResultSet>()
    private var shouldClearCache = false
    private var instantSearchSettingsProvider: InstantSearchHelper.InstantSearchSettingsProvider? = null

    abstract fun getNewInstantSearchResult(): InstantSearchResult

    abstract fun getInstantSearchUrlString(): String

    abstract fun applyAdditionalURLParameters(builder: Uri.Builder, instantSearchSettings: InstantSearchHelper.InstantSearchSettings)

    fun setInstantSearchSettingsProvider(instantSearchSettingsProvider: InstantSearchHelper.InstantSearchSettingsProvider?) {
        this.instantSearchSettingsProvider = instantSearchSettingsProvider
    }

    fun setShouldClearCache() {
        shouldClearCache = true
    }

    suspend fun doSearchNew(query: String): InstantSearchResultSet? {
       if (shouldClearCache) {
           shouldClearCache = false
           cache.clear()
       }

        val cacheResult = cache[query]
        if (cacheResult != null) {
            return cacheResult
        }

        val searchUrl = getUrlForQuery(query)
        val response = doSearch(searchUrl)
        val jsonObject = response.jsonObject
        // isError is set by doSearch for a failed call, an empty body or invalid JSON, so each of
        // these ends here with null.
        if (response.isError || jsonObject == null) {
            return null
        }

        val instantSearchResults: ArrayList<InstantSearchResult> = ArrayList()

        // When getJsonArray returns null, the list stays empty, and the set is still cached with
        // only the autocomplete value.
        val jsonArray = JsonUtil.getJsonArray(jsonObject, "suggest")
        if (jsonArray != null) {
            for (i in 0 until jsonArray.length()) {
                // A fresh object per entry from the subclass factory, filled from that entry's own
                // JSON object.
                val instantSearchResult: InstantSearchResult = getNewInstantSearchResult()
                val suggestJsonObject = jsonArray.getJSONObject(i)
                instantSearchResult.updateWithJSONObject(suggestJsonObject)
                instantSearchResults.add(instantSearchResult)
            }
        }

        val autocomplete = JsonUtil.getString(jsonObject, "autocomplete")
        val instantSearchResultSet = InstantSearchResultSet(instantSearchResults, autocomplete)
        cache.put(query, instantSearchResultSet)
        return instantSearchResultSet
    }

    private fun getUrlForQuery(query: String): URL {
        val uriBuilder = Uri.parse(getInstantSearchUrlString()).buildUpon()
        // appendQueryParameter percent-encodes the query, so "a b" is sent as "a%20b".
        uriBuilder.appendQueryParameter("query", query)
        // With no provider, or a provider that returns null, the URL has only the base address and
        // the query parameter.
        val instantSearchSettings = instantSearchSettingsProvider?.getInstantSearchSettings()
        if (instantSearchSettings != null) {
            applyAdditionalURLParameters(uriBuilder, instantSearchSettings)
        }

        return URL(uriBuilder.build().toString())
    }

    companion object {
        private suspend fun doSearch(url: URL): CLZJsonResponse {
            // execute() blocks, so it runs on the IO dispatcher, and callers can suspend on it
            // from any context.
            return withContext(Dispatchers.IO) {
                val request: Request = Request.Builder().url(url).build()

                var responseString: String? = null
                var response: Response? = null
                try {
                    // An IOException is logged and swallowed; response stays null and falls
                    // through to the empty-response error below.
                    response = QueryExecutor.okHttpClient.newCall(request).execute()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                val body = response?.body
                if (body != null) {
                    // The whole body is read before close, because closing the response releases
                    // the body.
                    responseString = body.string()
                }

                response?.close()

                if (responseString == null || responseString.isEmpty()) {
                    return@withContext CLZJsonResponse(true, CLZResponse.CLZRESPONSE_DEFAULT, "Empty response", responseString, null)
                }

                var jsonObject: JSONObject? = null
                try {
                    jsonObject = JSONObject(responseString)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // The raw text is kept in the error response next to the parser's message.
                    return@withContext CLZJsonResponse(true, CLZResponse.CLZRESPONSE_DEFAULT, "Exception: " + e.getLocalizedMessage(), responseString, null)
                }

                CLZJsonResponse(false, CLZResponse.CLZRESPONSE_DEFAULT, "", responseString, jsonObject)
            }
        }
    }
}
