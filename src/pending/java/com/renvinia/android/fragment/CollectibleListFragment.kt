package com.renvinia.android.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.BreadCrumbData
import com.renvinia.android.activity.MainLayoutActivity
import com.renvinia.android.database.Database
import com.renvinia.android.database.PartialResult
import com.renvinia.android.main.IListViewItem
import com.renvinia.android.main.ListTopBar
import com.renvinia.android.main.ListTopBarListener
import com.renvinia.android.main.OnScrollListener
import com.renvinia.android.main.PixelScrollDetector
import com.renvinia.android.sorting.SortOption
import com.renvinia.android.util.PinnedHeaderListView
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.SectionedBaseAdapter
import com.renvinia.android.view.ResizableController
import com.google.android.material.slider.Slider
import java.util.BitSet
import kotlin.math.min
import org.apache.commons.collections4.ListUtils

/**
 * Base fragment that shows a list of PartialResult rows, either flat or split into titled
 * sections, and keeps the selection, highlight and top bar state the adapters below read from.
 */
abstract class CollectibleListFragment : RoboORMSherlockFragment(), MainLayoutActivity.SelectionModeFragment, ResizableController, ListTopBarListener {
  companion object {
    private const val THUMB_COVER_MIN_SIZE_DP = 55

    /**
     * View type ids only need to be unique within one adapter, so each group starts again at 0.
     */
    private const val LIST_VIEWTYPE_COLLECTIBLE = 0
    private const val LIST_VIEWTYPE_ALL_COLLECTIBLES = 1

    private const val VIEWTYPE_CARD_HEADER = 0
    private const val VIEWTYPE_CARD_CELL = 1
    private const val VIEWTYPE_CARD_TOTALS = 2

    private const val VIEWTYPE_THUMB_SLIDER = 0
    private const val VIEWTYPE_THUMB_IMAGE = 1
  }

  open class CollectibleListFragmentOptions(val sortOption: SortOption<*>)

  interface OnCollectiblePickListener {
    fun onPick(collectibleListFragment: CollectibleListFragment, partialResults: List<PartialResult>, index: Int)
    fun onLongPick(collectibleListFragment: CollectibleListFragment, partialResults: List<PartialResult>, index: Int)
    fun onSelectionPick(collectibleListFragment: CollectibleListFragment, partialResults: List<PartialResult>, index: Int)

    fun getNumberOfHorizontalThumbs(): Int
    fun didSetNumberOfHorizontalThumbs(number: Int)
  }

  interface SelectionModeListener {
    fun menuButtonPushed(fragment: CollectibleListFragment, button: Button)
    fun selectAllButtonPushed(fragment: CollectibleListFragment)
  }

  interface HeaderCellLinkListener {
    fun onHeaderCellLinkPushed(fragment: CollectibleListFragment)
  }

  private var _topBarTextViewText: CharSequence? = null
  private var bottomSystemBarMarginEnabled = false
  private var brieflyHighlightedResult: PartialResult? = null
  private var cardViewLayout: CardViewLayout? = null
  private var cardViewRecyclerView: RecyclerView? = null
  internal var collectibleListFragmentOptions: CollectibleListFragmentOptions? = null
  private var highlightedResult: PartialResult? = null
  private var initialScrollTo: Int? = null
  private var mCollectibles: List<PartialResult>? = null
  private var mCurrentThumbLayout: ThumbLayout? = null
  private var mCurrentlyShownListView: View? = null
  private var mDesiredNumberOfThumbs = 0
  private var mFrameLayout: FrameLayout? = null
  private var mGridViewHeight = 0
  private var mHeaderCell: LinearLayout? = null
  private var mHeaderCellLinkListener: HeaderCellLinkListener? = null
  private var mHeaderCellLinkTextView: TextView? = null
  private var mHeaderCellTextView: TextView? = null
  private var mHeaderSectionCell: FrameLayout? = null
  private var mHeaderText: String? = null
  internal var mInSelectionMode = false
  private var mLayout: MainLayoutActivity.Layout? = null
  private var mListTopBarListener: ListTopBarListener? = null
  private var mListView: ListView? = null
  private var mListViewHeight = 0
  private var mNumSelectedTextView: TextView? = null
  private var mSectionTitles: List<String>? = null
  private var mSectionedCollectibles: List<List<PartialResult>>? = null
  private var mSectionedListView: PinnedHeaderListView? = null
  private var mSelectAllButton: Button? = null
  private var mSelectionBottomBar: LinearLayout? = null
  private var mSelectionModeListener: SelectionModeListener? = null
  private var mShowHeaderLink = false
  internal lateinit var mThumbRecyclerView: RecyclerView
  private var mTopBar: ListTopBar? = null
  private var mTopBarChangeViewButtonVisible = false
  private var mTopBarFolderButtonVisible = false
  private var mTopBarSortingButtonVisible = false
  private var mTotalsCell: View? = null
  private var mTotalsTextView: TextView? = null
  private var onCollectiblePickedListener: OnCollectiblePickListener? = null
  private var resultToHighlightBriefly: PartialResult? = null
  private var scrollListener: OnScrollListener? = null
  private var selectMenuButton: Button? = null
  internal var selectionBitSet: BitSet? = null
  internal var slider: Slider? = null
  private var tabletAddAnchor: View? = null
  private var tabletSyncAnchor: View? = null
  internal var toggleThumbLayoutImageButton: ImageButton? = null
  private var topBarJumpToButtonVisible = false
  private var totalsText: CharSequence? = null

  private val database: Database = CLZApplication.instance.database
  internal val mPrefs: Prefs = CLZApplication.instance.prefs

  private var mViewMode: ViewMode = ViewMode.defaultViewMode
  private var mBreadCrumbData: BreadCrumbData = BreadCrumbData.empty
  private var mTopBarFolderText: String = ""
  private var mTopBarFolderCountText: String = ""
  private var mTopBarBackButtonVisible = true

  private val mThumbLayoutGrid = ThumbLayoutGrid()
  private val mThumbLayoutGreedo = ThumbLayoutGreedo()

  private var showHighlightedCells = true

  // ----------------------------------------------------------------------------------------------------

  private val recyclerViewScrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      super.onScrolled(recyclerView, dx, dy)

      // Forwards the vertical scroll delta of the thumb or card grid to the same listener the list
      // views report to.
      getScrollListener()?.onListViewScroll(dy)
    }
  }

  private val listViewScrollListener = object : PixelScrollDetector() {
    override fun onScroll(view: AbsListView, scrollPosition: Int) {
      getScrollListener()?.onListViewScroll(scrollPosition)
    }
  }

  // Section 0 holds the regular list header cells when there are any; collectible sections follow.
  private val mSectionedListAdapter = object : SectionedBaseAdapter() {
    override fun getCountForSection(section: Int): Int {
      var sectionNumber = section
      if (getNumberOfRegularListHeaderCells() > 0) {
        if (sectionNumber == 0) {
          return getNumberOfRegularListHeaderCells()
        }
        sectionNumber--
      }

      // Sectioned data takes precedence. Without it, the flat list fills one section.
      if (ListUtils.emptyIfNull(mSectionedCollectibles).size > 0) {
        return mSectionedCollectibles!![sectionNumber].size
      }
      if (ListUtils.emptyIfNull(getMCollectibles()).size > 0) {
        return getMCollectibles()!!.size
      }
      return 0
    }

    override fun getItem(section: Int, position: Int): Any? {
      var sectionNumber = section
      var item: Any? = null
      if (getNumberOfRegularListHeaderCells() > 0) {
        if (sectionNumber == 0) {
          return null
        }
        sectionNumber--
      }

      if (mSectionedCollectibles != null) {
        item = mSectionedCollectibles!![sectionNumber][position]
      } else if (getMCollectibles() != null) {
        item = getMCollectibles()!![position]
      }
      return item!!
    }

    override fun getItemId(section: Int, position: Int): Long {
      // Packs section and row into one id, e.g. section 2 row 5 gives 200005. Ids stay distinct
      // only while a section has fewer than 100000 rows.
      return (section * 100000 + position).toLong()
    }

    override fun getItemView(section: Int, position: Int, convertView: View?, parent: ViewGroup?): View {
      var sectionNumber = section
      if (getNumberOfRegularListHeaderCells() > 0) {
        if (sectionNumber == 0) {
          return getRegularListHeaderCells()[position]
        }
        sectionNumber--
      }

      val itemView: IListViewItem? = if (convertView != null) {
        convertView as IListViewItem
      } else {
        getNewListViewItemForContext(this@CollectibleListFragment.context, parent)
      }

      val sectioned = mSectionedCollectibles
      // Both indexes are bounds checked. An out-of-range row yields null and the row is cleared
      // through setCollectible(null, ...).
      val pr: PartialResult? = if (sectioned != null && sectionNumber < sectioned.size && position < sectioned[sectionNumber].size) {
        sectioned[sectionNumber][position]
      } else if (getMCollectibles() != null) {
        if (position < getMCollectibles()!!.size) getMCollectibles()!![position] else null
      } else {
        null
      }

      if (pr != null) {
        // Recycled rows are reset only when a collectible will be bound to them.
        itemView!!.prepareForReuse()
        itemView.setCollectible(pr, collectibleListFragmentOptions!!, mPrefs)
      } else {
        itemView!!.setCollectible(null, collectibleListFragmentOptions!!, mPrefs)
      }

      // selectionBitSet holds one bit per collectible across all sections in order, so the
      // sectioned position must be turned into a flat index first.
      val flatIndex = convertSectionedToFlatIndex(sectionNumber, position)
      if (mInSelectionMode) {
        selectionBitSet?.let { itemView.setBackgroundForSelected(it.get(flatIndex)) }
      } else if (getShowHighlightedCells() && pr == getHighlightedResult() || pr == brieflyHighlightedResult) {
        itemView.setBackgroundForHighlighted(true)
      } else {
        itemView.setBackgroundForHighlighted(false)
      }

      return itemView.getView()
    }

    // Header cells get their own view type so that a recycled header view is never handed back as
    // convertView and cast to IListViewItem.
    override fun getItemViewType(section: Int, position: Int): Int {
      if (section == 0 && getNumberOfRegularListHeaderCells() > 0) {
        return 1
      }
      return 0
    }

    override fun getItemViewTypeCount(): Int {
      return 2
    }

    // The header section counts as one section, and only non-empty collectible sections are
    // counted. If every section is empty, the flat list is checked next.
    override fun getSectionCount(): Int {
      var count = if (getNumberOfRegularListHeaderCells() > 0) 1 else 0

      if (ListUtils.emptyIfNull(mSectionedCollectibles).size > 0) {
        for (items in mSectionedCollectibles!!) {
          if (items.size > 0) {
            count++
          }
        }
        return count
      }
      if (ListUtils.emptyIfNull(getMCollectibles()).size > 0) {
        return 1
      }
      return count
    }

    override fun getSectionHeaderView(section: Int, convertView: View?, parent: ViewGroup): View? {
      var sectionNumber = section
      if (getNumberOfRegularListHeaderCells() > 0) {
        if (sectionNumber == 0) {
          return getMHeaderSectionCell()
        }
        sectionNumber--
      }

      if (mSectionedCollectibles != null) {
        val title = if (getMSectionTitles() != null && sectionNumber < getMSectionTitles()!!.size) {
          getMSectionTitles()!![sectionNumber]
        } else {
          "#"
        }

        val headerView = if (convertView == null) {
          LayoutInflater.from(this@CollectibleListFragment.activity).inflate(R.layout.listheaderview_dinges, parent, false) as TextView
        } else {
          convertView as TextView
        }

        // Empty sections get a collapsed, hidden header
        if (sectionNumber < mSectionedCollectibles!!.size && mSectionedCollectibles!![sectionNumber].size == 0) {
          headerView.layoutParams = AbsListView.LayoutParams(0, 0)
          headerView.visibility = View.GONE
          headerView.text = title
          return headerView
        }

        // Reset the size and visibility here, because this view may have been collapsed when it
        // last showed an empty section.
        headerView.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
        headerView.visibility = View.VISIBLE
        headerView.text = title
        return headerView
      }

      val headerView = if (convertView == null) {
        LayoutInflater.from(this@CollectibleListFragment.activity).inflate(R.layout.listheaderview_dinges, parent, false) as TextView
      } else {
        convertView as TextView
      }
      // With no sectioned data there are no section titles. The header is hidden and null is
      // returned.
      headerView.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT)
      headerView.visibility = View.GONE
      headerView.text = ""
      getMHeaderCell()
      return null
    }

    // Kept separate from the collectible headers so the two kinds of header view are not recycled
    // into each other.
    override fun getSectionHeaderViewType(section: Int): Int {
      if (section == 0 && getNumberOfRegularListHeaderCells() > 0) {
        return 1
      }
      return 0
    }

    override fun getSectionHeaderViewTypeCount(): Int {
      return 2
    }

    fun updateSelection() {}
  }

  private val mListAdapter = object : BaseAdapter() {
    override fun getCount(): Int {
      // Header cells come first, then one row per collectible. With 2 header cells and 10
      // collectibles this gives 12 rows.
      return this@CollectibleListFragment.getNumberOfRegularListHeaderCells() + (getMCollectibles()?.size ?: 0)
    }

    override fun getItem(position: Int): Any? {
      var pos = position
      if (this@CollectibleListFragment.getNumberOfRegularListHeaderCells() > 0) {
        pos -= this@CollectibleListFragment.getNumberOfRegularListHeaderCells()
      }
      // A negative position after the shift falls on a header cell, which has no item.
      if (pos < 0) return null
      if (getMCollectibles() != null && pos < getMCollectibles()!!.size) {
        return getMCollectibles()!!.get(pos)
      }

      return null
    }

    override fun getItemId(position: Int): Long {
      var pos = position

      if (this@CollectibleListFragment.getNumberOfRegularListHeaderCells() > 0) {
        pos -= this@CollectibleListFragment.getNumberOfRegularListHeaderCells()
      }

      // Header cells share id -1. Collectible ids are their index in the collectible list.
      if (pos < 0) return -1

      return pos.toLong()
    }

    override fun getItemViewType(position: Int): Int {
      var pos = position

      if (this@CollectibleListFragment.getNumberOfRegularListHeaderCells() > 0) {
        pos -= this@CollectibleListFragment.getNumberOfRegularListHeaderCells()
      }

      // Header cells come before the collectibles
      if (pos < 0) {
        return 1
      }

      return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
      // Header cells are prebuilt views and are returned as is, never recycled.
      if (this@CollectibleListFragment.getNumberOfRegularListHeaderCells() > 0 && position < this@CollectibleListFragment.getNumberOfRegularListHeaderCells()) {
        return this@CollectibleListFragment.getRegularListHeaderCells().get(position)
      }

      // From here on pos indexes the collectible list and selectionBitSet, which do not include
      // the header cells.
      val pos = position - this@CollectibleListFragment.getNumberOfRegularListHeaderCells()

      val itemView: IListViewItem? = if (convertView != null) {
        convertView as IListViewItem
      } else {
        this@CollectibleListFragment.getNewListViewItemForContext(this@CollectibleListFragment.context, parent)
      }

      itemView!!.prepareForReuse()

      val pr = getMCollectibles()!!.get(pos)

      itemView.setCollectible(pr, collectibleListFragmentOptions!!, mPrefs)
      selectionBitSet?.let { itemView.setSelected(it.get(pos)) }

      if (mInSelectionMode) {
        selectionBitSet?.let { itemView.setBackgroundForSelected(it.get(pos)) }
      } else if (this@CollectibleListFragment.getShowHighlightedCells() && pr == this@CollectibleListFragment.getHighlightedResult() || pr == brieflyHighlightedResult) {
        itemView.setBackgroundForHighlighted(true)
      } else {
        itemView.setBackgroundForHighlighted(false)
      }

      return itemView.getView()
    }

    override fun getViewTypeCount(): Int {
      return 2
    }

    // Ids are list positions, so they change whenever the data changes.
    override fun hasStableIds(): Boolean {
      return false
    }

    fun updateSelection() {}
  }

  init {
    // The instance and its fields survive configuration changes such as rotation, instead of being
    // rebuilt.
    setRetainInstance(true)
  }

  // ----------------------------------------------------------------------------------------------------

  private fun convertSectionedToFlatIndex(sectionNumber: Int, position: Int): Int {
    // Clamping to the number of sections keeps the loop inside the list. Any section past the end
    // adds up every collectible. With section sizes 3 and 4, section 1 position 2 maps to 3 + 2 =
    // 5.
    val section = min(sectionNumber, mSectionedCollectibles?.size ?: 0)
    var offset = 0

    for (i in 0..<section) {
      offset += mSectionedCollectibles!![i].size
    }

    return offset + position
  }

  internal fun getMaxThumbsForCurrentWidth(): Int {
    // Returns 0 before the fragment's view exists.
    if (view == null) {
      return 0
    }
    // Integer division drops any partial thumb. If 55 dp converts to 165 px, a 1080 px wide grid
    // fits 6 thumbs.
    return mThumbRecyclerView.width / CLZUtils.convertDpToPixel(THUMB_COVER_MIN_SIZE_DP)
  }
}
