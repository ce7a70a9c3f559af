/*
 * Base card for the statistics screen. It is a vertical LinearLayout holding a title bar, a hidden
 * no-data message and a FrameLayout that subclasses fill with their content. Every constructor
 * runs init, which builds this stack on a semi-transparent black background and fills the three
 * texts from the abstract methods. Subclasses add their views to contentView and show
 * noDataTextView when they have nothing to display. addViewToTopBar appends extra controls to the
 * right of the detail text.
 */
package com.renvinia.android.statistics

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renvinia.CLZUtils
import com.renvinia.R

abstract class StatisticsCell : LinearLayout {

  val topBar = LinearLayout(context)
  val topBarTitleTextView = TextView(context)
  val topBarDetailTextView = TextView(context)
  val contentView = FrameLayout(context)
  val noDataTextView = TextView(context)
  
  /**
   * These are called from init during the base constructor, before a subclass's own properties are
   * initialized. Overrides must therefore return their text without reading subclass state.
   */
  abstract fun topBarTitleText(): String
  abstract fun topBarDetailText(): String
  abstract fun noDataTextText(): String
  
  constructor(context: Context) : super(context) {
    init()
  }
  
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    init()
  }
  
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    init()
  }
  
  private fun init() {
    orientation = VERTICAL
    
    topBar.orientation = HORIZONTAL
    
    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    topBar.layoutParams = params
    addView(topBar)
    
    // Zero width with weight 1 lets the title take all the leftover space, which pushes the detail
    // text to the right edge of the bar.
    val topBarTitleLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
    topBarTitleLayoutParams.weight = 1.0f
    topBarTitleLayoutParams.leftMargin = CLZUtils.convertDpToPixel(16)
    topBarTitleLayoutParams.topMargin = CLZUtils.convertDpToPixel(4)
    topBarTitleLayoutParams.bottomMargin = CLZUtils.convertDpToPixel(4)
    topBarTitleTextView.layoutParams = topBarTitleLayoutParams
    topBar.addView(topBarTitleTextView)
    
    val topBarDetailTextLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    topBarDetailTextLayoutParams.rightMargin = CLZUtils.convertDpToPixel(8)
    topBarDetailTextLayoutParams.gravity = Gravity.CENTER_VERTICAL
    topBarDetailTextView.layoutParams = topBarDetailTextLayoutParams
    topBar.addView(topBarDetailTextView)
    
    // The no-data text is hidden by default. It sits above contentView, so when a subclass shows
    // it, it appears directly under the title bar.
    val noDataTextViewLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    noDataTextViewLayoutParams.leftMargin = CLZUtils.convertDpToPixel(8)
    noDataTextViewLayoutParams.topMargin = CLZUtils.convertDpToPixel(4)
    noDataTextViewLayoutParams.bottomMargin = CLZUtils.convertDpToPixel(4)
    noDataTextView.layoutParams = noDataTextViewLayoutParams
    noDataTextView.visibility = View.GONE
    addView(noDataTextView)
    
    val contentViewLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    contentView.layoutParams = contentViewLayoutParams
    addView(contentView)
    
    // An alpha of 128 out of 255 gives about 50% black. The top bar draws a second layer over the
    // card's background, so it appears darker.
    setBackgroundColor(Color.argb(128, 0, 0, 0))
    topBar.setBackgroundColor(Color.argb(128, 0, 0, 0))

    topBarTitleTextView.setTypeface(null, Typeface.BOLD)
    topBarTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
    topBarTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
    
    topBarDetailTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
    
    noDataTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
    
    topBarTitleTextView.text = topBarTitleText()
    topBarDetailTextView.text = topBarDetailText()
    noDataTextView.text = noDataTextText()
  }
  
  /**
   * Views added here come after the detail text, because init has already added the title and the
   * detail. Each one gets an 8dp right margin and is centered vertically.
   */
  protected fun addViewToTopBar(view: View) {
    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    layoutParams.rightMargin = CLZUtils.convertDpToPixel(8)
    layoutParams.gravity = Gravity.CENTER_VERTICAL
    view.layoutParams = layoutParams
    
    topBar.addView(view)
  }
}
