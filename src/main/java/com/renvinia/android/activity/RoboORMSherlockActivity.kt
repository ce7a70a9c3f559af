package com.renvinia.android.activity

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import com.renvinia.R
import com.renvinia.android.fragment.IndeterminateLoadingFragment
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.google.inject.Key
import roboguice.RoboGuice
import roboguice.util.RoboContext

/**
 * Base of the app's activities. Shows a full-screen loading overlay on request, and lets an
 * activity say it is a dialog: on large screens such an activity floats as a dimmed window.
 */
abstract class RoboORMSherlockActivity : AppCompatActivity(), RoboContext {

    /** What RoboGuice's context scope keeps for this screen. */
    private val scopedObjects = HashMap<Key<*>, Any>()

    override fun getScopedObjectMap(): Map<Key<*>, Any> = scopedObjects

    private var indeterminateLoadingFragment: IndeterminateLoadingFragment? = null

    /** A hide was asked for while the state was saved; done on the next resume. */
    private var hideLoadingPending = false

    /** True for screens that float as a dialog on large layouts. */
    protected open fun isDialogActivity(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        RoboGuice.getInjector(this).injectMembersWithoutViews(this)
        super.onCreate(savedInstanceState)
        indeterminateLoadingFragment =
            supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_LOADING) as? IndeterminateLoadingFragment

        if (isDialogActivity() && resources.getBoolean(R.bool.large_layout)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val params = window.attributes
            params.dimAmount = 0.5f
            window.attributes = params
            val metrics = resources.displayMetrics
            // The longer side gets 90% of the screen, the shorter 60%.
            val (widthModifier, heightModifier) =
                if (metrics.heightPixels > metrics.widthPixels) 0.9 to 0.6 else 0.6 to 0.9
            window.setLayout((metrics.widthPixels * widthModifier).toInt(), (metrics.heightPixels * heightModifier).toInt())
        }
    }

    /** The content view now exists: fills the @InjectView fields. */
    override fun onContentChanged() {
        super.onContentChanged()
        RoboORMSherlockFragment.injectViews(this, window.decorView)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        if (hideLoadingPending) {
            hideLoadingPending = false
            hideIndeterminateLoadingDialog()
        }
    }

    fun isShowingIndeterminateLoadingDialog(): Boolean = indeterminateLoadingFragment != null

    /** Covers the screen with a spinner that takes all touches, until hidden again. */
    fun showIndeterminateLoadingDialog() {
        hideLoadingPending = false
        if (supportFragmentManager.isStateSaved || indeterminateLoadingFragment != null) {
            return
        }
        val fragment = IndeterminateLoadingFragment()
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
            .add(android.R.id.content, fragment, FRAGMENT_TAG_LOADING)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commitAllowingStateLoss()
        indeterminateLoadingFragment = fragment
    }

    fun hideIndeterminateLoadingDialog() {
        val fragment = indeterminateLoadingFragment ?: return
        if (supportFragmentManager.isStateSaved) {
            hideLoadingPending = true
            return
        }
        supportFragmentManager.beginTransaction()
            .remove(fragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commitAllowingStateLoss()
        indeterminateLoadingFragment = null
    }

    companion object {
        private const val FRAGMENT_TAG_LOADING = "FRAGMENT_TAG_INDETERMINATE_LOADING"
    }
}
