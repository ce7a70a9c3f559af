/*
 * Assembles a request document with a renvinia root that holds a meta section and a data section,
 * each accumulated in its own XMLStringBuilder. The vars constructor fills meta with fixed request
 * details. Callers then append raw fragments to either section, and queryString wraps both into a
 * full document with an XML declaration.
 */
package com.renvinia.android.util

import com.renvinia.XMLStringBuilder

class XMLQueryBuilder {

    private val metaSection: XMLStringBuilder = XMLStringBuilder()
    private val dataSection: XMLStringBuilder = XMLStringBuilder()
    private var vars: XMLQueryBuilderVars? = null

    class XMLQueryBuilderVars(
        val action: String,
        val appName: String,
        val appVersion: String,
        val deviceSize: String
    ) {
        var userName: String? = null
        var password: String? = null

        /** With the stored account, which the meta section then carries as well. */
        constructor(action: String, appName: String, userName: String?, password: String?, appVersion: String, deviceSize: String) :
            this(action, appName, appVersion, deviceSize) {
            this.userName = userName
            this.password = password
        }
    }

    /**
     * Leaves the meta section empty, so only appended fragments reach it.
     */
    constructor() {
    }

    constructor(inVars: XMLQueryBuilderVars) {
        vars = inVars

        metaSection.appendWithTagName(inVars.action, "action")
        metaSection.appendWithTagName(inVars.appVersion, "appversion")
        metaSection.appendWithTagName(inVars.appName, "app")
        metaSection.appendWithTagName(inVars.deviceSize, "device")
        metaSection.appendWithTagName("android", "os")
        // Credentials are written only when a user name is set, after the os tag.
        if (inVars.userName != null) {
            metaSection.appendWithTagName(inVars.userName, "username")
            metaSection.appendWithTagName(inVars.password, "password")
        }
    }

    /**
     * Text is appended exactly as given, and null is silently skipped.
     */
    fun appendToDataSection(inString: String?) {
        if (inString == null) {
            return
        }
        dataSection.append(inString)
    }

    fun appendToMetaSection(inString: String?) {
        if (inString == null) {
            return
        }
        metaSection.append(inString)
    }

    /**
     * Builds a new document on each call without clearing the sections, so it can be called
     * repeatedly and later appends appear in later results.
     */
    fun queryString(): String {
        val xmlQuery = XMLStringBuilder()

        xmlQuery.appendDeclaration()
        xmlQuery.appendOpenTag("renvinia")
        xmlQuery.appendOpenTag("meta")
        xmlQuery.append(metaSection.toString())
        xmlQuery.appendCloseTag("meta")

        xmlQuery.appendOpenTag("data")
        xmlQuery.append(dataSection.toString())
        xmlQuery.appendCloseTag("data")
        xmlQuery.appendCloseTag("renvinia")

        return xmlQuery.toString()
    }
}
