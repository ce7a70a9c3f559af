/*
 * Lets ORMLite create Collectible rows through a factory that builds each object with its
 * no-argument constructor and then gives it the Database passed in, so every entity it creates has
 * that database set.
 */
package com.renvinia.android

import com.renvinia.android.database.Database
import com.renvinia.android.entity.Collectible
import com.j256.ormlite.table.ObjectFactory
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.sql.SQLException

class CollectibleObjectFactory(val database: Database) : ObjectFactory<Collectible> {
    override fun createObject(constructor: Constructor<Collectible>, dataClass: Class<Collectible>): Collectible {
        var instance: Collectible? = null
        try {
            // Each reflection failure is rethrown as an SQLException naming the class and carrying
            // the original cause.
            instance = constructor.newInstance()
        } catch (e: InvocationTargetException) {
            throw SQLException("Could not create " + dataClass.name, e)
        } catch (e: InstantiationException) {
            throw SQLException("Could not create " + dataClass.name, e)
        } catch (e: IllegalAccessException) {
            throw SQLException("Could not create " + dataClass.name, e)
        }
        // Reflection failures are rethrown with their cause, so instance is set here.
        instance!!.setDatabase(database)
        return instance
    }
}
