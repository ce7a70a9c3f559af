/*
 * Shows a clickable two-line bar that urges backing up collected items, with wording chosen by how
 * many there are. The layout is inflated first and the three views are looked up after it. A click
 * anywhere on the outer frame goes to whatever listener is set at that moment. Callers use
 * hasEnoughCollectiblesToShowBar to decide whether to show the bar and updateTextWith to fill its
 * text.
 */
package com.renvinia.android.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.renvinia.R

class AccountSuggestionBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

  /**
   * Read at click time, so it can be set or replaced after construction; while it is null, clicks
   * do nothing.
   */
  var myClickListener: OnClickListener? = null

  /**
   * Must stay above the findViewById properties: initializers run in declaration order, so the
   * views only exist once this block has inflated them.
   */
  init {
    val inflater = LayoutInflater.from(context)
    inflater.inflate(R.layout.data_at_risk_bar, this, true)
  }

  private val dataAtRiskView = findViewById<FrameLayout>(R.id.dataAtRiskView)
  private val topTextView = findViewById<TextView>(R.id.dataAtRiskTopTextView)
  private val bottomTextView = findViewById<TextView>(R.id.dataAtRiskBottomTextView)

  init {
    dataAtRiskView.setOnClickListener {
      myClickListener?.onClick(it)
    }
  }

  /**
   * True from 10 upward, so 9 gives false and 10 gives true.
   */
  fun hasEnoughCollectiblesToShowBar(count: Int): Boolean {
    return count >= MIN_NUMBER_OF_COLLECTIBLES_FOR_DATA_AT_RISK_POPUP
  }

  /**
   * Below 50 the friendly text is used, so 49 gets the congratulation and 50 gets the stern
   * warning; in both branches only the call-to-action sentence is underlined.
   */
  fun updateTextWith(count: Int, collectibleNamePlural: String) {
    if (count < MIN_NUMBER_OF_COLLECTIBLES_FOR_DATA_AT_RISK_STERN_POPUP) {
      topTextView.text = "Congrats, you have already added $count $collectibleNamePlural"
      val spannable = SpannableStringBuilder()
      spannable.append("Next step: ")
      val start = spannable.length
      spannable.append("Sync to CLZ Cloud for an online backup.")
      spannable.setSpan(UnderlineSpan(), start, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      bottomTextView.text = spannable
    } else {
      topTextView.text = "Don't lose your data ($count $collectibleNamePlural)!"
      val spannable = SpannableStringBuilder()
      val start = spannable.length
      spannable.append("Sync to CLZ Cloud ASAP for an online backup!")
      spannable.setSpan(UnderlineSpan(), start, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      bottomTextView.text = spannable
    }
  }

  companion object {
    private const val MIN_NUMBER_OF_COLLECTIBLES_FOR_DATA_AT_RISK_POPUP = 10
    private const val MIN_NUMBER_OF_COLLECTIBLES_FOR_DATA_AT_RISK_STERN_POPUP = 50
  }

}
