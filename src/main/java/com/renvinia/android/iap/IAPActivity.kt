/*
 * Base screen for subscription purchases that hosts a purchase fragment chosen by each subclass.
 * onCreate reuses the fragment restored by tag or adds a new one, then passes it the skip-trial
 * flag from the launch intent. A successful subscription is reported by setting a result extra,
 * which Contract turns back into a Boolean for the caller. Back and Up are ignored while the
 * loading dialog is shown, so a purchase in progress cannot be left halfway.
 */
package com.renvinia.android.iap

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.DialogWhenLargeActivity
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.doOnApplyWindowInsetsPadding

abstract class IAPActivity : DialogWhenLargeActivity() {
    private var mIapFragment: IapFragment? = null
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    private lateinit var iapHelper: IapHelper
    private lateinit var prefs: Prefs
    private lateinit var appConstants: AppConstants

    abstract fun getNewIapFragment(): IapFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // These fields are filled from the application singleton before super.onCreate, so they
        // are already set during it.
        iapHelper = CLZApplication.instance.iapHelper
        prefs = CLZApplication.instance.prefs
        appConstants = CLZApplication.instance.appConstants

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_iap)

        toolbar?.let { setSupportActionBar(it) }
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.title = "Subscription"

        // After recreation the fragment manager restores the fragment itself; finding it by tag
        // first stops a second copy from being added.
        var iapFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_IAP) as? IapFragment
        mIapFragment = iapFragment
        if (iapFragment == null) {
            iapFragment = getNewIapFragment()
            mIapFragment = iapFragment
            if (iapFragment != null) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.layout_mainpanel, iapFragment, FRAGMENT_TAG_IAP)
                    .commit()
            }
        }

        // This is applied on every onCreate to either the restored or the new fragment; a missing
        // extra means false.
        val shouldSkipTrial = intent?.getBooleanExtra(INTENT_EXTRA_SKIP_TRIAL, false) ?: false
        mIapFragment?.shouldSkipTrial = shouldSkipTrial

        // Adds the system bar top inset to the top padding captured at setup and keeps the other
        // sides unchanged, so the content clears the status bar.
        findViewById<View>(R.id.coordinatorLayout).doOnApplyWindowInsetsPadding { v, insets, padding ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, padding.top + systemBarsInsets.top, v.paddingRight, v.paddingBottom)
        }
    }

    /**
     * The toolbar Up arrow goes through onBackPressed, so it is blocked in the same way while
     * loading.
     */
    override fun onOptionsItemSelected(item: MenuItem) = if (item.itemId == android.R.id.home) {
        onBackPressed()
        true
    } else {
        super.onOptionsItemSelected(item)
    }

    /**
     * Only records the result; the activity stays open until it finishes by some other path.
     */
    fun putDidSubscribeActivityResult() {
        val intent = Intent().apply { putExtra(RESULT_EXTRA_DID_SUBSCRIBE, true) }
        setResult(Activity.RESULT_OK, intent)
    }

    fun showLoading() {
        showIndeterminateLoadingDialog()
    }

    fun hideLoading() {
        hideIndeterminateLoadingDialog()
    }

    override fun onBackPressed() {
        // While the loading dialog is visible, back is swallowed.
        if (!isShowingIndeterminateLoadingDialog()) {
            super.onBackPressed()
        }
    }

    class Contract : ActivityResultContract<IapActivityInput, Boolean>() {
        override fun createIntent(context: Context, input: IapActivityInput) =
            Intent(context, input.iapActivityClass)
                .putExtra(INTENT_EXTRA_SKIP_TRIAL, input.skipTrial)


        /**
         * resultCode is ignored; the result is true only if putDidSubscribeActivityResult set the
         * extra, and a cancel with no intent gives false.
         */
        override fun parseResult(resultCode: Int, intent: Intent?) =
            intent?.getBooleanExtra(RESULT_EXTRA_DID_SUBSCRIBE, false) ?: false
    }

    companion object {
        private const val FRAGMENT_TAG_IAP = "FRAGMENT_TAG_IAP"

        const val ACTIVITY_REQUEST_CODE = 3813
        private const val RESULT_EXTRA_DID_SUBSCRIBE = "RESULT_EXTRA_DID_SUBSCRIBE"
        const val RESULT_EXTRA_DID_LOGIN = "RESULT_EXTRA_DID_LOGIN"
        const val RESULT_EXTRA_DID_FIND_GRANDFATHER = "RESULT_EXTRA_DID_FIND_GRANDFATHER"
        private const val INTENT_EXTRA_SKIP_TRIAL = "INTENT_EXTRA_SKIP_TRIAL"
    }
}
