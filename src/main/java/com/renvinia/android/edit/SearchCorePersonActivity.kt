/*
 * Runs a person search as the user types and returns the chosen or newly added person to the
 * caller. Each text change cancels the pending search job and starts a new one on the IO
 * dispatcher. After a 300 ms pause, that job runs the subclass's offline search and, if the
 * internet is available, POSTs the subclass's JSON query to the subclass's URL. It merges the two
 * result lists, builds items through the subclass, and posts them to the adapter on the main
 * thread. A "can't find" link appears later and opens a dialog whose pick is stored as RESULT_OK
 * before the activity finishes.
 */
package com.renvinia.android.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.DialogWhenLargeActivity
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.util.ChangedTextWatcher
import com.renvinia.android.util.ExtraSpaceVerticalLinearLayoutManager
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.util.getAccessToken
import com.renvinia.android.util.isInternetAvailable
import com.renvinia.android.view.DividerItemDecoration
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder

import java.io.IOException
import java.net.URL
import java.net.UnknownHostException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

abstract class SearchCorePersonActivity : DialogWhenLargeActivity() {

    /**
     * Assigned in onCreate and read inside the search job to get the access token for the online
     * request.
     */
    private lateinit var prefs: Prefs

    private lateinit var toolbar: Toolbar

    private lateinit var textInputLayout: TextInputLayout
    protected lateinit var searchTextInputEditText: TextInputEditText

    private lateinit var recyclerView: RecyclerView
    
    private lateinit var cantFindFrameLayout: FrameLayout
    private lateinit var cantFindTextView: TextView

    /**
     * Plain field, so the keyboard pops up on the first onResume of each activity instance only; a
     * recreated activity starts at false again.
     */
    private var didPopUpKeyboardOnSearchField = false

    /**
     * Created empty with the activity; each search replaces its whole contents through
     * updateDataSet.
     */
    private val flexibleAdapter: FlexibleAdapter<AbstractFlexibleItem<out RecyclerView.ViewHolder>> = FlexibleAdapter(mutableListOf())
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * The search that is debouncing or running; every text change cancels it, so only the latest
     * query gets past the delay.
     */
    private var currentJob: Job? = null

    /**
     * Called on the IO dispatcher inside the search job, on every non-empty query, whether or not
     * the device is online.
     */
    abstract suspend fun doOfflineSearch(searchQuery: String): List<PersonSearchResult>

    abstract fun getJsonQueryObject(searchQuery: String): JSONObject

    abstract fun getSearchUrl(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        prefs = CLZApplication.instance.prefs

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search_core_person)

        toolbar = findViewById(R.id.toolbar)
        textInputLayout = findViewById(R.id.textInputLayout)
        searchTextInputEditText = findViewById(R.id.searchTextInputEditText)
        recyclerView = findViewById(R.id.recyclerView)
        cantFindFrameLayout = findViewById(R.id.cantFindFrameLayout)
        cantFindTextView = findViewById(R.id.cantFindTextView)

        // Kept as a field so each data update can scroll back to the first row.
        layoutManager = ExtraSpaceVerticalLinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = flexibleAdapter
        recyclerView.addItemDecoration(DividerItemDecoration(this, 1, 0))

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Uses personTypeString unchanged, while the "can't find" message below uses its lowercase
        // form.
        supportActionBar?.title = "Find " + personTypeString

        searchTextInputEditText.addTextChangedListener(object : ChangedTextWatcher() {
            override fun textDidChange(newString: String?)  {
                val searchText = newString ?: ""

                currentJob?.cancel()

                // An empty field clears the list and hides the loading dialog without starting a
                // job; the "can't find" link keeps its current visibility.
                if (searchText.isEmpty()) {
                    flexibleAdapter.updateDataSet(mutableListOf())
                    layoutManager.scrollToPosition(0)
                    hideIndeterminateLoadingDialog()
                    return
                }

                // The Deferred's value is never read; the early return of 0 only gives the async
                // block a result when the job is cancelled during the debounce.
                currentJob = lifecycleScope.async(Dispatchers.IO) {
                    // Debounce typing; a newer search cancels this one.
                    delay(300)
                    // Cancellation during delay already throws; this check also stops a job
                    // cancelled just as the delay ends.
                    if (!isActive) return@async 0

                    // lifecycleScope dispatches on the main thread, so view and dialog work from
                    // this IO coroutine goes through these launches.
                    lifecycleScope.launch {
                        showIndeterminateLoadingDialog()
                    }

                    val offlineResults = doOfflineSearch(searchText)
                    
                    val jsonObject = getJsonQueryObject(searchText)
                    var onlineResults: List<PersonSearchResult> = listOf()

                    if (isInternetAvailable(applicationContext)) {
                        val url = getSearchUrl()
                        val accessToken = getAccessToken(prefs)
                        
                        // On failure onlineResults stays empty, so the offline results are still
                        // shown beneath the error dialog.
                        val  response = doOnlineSearch(jsonObject, url, accessToken)

                        if (response.isError) {
                            lifecycleScope.launch {
                                // Transport and parse failures from doOnlineSearch carry code -1
                                // and get the plain title "Error"; a server error such as code 404
                                // gives "Error code 404".
                                val title = if (response.responseCode > 0) "Error code " + response.responseCode else "Error"
                                val message = response.responseMessage

                                val fragment = ThreeButtonDialogFragment.newInstance(title, message)
                                fragment.show(supportFragmentManager)
                            }
                        } else {
                            onlineResults = response.results
                        }
                    }

                    val results = mergeResults(onlineResults, offlineResults)

                    val items = mutableListOf<AbstractFlexibleItem<out RecyclerView.ViewHolder>>()

                    results.forEach {
                        val item = getNewPersonItem(it)
                        items.add(item)
                    }

                    lifecycleScope.launch {
                        flexibleAdapter.updateDataSet(items)
                        layoutManager.scrollToPosition(0)
                        hideIndeterminateLoadingDialog()
                    }
                }

                // Once the query reaches three characters (for example "abc", length 3), the link
                // appears 2 s later; nothing shown here hides it again after that.
                if (searchText.length > 2 && cantFindFrameLayout.visibility == View.GONE) {
                    lifecycleScope.launch {
                        delay(2000)
                        cantFindFrameLayout.visibility = View.VISIBLE
                    }
                }
            }
        })

        // Done hides the soft keyboard and consumes the action; any other action returns false so
        // the default handling runs.
        searchTextInputEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val inputMethodManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
                true
            } else false
        }

        textInputLayout.hint = "Search"

        // This local shadows the property, so the message gets the lowercase type name.
        val personTypeString = this.personTypeString.lowercase()
        val cantFindMessage = "Can't find the right $personTypeString? Add your own"

        val spannableString = SpannableString(cantFindMessage)

        val clickableSpan: ClickableSpan = object: ClickableSpan() {
            override fun onClick(widget: View) {
                showAddPersonDialog()
            }
        }

        // The span covers the whole message, so a tap anywhere on the text opens the add-person
        // dialog.
        spannableString.setSpan(clickableSpan, 0, cantFindMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        cantFindTextView.text = spannableString
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        cantFindTextView.movementMethod = LinkMovementMethod.getInstance()

        cantFindTextView.text = spannableString
        // Hidden at start; the text watcher reveals it once the query is long enough.
        cantFindFrameLayout.visibility = View.GONE

        val coordinatorLayout = findViewById<View>(R.id.coordinatorLayout)!!

        // Adds the system bar's top inset to the layout's original top padding so content starts
        // below the status bar.
        coordinatorLayout.doOnApplyWindowInsetsPadding { v, insets, padding ->
            val innerPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            v.updatePadding(top =  padding.top + innerPadding.top)
        }

        // Adds the bottom system bar inset so the "can't find" link sits above the navigation bar.
        cantFindFrameLayout.doOnApplyWindowInsetsPadding { v, insets, padding ->
            val innerPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            v.updatePadding(bottom = padding.bottom + innerPadding.bottom)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow behaves exactly like the back button.
            onBackPressed()
            return true // consume.
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        if (!didPopUpKeyboardOnSearchField) {
            didPopUpKeyboardOnSearchField = true
            searchTextInputEditText.requestFocus()
            // The no-argument Handler uses the current thread's looper, which is the main thread
            // in onResume; the keyboard is requested 300 ms after focus is set.
            Handler().postDelayed({
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputMethodManager?.showSoftInput(searchTextInputEditText, 0)
            }, 300)
        }
    }

    /**
     * Executes the POST synchronously on the IO dispatcher and always wraps the outcome in an
     * ImdbPersonSearchResponse. An empty body, a JSON parse failure or an IOException gives an
     * error with code -1. A server-side error keeps the server's code and message. Success carries
     * the parsed results with code -1 and message "Success".
     */
    suspend fun doOnlineSearch(jsonObject: JSONObject, urlString: String, accessToken: String) = withContext(Dispatchers.IO) {
        val url = URL(urlString)
        val body = jsonObject.toString().toRequestBody("application/json".toMediaTypeOrNull())
        
        val builder = Request.Builder()
        builder.url(url)
        builder.post(body)

        // With an empty token the request is sent without an Authorization header.
        if (accessToken.isNotEmpty()) {
            builder.header("Authorization", "Bearer $accessToken")
        }

        val request = builder.build()

        try {
            val okHttpClient = QueryExecutor.okHttpClient
            // The HTTP status code is not examined; whatever body comes back is parsed as JSON.
            val response = okHttpClient.newCall(request).execute()

            fun buildErrorResponse(errorMessage: String) : ImdbPersonSearchResponse {
                return ImdbPersonSearchResponse(true, -1, errorMessage, null, listOf())
            }

            val result = response.body?.string()
            if (result.isNullOrEmpty()) {
                return@withContext buildErrorResponse("No data received")
            } else {
                try {
                    val results: MutableList<PersonSearchResult> = mutableListOf()

                    val jsonObject = JSONObject(result)

                    // Expects a "response" object with "message", "code" and "iserror"; any
                    // missing key throws JSONException and ends in the parse-error response.
                    val responseObject = jsonObject.getJSONObject("response")

                    val responseMessage = responseObject.getString("message")
                    val responseCode = responseObject.getInt("code")
                    val isError = responseObject.getBoolean("iserror")

                    // A server-reported error returns an empty results list, even if the body also
                    // contains results.
                    if (isError) {
                        return@withContext ImdbPersonSearchResponse(true, responseCode, responseMessage, null, results)
                    }

                    val resultsArray = jsonObject.getJSONArray("results")

                    val resultCount = resultsArray.length()
                    for (i in 0 until resultCount) {
                        val resultObject = resultsArray.getJSONObject(i)

                        // Each array element is converted by the subclass; only a JSONException
                        // from it is caught below.
                        val result = parseResultObject(resultObject)
                        results.add(result)
                    }

                    return@withContext ImdbPersonSearchResponse(false, -1, "Success", null, results)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return@withContext buildErrorResponse("Exception while parsing response")
            }
        } catch (e: IOException) {
            e.printStackTrace()

            val errorMessage = when (e) {
                is UnknownHostException -> {
                    "No internet connection found."
                }
                else -> {
                    e.toString()
                }
            }

            return@withContext ImdbPersonSearchResponse(true, -1, errorMessage, null, listOf())
        }
    }

    abstract fun parseResultObject(jsonObject: JSONObject): PersonSearchResult

    abstract fun getNewPersonItem(person: PersonSearchResult) : PersonItem

    abstract val personTypeString: String

    /**
     * The dialog starts with the current search text as the name. A pick stores the subclass's
     * custom result as the activity result and closes the activity.
     */
    open fun showAddPersonDialog() {
        val dialogFragment = AddPersonDialogFragment()
        dialogFragment.personTypeString = personTypeString
        dialogFragment.initialName = searchTextInputEditText.getText().toString()
        dialogFragment.listener = object : AddPersonDialogFragment.Listener {
            override fun addPersonDialogFragmentDidPick(addPersonDialogFragment: AddPersonDialogFragment, displayName: String, additionalName: String) {
                val result = getNewCustomPersonResult(displayName, additionalName)
                recordResult(result)
                finish()
            }
        }
        dialogFragment.show(supportFragmentManager, FRAGMENT_TAG_ADD_PERSON)
    }

    abstract fun getNewCustomPersonResult(displayName: String, additionalName: String?): PersonSearchResult

    /**
     * Only sets RESULT_OK with the person under RESULT_EXTRA_PERSON_RESULT; the caller decides
     * when to finish.
     */
    protected fun recordResult(person: PersonSearchResult) {
        val resultIntent = Intent()
        resultIntent.putExtra(RESULT_EXTRA_PERSON_RESULT, person)
        setResult(Activity.RESULT_OK, resultIntent)
    }

    open inner class PersonViewHolder(itemView: View, flexibleAdapter: FlexibleAdapter<*>) : FlexibleViewHolder(itemView, flexibleAdapter)

    /**
     * Identity equality makes every item equal only to itself, so two items for the same person
     * never match when the adapter compares old and new data sets.
     */
    abstract inner class PersonItem(val person: PersonSearchResult) : AbstractFlexibleItem<PersonViewHolder>() {
        override fun equals(other: Any?): Boolean {
            return this === other
        }
    }

    // Online results come first; an offline result is only added when no online result has the same core id.
    fun mergeResults(onlineResults: List<PersonSearchResult>, offlineResults: List<PersonSearchResult>): List<PersonSearchResult> {
        val mergedResults: MutableList<PersonSearchResult> = mutableListOf()
        
        mergedResults.addAll(onlineResults)
    
        // Online results are not checked against one another, and neither are offline results;
        // only offline-against-online matches are dropped. Example: online [A id 1, B id 2] and
        // offline [C id 2, D id 3] merge to [A, B, D].
        offlineResults.forEach { person ->
            var foundExistingIdenticalPerson = false
    
            onlineResults.forEach {
                if (it.coreId == person.coreId) {
                    foundExistingIdenticalPerson = true
                }
            }
    
            if (!foundExistingIdenticalPerson) {
                mergedResults.add(person)
            }
        }
        
        return mergedResults
    }

    companion object {
        private const val IO_BUFFER_SIZE = 8 * 1024 // 8 KiB

        /**
         * Intent extra key under which recordResult stores the picked PersonSearchResult.
         */
        const val RESULT_EXTRA_PERSON_RESULT = "RESULT_EXTRA_PERSON_RESULT"

        /**
         * Tag passed when showing the add-person dialog fragment.
         */
        private const val FRAGMENT_TAG_ADD_PERSON = "FRAGMENT_TAG_ADD_PERSON"

        const val LOCAL_PERSON_LIMIT = 10L
    }
}
