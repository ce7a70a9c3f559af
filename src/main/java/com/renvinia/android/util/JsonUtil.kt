/*
 * Wraps org.json getters so that a null object, a missing key or a value that can't be read as the
 * requested type gives null instead of a JSONException. Callers therefore can't tell a missing key
 * from a bad value.
 */
package com.renvinia.android.util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonUtil {
    fun getString(jsonObject: JSONObject?, tag: String): String? {
        if (jsonObject == null) {
            return null
        }

        return try {
            jsonObject.getString(tag)
        } catch (e: JSONException) {
            null
        }
    }

    fun getInt(jsonObject: JSONObject?, tag: String): Int? {
        if (jsonObject == null) {
            return null
        }

        return try {
            // org.json coerces numbers and numeric strings where it can, so 2.7 reads as 2 rather
            // than null.
            jsonObject.getInt(tag)
        } catch (e: JSONException) {
            null
        }
    }

    fun getLong(jsonObject: JSONObject?, tag: String): Long? {
        if (jsonObject == null) {
            return null
        }

        return try {
            jsonObject.getLong(tag)
        } catch (e: JSONException) {
            null
        }
    }

    fun getBoolean(jsonObject: JSONObject?, tag: String): Boolean? {
        if (jsonObject == null) {
            return null
        }

        return try {
            jsonObject.getBoolean(tag)
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * Unlike the other getters, this one takes a non-null object, so there is no null-object
     * shortcut.
     */
    fun getJsonObject(obj: JSONObject, tag: String): JSONObject? {
        return try {
            obj.getJSONObject(tag)
        } catch (e: JSONException) {
            null
        }
    }

    fun getJsonArray(jsonObject: JSONObject?, tag: String): JSONArray? {
        if (jsonObject == null) {
            return null
        }

        return try {
            jsonObject.getJSONArray(tag)
        } catch (e: JSONException) {
            null
        }
    }
}
