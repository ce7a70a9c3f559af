/*
 * Serializes a music lookup filter to and from JSON with the keys "type", which holds the enum id,
 * and "lookupItemId".
 */
package com.renvinia.android.database

import org.json.JSONObject

data class LookUpItemFilterMusic(val type: LookUpItemFilterType, val lookupItemId: Int) : LookUpItemFilter(lookupItemId) {
    fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("type", type.id)
        jsonObject.put("lookupItemId", lookupItemId)
        return jsonObject
    }

    companion object {
        /**
         * Returns null for a null object or an unknown type id. A missing or non-numeric key makes
         * getInt throw a JSONException.
         */
        fun getFromJsonObject(jsonObject: JSONObject?): LookUpItemFilterMusic? {
            if (jsonObject == null) {
                return null
            }

            val typeId = jsonObject.getInt("type")
            val lookupItemId = jsonObject.getInt("lookupItemId")

            val type = LookUpItemFilterType.filterForId(typeId) ?: return null
            return LookUpItemFilterMusic(type, lookupItemId)
        }
    }
}
