/*
 * Holds one search's parameters, parsed results and raw answer XML, and runs the query.
 * startSearchingInBackground reads coreSearchParameters, marks the search as running and launches
 * a main-scope coroutine that runs QueryExecutor with a CoreSearchResponseParser. When the query
 * returns, the coroutine replaces the results and XML unless cancelSearching was called in the
 * meantime. The result getters walk coreSearchResults and each result's own checked results.
 * Externalizable keeps only the XML and the results, written after fixed placeholder fields.
 */
package com.renvinia.android

import android.content.Context
import android.text.TextUtils
import com.renvinia.android.search.CoreSearchParameters
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.VTDHelp
import java.io.Externalizable
import java.io.IOException
import java.io.ObjectInput
import java.io.ObjectOutput
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.apache.commons.collections4.CollectionUtils
import org.apache.commons.collections4.ListUtils

abstract class CoreSearch : Externalizable {
	companion object {
        private const val SERIALIZED_VERSION = 1

		private const val serialVersionUID = 458880173313412617L
    }

	var coreSearchParameters: CoreSearchParameters? = null
	var coreSearchResults: ArrayList<CoreSearchResult>
	@JvmField
	var resultXml: String? = null
	var isSelected = false
		set(isSelected) {
			field = isSelected
		}
	private var mIsSearching = false
	private var mIsCancelled = false

	init {
		coreSearchResults = ArrayList()
	}

    interface CoreSearchListener {
		fun coreSearchDidStart(coreSearch: CoreSearch)
		fun coreSearchDidEnd(coreSearch: CoreSearch, clzResponse: CLZResponse)
	}

	abstract val isDetailSearch: Boolean
	open fun canSubmit(): Boolean {
        return false
    }

	fun isSearching(): Boolean {
		return mIsSearching
	}

	fun setIsSearching(isSearching: Boolean) {
		mIsSearching = isSearching
	}

	fun cancelSearching() {
		mIsCancelled = true
	}

	/**
	 * Runs the query its parameters describe and stores the parsed results and the answer's XML,
	 * then tells the listener on the main thread. A cancelled search stores nothing and reports no
	 * end; without parameters nothing runs.
	 */
	fun startSearchingInBackground(context: Context, listener: CoreSearchListener?) {
		val parameters = coreSearchParameters ?: return
		val app = CLZApplication.instance
		// The cancel flag is cleared before each run, so a cancel from an earlier run does not
		// stop this one.
		mIsCancelled = false
		mIsSearching = true
		listener?.coreSearchDidStart(this)
		MainScope().launch {
			val response = QueryExecutor.mangledQuery(context, app.appConstants.connectUtilAppName, app.prefs,
				parameters.searchUrlString, parameters.xmlQueryString, CoreSearchResponseParser())
			// This is cleared before the cancel check, so a cancelled search also stops reporting
			// itself as searching.
			mIsSearching = false
			if (mIsCancelled) return@launch
			if (!response.isError) {
				// A null parse result becomes an empty list. On an error response, the earlier
				// results and XML are kept, but the listener is still told.
				coreSearchResults = parameters.parseSearchResultsFromXml(response.result.orEmpty()) ?: ArrayList()
				resultXml = response.result
			}
			listener?.coreSearchDidEnd(this@CoreSearch, response)
		}
	}


	/**
	 * Flattens every top-level result's own checked results in order, and is rebuilt on each read.
	 */
	val checkedSearchResults: List<CoreSearchResult>
		get() {
			val results: MutableList<CoreSearchResult> = ArrayList()
			val iterator = coreSearchResults.iterator()
			while (iterator.hasNext()) {
				results.addAll(iterator.next().checkedSearchResults)
			}
			return results
		}

	/**
	 * Builds the checked list up to twice per read, and returns null when nothing is checked.
	 */
	val firstCheckedSearchResult: CoreSearchResult?
		get() = if (ListUtils.emptyIfNull(checkedSearchResults).isNotEmpty()) {
			checkedSearchResults[0]
		} else {
			null
		}

	val numberOfCheckedSearchResults: Int
		get() = checkedSearchResults.size

	val searchResult: CoreSearchResult?
		get() = if (coreSearchResults.size > 0) {
            coreSearchResults[0]
        } else {
            null
        }

	/**
	 * Prefers the first non-empty thumbnail among the checked results, then falls back to the
	 * first one among all top-level results.
	 */
	val thumbURLString: String?
		get() {
			if (CollectionUtils.isEmpty(coreSearchResults)) { return null }

			val it1 = checkedSearchResults.iterator()
			while (it1.hasNext()) {
				val result = it1.next()
				if (!TextUtils.isEmpty(result.getThumbURLString())) {
					return result.getThumbURLString()
				}
			}

			val it0 = coreSearchResults.iterator()
			while (it0.hasNext()) {
				val result = it0.next()
				if (!TextUtils.isEmpty(result.getThumbURLString())) {
					return result.getThumbURLString()
				}
			}
			return null
		}

	@Throws(IOException::class, ClassNotFoundException::class)
	override fun readExternal(`in`: ObjectInput) {
		@Suppress("UNUSED_VARIABLE")
		val version = `in`.readInt()

		@Suppress("UNUSED_VARIABLE")
		val size = `in`.readInt()

		@Suppress("UNUSED_VARIABLE")
		var b = `in`.readBoolean()

		@Suppress("UNUSED_VARIABLE")
		val searchURLString = `in`.readObject() as String?
		resultXml = `in`.readObject() as String?
		coreSearchResults = `in`.readObject() as ArrayList<CoreSearchResult>
	}

	@Throws(IOException::class)
	override fun writeExternal(out: ObjectOutput) {
		// The placeholder values keep the layout readExternal expects, so changing their order or
		// count breaks reading.
		out.writeInt(SERIALIZED_VERSION)
		// unused fields, read and skipped by readExternal
		out.writeInt(0)

		out.writeBoolean(false)

		out.writeObject("")

		out.writeObject(resultXml)
		out.writeObject(coreSearchResults)
	}

	class CoreSearchResponseParser : QueryExecutor.ResponseParser {
		/**
		 * Unparsable XML gives an error with code -1. If VTDHelp.toFC finds no "response" element,
		 * the result is a non-error with code 0 and an empty message. The raw XML is passed on in
		 * every case.
		 */
		override fun getResponseFromXml(xml: String): CLZResponse {
			var isError = false
			var message = ""
			var code = 0
			val nav = VTDHelp.navigatorInRootForXMLString(xml)
			if (nav != null) {
				VTDHelp.toRoot(nav)
				if (VTDHelp.toFC(nav, "response")) {
					isError = VTDHelp.boolForTag(nav, "iserror")
					code = VTDHelp.intForTag(nav, "code")
					message = VTDHelp.textForTag(nav, "message")
				}
			} else {
				isError = true
				code = -1
				message = "Invalid XML received."
			}

			return CLZResponse(isError, code, message, xml)
		}
	}

	/**
	 * True when any top-level result equals the given one, or reports containing it through its
	 * own doesContainResult.
	 */
	fun doesContainResult(result: CoreSearchResult?): Boolean {
		if (coreSearchResults != null) {
            val it = coreSearchResults.iterator()
            while (it.hasNext()) {
                val containingSearchResult = it.next()
                if (containingSearchResult == result || containingSearchResult.doesContainResult(result)) {
                    return true
                }
			}
		}

		return false
	}

	/**
	 * A null or empty list gives false; any single contained result gives true.
	 */
	fun doesContainResults(searchResults: List<CoreSearchResult>?): Boolean {
		val it = ListUtils.emptyIfNull(searchResults).iterator()
		while (it.hasNext()) {
			val csr = it.next()
			if (doesContainResult(csr)) {
				return true
			}
		}
		return false
	}

}
