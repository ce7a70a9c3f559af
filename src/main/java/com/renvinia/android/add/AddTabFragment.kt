/*
 * Base class for add-screen tabs: it shows a one-time onboarding banner and can close the
 * search-result details sheet. Subclasses supply the banner's layout, text, margins and host, plus
 * the AddTab members. On resume the banner is built only if the fragment has a view, has not built
 * one yet and the subclass says to. The banner is inflated against the fragment's view but placed
 * by the host. Its dismiss button first lets the subclass record the dismissal and then hides the
 * banner.
 */
package com.renvinia.android.add

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renvinia.R
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.activity.AddAutoActivity
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.renvinia.android.interf.AddTab

abstract class AddTabFragment : RoboORMSherlockFragment(), AddTab {
    /**
     * Set before inflating, so the banner is built at most once per fragment instance, even across
     * resumes and after it is hidden.
     */
    var mDidAddOnboardingView = false
    var onboardingView: ViewGroup? = null

    override fun onResume() {
        super.onResume()

        val innerView = view
        if ((innerView != null) && !mDidAddOnboardingView && shouldShowOnboardingView()) {
            mDidAddOnboardingView = true

            val inflater = LayoutInflater.from(innerView.getContext())

            // Passing false uses the fragment's view only for layout params; fragmentForOnboarding
            // attaches the view below.
            onboardingView = inflater.inflate(
                this.getOnboardingLayoutId, innerView as ViewGroup, false
            ) as ViewGroup

            val clickableTextView = onboardingView!!.findViewById<TextView>(R.id.onboardingTextView)
            clickableTextView.setText(this.onboardingText)

            // dismiss button
            val dismissButton = onboardingView!!
                .findViewById<TextView>(R.id.onboardingDismissButton)
            dismissButton.setOnClickListener(View.OnClickListener {
                // The subclass is told of the dismissal before the view is hidden.
                this.userDidDismissOnboardingView()
                this.hideOnboardingView()
            })

            val fragmentForOnboarding: OnboardingViewAddable = fragmentForOnboarding
            fragmentForOnboarding.addOnboardingView(
                onboardingView!!,
                onboardingLeftMarginDp,
                onboardingTopMarginDp
            )
        }
    }

    fun hideOnboardingView() {
        // Hides the view without removing it; does nothing if no banner was built.
        onboardingView?.visibility = View.GONE
    }

    abstract override fun setInstaSearchParameters(title: String?, subTitle: String?)

    abstract override fun setAddTabListener(addTabListener: AddAutoActivity.AddTabListener?)

    abstract override fun popBackStack(): Boolean

    abstract override fun willBecomeActive()

    abstract override fun willBecomeInactive()

    abstract override fun clearSearchAndFocusKeyboard()

    /**
     * Optional hooks with empty defaults; subclasses override as needed.
     */
    override fun didAddManually() {
    }

    override fun navigateToSearchable() {
    }

    abstract override val addTabTitle: String?

    abstract override val numberOfUnsavedBarcodeResults: Int

    abstract override val fragment: Fragment

    abstract fun shouldShowOnboardingView(): Boolean

    abstract fun userDidDismissOnboardingView()

    abstract val fragmentForOnboarding: OnboardingViewAddable

    abstract val onboardingText: String?

    abstract val getOnboardingLayoutId: Int

    abstract val onboardingTopMarginDp: Int

    abstract val onboardingLeftMarginDp: Int

    fun dismissDetailsSheet() {
        // Looked up by tag among child fragments and dismissed only if it has the expected type;
        // dismissAllowingStateLoss also works after state has been saved.
        childFragmentManager.findFragmentByTag("SearchResultBottomSheetFragment")?.let {
            if (it is SearchResultBottomSheetFragment) {
                it.dismissAllowingStateLoss()
            }
        }
    }

    abstract override val isInActionMode: Boolean

    abstract override fun setBlockScanning(blockScanning: Boolean)

    abstract override val addActionForAnalytics: String?

    abstract override val isLoading: Boolean
}
