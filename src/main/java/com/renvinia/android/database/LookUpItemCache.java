/*
 * Keeps items in memory in two levels, keyed first by class and then by name; put replaces any
 * earlier item under the same class and name.
 */
package com.renvinia.android.database;

import java.util.HashMap;
import java.util.Map;

public class LookUpItemCache {

    private Map<Class<?>, Map<Object, Object>> mClassMap = new HashMap<>();

    public LookUpItemCache() {
        super();
    }

    public <T> T get(Class<T> clazz, String name) {
        Map<Object, Object> propCache = mClassMap.get(clazz);

        if (propCache != null) {
            // Unchecked cast; it assumes only put with the same class filled this map.
            return (T) propCache.get(name);
        }

        return null;
    }

    public <T> void put(Class<T> clazz, T item, String name) {
        Map<Object, Object> propCache = mClassMap.get(clazz);
        if (propCache == null) {
            propCache = new HashMap<>();
            mClassMap.put(clazz, propCache);
        }

        propCache.put(name, item);
    }
}
