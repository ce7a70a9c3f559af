/*
 * Builds a cover image search request in XML with two sections, both handed to an XMLQueryBuilder.
 * The meta section carries the application name and version, the user name and an MD5 hex digest
 * of the password. The data section carries the result limit, a showadult value of 0 and the
 * escaped keyword.
 */
package com.renvinia.android.findcover

import android.content.Context
import com.renvinia.XMLStringBuilder
import com.renvinia.android.entity.Collectible
import com.renvinia.android.util.XMLQueryBuilder
import org.apache.commons.codec.jarjar.digest.DigestUtils

class FindCover {

	companion object {

		/**
		 * A String because it is written as element text.
		 */
		const val MAX_RESULTS = "40"

		fun findCover(context: Context, collectible: Collectible?, appName: String, appVersion: String, userName: String, password: String, keyword: String) {
			val meta = XMLStringBuilder()
			with(meta) {
				appendWithTagName(appName, "application")
				appendWithTagName(appVersion, "appversion")
				appendWithTagName("6", "datasetversion")
				appendWithTagName("A", "platform")
				appendOpenTag("user")
					// The user element holds a nested element that is also named user, followed by
					// the password digest.
					appendWithTagName(userName, "user")
					// Only the hex digest is written here, not the plain password.
					appendWithTagName(DigestUtils.md5Hex(password), "password")
				appendCloseTag("user")
				appendWithTagName("searchimages", "action")
				appendWithTagName("1", "revision")
			}

			val data = XMLStringBuilder()
			with(data) {
				appendWithTagName(MAX_RESULTS, "maxresults")
				appendWithTagName("0", "showadult")

				appendOpenTag("keywords")
				// The keyword goes through appendEscaped, while the surrounding tags are appended
				// raw so that the type attribute can be set.
				append("<keyword type=\"string\">").appendEscaped(keyword).append("</keyword>")
				appendCloseTag("keywords")
			}

			val requestStringBuilder = XMLQueryBuilder()
			requestStringBuilder.appendToMetaSection(meta.toString())
			requestStringBuilder.appendToDataSection(data.toString())
		}
	}

}
