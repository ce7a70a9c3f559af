/*
 * Holds an item's name and sort name, chooses one for display, and writes both into a JSON object.
 */
package com.renvinia.android.folder

import org.json.JSONObject

data class FolderItemStub(private val name: String, private val sortName: String) {

    val identifyingName: String
        get() = name

    fun getDisplayName(useSortName: Boolean): String {
        // An empty sort name falls back to name even when useSortName is true.
        return if (useSortName && sortName.isNotEmpty()) {
            sortName
        } else name
    }

    fun toJsonObject(): JSONObject {
        val jo = JSONObject()
        jo.put("displayName", name)
        jo.put("sortName", sortName)
        return jo
    }

}
