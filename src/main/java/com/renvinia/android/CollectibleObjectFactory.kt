package com.renvinia.android

import com.renvinia.android.database.Database
import com.renvinia.android.entity.Collectible
import com.j256.ormlite.table.ObjectFactory
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

/**
 * ORMLite calls this for each row it builds, so every Collectible it returns already has the
 * database set. Needs a no-argument constructor.
 */
class CollectibleObjectFactory(val database: Database) : ObjectFactory<Collectible> {
    override fun createObject(constructor: Constructor<Collectible>, dataClass: Class<Collectible>): Collectible {
        var instance: Collectible? = null
        try {
            instance = constructor.newInstance()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        // Reflection failures are only printed, and the !! then throws NullPointerException
        // instead of returning null.
        instance!!.setDatabase(database)
        return instance
    }
}
