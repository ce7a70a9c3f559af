/*
 * Abstract application base that declares the app-wide services as abstract properties and wires
 * them together when the process starts. The instance records itself as a singleton when it is
 * constructed. onCreate then reads prefs, appConstants, filePathHelper and iapHelper to configure
 * analytics, the XSL transformer, the theme provider, billing, credentials and a shared Picasso
 * instance, and finally calls the subclass's binding hook. Subclasses must therefore assign those
 * properties before calling super.onCreate. A process-wide lifecycle observer tells iapHelper each
 * time the app returns to the foreground after having been stopped.
 */
package com.renvinia.android

import android.app.Application
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.credentials.CredentialManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.renvinia.android.database.Database
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.picklists.PickListInfoProvider
import com.renvinia.android.roboguice.AppThemeProvider
import com.renvinia.android.roboguice.FolderProvider
import com.renvinia.android.sorting.SortOptionProvider
import com.renvinia.android.util.CurrencyManager
import com.renvinia.android.util.FilePathHelper
import com.renvinia.android.util.MainTemplateXSLTransformer
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.QueryExecutor
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso

import java.util.concurrent.Executors

abstract class CLZApplication : Application() {
    abstract val prefs: Prefs

    abstract val database: Database

    abstract val currencyManager: CurrencyManager

    abstract val sortOptionProvider: SortOptionProvider

    abstract val filePathHelper: FilePathHelper

    abstract val appConstants: AppConstants

    abstract val folderProvider: FolderProvider

    abstract val pickListInfoProvider: PickListInfoProvider

    abstract val iapHelper: IapHelper

    abstract val templateProvider: TemplateProvider

    protected abstract val debug: Boolean

    /**
     * Assigned only in onCreate: reading either public getter before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _mainTemplateXSLTransformer: MainTemplateXSLTransformer
    private lateinit var _appThemeProvider: AppThemeProvider

    val mainTemplateXSLTransformer: MainTemplateXSLTransformer
        get() = _mainTemplateXSLTransformer

    val appThemeProvider: AppThemeProvider
        get() = _appThemeProvider

    /**
     * Runs during construction, before onCreate, so instance works early, but the lateinit members
     * behind it are not yet assigned.
     */
    init {
        SINGLETON_INSTANCE = this
    }

    override fun onCreate() {
        super.onCreate()

        AnalyticsHelper.configure(this, debug)

        _mainTemplateXSLTransformer = MainTemplateXSLTransformer(prefs, appConstants, filePathHelper)
        _appThemeProvider = AppThemeProvider()

        // The empty lambda means nothing here reacts when the connection attempt finishes.
        iapHelper.startServiceConnection({})

        credentialManager = CredentialManager.create(this)


        // Set up shared Picasso instance
        val builder: Picasso.Builder = Picasso.Builder(this)
        // Caps concurrent image loads at four threads and shares the HTTP client used by
        // QueryExecutor.
        builder.executor(Executors.newFixedThreadPool(4))
        builder.downloader(
            OkHttp3Downloader(
                QueryExecutor.okHttpClient
            )
        )

        // Picasso allows this only once per process and only before Picasso.get() has been called;
        // otherwise it throws IllegalStateException.
        Picasso.setSingletonInstance(builder.build())

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Called last so the subclass's bindings can use everything set up above.
        setupRoboGuiceBindings()

        // This is the companion flag, not the debug property, and it is checked with whatever
        // value it holds when onCreate reaches this line.
        if (DEBUG) {
            Log.w(LOG, "DEBUG MODE ENABLED")
            Log.w(LOG, "DEBUG MODE ENABLED")
            Log.w(LOG, "DEBUG MODE ENABLED")
            Log.w(LOG, "DEBUG MODE ENABLED")
            Log.w(LOG, "DEBUG MODE ENABLED")
            Log.w(LOG, "DEBUG MODE ENABLED")
            Log.w(LOG, "DEBUG MODE ENABLED")
            Log.w(LOG, "DEBUG MODE ENABLED")
            Log.w(LOG, "DEBUG MODE ENABLED")
        }

        // Process-level events fire only when the whole app goes to or leaves the background, not
        // on each activity change.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
    }

    override fun onLowMemory() {
        super.onLowMemory()

        Log.w(LOG, "Low Memory")
        Log.w(LOG, "Low Memory")
        Log.w(LOG, "Low Memory")
        Log.w(LOG, "Low Memory")
        Log.w(LOG, "Low Memory")
        Log.w(LOG, "Low Memory")
        Log.w(LOG, "Low Memory")
        Log.w(LOG, "Low Memory")
        Log.w(LOG, "Low Memory")
    }

    protected abstract fun setupRoboGuiceBindings()

    /**
     * The flag starts false, so the first onStart at launch does nothing. After any onStop it
     * stays true, so every later onStart, for example stop then start then stop then start, calls
     * notifyAppWakeUp once each time.
     */
    private val lifecycleObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        private var mIsWakingUpFromBackground: Boolean = false

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)

            if (mIsWakingUpFromBackground) {
                iapHelper.notifyAppWakeUp()
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)

            mIsWakingUpFromBackground = true
        }
    }

    companion object {
        private val LOG: String = CLZApplication::class.java.getSimpleName()
        @JvmField
        var DEBUG: Boolean = false
        @JvmField
        var OVERRIDE_DEBUG: Boolean = false
        var OLD_SYNC_DBG: Boolean = true

        private var SINGLETON_INSTANCE: CLZApplication? = null

        /**
         * Throws NullPointerException if no subclass instance has been constructed yet.
         */
        @JvmStatic
        val instance: CLZApplication
            get() = SINGLETON_INSTANCE!!

        /**
         * Assigned in onCreate and only from this class. Reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var credentialManager: CredentialManager
            private set
    }
}
