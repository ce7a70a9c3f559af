/*
 * Draws one horizontal bar: a coloured strip whose width is value / maxValue of the available
 * width, with a bold title on the left and the value text on the right laid over it.
 * getDesiredRightSpace reports how much room the value text needs, and rightSpacing is taken off
 * the width before onMeasure sizes the strip.
 */
package com.renvinia.android.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.renvinia.CLZUtils
import com.renvinia.R

internal class Bar : FrameLayout {
  private lateinit var linearLayout: LinearLayout
  private lateinit var titleView: TextView
  private lateinit var valueView: TextView
  private lateinit var backgroundView: View

  /**
   * Pixels removed from the measured width before scaling the strip; 0 lets a full value span the
   * whole bar.
   */
  var rightSpacing = 0
  var maxValue = 10
  var value = HorizontalBarGraphicValue(0, "", "")
    set(value) {
      field = value
      if (this::titleView.isInitialized) {
        titleView.text = value.title
        valueView.text = value.valueDisplay
      }
    }

  constructor(context: Context) : super(context) {
    init()
  }

  constructor(context: Context, graphValue: HorizontalBarGraphicValue) : super(context) {
    value = graphValue
    init()
  }

  private fun init() {
    // Added first so it is drawn beneath the text row; its MATCH_PARENT width is replaced by the
    // exact width set in onMeasure.
    backgroundView = View(context)
    val spacing = CLZUtils.convertDpToPixel(TEXT_SIDE_SPACING)
    val params = LayoutParams(LayoutParams.MATCH_PARENT, CLZUtils.convertDpToPixel(BAR_HEIGHT_DP))
    backgroundView.layoutParams = params
    addView(backgroundView)

    linearLayout = LinearLayout(context)
    linearLayout.orientation = LinearLayout.HORIZONTAL
    val linLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    linLayoutParams.gravity = Gravity.CENTER_VERTICAL
    linearLayout.layoutParams = linLayoutParams
    addView(linearLayout)

    titleView = TextView(context)
    // Weight 1 lets the title take all leftover width, pushing the value text to the right end.
    val textParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f)
    textParams.leftMargin = spacing
    textParams.rightMargin = spacing
    titleView.layoutParams = textParams
    valueView = TextView(context)
    val valueParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    valueParams.rightMargin = spacing
    valueView.layoutParams = valueParams

    linearLayout.addView(titleView)
    linearLayout.addView(valueView)

    titleView.text = value.title
    valueView.text = value.valueDisplay
    titleView.setTypeface(null, Typeface.BOLD)
    titleView.setTextColor(ContextCompat.getColor(context, R.color.white))
    valueView.setTextColor(ContextCompat.getColor(context, R.color.white))
    setBackgroundResource(R.drawable.bar_graphic_background)
    backgroundView.setBackgroundResource(R.drawable.bar_graphic_foreground)
  }

  fun getDesiredRightSpace(): Int {
    // Measures with no limit to get the text's natural width, independent of the bar's own size.
    valueView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
    return valueView.measuredWidth + CLZUtils.convertDpToPixel(TEXT_SIDE_SPACING) * 2
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    // E.g. width 400 px, rightSpacing 100, value 5, maxValue 10 gives a strip of 5 / 10 × 300 =
    // 150 px.
    val width = MeasureSpec.getSize(widthMeasureSpec) - rightSpacing
    val backgroundWith = (value.value.toFloat() / maxValue * width).toInt()
    backgroundView.measure(MeasureSpec.makeMeasureSpec(backgroundWith, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(CLZUtils.convertDpToPixel(BAR_HEIGHT_DP), MeasureSpec.EXACTLY))
  }

  companion object {
    const val BAR_HEIGHT_DP = 32
    const val TEXT_SIDE_SPACING = 8
  }
}
