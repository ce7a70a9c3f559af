/*
 * Drawer header showing the app version, the account name and the subscription status. Every
 * constructor inflates the layout and forwards taps on the buttons and their rows to listener.
 * updateWithLicense picks the first matching license state in a fixed order and sets the status
 * text, its color and an optional parenthesized, underlined hint. It then sets the username line,
 * and a missing password there overrides the status with "Unknown".
 */
package com.renvinia.android.main

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.database.Database
import com.renvinia.android.iap.License
import com.renvinia.android.util.ContextUtils
import com.renvinia.android.util.ThemeUtil
import com.renvinia.android.view.ClzLogoBackgroundView

class DrawerHeaderView : FrameLayout {

    /**
     * Each lookup runs on first access. inflateLayout first touches them only after inflating, so
     * they find the inflated children.
     */
    private val versionTextView by lazy { findViewById(R.id.versionTextView) as TextView }
    private val usernameTextView by lazy { findViewById(R.id.usernameTextView) as TextView }
    private val subscriptionStatusTextView by lazy { findViewById(R.id.subscriptionStatusTextView) as TextView }
    private val clzAccountButton by lazy { findViewById(R.id.clzAccountButton) as ImageButton }
    private val subscriptionButton by lazy { findViewById(R.id.subscriptionButton) as ImageButton }
    private val subscriptionAvailableTextView by lazy { findViewById(R.id.subscriptionAvailableTextView) as TextView }
    private val accountLinearLayout by lazy { findViewById(R.id.accountLinearLayout) as LinearLayout }
    private val appStatusLinearLayout by lazy { findViewById(R.id.appStatusLinearLayout) as LinearLayout }
    private val clzLogoBackgroundView by lazy { findViewById(R.id.clzLogoBackgroundView) as ClzLogoBackgroundView }

    /**
     * Read at tap time; while it is null, taps do nothing.
     */
    var listener: DrawerHeaderViewListener? = null

    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout()
    }

    private fun inflateLayout() {
        // attachToRoot true makes the layout's views children of this FrameLayout, which is where
        // the lazy lookups search.
        LayoutInflater.from(context).inflate(R.layout.drawer_main_header, this, true)

        val versionName = ContextUtils.threeNumberAppVersionString(context)
        versionTextView.text = "v" + versionName

        clzAccountButton.setOnClickListener { listener?.clzAccountButtonPushed(this@DrawerHeaderView) }
        subscriptionButton.setOnClickListener { listener?.subscriptionButtonPushed(this@DrawerHeaderView) }

        // The rows forward to the same callbacks as their buttons, so a tap anywhere in a row acts
        // like its button.
        accountLinearLayout.setOnClickListener {  listener?.clzAccountButtonPushed(this@DrawerHeaderView) }
        appStatusLinearLayout.setOnClickListener {  listener?.subscriptionButtonPushed(this@DrawerHeaderView) }

        val left = ResourcesCompat.getColor(resources, R.color.clzLogoBackgroundViewLeftColor, null)
        val right = ResourcesCompat.getColor(resources, R.color.clzLogoBackgroundViewRightColor, null)
        clzLogoBackgroundView.setColors(left, right)
    }

    /**
     * Only delegates; both entry points behave the same.
     */
    fun update(username: String?, password: String?, license: License?, database: Database, appConstants: AppConstants) {
        updateWithLicense(username, password, license, database, appConstants)
    }

    fun updateWithLicense(username: String?, password: String?, license: License?, database: Database, appConstants: AppConstants) {
        // With no license, nothing is touched, so the username and status lines keep whatever they
        // last showed.
        if (license == null) {
            return
        }

        // Cleared first so that branches which set no hint, such as the plainly subscribed case,
        // "Start trial" and "...", do not leave an old one visible.
        subscriptionAvailableTextView.text = ""

        val textColorPrimary = ThemeUtil.getTextColorPrimary(context)
        val errorColor = ThemeUtil.getColorFromAttr(context, R.attr.themedUnsubscribedTextColor)
        // Only a value of zero or more selects the countdown branch below.
        val daysLeftOnClzStoreSub = license.getDaysLeftOnClzStoreSubscription()

        // Order matters: this case is tested before the day count, so such a license shows "None"
        // even when the count is zero or more.
        if (!license.isSubscribed() && license.isGrandfathered() && !license.isExpired()) {
            subscriptionStatusTextView.text = "None"

            val stringBuilder = SpannableStringBuilder("(")

            val subscribeNowUnderlineSpan = UnderlineSpan()

            val start = stringBuilder.length

            stringBuilder.append("Subscribe now")
            // INCLUSIVE_EXCLUSIVE means text inserted at the span's start is styled and text
            // inserted at its end is not.
            stringBuilder.setSpan(subscribeNowUnderlineSpan, start, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            stringBuilder.append(")")

            subscriptionAvailableTextView.text = stringBuilder

            subscriptionStatusTextView.setTextColor(errorColor)
        } else if (daysLeftOnClzStoreSub >= 0) {
            subscriptionStatusTextView.text = "Subscribed"

            val sbuilder = SpannableStringBuilder()

            // The hint is built piece by piece, each piece with its own color span. The
            // parentheses are colored but not underlined, while the count, plural "s" and " left"
            // are both colored and underlined.
            val builtString = SpannableStringBuilder()

            run {
                val colorSpan = ForegroundColorSpan(errorColor)
                val start = builtString.length
                builtString.append("(")
                builtString.setSpan(colorSpan, start, builtString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            run {
                val colorSpan = ForegroundColorSpan(errorColor)
                val start = builtString.length

                val underlineSpan = UnderlineSpan()
                val existingStart = builtString.length
                // A count of 3 gives "(3 days left)", 1 gives "(1 day left)" and 0 gives "(0 days
                // left)", because the "s" is skipped only for exactly 1.
                builtString.append("$daysLeftOnClzStoreSub day")
                builtString.setSpan(underlineSpan, existingStart, builtString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                builtString.setSpan(colorSpan, start, builtString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            if (daysLeftOnClzStoreSub != 1) {
                val colorSpan = ForegroundColorSpan(errorColor)
                val start = builtString.length

                val underlineSpan = UnderlineSpan()
                val existingStart = builtString.length
                builtString.append("s")
                builtString.setSpan(underlineSpan, existingStart, builtString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                builtString.setSpan(colorSpan, start, builtString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            run {
                val colorSpan = ForegroundColorSpan(errorColor)
                val start = builtString.length

                val underlineSpan = UnderlineSpan()
                val existingStart = builtString.length
                builtString.append(" left")
                builtString.setSpan(underlineSpan, existingStart, builtString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                builtString.setSpan(colorSpan, start, builtString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            run {
                val colorSpan = ForegroundColorSpan(errorColor)
                val start = builtString.length
                builtString.append(")")
                builtString.setSpan(colorSpan, start, builtString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            sbuilder.append(builtString)

            subscriptionAvailableTextView.text = sbuilder

            // Here the status uses the primary color while the hint keeps errorColor.
            subscriptionStatusTextView.setTextColor(textColorPrimary)
        } else if (license.isSubscribed()) {
            subscriptionStatusTextView.text = "Subscribed"
            subscriptionStatusTextView.setTextColor(textColorPrimary)
        } else if (license.isExpired()) {
            subscriptionStatusTextView.text = "Expired"
            val ss = SpannableStringBuilder("(")
            val underlineSpan = UnderlineSpan()
            val ussStart = ss.length
            ss.append("Renew now")
            ss.setSpan(underlineSpan, ussStart, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ss.append(")")

            subscriptionAvailableTextView.text = ss
            subscriptionStatusTextView.setTextColor(errorColor)
        } else if (license.isInFreeMode()) {
            // The count is narrowed with toInt before subtracting, and a negative remainder is
            // clamped to zero: a maximum of 100 with 120 items stored shows "0 left".
            var itemsLeft = appConstants.getFreeModeMaxCollectibles() - database.getTotalNumberOfCollectibles().toInt()
            if (itemsLeft < 0) itemsLeft = 0
            subscriptionStatusTextView.setTextColor(textColorPrimary)
            subscriptionStatusTextView.text = "Free trial / " + itemsLeft + " left"

            run {
                val ss = SpannableStringBuilder()
                ss.append("(")

                val underlineSpan = UnderlineSpan()
                val start = ss.length
                ss.append("Subscribe now")
                ss.setSpan(underlineSpan, start, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                ss.append(")")

                subscriptionAvailableTextView.text = ss
            }
        } else if (license.isEligibleForPlayStoreTrial()) {
            subscriptionStatusTextView.setTextColor(textColorPrimary)
            subscriptionStatusTextView.text = "Start trial"
        } else {
            subscriptionStatusTextView.setTextColor(textColorPrimary)
            subscriptionStatusTextView.text = "..."
        }

        // An empty or null username counts as not logged in. Only otherwise is the password
        // checked.
        if (username == null || username.isEmpty()) {
            usernameTextView.text = "Not logged in"
            usernameTextView.setTextColor(textColorPrimary)
        } else if (password == null || password.isEmpty()) {
            usernameTextView.text = "Login failed"
            usernameTextView.setTextColor(errorColor)

            // Replaces the status text chosen above but keeps that branch's color and hint.
            subscriptionStatusTextView.text = "Unknown"
        } else {
            usernameTextView.text = username
            usernameTextView.setTextColor(textColorPrimary)
        }
    }
}
