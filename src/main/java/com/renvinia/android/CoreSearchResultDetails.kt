package com.renvinia.android

import android.content.Context
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.QueryExecutor
import kotlinx.coroutines.runBlocking

/**
 * The detail search of one CoreSearchResult: asks the catalogue with the result's own detail
 * parameters and stores the returned XML in the result.
 */
suspend fun searchCoreSearchResultDetails(result: CoreSearchResult, context: Context, iapHelper: IapHelper, prefs: Prefs, appConstants: AppConstants): CLZResponse {
    val parameters = result.generateCoreSearchParametersForDetails(context, iapHelper, prefs)
    val response = QueryExecutor.mangledQuery(context, appConstants.connectUtilAppName, prefs, parameters.searchUrlString,
        parameters.xmlQueryString, CoreSearch.CoreSearchResponseParser())
    if (!response.isError) {
        result.didLoadDetails(response.result)
    }
    return response
}

fun searchCoreSearchResultDetailsBlocking(result: CoreSearchResult, context: Context, iapHelper: IapHelper, prefs: Prefs, appConstants: AppConstants): CLZResponse =
    runBlocking { searchCoreSearchResultDetails(result, context, iapHelper, prefs, appConstants) }
