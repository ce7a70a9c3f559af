/*
 * Renders a statistics card that lists albums inline with their listen counts, building each row
 * from an AlbumViewHolder instead of using a RecyclerView. init adds a vertical LinearLayout to
 * StatisticsCell's contentView. setCollectibles rebuilds that layout's children from scratch on
 * every call. With an empty list the card hides the detail hint and shows the no-data text.
 */
package com.renvinia.android.statistics

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.renvinia.CLZUtils
import com.renvinia.android.entity.Album
import com.renvinia.javamobile.android.music.R

class MostListenedToView : StatisticsCell {
  
  val linearLayout: LinearLayout = LinearLayout(context)
  
  override fun topBarTitleText(): String {
    return "Most listened to"
  }
  
  override fun topBarDetailText(): String {
    return "tap to show all"
  }
  
  override fun noDataTextText(): String {
    return "No albums in collection"
  }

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
    val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    linearLayout.layoutParams = params
    linearLayout.orientation = LinearLayout.VERTICAL
    contentView.addView(linearLayout)
  }
  
  

  /**
   * Each call replaces all rows, because removeAllViews runs before the loop. With three albums
   * the layout ends up with five children: row, divider, row, divider, row.
   */
  fun setCollectibles(collectibles: List<Album>) {
    if (!collectibles.isEmpty()) {
      noDataTextView.visibility = View.GONE
      topBarDetailTextView.visibility = View.VISIBLE
    }
    else {
      noDataTextView.visibility = View.VISIBLE
      topBarDetailTextView.visibility = View.GONE
    }
    
    linearLayout.removeAllViews()
  
    for ((ii, album) in collectibles.withIndex()) {
      
      val viewHolder = AlbumViewHolder.getNewViewHolder(context, linearLayout)
      
      val listenDate: String = "Listened: " + album.listenDates.size + " x"
      
      viewHolder.bind(ii, album.title, album.artistOrComposerString, album.releaseYear, album.formatString, album.nrTracks, album.duration,
        album.displayImagePath, listenDate)
      
      // Every row gets a fixed height from a dimension resource, which overwrites the holder's own
      // layout params.
      val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.statisticsCoverSizeHeight))
      viewHolder.itemView.layoutParams = layoutParams
      
      linearLayout.addView(viewHolder.itemView)
      
      // A 1dp divider follows each row except the element equal to the list's last one.
      if (album != collectibles.lastOrNull()) {
        val view = View(context)
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CLZUtils.convertDpToPixel(1))
        view.setBackgroundResource(com.renvinia.R.drawable.list_divider_dark)
        linearLayout.addView(view)
      }
    }
  }
}
