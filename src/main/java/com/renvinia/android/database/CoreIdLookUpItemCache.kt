/*
 * Caches lookup items per class in two indexes, one by core id and one by display name. put fills
 * whichever keys are usable, and get tries the id first and then the name.
 */
package com.renvinia.android.database

import java.util.HashMap

class CoreIdLookUpItemCache {
    private val displayNameMap: HashMap<Class<*>, MutableMap<String, Any>> =
        HashMap<Class<*>, MutableMap<String, Any>>()
    private val coreIdMap: HashMap<Class<*>, MutableMap<Int, Any>> =
        HashMap<Class<*>, MutableMap<Int, Any>>()

    /**
     * A coreId of zero or less skips the id index. So after put(X, item, 0, "Foo"), a call to
     * get(X, 7, "Foo") misses on id 7 and returns item through the name.
     */
    operator fun <T : Any> get(lookupItemClass: Class<T>, coreId: Int, name: String): T? {
        var item: Any? = null

        if (coreId > 0) {
            val idMap = coreIdMap.get(lookupItemClass)
            item = if (idMap != null) idMap.get(coreId) else null
        }

        // Fall back to the display name when no item is cached for the core id
        if (item == null) {
            val namesMap = displayNameMap.get(lookupItemClass)
            item = if (namesMap != null) namesMap.get(name) else null
        }

        @Suppress("UNCHECKED_CAST")
        return item as T?
    }

    /**
     * Stores the item under both keys when both are usable. Empty names are not indexed, and a
     * later put with the same key replaces the earlier item.
     */
    fun <T> put(lookupItemClass: Class<T>, lookupItem: T, coreId: Int, name: String) {
        if (coreId > 0) {
            var idMap = coreIdMap.get(lookupItemClass)
            if (idMap == null) {
                idMap = HashMap<Int, Any>()
                coreIdMap.set(lookupItemClass, idMap)
            }
            idMap.set(coreId, lookupItem as Any)
        }

        if (name.length > 0) {
            var namesMap = displayNameMap.get(lookupItemClass)
            if (namesMap == null) {
                namesMap = HashMap<String, Any>()
                displayNameMap.set(lookupItemClass, namesMap)
            }
            namesMap.set(name, lookupItem as Any)
        }
    }
}
