/*
 * Abstract statistics card that shows a pie chart inside StatisticsCell's contentView. init sizes
 * and styles the chart once and leaves it hidden. Subclasses then call setGraphValues, which
 * builds a new data set each time and replaces the chart's data. It then switches between the
 * chart and the no-data text depending on whether any entries were passed.
 */
package com.renvinia.android.statistics

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renvinia.CLZUtils
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter

abstract class PieChartGraphView : StatisticsCell {

  private val pieChart = PieChart(context)
  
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
    // The chart is 300dp tall with 4dp top and bottom margins and 8dp side margins, and its width
    // follows the card.
    val pieChartHeight = CLZUtils.convertDpToPixel(300)
    val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pieChartHeight)
    layoutParams.topMargin = CLZUtils.convertDpToPixel(4)
    layoutParams.bottomMargin = CLZUtils.convertDpToPixel(4)
    layoutParams.leftMargin = CLZUtils.convertDpToPixel(8)
    layoutParams.rightMargin = CLZUtils.convertDpToPixel(8)
    pieChart.layoutParams = layoutParams
    
    contentView.addView(pieChart)
    
    // Slices are labelled with the raw entry values as passed in, not with percentages.
    pieChart.setUsePercentValues(false)
    pieChart.description.isEnabled = false
    pieChart.isDrawHoleEnabled = false
    pieChart.setEntryLabelTextSize(10f)
    
    pieChart.legend.isEnabled = false
    pieChart.legend.textColor = Color.rgb(255, 255, 255)
    
    // The chart stays hidden until setGraphValues receives at least one entry.
    pieChart.visibility = View.GONE
    
    pieChart.rotationAngle = -45f
  }

  /**
   * This overload uses IntegerValueFormatter to format the slice values.
   */
  fun setGraphValues(entries: List<PieEntry>) {
    setGraphValues(entries, IntegerValueFormatter())
  }

  fun setGraphValues(entries: List<PieEntry>, valueFormatter: ValueFormatter) {
    val set = PieDataSet(entries, "")
    set.colors = PASTEL_COLORS
    set.setDrawValues(true)
    set.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
    set.valueFormatter = valueFormatter
    set.valueLinePart1Length = 0.5f
    set.valueLinePart2Length = 0.5f
    set.valueLineColor = Color.rgb(255, 255, 255)
    set.valueTextColor = Color.rgb(255, 255, 255)
    // A shift of zero stops a highlighted slice from sliding outward when it is tapped.
    set.selectionShift = 0f
    set.valueTextSize = 10f
  
    val data = PieData(set)
    pieChart.data = data
    data.setHighlightEnabled(true)
    
    pieChart.invalidate()
    
    // An empty list still installs an empty data set, and then the no-data text is shown in place
    // of the chart.
    if (entries.isNotEmpty()) {
      pieChart.visibility = View.VISIBLE
      noDataTextView.visibility = View.GONE
    }
    else {
      pieChart.visibility = View.GONE
      noDataTextView.visibility = View.VISIBLE
    }
  }
}
