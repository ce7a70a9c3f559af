/*
 * Sends the app's queries and account requests to a remote API over OkHttp, and keeps the login
 * tokens current in Prefs. XML queries go through mangledQuery, which first swaps any stored
 * password for tokens, then sends the query with the access token; on a 402 it refreshes the token
 * once and retries. doMangledQuery does the HTTP work for XML queries and postJsonRequest for the
 * JSON account calls. Both use the shared okHttpClient and run on Dispatchers.IO. The public flag
 * didEncounterInvalidPassword records failed logins and rejected tokens, and is reset by a
 * successful login.
 */
package com.renvinia.android.util

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.renvinia.android.CLZApplication
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import java.io.IOException
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.apache.commons.codec.jarjar.digest.DigestUtils
import org.json.JSONException
import org.json.JSONObject

object QueryExecutor {

    /**
     * A 402 from a query makes mangledQuery refresh the tokens and retry once, while 401 clears
     * both stored tokens.
     */
    private const val ERROR_CODE_EXPIRED_TOKEN = 402
    const val ERROR_CODE_INVALID_TOKEN = 401
    /**
     * Only a failed migration login with this code sets didEncounterInvalidPassword; any other
     * login error code leaves the flag as it was.
     */
    private const val ERROR_CODE_LOGIN_FAILED = 4001
    const val ERROR_CODE_2FA_INVALID = 4002
    const val ERROR_CODE_2FA_REQUIRED = 4002

    /**
     * Set true by mangledQuery on code 4001, 401 or 103, and set false only by a logIn call that
     * does not fail.
     */
    var didEncounterInvalidPassword = false

    /**
     * JSON account endpoints, sent only through postJsonRequest.
     */
    private val URL_LOGIN = URL("https://api.collection.example/api/v2/user/login")
    private val URL_TOKEN_REFRESH = URL("https://api.collection.example/api/v2/access-token/refresh")
    private val URL_LOGOUT = URL("https://api.collection.example/api/v2/user/logout")
    private val URL_SIGN_UP = URL("https://api.collection.example/api/v2/user/signup")
    private val URL_TOKEN_EXPIRE = URL("https://api.collection.example/api/v2/access-token/expire")

    /**
     * One client serves both the XML and JSON paths, with 15-second connect, read and write
     * timeouts. The interceptor passes each request URL through standInUrl, which returns it
     * unchanged unless the system property is set.
     */
    val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val request = chain.request()
            chain.proceed(request.newBuilder().url(standInUrl(request.url.toUrl())).build())
        }
        .build()

    /**
     * Off by default. With -Dstandin.port=N every request goes to the stand-ins on this machine
     * (stubs/), as http://127.0.0.1:N/<original host><original path and query>.
     */
    @JvmStatic
    fun standInUrl(url: URL): URL {
        // The property is read on every request, so setting or clearing it at runtime takes effect
        // at once. A value that is not numeric makes toInt throw. url.file keeps the query string.
        val port = System.getProperty("standin.port") ?: return url
        return URL("http", "127.0.0.1", port.toInt(), "/" + url.host + url.file)
    }

    /**
     * Non-null only while a migration login is running, so callers that arrive in the meantime
     * suspend on it in mangledQuery.
     */
    @Volatile
    private var migrationDeferred: CompletableDeferred<Unit>? = null

    /**
     * Makes the stored-password check and the migration login run for one caller at a time.
     */
    private val migrationMutex = Mutex()

    /**
     * Returns null for responses that are not errors. Codes 401 and 104 get the fixed
     * not-logged-in dialog, and every other error shows the server's responseMessage.
     */
    fun getNewGenericErrorDialogForResponse(response: CLZResponse): ThreeButtonDialogFragment? {
        if (!response.isError) return null

        return if (response.responseCode == ERROR_CODE_INVALID_TOKEN || response.responseCode == 104) {
            ThreeButtonDialogFragment.newInstance(
                "Not logged in",
                "Incorrect username/password combination"
            )
        } else {
            ThreeButtonDialogFragment.newInstance(
                "Error",
                response.responseMessage
            )
        }
    }

    /**
     * Turns the unmangled response XML into a CLZResponse. Called by doMangledQuery only when the
     * body is not empty.
     */
    interface ResponseParser {
        fun getResponseFromXml(xml: String): CLZResponse
    }

    /**
     * With GET, the mangled query travels as the q URL parameter and no body is sent. With POST,
     * it goes as a multipart form field.
     */
    enum class QueryType { GET, POST }

    interface QueryExecutorCallback {
        /** Called on the main thread; dataString is the server's (unmangled) XML, or null when none came. */
        fun didExecuteQuery(dataString: String?, clzResponse: CLZResponse)
    }

    /** Runs one query without an account token in the background and answers on the main thread. */
    @JvmStatic
    fun executeQuery(context: Context, urlString: String, queryXml: String, queryType: QueryType, mangle: Boolean,
                     responseParser: ResponseParser, callback: QueryExecutorCallback) {
        // Starts on the main dispatcher. doMangledQuery switches to IO for the network call, so
        // the callback comes back on the main thread. The empty token means no Authorization
        // header is sent.
        CoroutineScope(Dispatchers.Main).launch {
            val response = doMangledQuery("", urlString, queryXml, responseParser, null, queryType, mangle)
            callback.didExecuteQuery(response.result, response)
        }
    }

    /**
     * Builds the meta block sent with every JSON account request. deviceInfo falls back to a fixed
     * text when Build.MODEL is null.
     */
    private fun getMetaJsonObject(context: Context, appName: String): JSONObject {
        val metaJsonObject = JSONObject()
        metaJsonObject.put("app", appName)
        metaJsonObject.put("os", "android")
        metaJsonObject.put("version", ContextUtils.threeNumberAppVersionString(context))
        val deviceInfo = when {
            Build.MODEL != null -> "${Build.MODEL}"
            else -> "Unknown Android device"
        }
        metaJsonObject.put("deviceInfo", deviceInfo)
        return metaJsonObject
    }

    /**
     * Blocks the calling thread until mangledQuery has finished, including any migration login,
     * token refresh and retry.
     */
    @JvmStatic
    fun querySynchronously(context: Context, appName: String, prefs: Prefs, urlString: String, queryXML: String, responseParser: ResponseParser): CLZResponse {
        return runBlocking { mangledQuery(context, appName, prefs, urlString, queryXML, responseParser) }
    }

    /**
     * Sends the refresh token in the Authorization header, where other calls send the access
     * token.
     */
    private suspend fun refreshToken(context: Context, appName: String, refreshToken: String): CLZJsonResponse {
        val jsonObject = JSONObject()
        jsonObject.put("meta", getMetaJsonObject(context, appName))

        return postJsonRequest(jsonObject, URL_TOKEN_REFRESH, refreshToken)
    }

    suspend fun expireToken(context: Context, appName: String, accessToken: String): CLZJsonResponse {
        val jsonObject = JSONObject()
        jsonObject.put("meta", getMetaJsonObject(context, appName))

        return postJsonRequest(jsonObject, URL_TOKEN_EXPIRE, accessToken)
    }

    /**
     * The server gets the MD5 hex digest of the password, never the plain text. isMigration is
     * sent as the string "true", and authCode only when it is non-empty.
     */
    suspend fun logIn(context: Context, appName: String, username: String, password: String, authCode: String?, isMigration: Boolean = false): CLZJsonResponse {
        val jsonObject = JSONObject()
        jsonObject.put("meta", getMetaJsonObject(context, appName))
        jsonObject.put("username", username)
        jsonObject.put("password", DigestUtils.md5Hex(password))
        if (isMigration) {
            jsonObject.put("isMigration", "true")
        }

        if (authCode != null && authCode.isNotEmpty()) {
            jsonObject.put("authCode", authCode)
        }

        val jsonResponse = postJsonRequest(jsonObject, URL_LOGIN, "")
        if (!jsonResponse.isError) {
            didEncounterInvalidPassword = false
        }
        return jsonResponse
    }

    suspend fun logOut(context: Context, appName: String, accessToken: String): CLZJsonResponse {
        val jsonObject = JSONObject()
        jsonObject.put("meta", getMetaJsonObject(context, appName))

        return postJsonRequest(jsonObject, URL_LOGOUT, accessToken)
    }

    /**
     * formFirst and formSecond are the multipart field name and file name. A null mimeType gives a
     * part with no content type. As a data class holding a ByteArray, equality compares the array
     * by reference.
     */
    data class ImageUpload(val fileBytes: ByteArray, val mimeType: String?, val formFirst: String, val formSecond: String)

    suspend fun mangledQuery(context: Context, appName: String, prefs: Prefs, urlString: String, queryXml: String, responseParser: ResponseParser, imageUpload: ImageUpload? = null): CLZResponse {

        /**
         * Suspends until a migration login started by another caller has finished. That caller has
         * then cleared the password, so this caller skips the login under the mutex.
         */
        migrationDeferred?.await()

        migrationMutex.withLock {
        // A stored password means the credentials still have to be exchanged for tokens
        val clzPassword = prefs.clzPassword
        if (!clzPassword.isNullOrEmpty()) {
            // Published before the login so that callers arriving now wait at the await above
            // rather than queue on the mutex.
            migrationDeferred = CompletableDeferred()

            val clzUserName = prefs.getClzUserName()
            val clzPassword = prefs.clzPassword
            // The stored username and password go to logIn with isMigration set.
            val userLoginResponse = logIn(context, appName, clzUserName, clzPassword, null, true)

            if (userLoginResponse.isError) {
                if (userLoginResponse.responseCode == ERROR_CODE_LOGIN_FAILED) {
                    didEncounterInvalidPassword = true
                }
                // Every exit from the migration block completes and clears the deferred, so
                // waiting callers always resume.
                migrationDeferred?.complete(Unit)
                migrationDeferred = null
                // The login's error response is returned as the result, and the query itself is
                // never sent. The password stays stored, so the next call tries the login again.
                return userLoginResponse
            }

            val jsonObject = userLoginResponse.jsonObject
            val tokenString = JsonUtil.getString(jsonObject, "accessToken")
            val refreshToken = JsonUtil.getString(jsonObject, "refreshToken")
            val userName = JsonUtil.getString(jsonObject, "username")

            if (tokenString.isNullOrEmpty()) {
                migrationDeferred?.complete(Unit)
                migrationDeferred = null
                // A login that succeeds but carries no accessToken ends as an "Invalid login"
                // error. The password is kept.
                return CLZResponse(true, -1, "Invalid login", null)
            }

            setAccessToken(prefs, tokenString)
            setRefreshToken(prefs, refreshToken ?: "")
            prefs.setClzUserName(userName ?: "")
            // Clearing the password is what marks the migration as done for all later calls.
            prefs.setClzPassword("")

            migrationDeferred?.complete(Unit)
            migrationDeferred = null
        }
        }

        val tokenString = getAccessToken(prefs)
        /**
         * The access token is read after the migration block, so it includes any tokens just
         * stored there.
         */
        val firstResponse = doMangledQuery(tokenString, urlString, queryXml, responseParser, imageUpload)

        if (firstResponse.responseCode == ERROR_CODE_EXPIRED_TOKEN) {
            val refreshToken = prefs.refreshToken
            // Uses the refresh token from Prefs. If the refresh fails or has no JSON body, its
            // response is returned in place of the query result.
            val refreshTokenResponse = refreshToken(context, appName, refreshToken)
            val refreshTokenJsonObject = refreshTokenResponse.jsonObject
            if (refreshTokenResponse.isError || refreshTokenJsonObject == null) {
                return refreshTokenResponse
            }

            val tokenString = JsonUtil.getString(refreshTokenJsonObject, "accessToken")
            val newRefreshToken = JsonUtil.getString(refreshTokenJsonObject, "refreshToken")
            // A refresh reply missing either token clears both stored tokens. The refresh response
            // is then returned as it is, and the query is not retried.
            if (tokenString.isNullOrEmpty() || newRefreshToken.isNullOrEmpty()) {
                setAccessToken(prefs, "")
                setRefreshToken(prefs, "")
                return refreshTokenResponse
            }

            setAccessToken(prefs, tokenString)
            setRefreshToken(prefs, newRefreshToken)

            val newToken = getAccessToken(prefs)
            // Retries exactly once, and returns the result even if it is another 402.
            return doMangledQuery(newToken, urlString, queryXml, responseParser, imageUpload)
        } else if (firstResponse.responseCode == ERROR_CODE_INVALID_TOKEN) {
            // A 401 wipes both tokens, so the next query is sent with no Authorization header.
            setAccessToken(prefs, "")
            setRefreshToken(prefs, "")
            didEncounterInvalidPassword = true
        } else if (firstResponse.responseCode == 103){
            didEncounterInvalidPassword = true
        }

        return firstResponse
    }

    private suspend fun doMangledQuery(accessToken: String, urlString: String, queryXml: String, responseParser: ResponseParser, imageUpload: ImageUpload? = null,
                                       queryType: QueryType = QueryType.POST, mangle: Boolean = true): CLZResponse {

        // Everything below runs on the IO dispatcher, so execute() blocks an IO thread, not the
        // caller's.
        return withContext(Dispatchers.IO) {
            val formBuilder = MultipartBody.Builder()
            formBuilder.setType(MultipartBody.FORM)
            // With mangle on, a null from CLZStringMangler.mangledString throws here.
            val mangledString = if (mangle) CLZStringMangler.mangledString(queryXml)!! else queryXml
            formBuilder.addFormDataPart("q", mangledString)

            if (CLZApplication.DEBUG) {
                Log.d("Query", "----------------")
                Log.d("Query", "Token: " + (if (accessToken.isNotEmpty()) "<set>" else "<none>"))
                Log.d("Query", "Url: $urlString")
                Log.d("Query", "q: $queryXml")
                Log.d("Query", "mangled: $mangledString")
            }

            if (imageUpload != null) {
                // The file part only reaches the server on POST, because a GET request never gets
                // the multipart body attached.
                formBuilder.addFormDataPart(imageUpload.formFirst, imageUpload.formSecond, RequestBody.create(imageUpload.mimeType?.toMediaTypeOrNull(), imageUpload.fileBytes))
            }

            val requestBody = formBuilder.build()

            val requestBuilder = Request.Builder()
            // For GET, the mangled text is also URL-encoded into the q parameter. For POST,
            // urlString is used unchanged.
            if (queryType == QueryType.GET) {
                requestBuilder.url(urlString.toHttpUrl().newBuilder().addQueryParameter("q", mangledString).build())
            } else {
                requestBuilder.url(urlString)
            }

            if (accessToken.isNotEmpty()) {
                requestBuilder.header("Authorization", "Bearer $accessToken")
            }

            if (queryType == QueryType.POST) requestBuilder.post(requestBody)
            val request = requestBuilder.build()

            var mangledResponseString: String? = null

            // Non-2xx HTTP statuses are not treated as errors; their body is read and parsed like
            // any other. Only an IOException produces errorResponse. An UnknownHostException gets
            // a fixed no-connection message, and any other exception goes to CLZResponse(ex).
            val errorResponse = try {
                val start = System.currentTimeMillis()
                val response = okHttpClient.newCall(request).execute()
                if (CLZApplication.DEBUG) {
                    val end = System.currentTimeMillis()
                    val elapsed = end - start
                    Log.d("Query", "query returned in " + elapsed + "ms with code " + response.code)
                }
                val responseBytes = response.body?.bytes()
                // A missing body becomes an empty string, which the check below reports as "No
                // data received from server".
                mangledResponseString = String(responseBytes ?: ByteArray(0), Charsets.UTF_8)
                if (CLZApplication.DEBUG) {
                    Log.d("Query", "result size: " + (responseBytes?.size ?: 0) + " bytes")
                }
                response.close()
                null
            } catch (ex: IOException) {
                ex.printStackTrace()
                if (ex is UnknownHostException) {
                    CLZResponse(true, -1, "No internet connection found.", null)
                } else {
                    CLZResponse(ex)
                }
            }

            var unmangledString: String? = ""
            // A network error wins first. Next, a non-empty body is unmangled when mangle is on
            // and handed to the parser, with null passed as an empty string. An empty body becomes
            // the no-data error.
            var clzResponse = errorResponse ?: if (!TextUtils.isEmpty(mangledResponseString)) {
                val mangled2String = mangledResponseString
                unmangledString = if (mangle) CLZStringMangler.unmangledString(mangled2String) else mangled2String

                responseParser.getResponseFromXml(unmangledString ?: "")
            } else {
                CLZResponse(true, -1, "No data received from server", null)
            }

            val unmangledString2 = unmangledString ?: ""

            // A body that unmangles to null or empty overrides whatever the parser returned. For
            // example, a non-empty body whose unmangledString is null becomes "Invalid server
            // response received", carrying an empty string as its result.
            if (!TextUtils.isEmpty(mangledResponseString) && TextUtils.isEmpty(unmangledString2)) {
                clzResponse = CLZResponse(true, -1, "Invalid server response received", unmangledString2)
            }

            if (CLZApplication.DEBUG) {
                Log.d("Query", "Response: " + (if (unmangledString2.isNotEmpty()) unmangledString2 else mangledResponseString))
                Log.d("Query", "----------------")
            }

            return@withContext clzResponse
        }
    }

    /**
     * As in doMangledQuery, the HTTP status is ignored, and the result comes from the body's JSON
     * "response" object.
     */
    suspend fun postJsonRequest(jsonObject: JSONObject, url: URL, accessToken: String): CLZJsonResponse {
        return withContext(Dispatchers.IO) {
            val jsonString = jsonObject.toString()

            val requestBody = jsonString.toRequestBody("application/json".toMediaTypeOrNull())

            val requestBuilder = Request.Builder()
            requestBuilder.url(url)
            requestBuilder.post(requestBody)

            if (accessToken.isNotEmpty()) {
                requestBuilder.header("Authorization", "Bearer $accessToken")
            }

            val request = requestBuilder.build()

            if (CLZApplication.DEBUG) {
                Log.d("Query", "----------------")
                Log.d("Query", "Token: " + (if (accessToken.isNotEmpty()) "<set>" else "<none>"))
                Log.d("Query", "Url: $url")
                // This logs the Request object's text form, not the JSON body.
                Log.d("Query", "q: $request")
            }

            try {
                val start = System.currentTimeMillis()
                val response = okHttpClient.newCall(request).execute()
                // Reads the whole body as a string before closing the response. A null or empty
                // body returns "No data received" below.
                val responseString = response.body?.string()
                response.close()

                if (CLZApplication.DEBUG) {
                    val end = System.currentTimeMillis()
                    val elapsed = end - start
                    Log.d("Query", "query in " + elapsed + "ms")
                    Log.d("Query", "Response: " + responseString)
                    Log.d("Query", "----------------")
                }

                if (responseString.isNullOrEmpty()) {
                    return@withContext CLZJsonResponse(true, -1, "No data received", null, null)
                }

                return@withContext try {
                    val jsonResponse = JSONObject(responseString)
                    // A missing "response" object or "isError" field throws JSONException, which
                    // gives "Unable to parse response".
                    val responseResponse = jsonResponse.getJSONObject("response")
                    val isError = responseResponse.getBoolean("isError")
                    // code falls back to -1 when absent, and message may be null. The raw string
                    // and the parsed root object are both kept on success.
                    val code = JsonUtil.getInt(responseResponse, "code") ?: -1
                    val message = JsonUtil.getString(responseResponse, "message")

                    CLZJsonResponse(isError, code, message, responseString, jsonResponse)
                } catch (e: JSONException) {
                    e.printStackTrace()

                    CLZJsonResponse(true, -1, "Unable to parse response", null, null)
                }
            } catch (e: IOException) {
                e.printStackTrace()

                if (CLZApplication.DEBUG) {
                    Log.d("Query", "Response: ")
                    Log.d("Query", "----------------")
                }
                // An unknown host gets the same no-connection message as the XML path. Other I/O
                // errors carry the exception's text as the message.
                if (e is UnknownHostException) {
                    CLZJsonResponse(true, -1, "No internet connection found.", null, null)
                } else {
                    CLZJsonResponse(true, -1, e.toString(), null, null)
                }
            }
        }
    }

    /**
     * Sends only the email and device meta, with no token.
     */
    suspend fun signUp(context: Context, appName: String, email: String): CLZJsonResponse {
        val jsonObject = JSONObject()
        jsonObject.put("meta", getMetaJsonObject(context, appName))
        jsonObject.put("email", email)

        return postJsonRequest(jsonObject, URL_SIGN_UP, "")
    }


}
