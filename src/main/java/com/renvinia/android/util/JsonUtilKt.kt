/*
 * Lets a for loop walk a JSONArray, reading each index lazily and casting it to T.
 */
@file:JvmName("JsonUtilKt")

package com.renvinia.android.util

import org.json.JSONArray

operator fun <T> JSONArray.iterator(): Iterator<T> {
    return (0 until length()).asSequence().map { this[it] as T }.iterator()
}
