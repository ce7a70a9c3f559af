/*
 * Shows a subscription-expired message next to an underlined "Renew now" action. The constructor
 * inflates expired_bar into this FrameLayout, looks up the three child views, forwards taps on the
 * renew area to myClickListener and underlines the action text. Callers then use updateTextWith to
 * fill in the day count.
 */
package com.renvinia.android.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.renvinia.R

class ExpiredBar : FrameLayout {
    private val yourSubscriptionExpiredTextView: TextView
    private val renewNowLayout: ViewGroup
    private val renewNowTextView: TextView
    /**
     * This is read when a tap happens, not at construction, so it can be set or replaced later.
     * While it is null, taps on the renew area do nothing.
     */
    var myClickListener: OnClickListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        // Passing attachToRoot true makes this bar the parent of the inflated views, which lets
        // the findViewById calls below find them.
        inflater.inflate(R.layout.expired_bar, this, true)
        yourSubscriptionExpiredTextView = findViewById(R.id.yourSubscriptionExpiredTextView) as TextView
        renewNowLayout = findViewById(R.id.renewNowLayout) as ViewGroup
        renewNowTextView = findViewById(R.id.renewNowTextView) as TextView

        // The listener receives renewNowLayout as the clicked view, not this bar.
        renewNowLayout.setOnClickListener(View.OnClickListener { myClickListener?.onClick(renewNowLayout) })

        val spannableStringBuilder = SpannableStringBuilder()

        val span = UnderlineSpan()
        var spanStart = spannableStringBuilder.length
        val spanEnd: Int
        spannableStringBuilder.append("Renew now")
        spanEnd = spannableStringBuilder.length
        // The builder was empty before the append, so the span covers offsets 0 to 9, which is the
        // whole "Renew now" text.
        spannableStringBuilder.setSpan(span, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        renewNowTextView.text = spannableStringBuilder
    }

    fun updateTextWith(expiredDays: Int) {
        // Only exactly 1 is singular ("expired 1 day ago"); 0, 3 and negative counts all read
        // "days".
        yourSubscriptionExpiredTextView.text = "Your subscription\nexpired $expiredDays day${if (expiredDays == 1) "" else "s"} ago"

    }
}
