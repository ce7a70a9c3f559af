/*
 * Music variant of the application that creates the concrete services the base class declares.
 * onCreate builds them in dependency order, hands control to the base onCreate, then creates the
 * currency manager and starts its init on an IO coroutine. The base calls setupRoboGuiceBindings,
 * which first moves a database found only at the external location to the internal path and then
 * installs the music injection module. The class keeps its own typed singleton alongside the base
 * one.
 */
package com.renvinia.android

import android.content.ContextWrapper

import com.renvinia.android.database.DatabaseHelperMusic
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.iap.IapHelperMusic
import com.renvinia.android.picklists.PickListInfoProviderMusic
import com.renvinia.android.sorting.SortOptionProviderMusic
import com.renvinia.android.util.CurrencyManagerMusic
import com.renvinia.android.util.FilePathHelperMusic

import kotlinx.coroutines.launch

import org.apache.commons.io.FileUtils

import roboguice.RoboGuice

class CLZApplicationMusic : CLZApplication() {
    /**
     * Overrides the base val with a var of the narrower type, so callers holding this class get
     * MusicPrefs. Only this class can assign it.
     */
    override lateinit var prefs: MusicPrefs
        private set

    override lateinit var database: MusicDatabase
        private set

    /**
     * Reads a field that is set only after super.onCreate returns. The base onCreate shown does
     * not read currencyManager, but any earlier access throws.
     */
    override val currencyManager: CurrencyManagerMusic
        get() = currencyManagerMusic

    override lateinit var sortOptionProvider: SortOptionProviderMusic
        private set

    override lateinit var filePathHelper: FilePathHelperMusic
        private set

    override lateinit var appConstants: AppConstantsMusic
        private set

    override lateinit var folderProvider: FolderProviderMusic
        private set

    override lateinit var pickListInfoProvider: PickListInfoProviderMusic
        private set

    override lateinit var iapHelper: IapHelperMusic
        private set

    override lateinit var templateProvider: TemplateProviderMusic
        private set

    override val debug: Boolean
        get() = false

    private lateinit var currencyManagerMusic: CurrencyManagerMusic

    override fun onCreate() {
        // Everything up to the database must be assigned before super.onCreate, which reads prefs,
        // appConstants, filePathHelper and iapHelper. IapHelperMusic and MusicDatabase also take
        // values built on the lines above them.
        prefs = MusicPrefs(this)

        appConstants = AppConstantsMusic()

        iapHelper = IapHelperMusic(this, appConstants, prefs)

        sortOptionProvider = SortOptionProviderMusic()

        filePathHelper = FilePathHelperMusic(this)

        folderProvider = FolderProviderMusic()

        pickListInfoProvider = PickListInfoProviderMusic()

        templateProvider = TemplateProviderMusic()

        database = MusicDatabase(this, DatabaseHelperMusic::class.java, appConstants, filePathHelper, prefs)

        super.onCreate()

        currencyManagerMusic = CurrencyManagerMusic(this, prefs, filePathHelper)

        // Launched without waiting, so onCreate returns before init finishes and early callers may
        // see an uninitialised manager.
        AppContainer.applicationIoScope.launch {
            currencyManager.init()
        }

        // Set after super.onCreate, so the base class's DEBUG check has already run with the
        // earlier value.
        DEBUG = false
    }

    override fun setupRoboGuiceBindings() {
        val cw: ContextWrapper = ExternalDatabaseContextWrapper(this)

        // Move a database that only exists at the external location to the internal one
        if (cw.getDatabasePath("database").exists() && !getDatabasePath("database").exists()) {
            try {
                FileUtils.moveFile(
                    cw.getDatabasePath("database"),
                    getDatabasePath("database")
                )
            }  catch (e: Exception) {
                // A failed move is only printed. Startup continues and the external file stays
                // where it was.
                e.printStackTrace()
            }
        }

        // Annotation databases would limit injection to the classes they list, which the Kotlin
        // screens are not in: fields are found by reflection instead.
        RoboGuice.setUseAnnotationDatabases(false)
        // The module's constructor reads the base injector (made on first use); this then replaces
        // it with one that has the module's bindings.
        RoboGuice.overrideApplicationInjector(this, InjectionModuleMusic(this))
    }

    companion object {
        /**
         * Separate from the base class's field, so instance can return the music type without a
         * cast.
         */
        private var SINGLETON_INSTANCE: CLZApplicationMusic? = null

        val instance: CLZApplicationMusic
            get() = SINGLETON_INSTANCE!!
    }

    /**
     * The base init runs first, so both singleton fields point to the same object by the end of
     * construction.
     */
    init {
        SINGLETON_INSTANCE = this
    }
}
