/*
 * Shows a full-screen list of albums ranked by the statistics helper's most-listened query, each
 * row labelled with its listen count. The caller hands the helper over through the static
 * STATS_HACK before starting the activity. onCreate copies the result into a ViewModel once, and
 * finish clears the static. The adapter reads the ViewModel's list on every call.
 */
package com.renvinia.android.statistics

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.android.entity.Album

class MostListenedToStatisticsActivity : CollectibleListStatisticsActivity() {
  
  companion object {
    // Set before this activity is started; cleared again in finish()
    var STATS_HACK: StatisticsHelperMusic? = null
  }
  
  private lateinit var viewModel: MyViewModel
  
  /**
   * Keeping albums here preserves the loaded list across configuration changes, so the helper is
   * queried only while the field is still null.
   */
  class MyViewModel : ViewModel() {
    var albums: List<Album>? = null
  }

  public override fun finish() {
    super.finish()
  
    STATS_HACK = null
  }

  val toolbarTitle: String
    get() = "Most listened to"
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    
    viewModel = ViewModelProvider(this).get(MyViewModel::class.java)
    
    val actionBar = supportActionBar
    
    if (actionBar != null) {
      actionBar.title = toolbarTitle
    }
    
    // If STATS_HACK is null at this point, albums stays null and the adapter reports zero items,
    // so the list is empty.
    if (viewModel.albums == null) {
      val statisticsHelper = STATS_HACK
      viewModel.albums = statisticsHelper?.getMostListenedAlbums()
    }
  
    getRecyclerView().adapter = adapter
  }
  
  /**
   * This is built when the activity is constructed, but it reads the lateinit viewModel only
   * inside its callbacks, and those run after onCreate has assigned it.
   */
  private val adapter = object : RecyclerView.Adapter<AlbumViewHolder>() {
    override fun getItemCount(): Int {
      val viewModel = this@MostListenedToStatisticsActivity.viewModel
      val albums = viewModel.albums
      return albums?.size ?: 0
    }
  
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AlbumViewHolder {
      return AlbumViewHolder.getNewViewHolder(this@MostListenedToStatisticsActivity, viewGroup)
    }
  
    override fun onBindViewHolder(viewHolder: AlbumViewHolder, i: Int) {
      val viewModel = this@MostListenedToStatisticsActivity.viewModel
      val albums = viewModel.albums
      if (albums != null) {
        val album = albums[i]
        
        if (album != null) {
          val right = "Listened: " + album.listenDates.size + " x"
          viewHolder.bind(i, album.title, album.artistOrComposerString, album.releaseYear, album.formatString, album.nrTracks, album.duration, album.displayImagePath, right)
        }
      }
    }
  }
}
