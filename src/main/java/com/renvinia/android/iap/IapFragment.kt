/*
 * Shows the in-app subscription screen and picks one of four layouts from the user's licence:
 * subscribed, grandfathered, free mode, or expired/none. onCreate starts three init steps: a
 * coroutine that fetches the licence from the server, and two synchronous reads of the monthly and
 * yearly products from iapHelper. Each step calls incrementInit, and the step that reaches
 * totalInitSteps hides the loading indicator and draws the screen, or reports the first missing
 * piece. refreshContent does nothing until the view, the licence and both products are present.
 * Then it hides every toggled block, shows only the ones for the licence state and fills in prices
 * from each product's base plan phase. Purchase buttons go through buySubscriptionProduct; after a
 * successful purchase the licence is fetched again and the screen is redrawn. Subclasses supply
 * the app-specific texts and bullet lists through abstract properties.
 */
package com.renvinia.android.iap

import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ProductDetails
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.database.Database
import com.renvinia.android.fragment.AccountDialogFragment
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.util.BulletSpanner
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.ThemeUtil
import com.renvinia.android.util.getAccessToken
import com.renvinia.android.view.BulletPointLayout
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Base class for the subscription screen; each subclass supplies its catalog text, feature
 * bullets, online-service bullets and grandfathered text, and the shared layout fragment_iap
 * renders them.
 */
@Suppress("PrivatePropertyName")
abstract class IapFragment : RoboORMSherlockFragment() {

    /**
     * Assigned from the application instance in onCreate; reading them before onCreate throws
     * because they are lateinit.
     */
    protected lateinit var appConstants: AppConstants
    protected lateinit var database: Database
    protected lateinit var prefs: Prefs
    protected lateinit var iapHelper: IapHelper

    // -----------
    // Views
    // -----------

    private val scrollView: ScrollView? by lazy { view?.findViewById(R.id.scrollView) }

    /**
     * Assigned in onViewCreated together with the title and catalog text views.
     */
    private var appIconImageView: ImageView? = null
    private lateinit var appTitleTextView: TextView
    private lateinit var easilyCatalogTextView: TextView

    /**
     * Each lazy view is looked up once, on first access, and the result is kept; the first access
     * must therefore come after onCreateView, or the cached value stays null for this fragment
     * instance.
     */
    private val appStatusView: LinearLayout? by lazy { view?.findViewById(R.id.appStatusView) }
    private val appStatusTextView: TextView? by lazy { view?.findViewById(R.id.appStatusTextView) }

    /**
     * Shown only in the grandfathered branch of refreshContent, with the text from
     * grandfatheredBlockText.
     */
    private val grandfatheredBlock: ViewGroup? by lazy { view?.findViewById(R.id.grandfatheredBlock) }
    private val subscribeToTextView: TextView? by lazy { view?.findViewById(R.id.subscribeTextView) }
    private val subscriptionGivesAccessTextView: TextView? by lazy { view?.findViewById(R.id.subscriptionGivesAccessTextView) }
    private val featureBulletsTextview: BulletPointLayout? by lazy { view?.findViewById(R.id.featureBulletsTextview) }
    private val premiumBulletsTextview: BulletPointLayout? by lazy { view?.findViewById(R.id.premiumBulletsTextview) }

    private val grandfatheredTextView: TextView? by lazy { view?.findViewById(R.id.grandfatheredLabel) }
    private val youNeedASubscriptionLabel: TextView? by lazy { view?.findViewById(R.id.youNeedASubscriptionLabel) }
    private val youAreSubscribedLabel: TextView? by lazy { view?.findViewById(R.id.youAreSubscribedLabel) }
    private val youHaveAccessRegularLabel: TextView? by lazy { view?.findViewById(R.id.youHaveAccessRegularLabel) }
    private val youHaveAccessLabel: TextView? by lazy { view?.findViewById(R.id.youHaveAccessLabel) }

    private val dividerLine: View? by lazy { view?.findViewById(R.id.dividerLine) }
    private val premiumServiceAvailableLabel: TextView? by lazy { view?.findViewById(R.id.premiumServiceAvailableLabel) }
    private val subscribeToGetAccessLabel: TextView? by lazy { view?.findViewById(R.id.subscribeToGetAccessLabel) }
    private val onlineServiceBulletPoints: TextView? by lazy { view?.findViewById(R.id.onlineServiceBulletPoints) }

    /**
     * The change-subscription label and the subscription button block are shown when a Play Store
     * subscriber's server store is not CLZ, or when days are left on a CLZ store subscription.
     */
    private val changeSubscriptionLabel: TextView? by lazy { view?.findViewById(R.id.changeSubscriptionLabel) }
    private val chooseSubscriptionTextView: TextView? by lazy { view?.findViewById(R.id.chooseSubscriptionTextView) }
    private val subscriptionButtonBlock: LinearLayout? by lazy { view?.findViewById(R.id.subscriptionButtonBlock) }
    /**
     * Top monthly/yearly buttons; their clicks always buy with skipTrial set to false.
     */
    private val monthlySubscriptionButton: SubscriptionButton? by lazy { view?.findViewById(R.id.monthlySubscriptionButton) }
    private val yearlySubscriptionButton: SubscriptionButton? by lazy { view?.findViewById(R.id.yearlySubscriptionButton) }

    /**
     * Expired-mode views, bound in onViewCreated; hideAll and refreshContent use them without null
     * checks, so both need onViewCreated to have run first.
     */
    private lateinit var expiredBlock: ViewGroup
    private lateinit var startWithTextView: TextView
    private lateinit var expiredMonthlyButton: ViewGroup
    private lateinit var expiredMonthlyRadioButton: RadioButton
    private lateinit var expiredMonthlyPriceTextView: TextView
    private lateinit var expiredYearlyButton: ViewGroup
    private lateinit var expiredYearlyRadioButton: RadioButton
    private lateinit var expiredYearlyPriceTextView: TextView
    private lateinit var expiredYearlyMonthlyPriceTextView: TextView
    private lateinit var expiredStartSubscriptionButton: ViewGroup

    /**
     * Free-mode views, also bound in onViewCreated and used without null checks.
     */
    private lateinit var freeModeHeaderBlock: ViewGroup
    private lateinit var freeModeThanksForUsingTextView: TextView
    private lateinit var freeModeGotMoreThanTextView: TextView
    private lateinit var freeModePurchaseBlock: ViewGroup

    private lateinit var freeModeMonthlyButton: ViewGroup
    private lateinit var freeModeMonthlyRadioButton: RadioButton
    private lateinit var freeModeMonthlyPriceTextView: TextView
    private lateinit var freeModeYearlyButton: ViewGroup
    private lateinit var freeModeYearlyRadioButton: RadioButton
    private lateinit var freeModeYearlyPriceTextView: TextView
    private lateinit var freeModeStartSubscriptionButton: ViewGroup
    private lateinit var freeModeStartSubscriptionButtonNumItemsTextView: TextView

    private val manageSubscriptionLabel: TextView? by lazy { view?.findViewById(R.id.manageSubscriptionLabel) }
    private val daysLeftLabel: TextView? by lazy { view?.findViewById(R.id.daysLeftLabel) }
    private val alreadyPaidLabel: TextView? by lazy { view?.findViewById(R.id.alreadyPaidLabel) }
    private val loggedInAsLabel: TextView? by lazy { view?.findViewById(R.id.loggedInAsLabel) }
    private val legalTextView: TextView? by lazy { view?.findViewById(R.id.legalTextView) }
    private val eulaPrivacyTextView: TextView? by lazy { view?.findViewById(R.id.eulaPrivacyTextView) }

    var numHeaderTapped = 0
    /**
     * Passed as skipTrial only by the start buttons of the expired and free-mode blocks.
     */
    var shouldSkipTrial = false

    // -----------
    // Loading
    // -----------

    var blockLoading = false

    /**
     * Shown in easilyCatalogTextView.
     */
    abstract val easilyCatalogText: String?

    abstract val standardFeatureBullets: Array<String>

    /**
     * Rendered in bold, and shown in the grandfathered layout only when the list yields bullets.
     */
    abstract val premiumFeatureBullets: Array<String>
    /**
     * Rendered as bullet spans under the premium online-services label.
     */
    abstract val premiumOnlineServiceBulletPoints: Array<String>

    abstract val grandfatheredBlockText: String?

    private var iapActivity: IAPActivity? = null

    /**
     * Does nothing when the host activity is not an IAPActivity, because iapActivity is then null.
     */
    fun hideLoading() {
        iapActivity?.hideLoading()
    }

    /**
     * Suppressed while blockLoading is true; onViewCreated sets it after a failed billing setup,
     * so the failure dialog is not covered by the indicator.
     */
    fun showLoading() {
        if (!blockLoading) {
            iapActivity?.showLoading()
        }
    }

    /**
     * Stays null until the server licence response arrives; refreshContent draws nothing while it
     * is null.
     */
    private var license: License? = null

    /**
     * Read once in onCreate from iapHelper; either may stay null, which incrementInit reports in a
     * dialog.
     */
    private var monthlyProduct: ProductDetails? = null
    private var yearlyProduct: ProductDetails? = null

    /**
     * Resets every block that refreshContent toggles to GONE, so each refresh starts from a blank
     * screen and shows only what the current licence needs.
     */
    private fun hideAll() {
        appStatusView?.visibility = View.GONE
        grandfatheredBlock?.visibility = View.GONE
        subscribeToTextView?.visibility = View.GONE
        subscriptionGivesAccessTextView?.visibility = View.GONE
        featureBulletsTextview?.visibility = View.GONE
        premiumBulletsTextview?.visibility = View.GONE
        youNeedASubscriptionLabel?.visibility = View.GONE

        youAreSubscribedLabel?.visibility = View.GONE
        youHaveAccessRegularLabel?.visibility = View.GONE
        youHaveAccessLabel?.visibility = View.GONE
        dividerLine?.visibility = View.GONE
        premiumServiceAvailableLabel?.visibility = View.GONE
        subscribeToGetAccessLabel?.visibility = View.GONE
        onlineServiceBulletPoints?.visibility = View.GONE

        changeSubscriptionLabel?.visibility = View.GONE
        subscriptionButtonBlock?.visibility = View.GONE

        manageSubscriptionLabel?.visibility = View.GONE
        daysLeftLabel?.visibility = View.GONE
        alreadyPaidLabel?.visibility = View.GONE
        loggedInAsLabel?.visibility = View.GONE
        legalTextView?.visibility = View.GONE
        eulaPrivacyTextView?.visibility = View.GONE

        // These lateinit blocks throw if hideAll runs before onViewCreated.
        freeModeHeaderBlock.visibility = View.GONE
        freeModePurchaseBlock.visibility = View.GONE

        expiredBlock.visibility = View.GONE
    }

    /**
     * Number of finished init steps; onCreate makes three calls (the licence coroutine plus one
     * each for the monthly and yearly products).
     */
    var numInit = 0
    /**
     * Whichever step finishes last triggers the draw. For example, the two synchronous calls in
     * onCreate bring the count to 2, and the licence coroutine's call makes it 3, which equals
     * totalInitSteps.
     */
    private fun incrementInit() {
        numInit++
        if (numInit >= totalInitSteps) {
            hideLoading()
            // If anything is still null, refreshContent returns at once, and the dialog below
            // explains why the screen stays empty.
            refreshContent()
            // Only the first missing item is reported, in this order: licence, monthly product,
            // yearly product.
            if (license == null) {
                ThreeButtonDialogFragment.newInstance("Error Initializing", "Could not determine current license.").show(childFragmentManager)
            } else if (monthlyProduct == null) {
                ThreeButtonDialogFragment.newInstance("Error Initializing", "Could not load monthly subscription details.").show(childFragmentManager)
            } else if (yearlyProduct == null) {
                ThreeButtonDialogFragment.newInstance("Error Initializing", "Could not load yearly subscription details.").show(childFragmentManager)
            }
        }
    }

    /**
     * The work is posted so it runs after the current resume pass. The loading indicator is shown
     * first and stays up until refreshContent finds all data present and hides it.
     */
    override fun onResume() {
        super.onResume()
        val handler = Handler()
        handler.post {
            showLoading()
            refreshContent()
        }
    }

    /**
     * Also called when the account dialog is dismissed and after a successful purchase, so it must
     * rebuild every visible part from the current fields.
     */
    internal fun refreshContent() {
        val fragmentView = view
        val tmpLicense = this.license
        val monthlyProd = this.monthlyProduct
        val yearlyProd = this.yearlyProduct

        // All four values must be present; otherwise the screen is left as it is, including any
        // loading indicator.
        if (fragmentView == null || tmpLicense == null || monthlyProd == null || yearlyProd == null) {
            return
        }

        hideLoading()

        hideAll()

        // Drives the renewal offer: 0 or more means days remain on a CLZ store subscription, and a
        // negative value skips that offer.
        val daysLeft = tmpLicense.getDaysLeftOnClzStoreSubscription()

        val isInFreeMode = tmpLicense.isInFreeMode()

        if (tmpLicense.isSubscribed()) {
            appStatusView?.visibility = View.VISIBLE
            youAreSubscribedLabel?.visibility = View.VISIBLE

            // For example, daysLeft 1 gives "You have 1 day left…" and 5 gives "5 days", with the
            // count in bold.
            if (daysLeft >= 0) {
                daysLeftLabel?.visibility = View.VISIBLE

                val builder = SpannableStringBuilder()
                builder.append("You have ")

                val boldStyle = StyleSpan(Typeface.BOLD)
                var startIndex = builder.length
                builder.append("$daysLeft day${if (daysLeft == 1) "" else "s"}")
                // The bold span covers only the count and unit, from startIndex to the current end
                // of the builder.
                builder.setSpan(boldStyle, startIndex, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                builder.append(" left on your subscription.\nRenew your subscription now:")
                daysLeftLabel?.text = builder

                subscriptionButtonBlock?.visibility = View.VISIBLE

                legalTextView?.visibility = View.VISIBLE
                eulaPrivacyTextView?.visibility = View.VISIBLE

            } else if (tmpLicense.isSubscribedOnPlayStore() && tmpLicense.getServerLastKnownStore() != Store.CLZ) {
                dividerLine?.visibility = View.VISIBLE
                changeSubscriptionLabel?.visibility = View.VISIBLE
                chooseSubscriptionTextView?.visibility = View.GONE

                subscriptionButtonBlock?.visibility = View.VISIBLE

                legalTextView?.visibility = View.VISIBLE
                eulaPrivacyTextView?.visibility = View.VISIBLE
            }

            // The manage-subscription link is shown in every subscribed case, whether or not one
            // of the inner branches ran.
            manageSubscriptionLabel?.visibility = View.VISIBLE
        } else if (tmpLicense.isGrandfathered()) {
            appStatusView?.visibility = View.VISIBLE

            grandfatheredBlock?.visibility = View.VISIBLE

            subscribeToTextView?.visibility = View.VISIBLE
            subscriptionGivesAccessTextView?.visibility = View.VISIBLE
            featureBulletsTextview?.visibility = View.VISIBLE

            // hasBullets keeps an empty premium list from showing an empty block.
            if (premiumBulletsTextview?.hasBullets() == true) {
                premiumBulletsTextview?.visibility = View.VISIBLE
            }

            expiredBlock.visibility = View.VISIBLE

            legalTextView?.visibility = View.VISIBLE
            eulaPrivacyTextView?.visibility = View.VISIBLE
        } else if (isInFreeMode) {
            freeModeHeaderBlock.visibility = View.VISIBLE
            freeModePurchaseBlock.visibility = View.VISIBLE

            if (!TextUtils.isEmpty(prefs.getClzUserName()) && !TextUtils.isEmpty(getAccessToken(prefs))) {
                loggedInAsLabel?.visibility = View.VISIBLE
            } else {
                alreadyPaidLabel?.visibility = View.VISIBLE
            }

            legalTextView?.visibility = View.VISIBLE
            eulaPrivacyTextView?.visibility = View.VISIBLE
        } else {
            appStatusView?.visibility = View.VISIBLE

            expiredBlock.visibility = View.VISIBLE

            legalTextView?.visibility = View.VISIBLE
            eulaPrivacyTextView?.visibility = View.VISIBLE
        }

        // The status word follows its own order: subscribed, then expired, then "None". A
        // grandfathered user therefore shows "Expired" or "None" in red.
        val ctx = context
        if (ctx != null) {
            val blackText = ThemeUtil.getTextColorPrimary(ctx)
            val redText = ThemeUtil.getColorFromAttr(ctx, R.attr.themedUnsubscribedTextColor)
            if (tmpLicense.isSubscribed()) {
                appStatusTextView?.text = "Subscribed"
                appStatusTextView?.setTextColor(blackText)
            } else if (tmpLicense.isExpired()) {
                appStatusTextView?.text = "Expired"
                appStatusTextView?.setTextColor(redText)
            } else {
                appStatusTextView?.text = "None"
                appStatusTextView?.setTextColor(redText)
            }
        }

        // When a product has no base plan phase, the price shows "..." instead.
        monthlySubscriptionButton?.setTitleText("Monthly")
        monthlySubscriptionButton?.setPriceText((getBasePlanPricingPhase(monthlyProd)?.formattedPrice ?: "...") + " / month")
        yearlySubscriptionButton?.setTitleText("Yearly")
        yearlySubscriptionButton?.setPriceText((getBasePlanPricingPhase(yearlyProd)?.formattedPrice ?: "...") + " / year")

        // Always set, even when the label is hidden, so it is current if a later refresh shows it.
        loggedInAsLabel?.text = "Logged in as: " + prefs.getClzUserName()

        // calculate yearly price

        val priceCurrencyCode = getBasePlanPricingPhase(yearlyProd)?.priceCurrencyCode
        // Monthly equivalent of the yearly price. For example, 23,990,000 micros becomes 23.99 per
        // year, and 23.99 / 12 ≈ 1.999 is formatted as about 2.00 in the product's currency.
        var yearlyMonthlyCost: String? = null
        // Without a currency code the value stays null, and both yearly price views leave out the
        // per-month hint.
        if (!priceCurrencyCode.isNullOrEmpty()) {
            val currency = Currency.getInstance(priceCurrencyCode)
            // The device locale sets separators and symbol placement; the currency itself comes
            // from the product.
            val format: NumberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault())
            try {
                format.setCurrency(currency)
                // A missing phase falls back to 0 micros here, but the code was already checked to
                // be non-empty above.
                val yearlyCost = ((getBasePlanPricingPhase(yearlyProd)?.priceAmountMicros ?: 0L)) / 1000000.0

                yearlyMonthlyCost = format.format(yearlyCost / 12)
            } catch (e: UnsupportedOperationException) {
            }
        }

        // free mode prices

        run {
            // The whole free-mode monthly price line is bold.
            val builder = SpannableStringBuilder()

            val boldStyle = StyleSpan(Typeface.BOLD)
            var startIndex = builder.length
            builder.append("${getBasePlanPricingPhase(monthlyProd)?.formattedPrice ?: "..."} / month")
            builder.setSpan(boldStyle, startIndex, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            freeModeMonthlyPriceTextView.text = builder
        }

        run {
            val builder = SpannableStringBuilder()

            val boldStyle = StyleSpan(Typeface.BOLD)
            var startIndex = builder.length
            builder.append("${getBasePlanPricingPhase(yearlyProd)?.formattedPrice ?: "..."} / year")
            builder.setSpan(boldStyle, startIndex, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            // The per-month hint is appended at 75% size after four spaces, only when it could be
            // computed.
            if (yearlyMonthlyCost != null) {
                val cap = RelativeSizeSpan(0.75f)
                startIndex = builder.length
                builder.append("    (~$yearlyMonthlyCost / month)")
                builder.setSpan(cap, startIndex, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            freeModeYearlyPriceTextView.text = builder
        }
        // free mode prices end

        if (tmpLicense.getReceiptIsSubscribedMonthly()) {
            monthlySubscriptionButton?.setIsActive(true)
            yearlySubscriptionButton?.setIsActive(false)
        } else if (tmpLicense.getReceiptIsSubscribedYearly()) {
            monthlySubscriptionButton?.setIsActive(false)
            yearlySubscriptionButton?.setIsActive(true)
        }

        legalTextView?.text = BulletSpanner.addBulletSpans(inAppPurchaseBullets)

        // expired mode

        run {
            // Expired-mode prices fall back to "???", and only the price itself is bold, not the "
            // / month" suffix.
            val builder = SpannableStringBuilder()

            val boldStyle = StyleSpan(Typeface.BOLD)
            var startIndex = builder.length
            builder.append("${getBasePlanPricingPhase(monthlyProd)?.formattedPrice ?: "???"}")
            builder.setSpan(boldStyle, startIndex, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            builder.append(" / month")

            expiredMonthlyPriceTextView.text = builder
        }
        run {
            val builder = SpannableStringBuilder()

            val boldStyle = StyleSpan(Typeface.BOLD)
            val startIndex = builder.length
            builder.append("${getBasePlanPricingPhase(yearlyProd)?.formattedPrice ?: "???"}")
            builder.setSpan(boldStyle, startIndex, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            builder.append(" / year")

            // When no monthly equivalent is available, this view keeps whatever text it already
            // had.
            if (yearlyMonthlyCost != null && yearlyMonthlyCost.isNotEmpty()) {
                expiredYearlyMonthlyPriceTextView.text = "($yearlyMonthlyCost / month)"
            }

            expiredYearlyPriceTextView.text = builder
        }
    }

    /**
     * Inflates without attaching; the container only supplies layout parameters.
     */
    @Suppress("UNUSED_PARAMETER")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_iap, container, false)

        return view
    }

    /**
     * The lateinit dependencies are assigned here, before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        appConstants = CLZApplication.instance.appConstants
        iapHelper = CLZApplication.instance.iapHelper
        prefs = CLZApplication.instance.prefs
        database = CLZApplication.instance.database

        super.onCreate(savedInstanceState)

        // Cast safely: with any other host activity, the loading calls do nothing.
        iapActivity = activity as? IAPActivity

        // Init step 1. The coroutine is bound to the fragment lifecycle, so if the fragment is
        // destroyed first, incrementInit is not reached.
        lifecycleScope.launch {
            val licenseResponse = iapHelper.getLicenseFromServer()
            this@IapFragment.license = licenseResponse.getLicense()
            incrementInit()
        }

        // Read synchronously; a null result is not retried here.
        monthlyProduct = iapHelper.getMonthlyProduct()
        yearlyProduct = iapHelper.getYearlyProduct()

        // These two calls count the product steps whether or not the products loaded; their
        // nullness is checked once all steps are done.
        incrementInit() // monthly
        incrementInit() // yearly
    }

    /**
     * Binds the lateinit views, sets fixed texts, links and click handlers, then hides everything
     * until refreshContent can draw. It also reports a failed billing setup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // expired mode

        expiredBlock = view.findViewById(R.id.expiredBlock)
        startWithTextView = view.findViewById(R.id.startWithTextView)
        expiredMonthlyButton = view.findViewById(R.id.expiredMonthlyButton)
        expiredMonthlyRadioButton = view.findViewById(R.id.expiredMonthlyRadioButton)
        expiredMonthlyPriceTextView = view.findViewById(R.id.expiredMonthlyPriceTextView)
        expiredYearlyButton = view.findViewById(R.id.expiredYearlyButton)
        expiredYearlyRadioButton = view.findViewById(R.id.expiredYearlyRadioButton)
        expiredYearlyPriceTextView = view.findViewById(R.id.expiredYearlyPriceTextView)
        expiredYearlyMonthlyPriceTextView = view.findViewById(R.id.expiredYearlyMonthlyPriceTextView)
        expiredStartSubscriptionButton = view.findViewById(R.id.expiredStartSubscriptionButton)

        startWithTextView.text = "Choose your subscription:"

        // The monthly and yearly rows work as a radio pair by hand: each click checks its own
        // button and unchecks the other.
        expiredMonthlyButton.setOnClickListener {
            expiredMonthlyRadioButton.isChecked = true
            expiredYearlyRadioButton.isChecked = false
        }

        // Yearly is preselected.
        expiredYearlyRadioButton.isChecked = true
        expiredYearlyButton.setOnClickListener {
            expiredMonthlyRadioButton.isChecked = false
            expiredYearlyRadioButton.isChecked = true
        }

        // Buys whichever plan is checked; a product that failed to load makes the click do
        // nothing.
        expiredStartSubscriptionButton.setOnClickListener {
            if (expiredMonthlyRadioButton.isChecked) {
                monthlyProduct?.let { buySubscriptionProduct(it, shouldSkipTrial) }
            } else if (expiredYearlyRadioButton.isChecked) {
                yearlyProduct?.let { buySubscriptionProduct(it, shouldSkipTrial) }
            }
        }

        // expired mode end

        // free mode

        freeModeHeaderBlock = view.findViewById(R.id.freeModeHeaderBlock)
        freeModeThanksForUsingTextView = view.findViewById(R.id.freeModeThanksForUsingTextView)
        freeModeGotMoreThanTextView = view.findViewById(R.id.freeModeGotMoreThanTextView)

        freeModePurchaseBlock = view.findViewById(R.id.freeModePurchaseBlock)

        freeModeMonthlyButton = view.findViewById(R.id.freeModeMonthlyButton)
        freeModeMonthlyRadioButton = view.findViewById(R.id.freeModeMonthlyRadioButton)
        freeModeMonthlyPriceTextView = view.findViewById(R.id.freeModeMonthlyPriceTextView)
        freeModeYearlyButton = view.findViewById(R.id.freeModeYearlyButton)
        freeModeYearlyRadioButton = view.findViewById(R.id.freeModeYearlyRadioButton)
        freeModeYearlyPriceTextView = view.findViewById(R.id.freeModeYearlyPriceTextView)

        freeModeStartSubscriptionButton = view.findViewById(R.id.freeModeStartSubscriptionButton)
        freeModeStartSubscriptionButtonNumItemsTextView = view.findViewById(R.id.freeModeStartSubscriptionButtonNumItemsTextView)

        freeModeThanksForUsingTextView.text = "Thanks for trying ${appConstants.getAppPrettyName()}!"
        freeModeGotMoreThanTextView.text = "Like what you see?\n\nThen subscribe to fully use the app\nand its online services, without limits."

        freeModeMonthlyButton.setOnClickListener {
            freeModeMonthlyRadioButton.isChecked = true
            freeModeYearlyRadioButton.isChecked = false
        }

        // Yearly is preselected in free mode as well.
        freeModeYearlyRadioButton.isChecked = true
        freeModeYearlyButton.setOnClickListener {
            freeModeMonthlyRadioButton.isChecked = false
            freeModeYearlyRadioButton.isChecked = true
        }

        // Same selection logic as the expired block, including the shouldSkipTrial flag.
        freeModeStartSubscriptionButton.setOnClickListener {
            if (freeModeMonthlyRadioButton.isChecked) {
                monthlyProduct?.let { buySubscriptionProduct(it, shouldSkipTrial) }
            } else if (freeModeYearlyRadioButton.isChecked) {
                yearlyProduct?.let { buySubscriptionProduct(it, shouldSkipTrial) }
            }
        }

        // Locale.ROOT keeps the lowercasing independent of the device language, for example the
        // Turkish dotless i.
        freeModeStartSubscriptionButtonNumItemsTextView.text = "(unlimited ${appConstants.getCollectibleNamePlural().lowercase(Locale.ROOT)})"

        // end free mode

        appIconImageView = view.findViewById(R.id.appIconImageView)
        appTitleTextView = view.findViewById(R.id.appTitleTextView)
        appTitleTextView.text = appConstants.getAppPrettyName()
        easilyCatalogTextView = view.findViewById(R.id.easilyCatalogTextView)
        easilyCatalogTextView.text = easilyCatalogText

        // Also set on every refreshContent.
        legalTextView?.text = BulletSpanner.addBulletSpans(inAppPurchaseBullets)

        alreadyPaidLabel?.text = "Already subscribed? Log in now"
        subscribeToGetAccessLabel?.text = "Subscribe to get access to the premium online services:"
        onlineServiceBulletPoints?.text = BulletSpanner.addBulletSpans(premiumOnlineServiceBulletPoints)

        grandfatheredTextView?.text = grandfatheredBlockText

        subscribeToTextView?.text = "Subscribe to ${appConstants.getAppPrettyName()}!"

        featureBulletsTextview?.setBullets(standardFeatureBullets)

        premiumBulletsTextview?.typeFace = Typeface.BOLD
        premiumBulletsTextview?.setBullets(premiumFeatureBullets)

        // Underlined so the label reads as a link.
        alreadyPaidLabel?.let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }

        // Opens the account dialog with sign-up skipped, and redraws on dismissal so a successful
        // login switches the layout.
        alreadyPaidLabel?.setOnClickListener {
            val dialogFragment = AccountDialogFragment()
            dialogFragment.skipSignUp = true
            dialogFragment.accountDialogFragmentListener = AccountDialogListener(this)
            dialogFragment.setOnDismissListener {
                refreshContent()
            }
            // Showing a dialog after the state is saved would throw IllegalStateException, so the
            // click is ignored in that case.
            if (!childFragmentManager.isStateSaved) {
                dialogFragment.show(childFragmentManager, "FRAGMENT_TAG_ACCOUNT_DIALOG")
            }
        }

        // Unlike the expired and free-mode start buttons, these buttons never skip the trial.
        monthlySubscriptionButton?.setOnClickListener {
            monthlyProduct?.let { buySubscriptionProduct(it, skipTrial = false) }
        }
        yearlySubscriptionButton?.setOnClickListener {
            yearlyProduct?.let { buySubscriptionProduct(it, skipTrial = false) }
        }

        // Each link is placed by a case-insensitive search for its phrase. For example, "Terms of
        // Use" starts at index 39 of eulaPrivacyText, so its span covers 39 to 51. A phrase that
        // is not found gets no link.
        val eulaString = eulaPrivacyText

        val ss = SpannableString(eulaString)

        // Terms of Use
        val termsClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appvendor.example/terms-of-use"))
                startActivity(browserIntent)
            }
        }

        run {
            val idx = eulaString.indexOf(termsText, 0, ignoreCase = true)
            if (idx != -1) {
                ss.setSpan(termsClickableSpan, idx, idx + termsText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // Privacy Policy
        val privacyClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appvendor.example/privacy-policy"))
                startActivity(browserIntent)
            }
        }
        run {
            val idx = eulaString.indexOf(privacyText, 0, ignoreCase = true)
            if (idx != -1) {
                ss.setSpan(privacyClickableSpan, idx, idx + privacyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        eulaPrivacyTextView?.movementMethod = LinkMovementMethod.getInstance()
        eulaPrivacyTextView?.text = ss

        val text = manageSubscriptionsText
        val ssb = SpannableString(text)

        // The target is chosen at click time from the current licence: Play Store subscribers go
        // to Play's subscription page, and everyone else goes to the vendor account site.
        val mgrSubsCs: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {

                val browserIntent = if (license?.isSubscribedOnPlayStore() == true) {
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"))
                } else {
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://my.appvendor.example"))
                }

                startActivity(browserIntent)
            }
        }

        // The whole label is a single link.
        ssb.setSpan(mgrSubsCs, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        manageSubscriptionLabel?.text = ssb
        manageSubscriptionLabel?.movementMethod = LinkMovementMethod.getInstance()

        // Nothing is visible until refreshContent runs with complete data.
        hideAll()

        val billingClient = iapHelper

        // Acts only when setup has finished with a non-OK code. The loading indicator is then
        // blocked for good and the failure dialog shows the code and debug message.
        if (billingClient.isBillingSetupFinished()) {
            val result = iapHelper.getSetupResult()
            if (result != null && result.responseCode != BillingResponseCode.OK) {
                blockLoading = true
                ThreeButtonDialogFragment.newInstance("Billing setup failed.", "Unable to connect to the billing service. Code ${result.responseCode}. ${result.debugMessage}").show(childFragmentManager)
                hideLoading()
            }
        }
    }

    /**
     * Returns without doing anything when the fragment is detached. Otherwise it shows loading and
     * starts the billing flow; the callback either reports an error or refreshes the licence.
     */
    private fun buySubscriptionProduct(product: ProductDetails, skipTrial: Boolean) {

        val fragmentActivity = activity ?: return

        showLoading()
        iapHelper.buyIapProduct(fragmentActivity, product, skipTrial, { clzIapResponse, _ ->
            if (clzIapResponse.isError) {
                hideLoading()
                if (clzIapResponse.shouldShowErrorDialog()) {
                    // A failed plan switch shows a fixed message; any other failure shows the
                    // response's own message.
                    if (clzIapResponse.subscriptionSwitch == SubscriptionSwitch.NONE) {
                        ThreeButtonDialogFragment.newInstance("Error", clzIapResponse.responseMessage).show(childFragmentManager)
                    } else if (clzIapResponse.subscriptionSwitch != SubscriptionSwitch.NONE) {
                        ThreeButtonDialogFragment.newInstance("Error", "Failed to switch subscription").show(childFragmentManager)
                    }
                }
            } else {
                // Launched in lifecycleScope so the licence re-fetch is cancelled if the fragment
                // is destroyed.
                lifecycleScope.launch {
                    buySubscriptionResult(this@IapFragment, clzIapResponse)
                }
            }
        })
    }

    abstract val trialBullets: List<String>

    /**
     * After a purchase went through, the licence is asked again and the screen redrawn from it:
     * the subscription counts only once the licence server says so.
     */
    private suspend fun buySubscriptionResult(fragment: IapFragment, response: ClzIapResponse) {
        // If the server returns no licence, the field becomes null and refreshContent below
        // returns early, leaving the previous layout on screen.
        fragment.license = fragment.iapHelper.getLicenseFromServer().getLicense()
        fragment.hideLoading()
        fragment.refreshContent()
    }

    /**
     * Link phrases must stay contained in eulaPrivacyText, or onViewCreated silently drops their
     * links.
     */
    companion object {
        const val eulaPrivacyText = "For more information, please visit our Terms of Use and Privacy Policy"
        const val log = "IapFragment"
        const val manageSubscriptionsText = "Manage subscriptions"
        const val privacyText = "Privacy Policy"
        const val termsText = "Terms of Use"
        /**
         * Must equal the number of incrementInit calls made by onCreate, or the screen is drawn
         * too early or never.
         */
        const val totalInitSteps = 3

        /**
         * Shown through BulletSpanner in legalTextView; the trailing newlines separate the first
         * three bullets.
         */
        val inAppPurchaseBullets: Array<String> = arrayOf<String>(
                "The payment will be charged to your Google Account when you confirm the purchase.\n",
                "The subscription automatically renews unless auto-renew is turned off at least 24-hours before the end of the current period.\n",
                "Your account will be charged for renewal within 24-hours prior to the end of the current period. Automatic renewals will cost the same price you were originally charged for the subscription.\n",
                "You can manage your subscriptions and turn off auto-renewal by going to the 'Subscriptions' option in the left drawer menu of the Google Play Store app."
        )
    }

}
