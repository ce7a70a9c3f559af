/*
 * Shows a list of collectibles in one of three view modes (a plain or sectioned list, an image
 * wall, or a card grid) and keeps selection, highlight, scroll position and the top bar consistent
 * across them. Subclasses supply the row items, the card holders and the thumbnail scale type.
 * Callers push data in through setCollectibles and receive taps through OnCollectiblePickListener.
 * All four scrolling views live in one frame layout: setViewMode hides all but one and records it
 * in mCurrentlyShownListView, which the scroll and highlight code compares by identity. The
 * selection is one BitSet indexed by flat collectible position and shared by every adapter, while
 * the image wall swaps between a grid and a Greedo row layout on the same RecyclerView.
 */
package com.renvinia.android.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fivehundredpx.greedolayout.GreedoLayoutManager
import com.fivehundredpx.greedolayout.GreedoLayoutSizeCalculator
import com.fivehundredpx.greedolayout.GreedoSpacingItemDecoration
import com.google.android.material.slider.Slider
import com.google.inject.Inject
import com.renvinia.CLZStringUtils
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.BreadCrumbData
import com.renvinia.android.activity.MainLayoutActivity
import com.renvinia.android.activity.NavigationStep
import com.renvinia.android.database.Database
import com.renvinia.android.database.PartialResult
import com.renvinia.android.folder.Folder
import com.renvinia.android.main.GridSpacingItemDecoration
import com.renvinia.android.main.IListViewItem
import com.renvinia.android.main.ListTopBar
import com.renvinia.android.main.ListTopBarListener
import com.renvinia.android.main.OnScrollListener
import com.renvinia.android.main.PixelScrollDetector
import com.renvinia.android.main.ThumbGridLayoutManager
import com.renvinia.android.sorting.SortOption
import com.renvinia.android.util.InitialPadding
import com.renvinia.android.util.PinnedHeaderListView
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.SectionedBaseAdapter
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.view.RFastScroller
import com.renvinia.android.view.ResizableController
import gnu.trove.list.TIntList
import gnu.trove.list.array.TIntArrayList
import java.util.ArrayList
import java.util.BitSet
import java.util.HashSet
import kotlin.math.min
import org.apache.commons.collections4.ListUtils
import com.squareup.picasso.Picasso
import java.io.File

/**
 * The instance is retained across configuration changes, so fields such as the thumb layouts and
 * the cached top-bar state outlive each view. Everything tied to a view is rebuilt in
 * onViewCreated and released in onDestroyView.
 */
abstract class CollectibleListFragment : RoboORMSherlockFragment(), MainLayoutActivity.SelectionModeFragment, ResizableController, ListTopBarListener {

    companion object {
    /**
     * Smallest thumbnail edge in dp. getMaxThumbsForCurrentWidth divides the image wall width by
     * it, so at 3 px per dp a 1080 px wall allows at most 6 thumbs per row.
     */
    private const val THUMB_COVER_MIN_SIZE_DP = 55

    private const val LIST_VIEWTYPE_COLLECTIBLE = 0
    private const val LIST_VIEWTYPE_ALL_COLLECTIBLES = 1

    private const val VIEWTYPE_CARD_HEADER = 0
    private const val VIEWTYPE_CARD_CELL = 1
    private const val VIEWTYPE_CARD_TOTALS = 2

    private const val VIEWTYPE_THUMB_SLIDER = 0
    private const val VIEWTYPE_THUMB_IMAGE = 1
        // Adds the system bar inset to the bottom padding and lifts the tablet anchors above it.
        private fun applyAnchorMargins(
            fragment: CollectibleListFragment,
            view: View,
            insets: WindowInsetsCompat,
            padding: InitialPadding
        ) {
            // Without the bottom-bar margin flag the system inset counts as 0, so only the initial
            // padding is applied.
            val systemBottom = if (fragment.bottomSystemBarMarginEnabled) {
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            } else {
                0
            }
            val finalPaddingBottom = padding.bottom + systemBottom
            // Padding is only rewritten when it differs, so repeated inset passes with the same
            // values do not start another layout.
            if (view.paddingBottom != finalPaddingBottom) {
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    finalPaddingBottom
                )
            }

            // The anchors sit 44 dp and 114 dp above the bottom, and each gets the same system bar
            // inset added, so the gap between them stays constant.
            val tabletAddAnchorBottomMargin = CLZUtils.convertDpToPixel(44)
            val tabletSyncAnchorBottomMargin = CLZUtils.convertDpToPixel(114)

            val tabletAddFinalMargin = tabletAddAnchorBottomMargin + systemBottom
            val tabletSyncFinalMargin = tabletSyncAnchorBottomMargin + systemBottom

            // The anchors' layout params are cast to MarginLayoutParams, so their parent must
            // provide margin-capable params. The margin is written in place on the existing params
            // object, and only when it changes.
            with(fragment.tabletAddAnchor.layoutParams as ViewGroup.MarginLayoutParams) {
                if (bottomMargin != tabletAddFinalMargin) {
                    this.bottomMargin = tabletAddFinalMargin
                }
            }

            with(fragment.tabletSyncAnchor.layoutParams as ViewGroup.MarginLayoutParams) {
                if (bottomMargin != tabletSyncFinalMargin) {
                    this.bottomMargin = tabletSyncFinalMargin
                }
            }
        }

        /**
         * Applies the same bottom padding rule as applyAnchorMargins, initial bottom plus the
         * system bar inset when enabled, but leaves the anchors alone.
         */
        private fun applyBottomPaddingA(
            fragment: CollectibleListFragment,
            view: View,
            insets: WindowInsetsCompat,
            padding: InitialPadding
        ) {
            val systemBottom = if (fragment.bottomSystemBarMarginEnabled) {
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            } else {
                0
            }
            val finalPaddingBottom = padding.bottom + systemBottom
            if (view.paddingBottom != finalPaddingBottom) {
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    finalPaddingBottom
                )
            }
        }

        /**
         * Same padding rule as applyBottomPaddingA; only the name differs.
         */
        private fun applyBottomPaddingB(
            fragment: CollectibleListFragment,
            view: View,
            insets: WindowInsetsCompat,
            padding: InitialPadding
        ) {
            val systemBottom = if (fragment.bottomSystemBarMarginEnabled) {
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            } else {
                0
            }
            val finalPaddingBottom = padding.bottom + systemBottom
            if (view.paddingBottom != finalPaddingBottom) {
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    finalPaddingBottom
                )
            }
        }

        /**
         * Same padding rule as applyBottomPaddingA; only the name differs.
         */
        private fun applyBottomPaddingC(
            fragment: CollectibleListFragment,
            view: View,
            insets: WindowInsetsCompat,
            padding: InitialPadding
        ) {
            val systemBottom = if (fragment.bottomSystemBarMarginEnabled) {
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            } else {
                0
            }
            val finalPaddingBottom = padding.bottom + systemBottom
            if (view.paddingBottom != finalPaddingBottom) {
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    finalPaddingBottom
                )
            }
        }

        /**
         * Same padding rule as applyBottomPaddingA; only the name differs.
         */
        private fun applyBottomPaddingD(
            fragment: CollectibleListFragment,
            view: View,
            insets: WindowInsetsCompat,
            padding: InitialPadding
        ) {
            val systemBottom = if (fragment.bottomSystemBarMarginEnabled) {
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            } else {
                0
            }
            val finalPaddingBottom = padding.bottom + systemBottom
            if (view.paddingBottom != finalPaddingBottom) {
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    finalPaddingBottom
                )
            }
        }
    }
  /**
   * Display options handed to every row item. It carries only the sort option, which
   * setCollectibles rebuilds from preferences on each call.
   */
  open class CollectibleListFragmentOptions(val sortOption: SortOption<*>)

  /**
   * Receives taps on collectibles. Every callback gets the fragment, the full flat list and a flat
   * index, so index 0 is the first collectible whatever header rows or sections come before it.
   * The thumb-count pair lets the grid read its starting column count and report each change.
   */
  interface OnCollectiblePickListener {
    fun onPick(collectibleListFragment: CollectibleListFragment, partialResults: List<PartialResult>, index: Int)
    fun onLongPick(collectibleListFragment: CollectibleListFragment, partialResults: List<PartialResult>, index: Int)
    fun onSelectionPick(collectibleListFragment: CollectibleListFragment, partialResults: List<PartialResult>, index: Int)

    fun getNumberOfHorizontalThumbs(): Int
    fun didSetNumberOfHorizontalThumbs(number: Int)
  }

  /**
   * The selection bottom bar forwards its two buttons here; the menu button itself is passed along
   * with the fragment.
   */
  interface SelectionModeListener {
    fun menuButtonPushed(fragment: CollectibleListFragment, button: Button)
    fun selectAllButtonPushed(fragment: CollectibleListFragment)
  }

  interface HeaderCellLinkListener {
    fun onHeaderCellLinkPushed(fragment: CollectibleListFragment)
  }

  private var _topBarTextViewText: CharSequence? = null
  /**
   * Read by the inset helpers in the companion; set through setBottomSystemBarMarginEnabled.
   */
  var bottomSystemBarMarginEnabled = false
    private set
  /**
   * Collectible highlighted for about one second by brieflyHighlightIndex. It is highlighted even
   * when showHighlightedCells is off.
   */
  private var brieflyHighlightedResult: PartialResult? = null
    private lateinit var cardViewLayout: CardViewLayout

    private lateinit var cardViewRecyclerView: RecyclerView
  internal var collectibleListFragmentOptions: CollectibleListFragmentOptions? = null
  /**
   * The picked collectible, drawn highlighted only while showHighlightedCells is true. Each bound
   * row is compared to it with ==, so PartialResult equality decides which rows match.
   */
  var highlightedResult: PartialResult? = null
    private set
  /**
   * Scroll request made before the view existed. onResume performs it once and then clears it.
   */
  protected var initialScrollTo: Int? = null
  /**
   * Flat list of all collectibles. Every index used by the selection bit set, the pick callbacks
   * and the scroll methods points into this list.
   */
  @JvmField protected var mCollectibles: List<PartialResult>? = null
  /**
   * Either mThumbLayoutGrid or mThumbLayoutGreedo, whichever the fragment last attached to
   * mThumbRecyclerView.
   */
  private var mCurrentThumbLayout: ThumbLayout? = null
  /**
   * One of mListView, mSectionedListView, mThumbRecyclerView or cardViewRecyclerView. The scroll
   * and view-mode code identifies the visible view by comparing against these with ===.
   */
  private var mCurrentlyShownListView: View? = null
  /**
   * Pending column count for the grid. ThumbLayoutGrid.updateDesiredNumberOfThumbs applies it once
   * the width is known and then resets it to 0.
   */
  private var mDesiredNumberOfThumbs = 0
    private lateinit var mFrameLayout: FrameLayout

  private var mGridViewHeight = 0
  private var mHeaderCell: LinearLayout? = null
  private var mHeaderCellLinkListener: HeaderCellLinkListener? = null
  private var mHeaderCellLinkTextView: TextView? = null
  private var mHeaderCellTextView: TextView? = null
  private var mHeaderSectionCell: FrameLayout? = null
  private var mHeaderText: String? = null
  /**
   * True while the user is picking several collectibles; taps then flip bits in selectionBitSet
   * instead of reporting a pick.
   */
  var mInSelectionMode = false
  private var mLayout: MainLayoutActivity.Layout? = null
  private var mListTopBarListener: ListTopBarListener? = null
    private lateinit var mListView: ListView
  /**
   * Row height used to centre a target row, with offset = (list height - row height) / 2.
   */
  private var mListViewHeight = 0
    private lateinit var mNumSelectedTextView: TextView
  /**
   * Title for each entry of mSectionedCollectibles, matched by index; a section without a title
   * shows "#".
   */
  private var mSectionTitles: List<String>? = null
  /**
   * The same collectibles split into sections. Concatenated in order they must match
   * mCollectibles, because convertSectionedToFlatIndex sums section sizes to get an index into
   * mCollectibles and into the selection bits.
   */
  private var mSectionedCollectibles: List<List<PartialResult>>? = null
    private lateinit var mSectionedListView: PinnedHeaderListView

	private lateinit var mSelectAllButton: Button
    private lateinit var mSelectionBottomBar: LinearLayout
  private var mSelectionModeListener: SelectionModeListener? = null
  private var mShowHeaderLink = false
  lateinit var mThumbRecyclerView: RecyclerView
  private var mTopBar: ListTopBar? = null
  private var mTopBarChangeViewButtonVisible = false
  private var mTopBarFolderButtonVisible = false
  private var mTopBarSortingButtonVisible = false
  private var mTotalsCell: View? = null
  private var mTotalsTextView: TextView? = null
  @JvmField var onCollectiblePickedListener: OnCollectiblePickListener? = null
  private var resultToHighlightBriefly: PartialResult? = null
  private var scrollListener: OnScrollListener? = null
    private lateinit var selectMenuButton: Button
  /**
   * Bit i marks mCollectibles[i] as selected. It is created lazily on the first selection tap,
   * sized to the current list, and reset to null when selection mode ends. A BitSet grows on
   * demand, so indices past that size still work.
   */
  var selectionBitSet: BitSet? = null
  var slider: Slider? = null
    private lateinit var tabletAddAnchor: View
    private lateinit var tabletSyncAnchor: View

  /**
   * Button beside the image-wall slider. It stays hidden unless showThumbViewStyleToggle returns
   * true, and a tap opens the grid/Greedo popup.
   */
  var toggleThumbLayoutImageButton: ImageButton? = null
  private var topBarJumpToButtonVisible = false
  private var totalsText: CharSequence? = null

  /**
   * Taken from the application singleton when the fragment is constructed, so the application must
   * be initialised before any instance is created.
   */
  private val database: Database = CLZApplication.instance.database
  val mPrefs: Prefs = CLZApplication.instance.prefs

  /**
   * Current view mode. It may be set before the view exists; setViewMode in onResume then applies
   * it.
   */
  private var mViewMode: ViewMode = ViewMode.defaultViewMode
  private var mBreadCrumbData: BreadCrumbData = BreadCrumbData.empty
  private var mTopBarFolderText: String = ""
  private var mTopBarFolderCountText: String = ""
  private var mTopBarBackButtonVisible = true

  /**
   * Both thumb layouts are kept for the fragment's lifetime, so switching between them only
   * detaches one and attaches the other to the shared RecyclerView.
   */
  private val mThumbLayoutGrid = ThumbLayoutGrid()
  private val mThumbLayoutGreedo = ThumbLayoutGreedo()

  /**
   * onActivityCreated sets this to false for the one-panel layout and to true otherwise. Brief
   * highlights ignore it.
   */
  private var showHighlightedCells = true

  // ----------------------------------------------------------------------------------------------------

  private val recyclerViewScrollListener = object : RecyclerView.OnScrollListener() {
    // Forwards the vertical scroll delta of both RecyclerViews (image wall and card grid) to the
    // shared scroll listener.
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      super.onScrolled(recyclerView, dx, dy)

      getScrollListener()?.onListViewScroll(dy)
    }
  }

  private val listViewScrollListener = object : PixelScrollDetector() {
    // Forwards the value computed by PixelScrollDetector for both list views to the same listener
    // the RecyclerViews use.
    override fun onScroll(view: AbsListView, scrollPosition: Int) {
      getScrollListener()?.onListViewScroll(scrollPosition)
    }
  }

  // Section 0 holds the regular list header cells when there are any; collectible sections follow.
  private val mSectionedListAdapter = object : SectionedBaseAdapter() {
    override fun getCountForSection(section: Int): Int {
      var sectionNumber = section
      // With regular header cells present, adapter section 0 is the header section, so data
      // section n is adapter section n + 1. Without sectioned data the whole flat list counts as
      // one section.
      if (getNumberOfRegularListHeaderCells() > 0) {
        if (sectionNumber == 0) {
          return getNumberOfRegularListHeaderCells()
        }
        sectionNumber--
      }

      // Example: one header cell and sections of sizes [3, 5]. Adapter section 2 becomes data
      // section 1 and returns 5.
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

      // Sectioned data takes precedence over the flat list when both are set; header rows return
      // null above.
      if (mSectionedCollectibles != null) {
        item = mSectionedCollectibles!![sectionNumber][position]
      } else if (getMCollectibles() != null) {
        item = getMCollectibles()!![position]
      }
      return item!!
    }

    // Ids combine section and row as section * 100000 + position; for example, section 2, row 7
    // gives 200007. They stay distinct while every section holds fewer than 100000 rows.
    override fun getItemId(section: Int, position: Int): Long {
      return (section * 100000 + position).toLong()
    }

    override fun getItemView(section: Int, position: Int, convertView: View?, parent: ViewGroup?): View {
      var sectionNumber = section
      if (getNumberOfRegularListHeaderCells() > 0) {
        // Header section rows are the prepared header views themselves, returned directly.
        // getItemViewType gives them their own type, so they are never passed back as convertView
        // for collectible rows.
        if (sectionNumber == 0) {
          return getRegularListHeaderCells()[position]
        }
        sectionNumber--
      }

      // A recycled view of type 0 is always a collectible row, so the cast to IListViewItem holds.
      val itemView: IListViewItem? = if (convertView != null) {
        convertView as IListViewItem
      } else {
        getNewListViewItemForContext(this@CollectibleListFragment.context, parent)
      }

      val sectioned = mSectionedCollectibles
      // If the section or row is out of range for the sectioned data, the flat list is tried with
      // the same row; when that fails too, the row is bound empty.
      val pr: PartialResult? = if (sectioned != null && sectionNumber < sectioned.size && position < sectioned[sectionNumber].size) {
        sectioned[sectionNumber][position]
      } else if (getMCollectibles() != null) {
        if (position < getMCollectibles()!!.size) getMCollectibles()!![position] else null
      } else {
        null
      }

      if (pr != null) {
        itemView!!.prepareForReuse()
        itemView.setCollectible(pr, collectibleListFragmentOptions!!, mPrefs)
      } else {
        itemView!!.setCollectible(null, collectibleListFragmentOptions!!, mPrefs)
      }

      // Selection bits are stored per flat index, so the section and row are converted first. For
      // example, with sections [3, 5], row 1 of data section 1 reads bit 4.
      val flatIndex = convertSectionedToFlatIndex(sectionNumber, position)
      // Selection mode shows only selection backgrounds. Otherwise the row is highlighted when it
      // is the picked item and highlighting is on, or whenever it is the briefly highlighted item,
      // because && binds tighter than ||.
      if (mInSelectionMode) {
        selectionBitSet?.let { itemView.setBackgroundForSelected(it.get(flatIndex)) }
      } else if (getShowHighlightedCells() && pr == highlightedResult || pr == brieflyHighlightedResult) {
        itemView.setBackgroundForHighlighted(true)
      } else {
        itemView.setBackgroundForHighlighted(false)
      }

      return itemView.getView()
    }

    // Header section rows use view type 1 and collectible rows type 0, matching the two types
    // reported below.
    override fun getItemViewType(section: Int, position: Int): Int {
      if (section == 0 && getNumberOfRegularListHeaderCells() > 0) {
        return 1
      }
      return 0
    }

    override fun getItemViewTypeCount(): Int {
      return 2
    }

    // The header section counts as one section, and every collectible section is counted, empty
    // ones too, since sections are indexed directly. Without sections, the flat list is checked next.
    override fun getSectionCount(): Int {
      var count = if (getNumberOfRegularListHeaderCells() > 0) 1 else 0

      if (ListUtils.emptyIfNull(mSectionedCollectibles).size > 0) {
        count += mSectionedCollectibles!!.size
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
          // When regular header cells exist, adapter section 0 uses the empty FrameLayout made in
          // onViewCreated as its header.
          return getMHeaderSectionCell()
        }
        sectionNumber--
      }

      if (mSectionedCollectibles != null) {
        // Titles are matched to data sections by index; a missing title shows "#".
        val title = if (getMSectionTitles() != null && sectionNumber < getMSectionTitles()!!.size) {
          getMSectionTitles()!![sectionNumber]
        } else {
          "#"
        }

        val headerView = if (convertView == null) {
          // Every section header is inflated from the same layout, so a recycled convertView can
          // be cast to TextView.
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

        // Non-empty sections must reset size and visibility, because a recycled header may come
        // from an empty section that was collapsed to 0 by 0.
        headerView.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
        headerView.visibility = View.VISIBLE
        headerView.text = title
        return headerView
      }

      // Without sectioned data the view is still prepared, but null is returned, so the single
      // flat section shows no header.
      val headerView = if (convertView == null) {
        LayoutInflater.from(this@CollectibleListFragment.activity).inflate(R.layout.listheaderview_dinges, parent, false) as TextView
      } else {
        convertView as TextView
      }
      headerView.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT)
      headerView.visibility = View.GONE
      headerView.text = ""
      getMHeaderCell()
      return null
    }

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
    // Header cells take the first positions, followed by one row per collectible. With header
    // text, totals and 10 collectibles the count is 12.
    override fun getCount(): Int {
      return this@CollectibleListFragment.getNumberOfRegularListHeaderCells() + (getMCollectibles()?.size ?: 0)
    }

    override fun getItem(position: Int): Any? {
      var pos = position
      // Positions are shifted by the header count, so collectible 0 sits at position headerCount;
      // header positions return null.
      if (this@CollectibleListFragment.getNumberOfRegularListHeaderCells() > 0) {
        pos -= this@CollectibleListFragment.getNumberOfRegularListHeaderCells()
      }
      if (pos < 0) return null
      if (getMCollectibles() != null && pos < getMCollectibles()!!.size) {
        return getMCollectibles()!!.get(pos)
      }

      return null
    }

    // The id is the collectible index, or -1 for header rows.
    override fun getItemId(position: Int): Long {
      var pos = position

      if (this@CollectibleListFragment.getNumberOfRegularListHeaderCells() > 0) {
        pos -= this@CollectibleListFragment.getNumberOfRegularListHeaderCells()
      }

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
      // Header rows return the prepared header views, in the order of getRegularListHeaderCells:
      // header text first, then totals.
      if (this@CollectibleListFragment.getNumberOfRegularListHeaderCells() > 0 && position < this@CollectibleListFragment.getNumberOfRegularListHeaderCells()) {
        return this@CollectibleListFragment.getRegularListHeaderCells().get(position)
      }

      // Example: with header text and totals, position 5 shows collectible 3.
      val pos = position - this@CollectibleListFragment.getNumberOfRegularListHeaderCells()

      val itemView: IListViewItem? = if (convertView != null) {
        convertView as IListViewItem
      } else {
        this@CollectibleListFragment.getNewListViewItemForContext(this@CollectibleListFragment.context, parent)
      }

      itemView!!.prepareForReuse()

      val pr = getMCollectibles()!!.get(pos)

      itemView.setCollectible(pr, collectibleListFragmentOptions!!, mPrefs)
      // Unlike the sectioned adapter, this also sets the row's selected state from the bit set,
      // even outside selection mode.
      selectionBitSet?.let { itemView.setSelected(it.get(pos)) }

      if (mInSelectionMode) {
        selectionBitSet?.let { itemView.setBackgroundForSelected(it.get(pos)) }
      } else if (this@CollectibleListFragment.getShowHighlightedCells() && pr == this@CollectibleListFragment.highlightedResult || pr == brieflyHighlightedResult) {
        itemView.setBackgroundForHighlighted(true)
      } else {
        itemView.setBackgroundForHighlighted(false)
      }

      return itemView.getView()
    }

    override fun getViewTypeCount(): Int {
      return 2
    }

    // Ids are positions shifted by the header count, so they change whenever header cells appear
    // or disappear.
    override fun hasStableIds(): Boolean {
      return false
    }

    fun updateSelection() {}
  }

  init {
    // Retaining the instance keeps the collectibles, the selection and the thumb layouts across
    // configuration changes, while the views are rebuilt each time.
    setRetainInstance(true)
  }

  // ----------------------------------------------------------------------------------------------------

  private fun convertSectionedToFlatIndex(sectionNumber: Int, position: Int): Int {
    // Adds the sizes of all sections before sectionNumber to the row. For example, sections [3, 5,
    // 2], section 2 row 1 gives 3 + 5 + 1 = 9. The section is capped at the section count; with no
    // sectioned data the row is returned unchanged.
    val section = min(sectionNumber, mSectionedCollectibles?.size ?: 0)
    var offset = 0

    for (i in 0..<section) {
      offset += mSectionedCollectibles!![i].size
    }

    return offset + position
  }

  /**
   * Returns 0 without a view. Otherwise it returns how many 55 dp columns fit the thumb
   * RecyclerView, rounded down. A RecyclerView not yet laid out has width 0 and gives 0.
   */
  internal fun getMaxThumbsForCurrentWidth(): Int {
    if (view == null) {
      return 0
    }
    return mThumbRecyclerView.width / CLZUtils.convertDpToPixel(THUMB_COVER_MIN_SIZE_DP)
  }
    private var _highlightedResult: PartialResult? = null
    private var _brieflyHighlightedResult: PartialResult? = null

    override fun getFragment(): Fragment {
        return this
    }

    /**
     * The view-mode icon is drawn by the top bar, which setTopBarViewMode refreshes.
     */
    private fun updateViewIcon() {
        setTopBarViewMode(mViewMode)
    }

    /**
     * Ids of every collectible in list order. mCollectibles must be set, since it is read with !!.
     */
    override val allCollectibles: TIntList
        get() {
            val result: TIntList = TIntArrayList()
            val mCollectibles: List<PartialResult> = mCollectibles!!
            for (resultId in mCollectibles.indices) {
                result.add(mCollectibles.get(resultId).id)
            }
            return result
        }

    /**
     * Compares the list size with the number of set bits, so an empty list with nothing selected
     * counts as all selected.
     */
    override fun areAllCollectiblesSelected(): Boolean {
        return ListUtils.emptyIfNull(mCollectibles).size == getNumSelected()
    }

    /**
     * Pushes every cached top-bar value at once. Before the top bar exists each call is skipped;
     * onViewCreated calls this again once it has found the bar.
     */
    private fun refreshTopBar() {
        mTopBar?.setBreadCrumbData(mBreadCrumbData)
        mTopBar?.setFolderButtonVisible(mTopBarFolderButtonVisible)
        mTopBar?.setSortButtonVisible(mTopBarSortingButtonVisible)
        mTopBar?.setBackButtonVisible(mTopBarBackButtonVisible)
        mTopBar?.setViewMode(mViewMode)
        mTopBar?.setFolderText(mTopBarFolderText)
        mTopBar?.setFolderCountText(mTopBarFolderCountText)
        mTopBar?.setTextViewText(_topBarTextViewText)
        mTopBar?.setJumpToButtonVisible(topBarJumpToButtonVisible)
    }

    /**
     * Each adapter is notified and then reassigned so its view rebinds from the current lists; the
     * card grid posts its refresh. Nothing happens before the view exists.
     */
    private fun reloadLists() {
        if (view == null) return
        mListAdapter.notifyDataSetChanged()
        mListView.adapter = mListAdapter

        mSectionedListAdapter.notifyDataSetChanged()
        mSectionedListView.adapter = mSectionedListAdapter

        mCurrentThumbLayout?.reloadLists()
        cardViewLayout.reloadData()
    }

    /**
     * Popup offering the grid and Greedo layouts; the style saved in preferences gets the check
     * mark.
     */
    private fun toggleThumbnailViewLayout() {
        val view = view ?: return
        val inflater = LayoutInflater.from(view.context)
        val popupView = inflater.inflate(R.layout.toggle_thumbview_popup, view as ViewGroup, false)

        val flexLayoutTextView: View = popupView.findViewById(R.id.flexLayoutView)
        val gridLayoutTextView: View = popupView.findViewById(R.id.gridLayoutView)

        val checkMarkImageView: ImageView =
            if (mPrefs.thumbnailViewLayoutStyle == ThumbViewLayoutStyle.GREEDO) {
                popupView.findViewById(R.id.flexLayoutCheckMarkImageView)
            } else {
                popupView.findViewById(R.id.gridLayoutCheckMarkImageView)
            }
        checkMarkImageView.setImageResource(R.drawable.ic_checked)

        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Choosing a layout saves the preference, detaches the current layout from the shared
        // RecyclerView before attaching the new one, and updates the toggle icon. Detaching first
        // removes the old layout manager, decoration and listeners.
        flexLayoutTextView.setOnClickListener {
            mPrefs.thumbnailViewLayoutStyle = ThumbViewLayoutStyle.GREEDO
            mCurrentThumbLayout?.deattachFromRecyclerView()
            mCurrentThumbLayout = mThumbLayoutGreedo
            mThumbLayoutGreedo?.attachToRecyclerView()
            popupWindow.dismiss()

            toggleThumbLayoutImageButton?.setImageResource(R.drawable.ic_flexlayout24)
        }
        gridLayoutTextView.setOnClickListener {
            mPrefs.thumbnailViewLayoutStyle = ThumbViewLayoutStyle.GRID
            mCurrentThumbLayout!!.deattachFromRecyclerView()
            mCurrentThumbLayout = mThumbLayoutGrid
            mThumbLayoutGrid?.attachToRecyclerView()
            popupWindow.dismiss()

            toggleThumbLayoutImageButton?.setImageResource(R.drawable.ic_gridlayout24)
        }

        // Because the popup is focusable and outside-touchable, a tap outside it dismisses it.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        popupWindow.showAsDropDown(toggleThumbLayoutImageButton)
    }

    /**
     * Clears all three lists, the header text, the totals and the breadcrumb. The totals text
     * becomes null, so no totals cell is counted afterwards.
     */
    fun clearList() {
        setCollectibles(ArrayList(), ArrayList(), ArrayList(), null, false, null, null, null)

        setBreadCrumbData(BreadCrumbData.empty)
    }

    /**
     * Subclasses may override this to fill the slider's totals differently; by default it shows
     * the cached totals text.
     */
    open fun configureTotalsInSlider(sliderViewHolder: SliderViewHolder) {
        sliderViewHolder.totalsTextView.text = totalsText
    }

    fun brieflyHighlightIndex(index: Int) {
        // With no list this does nothing; an index outside the list throws from get before any
        // state changes.
        val result = collectibles?.get(index) ?: return

        brieflyHighlightedResult = result
        updateHighlightForAllVisibleCells()

        // The reset runs on the main looper one second later and clears whatever is briefly
        // highlighted at that moment. So a second call made within that second is cleared by the
        // first call's timer.
        Handler(Looper.getMainLooper()).postDelayed({
            brieflyHighlightedResult = null
            updateHighlightForAllVisibleCells()
        },  1000)
    }

    /**
     * Thumb and card holders are updated in place from their tracked sets, while the two list
     * views simply rebind through their adapters.
     */
    private fun updateHighlightForAllVisibleCells() {
        if (view == null) return

        mCurrentThumbLayout?.updateHighlightForAllVisibleCells()
        cardViewLayout.updateHighlightForAllVisibleCells()

        updateHighlightForAllVisibleSectionedListCells()
        updateHightlightForAllVisisbleRegularListCells()
    }

    private fun updateSelectionBackgroundForAllVisibleCells() {
        // Unlike the highlight update, this has no view check, so cardViewLayout must already be
        // initialised.
        mCurrentThumbLayout?.updateBackgroundsForAllVisibleCells()
        cardViewLayout.updateBackgroundsForAllVisibleCells()

        mSectionedListAdapter.notifyDataSetChanged()
        mListAdapter.notifyDataSetChanged()
    }

    private fun updateHighlightForAllVisibleSectionedListCells() {
        mSectionedListAdapter.notifyDataSetChanged()
    }

    private fun updateHightlightForAllVisisbleRegularListCells() {
        mListAdapter.notifyDataSetChanged()
    }

    fun cardViewDidPickPosition(position: Int) {
        // Forwards a card tap as a pick with the flat index; nothing happens without a list or a
        // listener.
        val collectibles = mCollectibles ?: return
        val listener = this.onCollectiblePickedListener ?: return
        listener.onPick(this, collectibles, position)
    }

    fun cardViewDidLongPickPosition(position: Int) {
        val collectibles = mCollectibles ?: return
        val listener = this.onCollectiblePickedListener ?: return
        listener.onLongPick(this, collectibles, position)
    }

    /** Gives a card or an images-view cell its tap and long press; [updateSelection] redraws its selection mark. */
    private fun setPickListeners(itemView: View, position: Int, partialResult: PartialResult, updateSelection: () -> Unit) {
        // Both listeners capture the position given at bind time. A holder rebound to another item
        // gets new listeners on that bind.
        itemView.setOnClickListener {
            // In selection mode a tap toggles the position's bit, creating the bit set sized to
            // the list if needed, and reports a selection pick. Otherwise it reports a pick and
            // highlights the item.
            if (mInSelectionMode) {
                if (selectionBitSet == null) {
                    selectionBitSet = BitSet(mCollectibles?.size ?: 0)
                }
                selectionBitSet?.flip(position)
                mCollectibles?.let {
                    val onCollectiblePickedListener = onCollectiblePickedListener
                    if (onCollectiblePickedListener != null) {
                        onCollectiblePickedListener.onSelectionPick(
                            this,
                            it,
                            position
                        )
                    }
                }
            } else {
                cardViewDidPickPosition(position)
                setHighlightedResult(partialResult)
            }
            updateSelection()
        }
        // A long press always toggles the bit and reports a long pick, in or out of selection
        // mode. Returning true consumes the press, so no tap follows it.
        itemView.setOnLongClickListener {
            if (selectionBitSet == null) {
                selectionBitSet = BitSet(mCollectibles?.size ?: 0)
            }
            selectionBitSet?.flip(position)
            cardViewDidLongPickPosition(position)

            updateSelection()
            true
        }
    }

    val collectibles: List<PartialResult>?
        get() = mCollectibles

    fun clearChoices() {
        // The isInitialized checks let this run before the views exist.
        if (::mListView.isInitialized) mListView.clearChoices()
        if (::mSectionedListView.isInitialized) mSectionedListView.clearChoices()
    }

    fun didStopResizing() {
        mCurrentThumbLayout?.didStopResizing()
    }

    protected open fun getCollectibleListFragmentOptions(): CollectibleListFragmentOptions {
        // Reads the sort option saved for the current sub-collection's type; with no
        // sub-collection, type id 0 is used.
        val subCollection = database.getSubCollection(mPrefs.currentCollectionHash)
        val collectionTypeId = subCollection?.collectionTypeId ?: 0
        val sortOption = mPrefs.getSavedSortOptionConfig(collectionTypeId)

        return CollectibleListFragmentOptions(sortOption)
    }

    private fun updateDesiredNumberOfThumbs() {
        mCurrentThumbLayout?.updateDesiredNumberOfThumbs()
    }

    enum class ThumbViewLayoutStyle(val id: Int) { // Make sure these id's aren't missing or aren't redundant
        GRID(0), GREEDO(1);

        companion object {
            /**
             * Any id other than GREEDO's, unknown ones included, maps to GRID.
             */
            fun getStyleForId(id: Int): ThumbViewLayoutStyle {
                if (id == GREEDO.id) return GREEDO
                return GRID
            }
        }
    }

    /**
     * Holder for the image wall's slider row, exposing the slider and its totals text.
     */
    open inner class SliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val slider: Slider = itemView.findViewById<Slider>(R.id.slider)
        val totalsTextView: TextView = itemView.findViewById<TextView>(R.id.totalsTextView)
    }

    protected fun getMCurrentlyShownListView(): View? {
        return mCurrentlyShownListView
    }

    protected fun getMCollectibles(): List<PartialResult>? {
        return mCollectibles
    }

    protected fun getMShowHeaderLink(): Boolean {
        return mShowHeaderLink
    }

    protected fun getMViewMode(): ViewMode = mViewMode

    protected fun getMLayout(): MainLayoutActivity.Layout? = mLayout

    protected fun getMHeaderCell(): LinearLayout? {
        return mHeaderCell
    }

    protected fun getMHeaderCellLinkTextView(): TextView? {
        return mHeaderCellLinkTextView
    }

    protected fun getMHeaderSectionCell(): FrameLayout? {
        return mHeaderSectionCell
    }

    protected fun getMHeaderText(): String? {
        return mHeaderText
    }

    protected fun getMTotalsCell(): View? {
        return mTotalsCell
    }

    protected fun getMTotalsTextView(): TextView? {
        return mTotalsTextView
    }

    protected fun getMSectionTitles(): List<String>? {
        return mSectionTitles
    }

    protected fun getMHeaderCellLinkListener(): HeaderCellLinkListener? {
        return mHeaderCellLinkListener
    }

    protected fun getMHeaderCellTextView(): TextView? {
        return mHeaderCellTextView
    }

    fun getOnCollectiblePickedListener(): OnCollectiblePickListener? {
        return onCollectiblePickedListener
    }

    fun getResultToHighlightBriefly(): PartialResult? {
        return resultToHighlightBriefly
    }

    fun getScrollListener(): OnScrollListener? {
        return scrollListener
    }

    fun getSelectMenuButton(): Button {
        return selectMenuButton
    }

    fun getShowHighlightedCells(): Boolean {
        return showHighlightedCells
    }

    fun getTopBarJumpToButtonVisible(): Boolean {
        return topBarJumpToButtonVisible
    }

    /**
     * Minimum size in dp reported to the resizing code: 200 by 200.
     */
    override fun getMinimumSizeDp(): com.renvinia.android.view.Size {
        return com.renvinia.android.view.Size(200, 200)
    }

    override fun getResizableView(): View {
        return requireView()
    }

    enum class ThumbViewScaleType {
        ASPECT_FILL, ASPECT_FIT
    }

    /**
     * Subclasses supply the card layout, the list row item and the thumbnail scale type.
     * convertView is cast back to IListViewItem, so the view returned by an item's getView() must
     * be that item itself.
     */
    abstract fun getNewCardViewLayout(context: Context): CardViewLayout

    abstract fun getNewListViewItemForContext(context: Context?, parent: ViewGroup?): IListViewItem

    abstract fun getThumbnailViewScaleType(): ThumbViewScaleType

    open fun getNewSliderViewHolder(parent: ViewGroup): SliderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.thumbview_scroller, parent, false)
        view.tag = -999
        return SliderViewHolder(view)
    }

    /**
     * Subclasses may supply another totals layout; it must contain a TextView with id
     * totalsTextView, which onViewCreated looks up.
     */
    protected open fun getTotalsCell(rootView: ViewGroup): View {
        return LayoutInflater.from(rootView.context).inflate(R.layout.mail_list_header_totalscell, rootView, false)
    }

    fun getNumberOfRegularListHeaderCells(): Int {
        // Counts the regular list header rows: one for totals when totals text is set and one for
        // non-empty header text, so 0, 1 or 2.
        var count = 0
        if (showTotals()) count++
        if (!mHeaderText.isNullOrEmpty()) count++
        return count
    }

    fun getRegularListHeaderCells(): List<View> {
        // Builds the header rows in display order, header text before totals. The cells are
        // created in onViewCreated, so the !! reads need that to have run whenever header text or
        // totals are set.
        val list = ArrayList<View>()
        if (!TextUtils.isEmpty(mHeaderText)) {
            list.add(mHeaderCell!!)
        }
        if (showTotals()) {
            list.add(mTotalsCell!!)
        }
        return list
    }

    fun headerViewTextChanged() {
        // Adding or removing a header row shifts every collectible row, so all three adapters are
        // refreshed.
        mSectionedListAdapter.notifyDataSetChanged()
        mListAdapter.notifyDataSetChanged()
        cardViewLayout.reloadData()
    }

    override fun hideSelectionBottomBar() {
        if (view == null) return
        mSelectionBottomBar.visibility = View.GONE
    }

    override fun getSelectedCollectibles(): TIntList {
        // Walks the list once and collects the ids whose bits are set. With no bit set yet it
        // returns an empty list.
        val ids: TIntList = TIntArrayList()
        val set = selectionBitSet
        if (set != null) {
            for (i in 0 until mCollectibles!!.size) {
                if (set[i]) {
                    ids.add(mCollectibles!![i].id)
                }
            }
        }
        return ids
    }

    override fun getNumSelected(): Int {
        // Zero while no bit set exists.
        return selectionBitSet?.cardinality() ?: 0
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs after onViewCreated, so the list views already exist. It wires their tap handling
        // and picks the shown view from the current mode.
        super.onActivityCreated(savedInstanceState)

        val text = TextView(activity)
        text.text = ""

        showHighlightedCells = if ((mLayout == MainLayoutActivity.Layout.ONE_PANEL)) {
            false
        } else {
            true
        }

        mListView.isFastScrollEnabled = true
        mListView.adapter = mListAdapter
        mListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(arg0: AdapterView<*>?, view: View, position: Int, arg3: Long) {
                // List positions include the header rows. Subtracting them gives the flat
                // collectible index, and taps on header rows (a negative result) are ignored.
                val sel = position - getNumberOfRegularListHeaderCells()
                if (sel < 0) return
                if (!mInSelectionMode) {
                    mListAdapter.updateSelection()
                    val collectibles = getMCollectibles()
                    if (collectibles != null) {
                        onCollectiblePickedListener?.onPick(this@CollectibleListFragment, collectibles, sel)
                    }
                    setHighlightedResult(getMCollectibles()?.get(sel))
                } else {
                    // The bit set is created on the first selection tap, sized to the current
                    // list.
                    if (selectionBitSet == null) {
                        selectionBitSet = BitSet(getMCollectibles()?.size ?: 0)
                    }
                    selectionBitSet?.flip(sel)
                    mListAdapter.notifyDataSetChanged()
                    val collectibles = getMCollectibles()
                    if (collectibles != null) {
                        onCollectiblePickedListener?.onSelectionPick(this@CollectibleListFragment, collectibles, sel)
                    }
                }
            }
        }
        mListView.onItemLongClickListener = object : AdapterView.OnItemLongClickListener {
            override fun onItemLongClick(arg0: AdapterView<*>?, view: View, position: Int, id: Long): Boolean {
                // A long press on a collectible toggles its bit and reports a long pick in either
                // mode. Header rows consume the press and do nothing else.
                val sel = position - getNumberOfRegularListHeaderCells()
                if (sel < 0) return true
                mListAdapter.updateSelection()
                mListAdapter.notifyDataSetChanged()

                if (selectionBitSet == null) {
                    selectionBitSet = BitSet(getMCollectibles()?.size ?: 0)
                }
                selectionBitSet?.flip(sel)
                val collectibles = getMCollectibles()
                if (collectibles != null) {
                    onCollectiblePickedListener?.onLongPick(this@CollectibleListFragment, collectibles, sel)
                }
                return true
            }
        }

        mSectionedListView.isFastScrollEnabled = true
        mSectionedListView.setAdapter(mSectionedListAdapter)
        mSectionedListView.setOnItemClickListener(object : PinnedHeaderListView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, section: Int, position: Int, id: Long) {
                var section = section
                // The section reported by the view counts the header section, which is removed
                // first. Section and row are then turned into a flat index for the pick and the
                // selection bit.
                val cnt = getNumberOfRegularListHeaderCells()
                if (cnt > 0) section--
                if (section < 0) return
                if (!mInSelectionMode) {
                    mSectionedListAdapter.updateSelection()

                    val col = getMCollectibles()
                    if (col != null) {
                        onCollectiblePickedListener?.onPick(this@CollectibleListFragment, col, convertSectionedToFlatIndex(section, position))
                    }

                    setHighlightedResult(getMCollectibles()?.get(convertSectionedToFlatIndex(section, position)))
                } else {
                    val idx = convertSectionedToFlatIndex(section, position)
                    if (selectionBitSet == null) {
                        selectionBitSet = BitSet(getMCollectibles()?.size ?: 0)
                    }
                    selectionBitSet?.flip(idx)
                    mSectionedListAdapter.notifyDataSetChanged()
                    val col = getMCollectibles()
                    if (col != null) {
                        onCollectiblePickedListener?.onSelectionPick(this@CollectibleListFragment, col, idx)
                    }
                }
            }

            override fun onSectionClick(parent: AdapterView<*>?, view: View, section: Int, id: Long) {
            }
        })

        mSectionedListView.setOnItemLongClickListener(object : PinnedHeaderListView.OnItemLongClickListener {
            // Works like a tap in selection mode, except the listener gets a long pick and the bit
            // is then forced on, so the pressed item ends up selected whatever the flip did.
            override fun onItemLongClick(parent: AdapterView<*>?, view: View, section: Int, position: Int, id: Long, headerSection: Int) {
                var section = section
                val cnt = getNumberOfRegularListHeaderCells()
                if (cnt > 0) section--
                if (section < 0) return
                mSectionedListAdapter.updateSelection()
                val idx = convertSectionedToFlatIndex(section, position)
                if (selectionBitSet == null) {
                    selectionBitSet = BitSet(getMCollectibles()?.size ?: 0)
                }
                selectionBitSet?.flip(idx)
                mSectionedListAdapter.notifyDataSetChanged()

                val col = getMCollectibles()

                if (col != null) {
                    onCollectiblePickedListener?.onLongPick(this@CollectibleListFragment, col, idx)
                }

                selectionBitSet?.set(idx, true)
            }

            override fun onSectionLongClick(parent: AdapterView<*>?, view: View, section: Int, id: Long, headerSection: Int) {
            }
        })

        // In list mode the sectioned view is chosen whenever sectioned data exists; setViewMode
        // later applies its 25-item threshold.
        mCurrentlyShownListView = when (mViewMode) {
            ViewMode.LIST -> if (mSectionedCollectibles != null) mSectionedListView else mListView
            ViewMode.COVERWALL -> mThumbRecyclerView
            ViewMode.CARDVIEW -> cardViewRecyclerView
        }

        val itemResources = resources
        mListViewHeight = itemResources.getDimension(R.dimen.listviewitem_height).toInt()
        mGridViewHeight = itemResources.getDimension(R.dimen.gridviewitem_height).toInt()

        // The grid's starting column count comes from the listener, or 1 without one. It is
        // applied once the grid knows its width.
        mDesiredNumberOfThumbs = onCollectiblePickedListener?.getNumberOfHorizontalThumbs() ?: 1
        updateDesiredNumberOfThumbs()
    }
	override fun onAttach(context: Context) {
		super.onAttach(context)
		
		// The top bar may survive from an earlier view of this retained fragment and is redrawn
		// here.
		mTopBar?.invalidate()
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		
		return inflater.inflate(R.layout.fragment_list, container, false)
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
		
		// The Greedo layout is always detached, then the current layout, so neither stays
		// registered on the RecyclerView of the view being destroyed; the card grid is detached
		// too.
		mThumbLayoutGreedo.deattachFromRecyclerView()
		mCurrentThumbLayout?.apply {
			deattachFromRecyclerView()
		}
		cardViewLayout.detachRecyclerView(cardViewRecyclerView)
		// The grid's fast scroller and scale detector belong to this view, so they are built again
		// for the next one.
		mThumbLayoutGrid.initialized = false
	}
	
	override fun onListTopBarBackButtonPushed() {
		// Top-bar events are forwarded unchanged to the listener set with setListTopBarListener.
		mListTopBarListener?.onListTopBarBackButtonPushed()
	}
	
	override fun onListTopBarChangeViewButtonPushed(view: View) {
		mListTopBarListener?.onListTopBarChangeViewButtonPushed(view)
	}
	
	override fun onListTopBarFolderButtonPushed() {
		mListTopBarListener?.onListTopBarFolderButtonPushed()
	}
	
	override fun onListTopBarJumpToButtonPushed() {
		mListTopBarListener?.onListTopBarJumpToButtonPushed()
	}
	
	override fun onListTopBarSortButtonPushed() {
		mListTopBarListener?.onListTopBarSortButtonPushed()
	}
	
	override fun onListTopBarViewModeChanged(viewMode: ViewMode) {
		mListTopBarListener?.onListTopBarViewModeChanged(viewMode)
	}
	
	override fun onResume() {
		super.onResume()
		
		// Reapplies state cached while no view existed: header text, view mode and a pending
		// scroll. The scroll is posted so it runs after the shown view has laid out.
		setListHeaderViewText(mHeaderText, mShowHeaderLink)

		setViewMode(mViewMode, false)

		initialScrollTo?.let {
			mCurrentlyShownListView?.post {
				scrollToIndex(it)
			}

			initialScrollTo = null
		}
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// The steps run in an order later ones rely on: top bar, totals and header cells exist
		// before any adapter reads them, and both thumb layouts are initialised before one is
		// attached. Scroll and inset listeners come last.
		super.onViewCreated(view, savedInstanceState)
		
		mFrameLayout = view.findViewById(R.id.collectiblelistfragment_framelayout)
		mThumbRecyclerView = view.findViewById(R.id.collectiblelistfragment_gridview)
		mSectionedListView = view.findViewById(R.id.collectiblelistfragment_sectionedlistview)
		mListView = view.findViewById(R.id.collectiblelistfragment_listview)
		tabletAddAnchor = view.findViewById(R.id.tablet_add_anchor)
		tabletSyncAnchor = view.findViewById(R.id.tablet_sync_anchor)
		
		mTopBar = view.findViewById(R.id.topBarFragment)
		mTopBar?.listTopBarListener = this
		
		refreshTopBar()

		// The totals cell is created even without totals text; it is only shown as a row while
		// showTotals is true.
		mTotalsCell = getTotalsCell(view as ViewGroup)
		mTotalsTextView = mTotalsCell!!.findViewById(R.id.totalsTextView)
		mTotalsTextView?.text = totalsText
		
		// listview header
		val inflater = LayoutInflater.from(view.context)
		
		// The header cell has no parent; the list adapters return it directly as a row.
		mHeaderCell = inflater.inflate(R.layout.list_headerview, null, false) as LinearLayout
		mHeaderCellTextView = mHeaderCell!!.findViewById(R.id.list_headerview_text)
		mHeaderCellLinkTextView = mHeaderCell!!.findViewById(R.id.list_headerview_link)

		val link = "Find missing comics"
		val ss = SpannableString(link)
		// The span covers all 19 characters of the link text and calls the header link listener
		// when one is set.
		val linkClickable: ClickableSpan = object : ClickableSpan() {
			override fun onClick(widget: View) {
				if (getMHeaderCellLinkListener() != null) {
					getMHeaderCellLinkListener()!!.onHeaderCellLinkPushed(this@CollectibleListFragment)
				}
			}
		}
		ss.setSpan(linkClickable, 0, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		
		mHeaderCellLinkTextView?.text = ss
		mHeaderCellLinkTextView?.movementMethod = LinkMovementMethod.getInstance()

		// Empty header for the header section of the sectioned list.
		mHeaderSectionCell = FrameLayout(view.context)
		
		// card view
		cardViewLayout = getNewCardViewLayout(view.context)
		cardViewRecyclerView = view.findViewById(R.id.cardViewRecyclerView)
		
		val textColorSecondary = ContextCompat.getColor(view.context, R.color.textColorSecondary)
		val color2 = ContextCompat.getColor(view.context, R.color.colorPrimary)
		
		RFastScroller(cardViewRecyclerView, textColorSecondary, color2)
		
		cardViewLayout.attachToRecyclerView(cardViewRecyclerView)
		
		// selection bottom bar
		mSelectionBottomBar = view.findViewById(R.id.selectionBottomBar)
		mSelectAllButton = view.findViewById(R.id.selectAllButton)
		mNumSelectedTextView = view.findViewById(R.id.numSelectedTextView)
		selectMenuButton = view.findViewById(R.id.selectionMenuButton)
		
		// thumb layout
		mThumbLayoutGrid.initialize()
		mThumbLayoutGreedo.initialize()
		
		mCurrentThumbLayout = if (mPrefs.thumbnailViewLayoutStyle == ThumbViewLayoutStyle.GRID) mThumbLayoutGrid else mThumbLayoutGreedo
		mCurrentThumbLayout?.attachToRecyclerView()

		// Applies a pending column count if the grid is attached and already has a width.
		updateDesiredNumberOfThumbs()

		// The selection bar starts hidden until showSelectionBottomBar is called.
		hideSelectionBottomBar()
		
		// bottom menu buttons
		mSelectAllButton.setOnClickListener {
			if (mSelectionModeListener != null) {
				mSelectionModeListener!!.selectAllButtonPushed(this)
			}
		}
		
		getSelectMenuButton().setOnClickListener {
			if (mSelectionModeListener != null) {
				mSelectionModeListener!!.menuButtonPushed(this, getSelectMenuButton())
			}
		}
		
		// scroll listeners
		mSectionedListView.setOnScrollListener(listViewScrollListener)
		// Every scrolling view reports to the shared scroll listener, so the callback works for
		// whichever view is shown.
		mListView.setOnScrollListener(listViewScrollListener)
		mThumbRecyclerView.setOnScrollListener(recyclerViewScrollListener)
		cardViewRecyclerView.setOnScrollListener(recyclerViewScrollListener)
		
		refreshTopBar()
		
		// insets
		mSectionedListView.clipToPadding = false
		// Each view's bottom padding is its initial bottom padding plus the bottom system window
		// inset. With clipToPadding off, content scrolls under that padding while the last row can
		// still scroll clear of the system bar.
		mSectionedListView.doOnApplyWindowInsetsPadding { v, windowInsets, initialPadding ->
			v.setPadding(initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom + windowInsets.systemWindowInsetBottom)
		}
		
		mListView.clipToPadding = false
		mListView.doOnApplyWindowInsetsPadding { v, windowInsets, initialPadding ->
			v.setPadding(initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom + windowInsets.systemWindowInsetBottom)
		}
		
		mThumbRecyclerView.clipToPadding = false
		mThumbRecyclerView.doOnApplyWindowInsetsPadding { v, windowInsets, initialPadding ->
			v.setPadding(initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom + windowInsets.systemWindowInsetBottom)
		}
		
		cardViewRecyclerView.clipToPadding = false
		cardViewRecyclerView.doOnApplyWindowInsetsPadding { v, windowInsets, initialPadding ->
			v.setPadding(initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom + windowInsets.systemWindowInsetBottom)
		}
		
		// The selection bar gets the same bottom inset, which keeps its buttons above the system
		// bar.
		mSelectionBottomBar.doOnApplyWindowInsetsPadding { v, windowInsets, initialPadding ->
			v.setPadding(initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom + windowInsets.systemWindowInsetBottom)
		}
	}
    fun scrollToIndex(i: Int) {
        // Before the view exists, the index is kept for onResume. Indices outside the list are
        // ignored.
        if (view == null) {
            initialScrollTo = i
            return
        }
        val size = ListUtils.emptyIfNull(mCollectibles).size
        if (mCurrentlyShownListView != null && (0 <= i) && (i < size)) {
            if (mCurrentlyShownListView == null) {
                return
            }
            var indexInList = i

            val currentlyShownListView = mCurrentlyShownListView
            if (currentlyShownListView === mSectionedListView) {
                // Each section up to and including the one holding the index adds a header row
                val size2 = ListUtils.emptyIfNull(mSectionedCollectibles).size
                // Example: sections [3, 5] and i = 4. After the first section counter is 1 and 1
                // remains; after the second counter is 2 and the remainder is -4, so the row is 4
                // + 2 = 6, below two section headers.
                var subtractCount = i
                var counter = 0
                for (ax in 0..<size2) {
                    counter++
                    subtractCount -= mSectionedCollectibles!![ax].size
                    if (subtractCount < 0) {
                        break
                    }
                }
                indexInList += counter
            }
            var additionalHeightOffset = 0
            when {
                currentlyShownListView === mSectionedListView -> {
                    if (mSectionedListView.height > 0) {
                        // Centres the row: in a 1000 px list with 100 px rows it is placed 450 px
                        // from the top.
                        additionalHeightOffset = (mSectionedListView.height - mListViewHeight) / 2
                    }
                    if (this.getNumberOfRegularListHeaderCells() > 0) {
                        // In the sectioned view the header section adds its header-cell rows plus
                        // its own section header row.
                        indexInList += this.getNumberOfRegularListHeaderCells() + 1
                    }
                    val firstVisiblePosition = mSectionedListView.firstVisiblePosition
                    val lastVisiblePosition = mSectionedListView.lastVisiblePosition
                    // Scrolls only when the row is outside the visible range; the sectioned list
                    // scrolls after 200 ms.
                    if ((indexInList < firstVisiblePosition) || (indexInList > lastVisiblePosition)) {
                        mSectionedListView.postDelayed({ mSectionedListView.setSelectionFromTop(indexInList, additionalHeightOffset) }, 200L)
                    }
                }
                currentlyShownListView === mListView -> {
                    if (mListView.height > 0) {
                        additionalHeightOffset = (mListView.height - mListViewHeight) / 2
                    }
                    if (this.getNumberOfRegularListHeaderCells() > 0) {
                        indexInList += this.getNumberOfRegularListHeaderCells()
                    }
                    val firstVisiblePosition2 = mListView.firstVisiblePosition
                    val lastVisiblePosition2 = mListView.lastVisiblePosition
                    if ((indexInList < firstVisiblePosition2) || (indexInList > lastVisiblePosition2)) {
                        // The flat list scrolls at once, to the same centred offset.
                        mListView.setSelectionFromTop(indexInList, additionalHeightOffset)
                    }
                }
                currentlyShownListView === mThumbRecyclerView -> {
                    if (mCurrentThumbLayout != null) {
                        val layout = mCurrentThumbLayout
                        // The image wall puts the item at the top; the thumb layout adds its own
                        // header offset.
                        layout?.scrollCollectibleIndexToTop(indexInList)
                    }
                }
                currentlyShownListView === cardViewRecyclerView -> {
                    // Cards are centred using the height of a bound card.
                    cardViewLayout.scrolCollectibleIndexToMiddle(i)
                }
            }
        }
    }

    fun scrollToIndexIfNotVisible(i: Int) {
        // Uses the same index mapping as scrollToIndex, but returns early when the row is already
        // visible and drops the request when there is no shown view.
        val size = ListUtils.emptyIfNull(mCollectibles).size
        if ((mCurrentlyShownListView == null) || (0 > i) || (i >= size)) {
            return
        }

        val currentlyShownListView = mCurrentlyShownListView ?: return

        var indexInList = if (currentlyShownListView === mSectionedListView) {
            // Each section up to and including the one holding the index adds a header row
            val size2 = ListUtils.emptyIfNull(mSectionedCollectibles).size
            var subtractCount = i
            var counter = 0

            for (ax in 0..<size2) {
                counter++
                val list = mSectionedCollectibles!![ax]
                subtractCount -= list.size
                if (subtractCount < 0) break
            }
            i + counter
        } else {
            i
        }

        var heightOffset = 0
        when {
            currentlyShownListView === mSectionedListView -> {
                if (mSectionedListView.height > 0) {
                    heightOffset = (mSectionedListView.height - mListViewHeight) / 2
                }
                if (this.getNumberOfRegularListHeaderCells() > 0) {
                    // One row for the header section's own header, plus its header cells.
                    indexInList++
                    indexInList += this.getNumberOfRegularListHeaderCells()
                }
                val firstVisiblePosition = mSectionedListView.firstVisiblePosition
                val lastVisiblePosition = mSectionedListView.lastVisiblePosition
                if ((indexInList >= firstVisiblePosition) && (indexInList <= lastVisiblePosition)) return

                mSectionedListView.setSelectionFromTop(indexInList, heightOffset)
            }
            currentlyShownListView === mListView -> {
                if (mListView.height > 0) {
                    heightOffset = (mListView.height - mListViewHeight) / 2
                }
                if (this.getNumberOfRegularListHeaderCells() > 0) {
                    indexInList += this.getNumberOfRegularListHeaderCells()
                }
                val firstVisiblePosition = mListView.firstVisiblePosition
                val lastVisiblePosition = mListView.lastVisiblePosition
                if ((indexInList >= firstVisiblePosition) && (indexInList <= lastVisiblePosition)) return

                mListView.setSelectionFromTop(indexInList, heightOffset)
            }
            currentlyShownListView === mThumbRecyclerView -> {
                if (mThumbRecyclerView.height > 0) {
                    heightOffset = mThumbRecyclerView.height
                }
                // The thumb layout checks visibility itself before scrolling.
                mCurrentThumbLayout?.scrollCollectibleIndexToTop(indexInList)
            }
            currentlyShownListView === cardViewRecyclerView -> {
                // Visibility is judged from the card grid's adapter positions, and the scroll is
                // posted so it runs after pending layout.
                val firstVisiblePosition2 = cardViewLayout.getFirstVisiblePosition()
                val lastVisiblePosition2 = cardViewLayout.getLastVisiblePosition()
                if ((indexInList >= firstVisiblePosition2) && (indexInList <= lastVisiblePosition2)) return

                cardViewRecyclerView.post { cardViewLayout.scrollCollectibleIndexToTop(i) }
            }
        }
    }

    fun scrollToTop() {
        if (view == null) {
            return
        }
        // Each scroll is posted so it applies after any pending layout; the card grid is not reset
        // here.
        mSectionedListView.post { mSectionedListView.setSelection(0) }
        mListView.post { mListView.setSelection(0) }
        mThumbRecyclerView.post { mThumbRecyclerView.scrollTo(0, 0) }
    }

    fun setBottomSystemBarMarginEnabled(bottomSystemBarMarginEnabled: Boolean) {
        this.bottomSystemBarMarginEnabled = bottomSystemBarMarginEnabled
    }

    fun setBreadCrumbData(breadCrumbData: BreadCrumbData) {
        mBreadCrumbData = breadCrumbData
        refreshTopBar()
    }

    fun setCollectibles(collectibles: List<PartialResult>?) {
        // Replaces only the flat list and reloads every adapter; sections, titles and headers stay
        // as they were.
        mCollectibles = collectibles
        reloadLists()
    }

    open fun setCollectibles(collectibles: List<PartialResult>?, sectionedCollectibles: List<List<PartialResult>>?, sectionTitles: List<String>?, headerText: String?, showHeaderLink: Boolean, totalsText: CharSequence?, folder: Folder?, navigationStep: NavigationStep?) {
        // The options are rebuilt first, so rows bound by the refreshes below use the sort option
        // saved for the current collection.
        this.collectibleListFragmentOptions = getCollectibleListFragmentOptions()

        mCollectibles = collectibles
        mSectionedCollectibles = sectionedCollectibles
        mSectionTitles = sectionTitles

        // The totals text decides whether a totals header row exists, so it is stored before the
        // header text, whose change refreshes the adapters.
        this.totalsText = totalsText
        mTotalsTextView?.text = totalsText

        setListHeaderViewText(headerText, showHeaderLink)

        if (::cardViewLayout.isInitialized) {
            cardViewLayout.recomputeSpanCount()
            cardViewLayout.reloadData()
        }

        // Reapplies the current mode without keeping the scroll position. This chooses between the
        // sectioned and the flat list for the new data and notifies the shown adapter.
        setViewMode(mViewMode, false)
    }

    fun setHeaderCellLinkListener(HeaderCellLinkListener: HeaderCellLinkListener?) {
        mHeaderCellLinkListener = HeaderCellLinkListener
    }

    fun setHighlightedResult(highlightedResult: PartialResult?) {
        // Stored even without a view, so the next bind draws it.
        this.highlightedResult = highlightedResult
        if (view == null) {
            return
        }
        updateHighlightForAllVisibleCells()
    }
    override fun setInSelectionMode(inSelectionMode: Boolean) {
        // Entering selection mode clears list choices and the highlight; leaving it discards every
        // selected bit. Both refresh all adapters and the visible thumb and card backgrounds,
        // which needs the thumb layout set in onViewCreated.
        if (getActivity() == null) return

        mInSelectionMode = inSelectionMode
        if (inSelectionMode) {
            clearChoices()
            mListAdapter.notifyDataSetChanged()
            mCurrentThumbLayout!!.notifyDataSetChanged()
            mSectionedListAdapter.notifyDataSetChanged()
            setHighlightedResult(null)
        } else {
            selectionBitSet = null
            mListAdapter.notifyDataSetChanged()
            mCurrentThumbLayout!!.notifyDataSetChanged()
            mSectionedListAdapter.notifyDataSetChanged()
            clearChoices()
        }
        cardViewLayout.updateBackgroundsForAllVisibleCells()
        mCurrentThumbLayout?.updateBackgroundsForAllVisibleCells()
    }

    fun setLayout(layout: MainLayoutActivity.Layout?) {
        mLayout = layout
    }

    protected fun setListHeaderViewText(headerText: String?, showHeaderLink: Boolean) {
        // The values are stored first so onResume can apply them later. Views are updated only
        // when the header cell exists, and adapters are refreshed only when the text changed,
        // since that can add or remove a header row.
        val previousHeaderText = mHeaderText
        mHeaderText = headerText
        mShowHeaderLink = showHeaderLink
        if (mHeaderCellTextView == null) return

        mHeaderCellTextView!!.setText(headerText)
        if (showHeaderLink) {
            mHeaderCellLinkTextView!!.setVisibility(View.VISIBLE)
        } else {
            mHeaderCellLinkTextView!!.setVisibility(View.GONE)
        }

        if (!CLZStringUtils.equals(previousHeaderText, headerText)) {
            headerViewTextChanged()
        }
    }

    fun setListTopBarListener(topBarListener: ListTopBarListener?) {
        mListTopBarListener = topBarListener
    }

    protected fun setMCollectibles(collectibles: List<PartialResult>?) {
        mCollectibles = collectibles
    }

    protected fun setMCurrentlyShownListView(currentlyShownListView: View?) {
        mCurrentlyShownListView = currentlyShownListView
    }

    protected fun setMHeaderCell(headerCell: LinearLayout?) {
        mHeaderCell = headerCell
    }

    protected fun setMHeaderCellLinkListener(headerCellLinkListener: HeaderCellLinkListener?) {
        mHeaderCellLinkListener = headerCellLinkListener
    }

    protected fun setMHeaderCellLinkTextView(headerCellLinkTextView: TextView?) {
        mHeaderCellLinkTextView = headerCellLinkTextView
    }

    protected fun setMHeaderCellTextView(headerCellTextView: TextView?) {
        mHeaderCellTextView = headerCellTextView
    }

    protected fun setMHeaderSectionCell(headerSectionCell: FrameLayout?) {
        mHeaderSectionCell = headerSectionCell
    }

    protected fun setMHeaderText(headerText: String?) {
        mHeaderText = headerText
    }

    protected fun setMLayout(layout: MainLayoutActivity.Layout?) {
        mLayout = layout
    }

    protected fun setMSectionTitles(sectionTitles: List<String>?) {
        mSectionTitles = sectionTitles
    }

    protected fun setMShowHeaderLink(showHeaderLink: Boolean) {
        mShowHeaderLink = showHeaderLink
    }

    protected fun setMTotalsCell(totalsCell: View?) {
        mTotalsCell = totalsCell
    }

    protected fun setMTotalsTextView(totalsTextView: TextView?) {
        mTotalsTextView = totalsTextView
    }

    protected fun setMViewMode(viewMode: ViewMode) {
        mViewMode = viewMode
    }

    override fun setNumSelected(numSelected: Int) {
        if (view == null) return

        // With nothing selected the label asks for a tap and the menu button is disabled.
        if (numSelected == 0) {
            mNumSelectedTextView.setText("Tap to select")
        } else {
            mNumSelectedTextView.setText("$numSelected selected")
        }
        selectMenuButton.setEnabled(numSelected > 0)
    }

    fun setNumberOfThumbs(numberOfThumbs: Int) {
        // The count goes to the current thumb layout; the Greedo layout ignores it and the grid
        // applies it once it has a width.
        mDesiredNumberOfThumbs = numberOfThumbs
        updateDesiredNumberOfThumbs()
    }

    fun setOnCollectiblePickListener(onCollectiblePickListener: OnCollectiblePickListener?) {
        onCollectiblePickedListener = onCollectiblePickListener
    }

    fun setResultToHighlightBriefly(result: PartialResult?) {
        resultToHighlightBriefly = result
    }

    fun setScrollListener(scrollListener: OnScrollListener?) {
        this.scrollListener = scrollListener
    }

    override fun setSelectButtonToSelectAll() {
        if (view == null) return
        mSelectAllButton.setText("All")
    }

    override fun setSelectButtonToSelectNone() {
        if (view == null) return
        mSelectAllButton.setText("None")
    }

    fun setSelectionModeListener(selectionModeListener: SelectionModeListener?) {
        mSelectionModeListener = selectionModeListener
    }

    fun setShowHighlightedCells(showHighlightedCells: Boolean) {
        this.showHighlightedCells = showHighlightedCells
    }

    fun setTopBarBackButtonVisible(visible: Boolean) {
        // Each top-bar setter caches its value and refreshes the whole bar, so it may be called
        // before the view exists.
        mTopBarBackButtonVisible = visible
        refreshTopBar()
    }

    fun setTopBarChangeViewButtonVisible(changeViewButtonVisible: Boolean) {
        this.mTopBarChangeViewButtonVisible = changeViewButtonVisible
        refreshTopBar()
    }

    fun setTopBarFolderButtonVisible(folderButtonVisible: Boolean) {
        this.mTopBarFolderButtonVisible = folderButtonVisible
        refreshTopBar()
    }

    fun setTopBarFolderCountText(topBarFolderCountText: String) {
        mTopBarFolderCountText = topBarFolderCountText
        refreshTopBar()
    }

    fun setTopBarFolderText(topBarFolderText: String) {
        mTopBarFolderText = topBarFolderText
        refreshTopBar()
    }

    fun setTopBarJumpToButtonVisible(visible: Boolean) {
        topBarJumpToButtonVisible = visible
        refreshTopBar()
    }

    fun setTopBarSortButtonVisible(sortingButtonVisible: Boolean) {
        mTopBarSortingButtonVisible = sortingButtonVisible
        refreshTopBar()
    }

    fun setTopBarTextViewText(textViewText: CharSequence?) {
        this._topBarTextViewText = textViewText
        refreshTopBar()
    }

    fun setTopBarViewMode(viewMode: ViewMode) {
        mViewMode = viewMode
        refreshTopBar()
    }

    fun showTotals(): Boolean {
        // Totals count as shown whenever the totals text is non-null, even when it is empty.
        return totalsText != null
    }

    fun setViewMode(viewMode: ViewMode, preserveScrollPositionIfAvailable: Boolean) {
        // Shows one view and hides the others. With preservation on, the first visible row of the
        // old view becomes a flat collectible index (-1 when unknown) and is restored in the new
        // view; the restore is skipped when the shown view does not change.
        var firstVisiblePosition = -1
        if (preserveScrollPositionIfAvailable && mCurrentlyShownListView != null) {
            if (mCurrentlyShownListView === mSectionedListView) {
                firstVisiblePosition = mSectionedListView.firstVisiblePosition
                // Position 0 is kept as is, meaning the top of the list.
                if (firstVisiblePosition != 0) {
                    if (getNumberOfRegularListHeaderCells() > 0) {
                        // Remove listHeaderCell count
                        firstVisiblePosition -= getNumberOfRegularListHeaderCells() + 1
                    }

                    // Remove 1 per group
                    var remaining = firstVisiblePosition
                    var i = 0
                    // Example: first visible row 7 and sections [3, 5]. Subtracting 3 leaves 4
                    // after one section and subtracting 5 goes below 0 after two, so the flat
                    // index is 7 - 2 = 5, the third item of the second section.
                    for (j in ListUtils.emptyIfNull(mSectionedCollectibles)!!.indices) {
                        i++
                        remaining -= mSectionedCollectibles!![j].size
                        if (remaining <= 0) {
                            break
                        }
                    }
                    firstVisiblePosition -= i
                }
            } else if (mCurrentlyShownListView === mListView) {
                firstVisiblePosition = mListView.firstVisiblePosition

                if (getNumberOfRegularListHeaderCells() > 0) {
                    // Remove listHeaderCell count
                    firstVisiblePosition -= getNumberOfRegularListHeaderCells()
                }
            } else if (mCurrentlyShownListView === mThumbRecyclerView) {
                // A thumb or card index may be negative while a header cell is the first visible
                // item.
                firstVisiblePosition = if (mCurrentThumbLayout != null) mCurrentThumbLayout!!.getFirstVisibleCollectibleIndex() else -1
            } else if (mCurrentlyShownListView === cardViewRecyclerView) {
                firstVisiblePosition = cardViewLayout.getFirstVisibleCollectibleIndex()
            }
        }

        // when we are not added, we start with default list mode and change afterwards
        mViewMode = viewMode

        // Without a view only the mode is stored; onResume applies it.
        if (view != null) {
            mListView.clearAnimation()
            mSectionedListView.clearAnimation()
            mThumbRecyclerView.clearAnimation()

            mListView.visibility = View.GONE
            mSectionedListView.visibility = View.GONE
            mThumbRecyclerView.visibility = View.GONE
            cardViewRecyclerView.visibility = View.GONE

            val itemCount = if (mCollectibles != null) mCollectibles!!.size else 0
            when (viewMode) {
                // The sectioned list is used only for sectioned data with more than 25
                // collectibles; shorter lists use the flat list even when sections exist.
                ViewMode.LIST -> if (mSectionedCollectibles != null && itemCount > 25) {
                    mSectionedListView.visibility = View.VISIBLE
                    mSectionedListAdapter.notifyDataSetChanged()
                    mFrameLayout.bringChildToFront(mSectionedListView)

                    // The flat index is turned back into a row by adding one header row per
                    // section up to the one holding it. For example, index 5 with sections [3, 5]
                    // gives 5 + 2 = 7.
                    if (firstVisiblePosition != -1 && mCurrentlyShownListView !== mSectionedListView) {
                        var remaining:Int = firstVisiblePosition
                        var j = 0
                        for (i in mSectionedCollectibles!!.indices) {
                            j++
                            remaining -= mSectionedCollectibles!![i].size
                            if (remaining <= 0) {
                                break
                            }
                        }
                        mSectionedListView.setSelection(firstVisiblePosition + j)
                    }
                    mCurrentlyShownListView = mSectionedListView
                }
                else
                {
                    mListView.visibility = View.VISIBLE
                    mListAdapter.notifyDataSetChanged()
                    mFrameLayout.bringChildToFront(mListView)

                    // Header rows come before the collectibles, so their count is added back to
                    // get the list position.
                    if (getNumberOfRegularListHeaderCells() > 0) {
                        firstVisiblePosition += getNumberOfRegularListHeaderCells()
                    }

                    if (firstVisiblePosition != -1 && mCurrentlyShownListView !== mListView) {
                        mListView.setSelection(firstVisiblePosition)
                    }
                    mCurrentlyShownListView = mListView
                }
                ViewMode.COVERWALL -> {
                    mThumbRecyclerView.visibility = View.VISIBLE
                    mCurrentThumbLayout!!.notifyDataSetChanged()
                    mFrameLayout.bringChildToFront(mThumbRecyclerView)

                    // The scroll is posted 10 ms later instead of running while the RecyclerView
                    // has only just been made visible.
                    if (firstVisiblePosition != -1 && mCurrentlyShownListView !== mThumbRecyclerView) {
                        val pos = firstVisiblePosition
                        mThumbRecyclerView.postDelayed({
                            if (mCurrentThumbLayout != null) {
                                mCurrentThumbLayout!!.scrollCollectibleIndexToTop(pos)
                            }
                        }, 10)
                    }
                    mCurrentlyShownListView = mThumbRecyclerView
                }
                ViewMode.CARDVIEW -> {
                    cardViewRecyclerView.visibility = View.VISIBLE
                    cardViewLayout.reloadData()

                    if (firstVisiblePosition != -1 && mCurrentlyShownListView !== cardViewRecyclerView) {
                        val pos = firstVisiblePosition
                        cardViewRecyclerView.post { cardViewLayout.scrollCollectibleIndexToTop(pos) }
                    }
                    mCurrentlyShownListView = cardViewRecyclerView
                }
                else -> {
                }
            }
        }

        // The top bar always reflects the new mode, and highlights are redrawn on the next message
        // loop pass after the switch.
        updateViewIcon()

        view?.post { updateHighlightForAllVisibleCells() }
    }

    override fun showSelectionBottomBar() {
        if (view == null) {
            return
        }

        mSelectionBottomBar.visibility = View.VISIBLE
    }

    override fun toggleSelection() {
        // Selects all when anything is unselected and clears all otherwise. For example, with 10
        // items of which 7 are selected, all 10 become selected. The list must be set.
        if (selectionBitSet == null) {
            selectionBitSet = BitSet(if (mCollectibles != null) mCollectibles!!.size else 0)
        }

        selectionBitSet?.let {
            if (it.cardinality() == mCollectibles!!.size) {
                it[0, mCollectibles!!.size] = false
            } else {
                it[0, mCollectibles!!.size] = true
            }
        }

        updateHighlightForAllVisibleCells()
        updateSelectionBackgroundForAllVisibleCells()
    }

    /**
     * Whether the image wall shows the grid/Greedo toggle button.
     */
    abstract fun showThumbViewStyleToggle(): Boolean
    /**
     * Drives the card grid RecyclerView: the header text and totals cells span the full width,
     * then come one card per collectible, with the column count derived from the width. Bound card
     * holders are tracked, so highlight and selection can be redrawn without rebinding.
     */
    abstract inner class CardViewLayout {
        private val minCellWidthDp = 120
        /**
         * Holders currently bound; each is added on bind and removed on recycle.
         */
        internal val boundViewHolders = HashSet<CardViewLayout.CardViewHolder>()
        private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // These view types are separate from the header markers returned by getHeaderCells:
            // the header type is 1 and the totals type 2.
            private val VIEWTYPE_CELL = 0
            private val VIEWTYPE_HEADER_GENERIC = 1
            private val VIEWTYPE_TOTALS = 2

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                if (viewType == VIEWTYPE_CELL) {
                    return getNewViewHolder()
                }
                if (viewType == VIEWTYPE_HEADER_GENERIC) {
                    val inflater = LayoutInflater.from(parent.context)
                    val headerView = inflater.inflate(R.layout.mail_list_header, parent, false)
                    val headerViewHolder = HeaderViewHolder(headerView)
                    configureHeaderViewHolder(headerViewHolder)
                    return headerViewHolder
                }
                if (viewType == VIEWTYPE_TOTALS) {
                    return getTotalsViewHolder(parent)
                }
                // Only the three view types from getItemViewType reach this point.
                throw RuntimeException("Case not implemented")
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is HeaderViewHolder) {
                    holder.titleTextView.text = mHeaderText
                } else if (holder is TotalsViewHolder) {
                    bindTotalsViewHolder(holder)
                }
                else if (holder is CardViewHolder) {
                    // Adapter position minus the header cell count gives the flat index. For
                    // example, with header text and totals, position 2 is collectible 0.
                    val collectibleIndex = position - getNumberOfHeaderCells()
                    val partialResult = mCollectibles?.get(collectibleIndex) ?: return
                    // Uses the stored options' sort option, or reads the saved one when
                    // setCollectibles has not run yet.
                    val sortOption: SortOption<*> = (collectibleListFragmentOptions ?: getCollectibleListFragmentOptions()).sortOption
                    val options = CollectibleListFragmentOptions(sortOption)
                    boundViewHolders.add(holder)
                    holder.bind(partialResult, collectibleIndex, options)
                }
            }

            override fun getItemViewType(position: Int): Int {
                // header cell 0 is the header text, header cell 2 the totals
                if (position == (getHeaderCells()
                        .indexOf(0))
                ) {
                    return VIEWTYPE_HEADER_GENERIC
                }
                if (position == (getHeaderCells()
                        .indexOf(2))
                ) {
                    return VIEWTYPE_TOTALS
                }
                // Markers are located by their place in the list. With [0, 2] the header is at
                // position 0 and the totals at 1; with only totals, [2], the totals are at 0. A
                // missing marker gives -1 and matches no position.
                return VIEWTYPE_CELL
            }

            override fun getItemCount(): Int {
                // One item per collectible plus one per header cell.
                val collectiblesSize = mCollectibles?.size ?: 0

                val headerSize = getHeaderCells().size

                return collectiblesSize + headerSize
            }

            override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                // Recycled cards leave the tracked set, so later redraws only touch holders that
                // are still bound.
                if (holder is CardViewHolder) {
                    holder.boundPartialResult = null
                    boundViewHolders.remove(holder)
                }
                super.onViewRecycled(holder)
            }
        }
        /**
         * Starts with 5 columns; recomputeSpanCount sets the real count once the RecyclerView has
         * a width.
         */
        internal val cardLayoutManager = object : GridLayoutManager(context, 5) {}
        protected var attachedRecyclerView: RecyclerView? = null
        private val lookup = object : GridLayoutManager.SpanSizeLookup() {
            // Header cells fill a whole row; each card takes one column.
            override fun getSpanSize(position: Int): Int {
                val headerCells = getHeaderCells()
                val headerOffset = position - headerCells.size
                if (headerOffset < 0) {
                    return cardLayoutManager.spanCount // header cells take the whole row
                }
                return 1
            }
        }
        /**
         * Any change in the RecyclerView's bounds recomputes the column count.
         */
        private val onLayoutListener = View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                recomputeSpanCount()
            }
        }
        /**
         * The spacing decoration is built from the column count and the number of header cells,
         * and is replaced whenever either changes.
         */
        private var spacingItemDecoration: GridSpacingItemDecoration = GridSpacingItemDecoration(10, CLZUtils.convertDpToPixel(6), true, getHeaderCells().size)

        init {
            cardLayoutManager.spanSizeLookup = lookup
        }

        fun attachToRecyclerView(recyclerView: RecyclerView) {
            // Installs the adapter, layout manager, spacing and layout listener.
            // detachRecyclerView removes the same objects, so calls to the two must be paired.
            recyclerView.adapter = adapter
            recyclerView.layoutManager = cardLayoutManager
            recyclerView.addItemDecoration(spacingItemDecoration)
            recyclerView.addOnLayoutChangeListener(onLayoutListener)

            attachedRecyclerView = recyclerView
        }

        fun detachRecyclerView(recyclerView: RecyclerView) {
            recyclerView.adapter = null
            recyclerView.layoutManager = null
            recyclerView.removeItemDecoration(spacingItemDecoration)
            recyclerView.removeOnLayoutChangeListener(onLayoutListener)

            attachedRecyclerView = null
        }

        fun getHeaderCells(): MutableList<Int> {
            // Returns markers for the header cells in order: 0 for header text when it is
            // non-empty, 2 for totals when totals text is set.
            val headerCells: MutableList<Int> = mutableListOf()
            if (!TextUtils.isEmpty(mHeaderText)) {
                // header text cell
                headerCells.add(0)
            }
            if (showTotals()) {
                // totals cell
                headerCells.add(2)
            }
            return headerCells
        }

        fun getNumberOfHeaderCells(): Int {
            return getHeaderCells().size
        }

        abstract fun configureHeaderViewHolder(headerViewHolder: HeaderViewHolder)

        fun reloadData() {
            // Posted to the card RecyclerView, so the refresh runs after work already queued on
            // the main thread.
            cardViewRecyclerView.post {
                adapter.notifyDataSetChanged()
            }
        }

        fun recomputeSpanCount() {
            val recyclerView = attachedRecyclerView ?: return

            val currentSpanCount = cardLayoutManager.spanCount
            // The width is converted to dp and divided by 120 dp, rounding down; for example, 360
            // dp gives 3 columns. A width of 0 gives 0 and leaves the layout unchanged.
            val minCellWidthPixels = CLZUtils.convertPixelsToDp(recyclerView.width) / minCellWidthDp
            val headerNum = getHeaderCells().size
            // Rebuilding only when the column count or header count changed keeps the decoration
            // from being replaced on every layout.
            if (minCellWidthPixels > 0 && (minCellWidthPixels != currentSpanCount || headerNum != spacingItemDecoration.headerNum)) {
                cardLayoutManager.spanCount = minCellWidthPixels
                recyclerView.removeItemDecoration(spacingItemDecoration)
                spacingItemDecoration = GridSpacingItemDecoration(minCellWidthPixels, CLZUtils.convertDpToPixel(6), true, getHeaderCells().size)
                recyclerView.addItemDecoration(spacingItemDecoration)

                recyclerView.requestLayout()
            }
        }

        open fun getTotalsViewHolder(parent: ViewGroup): TotalsViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val headerView = inflater.inflate(R.layout.mail_list_header_totalscell, parent, false)
            return TotalsViewHolder(headerView)
        }

        open fun bindTotalsViewHolder(totalsViewHolder: TotalsViewHolder) {
            totalsViewHolder.totalsTextView.text = totalsText
        }

        abstract fun getNewViewHolder(): CardViewHolder

        /**
         * Base for card holders. The card layout must contain views with the ids selectionView and
         * imageView.
         */
        abstract inner class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val selectionView: View = view.findViewById(R.id.selectionView)
            val imageView: ImageView = view.findViewById(R.id.imageView)

            var boundPartialResult: PartialResult? = null
            var boundPosition: Int = -1

            /**
             * Records the item and its flat index, sets tap handlers that redraw this holder's
             * selection mark, and draws both backgrounds. Subclasses extend it to fill the card.
             */
            open fun bind(partialResult: PartialResult, position: Int, options: CollectibleListFragmentOptions)
            {
                boundPartialResult = partialResult
                boundPosition = position

                setPickListeners(itemView, position, partialResult, ::updateBackgroundForSelection)

                updateBackgroundForHighlight()
                updateBackgroundForSelection()
            }

            fun updateBackgroundForHighlight() {
                // Highlighted when the card is the picked item and highlighting is on, or when it
                // is the briefly highlighted item.
                if ((showHighlightedCells && boundPartialResult == highlightedResult) || boundPartialResult == brieflyHighlightedResult
                ) {
                    itemView.setBackgroundResource(R.drawable.issue_cell_background_selected)
                } else {
                    itemView.setBackgroundResource(R.drawable.issue_cell_background)
                }
            }

            fun updateBackgroundForSelection() {
                // The mark shows only in selection mode, for a set bit at the bound flat index.
                if (mInSelectionMode) {
                    val bitSet = selectionBitSet
                    if (bitSet != null && bitSet.get(boundPosition)) {
                        selectionView.visibility = View.VISIBLE
                        return
                    }
                }
                selectionView.visibility = View.GONE
            }
        }

        inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleTextView: TextView = view.findViewById(R.id.list_headerview_text)
            val linkTextView: TextView = view.findViewById(R.id.list_headerview_link)
        }

        open inner class TotalsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val totalsTextView: TextView = view.findViewById(R.id.totalsTextView) as TextView

        }

        fun getFirstVisibleCollectibleIndex(): Int {
            // Adapter position of the first visible item minus the header cells; negative while a
            // header is the first visible item.
            return cardLayoutManager.findFirstVisibleItemPosition() - getNumberOfHeaderCells()
        }

        fun getFirstVisiblePosition(): Int {
            return cardLayoutManager.findFirstVisibleItemPosition()
        }

        fun getLastVisiblePosition(): Int {
            return cardLayoutManager.findLastVisibleItemPosition()
        }

        fun scrolCollectibleIndexToMiddle(collectibleIndex: Int) {
            // Uses the height of one bound card to centre the target. With a 900 px grid and 300
            // px cards the offset is 300 px. Does nothing when the card is already visible, and
            // with no bound cards the height is 0, so the card's top lands at the middle.
            var height = 0
            for (holder in boundViewHolders) {
                height = holder.itemView.height
            }
            val offset = (cardViewRecyclerView.height - height) / 2
            val adapterPosition = collectibleIndex + getNumberOfHeaderCells()

            val first = cardLayoutManager.findFirstVisibleItemPosition()
            val last = cardLayoutManager.findLastVisibleItemPosition()

            if (adapterPosition < first || adapterPosition > last) {
                cardLayoutManager.scrollToPositionWithOffset(adapterPosition, offset)
            }
        }

        fun scrollCollectibleIndexToTop(collectibleIndex: Int) {
            // Scrolls without a visibility check, placing the card at the top.
            val adapterPosition = collectibleIndex + getNumberOfHeaderCells()
            cardLayoutManager.scrollToPositionWithOffset(adapterPosition, 0)
        }

        fun updateBackgroundsForAllVisibleCells() {
            boundViewHolders.forEach {
                it.updateBackgroundForSelection()
            }
        }

        fun updateHighlightForAllVisibleCells() {
            boundViewHolders.forEach {
                it.updateBackgroundForHighlight()
            }
        }
    }

    /**
     * Common contract of the two image-wall layouts that share mThumbRecyclerView. Attach and
     * detach must add and remove the same layout manager, decoration and listeners, so that
     * switching styles leaves nothing of the previous layout behind.
     */
    protected abstract inner class ThumbLayout {

        abstract fun attachToRecyclerView()

        open fun configureSlider() {
            // Shows the layout toggle when allowed, makes a tap on it open the popup, and shows
            // the icon of the saved layout style.
            if (toggleThumbLayoutImageButton != null) {
                toggleThumbLayoutImageButton!!.visibility = if (showThumbViewStyleToggle()) View.VISIBLE else View.GONE
                toggleThumbLayoutImageButton!!.setOnClickListener { toggleThumbnailViewLayout() }
                if (mPrefs.thumbnailViewLayoutStyle == ThumbViewLayoutStyle.GREEDO) {
                    toggleThumbLayoutImageButton!!.setImageResource(R.drawable.ic_flexlayout24)
                    return
                }
                toggleThumbLayoutImageButton!!.setImageResource(R.drawable.ic_gridlayout24)
            }
        }

        abstract fun deattachFromRecyclerView()

        abstract fun didStopResizing()

        abstract fun getFirstVisibleCollectibleIndex(): Int

        abstract fun getFirstVisiblePosition(): Int

        /**
         * Both thumb layouts count a single header cell, so collectible i is taken to sit at
         * adapter position i + 1.
         */
        fun getHeaderCells(): List<Int> {
            val headerCells: MutableList<Int> = mutableListOf()
            // header text cell
            headerCells.add(0)
            return headerCells
        }

        abstract fun getLastVisiblePosition(): Int

        abstract fun initialize()

        abstract fun notifyDataSetChanged()

        abstract fun reloadLists()

        abstract fun scrollCollectibleIndexToTop(collectibleIndex: Int)

        abstract fun updateBackgroundsForAllVisibleCells()

        abstract fun updateDesiredNumberOfThumbs()

        abstract fun updateHighlightForAllVisibleCells()
    }

	/**
	 * Lays out covers in rows whose heights adapt to each cover's aspect ratio, using the Greedo
	 * layout manager. The row height cap follows the RecyclerView width and the desired thumbnail
	 * width from preferences.
	 */
	protected inner class ThumbLayoutGreedo : ThumbLayout(), GreedoLayoutSizeCalculator.SizeCalculatorDelegate {

		/**
		 * Desired thumb width in pixels, at least 55 dp; set by initialize.
		 */
		private var desiredWidth = 0
		var attached: Boolean = false
		var initialized: Boolean = false

		private val mGreedoLayoutManager = GreedoLayoutManager(this)

		private var actualWidth = 0

		private var actualHeight = 0

		private val mAspectRatioMap = HashMap<PartialResult, Double>()

		private val itemSpacing = CLZUtils.convertDpToPixel(2)

		private val mItemDecoration: RecyclerView.ItemDecoration = GreedoSpacingItemDecoration(itemSpacing)

		/**
		 * Unchanged bounds are ignored. Otherwise the column count is width / desiredWidth,
		 * rounded. The cell width is the width minus one pixel per gap, divided by the columns,
		 * floored and at least 55 dp, and the row height cap is that cell width times the aspect
		 * ratio dimension. Example: width 1080 and desiredWidth 300 give 4 columns and a cell
		 * width of floor(1075 / 4) = 268.
		 */
		private val mOnLayoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
			if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
				return@OnLayoutChangeListener
			}

			val availableSpaceSize: Int = v.width
			if (availableSpaceSize > 0 && desiredWidth > 0) {
				val columnCount = Math.round(availableSpaceSize / desiredWidth.toDouble()).toInt()
				val horizontalSpaceTakenUp = (columnCount + 1) * 1.0
				actualWidth = Math.floor((availableSpaceSize - horizontalSpaceTakenUp) / columnCount).toInt()
				if (actualWidth < CLZUtils.convertDpToPixel(55)) {
					actualWidth = CLZUtils.convertDpToPixel(55)
				}

				actualHeight = Math.floor((actualWidth * ResourcesCompat.getFloat(resources, R.dimen.thumbnailAspectRatio)).toDouble()).toInt()
				// The new row height is applied in a post, outside the layout pass that triggered
				// this listener.
				mThumbRecyclerView.post {
					mGreedoLayoutManager.setMaxRowHeight(actualHeight)
					mGreedoLayoutManager.requestLayout()
				}
			}
			configureSlider()
		}

		override fun initialize() {
			// Runs once per instance. The preference is read in dp and clamped to 55 dp before
			// converting.
			if (initialized) {
				return
			}

			desiredWidth = if (mPrefs!!.desiredThumbnailWidthDp < 55) {
				CLZUtils.convertDpToPixel(55)
			} else {
				CLZUtils.convertDpToPixel(mPrefs.desiredThumbnailWidthDp)
			}

			mGreedoLayoutManager.setFirstViewAsHeader(true)

			initialized = true
		}

		override fun attachToRecyclerView() {
			// Registers the manager, spacing, adapter and listeners on the shared RecyclerView and
			// marks the layout attached.
			mThumbRecyclerView.layoutManager = mGreedoLayoutManager
			mThumbRecyclerView.addItemDecoration(mItemDecoration)
			mThumbRecyclerView.adapter = recyclerViewAdapter
			mThumbRecyclerView.addOnLayoutChangeListener(mOnLayoutChangeListener)
			attached = true

			mThumbRecyclerView.addOnScrollListener(onScrollListener)
		}

		override fun deattachFromRecyclerView() {
			mThumbRecyclerView.layoutManager = null
			mThumbRecyclerView.removeItemDecoration(mItemDecoration)
			mThumbRecyclerView.adapter = null
			mThumbRecyclerView.removeOnLayoutChangeListener(mOnLayoutChangeListener)
			attached = false

			mThumbRecyclerView.removeOnScrollListener(onScrollListener)
		}

		override fun getFirstVisiblePosition(): Int {
			return mGreedoLayoutManager.findFirstVisibleItemPosition()
		}

		override fun getLastVisiblePosition(): Int {
			return mGreedoLayoutManager.findLastVisibleItemPosition()
		}

		// this can return a negative because it includes the header cells.
		override fun getFirstVisibleCollectibleIndex(): Int {
			return mGreedoLayoutManager.findFirstVisibleItemPosition() - getHeaderCells().size
		}

		override fun notifyDataSetChanged() {
			// Clears the aspect ratio map along with rebinding every cover.
			mAspectRatioMap.clear()
			recyclerViewAdapter.notifyDataSetChanged()
		}

		override fun reloadLists() {
			mThumbRecyclerView.adapter = recyclerViewAdapter
		}

		override fun scrollCollectibleIndexToTop(collectibleIndex: Int) {
			// Adds the header count and scrolls only when the target is outside the visible range.
			val newIndex = collectibleIndex + getHeaderCells().size
			val firstVisible = mGreedoLayoutManager.findFirstVisibleItemPosition()
			val lastVisible = mGreedoLayoutManager.findLastVisibleItemPosition()
			if (newIndex < firstVisible || newIndex > lastVisible) {
				mGreedoLayoutManager.scrollToPositionWithOffset(newIndex, 0)
			}
		}

		override fun didStopResizing() {
		}

		/**
		 * The Greedo rows do not use the desired column count.
		 */
		override fun updateDesiredNumberOfThumbs() {
		}

		override fun configureSlider() {
			super.configureSlider()
			// The slider runs from 0 to maxThumbs - 1 in steps of 1.
			val slider = slider ?: return
			val maxThumbs = getMaxThumbsForCurrentWidth()
			val maxThumbsMinusOne = maxThumbs - 1
			slider.valueFrom = 0f // min 0
			slider.valueTo = maxThumbsMinusOne.toFloat() // max X
			slider.stepSize = 1f

			// Start at the number of thumbs beyond those that fit at the desired width, kept within the slider range.
			val widthOfRecyclerView = mThumbRecyclerView.width
			val thumbSize = desiredWidth
			// Example: a 1080 px wall at 3 px per dp allows 6 thumbs; with a 300 px desired width
			// 4 are visible, so the slider starts at 2.
			val numVisible = Math.round(widthOfRecyclerView.toDouble() / thumbSize).toInt()

			val extraRowItemCount = maxThumbs - numVisible

			var startingValue =
				if (extraRowItemCount >= 0) maxThumbs - numVisible else 0 // if 7 and fits 4, extra would be 3 and you use that number of items as your starting value.
			if (startingValue > maxThumbsMinusOne) {
				startingValue = maxThumbsMinusOne
			}
			slider.value = startingValue.toFloat()
		}

		override fun updateBackgroundsForAllVisibleCells() {
			for (vh in boundThumbViewHolders) {
				vh.updateBackgroundForSelection()
			}
		}

		override fun updateHighlightForAllVisibleCells() {
			for (vh in boundThumbViewHolders) {
				vh.updateBackgroundForHighlight()
			}
		}

		private val boundThumbViewHolders = HashSet<ThumbViewHolderGreedo>()

		/**
		 * Binds one cover per collectible, with no header item.
		 */
		private val recyclerViewAdapter: RecyclerView.Adapter<ThumbViewHolderGreedo> =
			object : RecyclerView.Adapter<ThumbViewHolderGreedo>() {
				override fun onCreateViewHolder(parent: ViewGroup, i: Int): ThumbViewHolderGreedo {
					return ThumbViewHolderGreedo(LayoutInflater.from(parent.context).inflate(R.layout.list_collectible_thumbnail,
						parent,
						false))
				}

				override fun onBindViewHolder(vh: ThumbViewHolderGreedo, i: Int) {
					// Setting result also sets the bound item and its flat index, found by
					// searching the list, so the pick listeners get the matching position.
					val result = mCollectibles!!.get(i)
					vh.result = result
					setPickListeners(vh.itemView, vh.boundPosition, result, vh::updateBackgroundForSelection)
					if (result != vh.key) {
						// We reuse viewHolders. But, we don't want to start the thumb loading process again if its not needed.
						vh.thumbImageView.setImageBitmap(null)
						vh.setImage()
						vh.key = result
					}

					vh.updateBackgroundForHighlight()
					vh.updateBackgroundForSelection()

					// Tracked so highlight and selection updates can redraw this holder.
					boundThumbViewHolders.add(vh)
				}

				override fun getItemCount(): Int {
					return mCollectibles?.size ?: 0
				}
			}
		private val onScrollListener =
			object : RecyclerView.OnScrollListener() {
			}

		init {
			recyclerViewAdapter.setHasStableIds(false)
		}

		/**
		 * Aspect ratio of the item at index, for the row layout: width / height of the display
		 * cover when both are positive, otherwise the inverse of the thumbnail aspect ratio
		 * dimension. Indices past the list give 1.0.
		 */
		override fun aspectRatioForIndex(index: Int): Double {
			if (index >= mCollectibles!!.size) {
				return 1.0
			}

			val collectible = mCollectibles!![index]

			if (collectible.displayCoverWidth > 0 && collectible.displayCoverHeight > 0) {
				return collectible.displayCoverWidth.toDouble() / collectible.displayCoverHeight
			}
			val aspectRatio = (1 / ResourcesCompat.getFloat(resources, R.dimen.thumbnailAspectRatio)).toDouble()
			return aspectRatio // assume the image matches our thumbnail aspect ratio
		}
	}

    /**
     * Shows covers in a fixed-column grid after one full-width spacer item. The column count
     * starts from the listener and then follows the slider's desired count and pinch gestures; it
     * is cut whenever cells would be narrower than 55 dp.
     */
    protected inner class ThumbLayoutGrid : ThumbLayout() {

        private var gridLayoutManager: ThumbGridLayoutManager? = null
        private lateinit var mFastScroller: RFastScroller
        /**
         * Spacing decoration for the current column count with one header; updateSpanCount
         * rebuilds it on each change.
         */
        private var mItemDecoration: RecyclerView.ItemDecoration = GridSpacingItemDecoration(2, CLZUtils.convertDpToPixel(2), true, 1)
        private var scaleGestureDetector: ScaleGestureDetector? = null
        /**
         * Every touch is fed to the pinch detector. Returning false lets the RecyclerView scroll
         * and handle taps as usual.
         */
        private val mOnTouchListener = View.OnTouchListener { _, motionEvent ->
            scaleGestureDetector!!.onTouchEvent(motionEvent)
            false
        }
        /**
         * On a bounds change, a pending desired count is applied once the width is known, and the
         * column count is then cut so no cell is narrower than 55 dp. Example: a 660 px width at 3
         * px per dp with 5 columns gives 132 px cells, so the count drops to 660 / 165 = 4.
         */
        private val mOnLayoutChangeListener = View.OnLayoutChangeListener { view, i, i2, i3, i4, i5, i6, i7, i8 ->
            if (i == i5 && i2 == i6 && i3 == i7 && i4 == i8) return@OnLayoutChangeListener
            val width = view.width
            if (width > 0) updateDesiredNumberOfThumbs()
            if (width / gridLayoutManager!!.spanCount < CLZUtils.convertDpToPixel(55)) {
                val spanCount = width / CLZUtils.convertDpToPixel(55)
                updateSpanCount(spanCount)
            }
            configureSlider()
        }
        var initialized = false
        var attached = false
        /**
         * The spacer sits at position 0, so collectible i is at position i + 1.
         */
        val numHeaderCells = 1
        private val boundThumbViewHolders = HashSet<ThumbViewHolder>()

        private fun updateSpanCount(i: Int) {
            // Sets the columns, swaps the spacing decoration for one built with the new count, and
            // reports the count to the pick listener, which must be set.
            gridLayoutManager!!.spanCount = i
            mThumbRecyclerView.removeItemDecoration(mItemDecoration)
            mItemDecoration = GridSpacingItemDecoration(i, CLZUtils.convertDpToPixel(2), true, 1)
            mThumbRecyclerView.addItemDecoration(mItemDecoration)
            onCollectiblePickedListener!!.didSetNumberOfHorizontalThumbs(i)
        }

        override fun attachToRecyclerView() {
            // The layout manager and fast scroller come from initialize, which must have run for
            // the current view.
            mThumbRecyclerView.layoutManager = gridLayoutManager
            mFastScroller.attachToRecyclerView()
            mThumbRecyclerView.adapter = recyclerViewAdapter
            mThumbRecyclerView.addOnLayoutChangeListener(mOnLayoutChangeListener)
            mThumbRecyclerView.addItemDecoration(mItemDecoration)
            mThumbRecyclerView.setOnTouchListener(mOnTouchListener)

            attached = true
        }

        /**
         * The slider value runs opposite to the columns: value = max - columns, clamped to 0..max
         * - 1. For example, max 6 with 4 columns gives 2, and 1 column gives 5.
         */
        override fun configureSlider() {
            super.configureSlider()
            val slider = slider ?: return
            val maxThumbsForCurrentWidth = getMaxThumbsForCurrentWidth()
            val maxThumbsForCurrentWidth2 = maxThumbsForCurrentWidth - 1

            slider.valueFrom = 0f
            slider.valueTo = maxThumbsForCurrentWidth2.toFloat()
            slider.stepSize = 1f
            var value = maxThumbsForCurrentWidth - gridLayoutManager!!.spanCount
            if (value < 0) value = 0
            if (value > maxThumbsForCurrentWidth2) value = maxThumbsForCurrentWidth2
            slider.value = value.toFloat()
        }

        override fun deattachFromRecyclerView() {
            mThumbRecyclerView.layoutManager = null
            mFastScroller.removeFromRecyclerView()
            mThumbRecyclerView.adapter = null
            mThumbRecyclerView.removeOnLayoutChangeListener(mOnLayoutChangeListener)
            mThumbRecyclerView.removeItemDecoration(mItemDecoration)
            mThumbRecyclerView.setOnTouchListener(null)
            attached = false
        }

        override fun getFirstVisibleCollectibleIndex(): Int {
            return getFirstVisiblePosition() - numHeaderCells
        }

        override fun scrollCollectibleIndexToTop(i: Int) {
            // Only scroll when the item is not already on screen
            val firstVisibleCollectibleIndex = i + numHeaderCells
            var alreadyVisible = false
            val firstVisiblePosition = gridLayoutManager?.findFirstVisibleItemPosition() ?: -1
            val lastVisiblePosition = gridLayoutManager?.findLastVisibleItemPosition() ?: -1

            alreadyVisible = if (firstVisibleCollectibleIndex in firstVisiblePosition..lastVisiblePosition) {
                true
            } else {
                false
            }

            if (!alreadyVisible) {
                gridLayoutManager?.scrollToPositionWithOffset(firstVisibleCollectibleIndex, 0)
            }
        }

        override fun getFirstVisiblePosition(): Int {
            return gridLayoutManager?.findFirstVisibleItemPosition() ?: -1
        }

        override fun getLastVisiblePosition(): Int {
            return gridLayoutManager?.findLastVisibleItemPosition() ?: -1
        }

        private val recyclerViewAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun getItemViewType(position: Int): Int {
                // Position 0 is the spacer (type 0); every other position is a cover cell.
                return if (position == 0)  0 else  1
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val context = requireContext()
                if (viewType == 0) {
                    // The spacer is a transparent square whose side is half a column width, or the
                    // full width before any columns exist. For example, 1080 px and 4 columns give
                    // 135 px.
                    val w: Int
                    if (gridLayoutManager!!.spanCount <= 0) w = ViewGroup.LayoutParams.MATCH_PARENT
                    else w = parent.width / (gridLayoutManager!!.spanCount * 2)
                    val view = View(context)
                    view.setLayoutParams(RecyclerView.LayoutParams(w, w))
                    view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                    return object : RecyclerView.ViewHolder(view) {}
                } else {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_collectible_cell, parent, false)

                    val holder = ThumbViewHolder(view as GreedoLayoutCell)
                    return holder
                }
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Binds cover cells only. Position minus the header gives the flat index used for
                // the item, the selection bit and the pick callbacks.
                if (position > 0 && holder is ThumbViewHolder) {
                    boundThumbViewHolders.add(holder)
                    val pr = mCollectibles!![position - numHeaderCells]

                    holder.boundPartialResult = pr
                    holder.boundPosition = position - numHeaderCells
                    setPickListeners(holder.itemView, holder.boundPosition, pr, holder::updateBackgroundForSelection)

                    // Cell bounds follow the grid's columns; corner radius, border and shadow are
                    // read from dimensions on every bind.
                    holder.greedoLayoutCell.updateViewBounds(gridLayoutManager!!)

                    holder.greedoLayoutCell.setSizes(view!!,
                            resources.getDimensionPixelSize(R.dimen.gridImageCellRoundedCornerRadius),
                            resources.getDimensionPixelSize(R.dimen.cardviewImageBorderStrokeWidth),
                            resources.getColor(R.color.cardviewImageBorderColor), resources.getDimensionPixelSize(R.dimen.imageDropShadow))

                    holder.greedoLayoutCell.updateTextsVisibility(false)

                    holder.updateBackgroundForHighlight()
                    holder.updateBackgroundForSelection()
                    holder.greedoLayoutCell.invalidateBackground()

                    // The cover is loaded on every bind of the cell.
                    loadCover(pr, holder.greedoLayoutCell.imageView)
                }
            }

            override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                if (holder is ThumbViewHolder) boundThumbViewHolders.remove(holder)
            }

            override fun getItemCount(): Int {
                // Collectibles plus the spacer.
                return ((mCollectibles?.size ?: 0) + numHeaderCells)
            }
        }

        override fun reloadLists() {
            mThumbRecyclerView.adapter = recyclerViewAdapter
        }

        override fun notifyDataSetChanged() {
            recyclerViewAdapter.notifyDataSetChanged()
        }

        override fun updateHighlightForAllVisibleCells() {
            for (viewHolder in boundThumbViewHolders) {
                viewHolder.updateBackgroundForHighlight()
            }
        }

        override fun updateDesiredNumberOfThumbs() {
            // Waits until there is a pending count, a layout manager and a measured width. The
            // count is then applied once and cleared, so later layouts do not reapply it.
            if (mDesiredNumberOfThumbs > 0 && gridLayoutManager != null && getMaxThumbsForCurrentWidth() > 0) {
                // Never show more thumbs than fit the current width
                if (mDesiredNumberOfThumbs > getMaxThumbsForCurrentWidth()) {
                    mDesiredNumberOfThumbs = getMaxThumbsForCurrentWidth()
                }
                updateSpanCount(mDesiredNumberOfThumbs)
                mDesiredNumberOfThumbs = 0
            }
        }

        override fun updateBackgroundsForAllVisibleCells() {
            for (viewHolder in boundThumbViewHolders) {
                viewHolder.updateBackgroundForSelection()
            }
        }

        override fun initialize() {
            // initialize may be called more than once. Only the first call for each view builds
            // the layout manager, fast scroller and scale detector.
            if (initialized) return

            val activity = requireContext()

            // The pick listener must be set before initialize, because it supplies the starting
            // column count.
            val numberOfHorizontalThumbs = onCollectiblePickedListener!!.getNumberOfHorizontalThumbs()

            // Set up the grid layout manager
            gridLayoutManager = ThumbGridLayoutManager(activity, numberOfHorizontalThumbs)
            gridLayoutManager!!.aspectRatio = ResourcesCompat.getFloat(resources, R.dimen.thumbnailAspectRatio)

            // Use the span size lookup to make the header span the entire grid
            gridLayoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The spacer at position 0 spans every column.
                    if (position == 0) {
                        return gridLayoutManager!!.spanCount
                    } else {
                        return 1
                    }
                }
            }

            mFastScroller = RFastScroller(mThumbRecyclerView,
                    ContextCompat.getColor(this@CollectibleListFragment.activity!!, R.color.textColorSecondary),
                    ContextCompat.getColor(this@CollectibleListFragment.activity!!, R.color.colorPrimary))
            // The fast scroller is removed right away and only added back by attachToRecyclerView.
            mFastScroller.removeFromRecyclerView()

            val scaleListener = object : ScaleGestureDetector.OnScaleGestureListener {
                override fun onScaleBegin(scaleGestureDetector: ScaleGestureDetector): Boolean {
                    return true
                }

                override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
                    // Pinching out shows fewer, larger thumbs; pinching in shows more, smaller ones
                    val spanCount = gridLayoutManager!!.spanCount
                    // Each scale event changes the count by one column, keeping it between 1 and
                    // the most that fit; the slider is then resynced.
                    if (scaleGestureDetector.scaleFactor > 1f && spanCount > 1) {
                        updateSpanCount(spanCount - 1)
                    } else if (scaleGestureDetector.scaleFactor < 1f && spanCount < getMaxThumbsForCurrentWidth()) {
                        updateSpanCount(spanCount + 1)
                    }
                    configureSlider()
                    return true
                }

                override fun onScaleEnd(scaleGestureDetector: ScaleGestureDetector) {
                    // When the pinch ends, every cover cell is rebound at its new size.
                    didStopResizing()
                }
            }
            scaleGestureDetector = ScaleGestureDetector(activity!!, scaleListener)

            initialized = true
        }

        override fun didStopResizing() {
            // Notifies the positions from 1 onward, one per collectible, which covers every cover
            // after the spacer.
            recyclerViewAdapter.notifyItemRangeChanged(1, mCollectibles!!.size)
        }
    }

    /**
     * The identifier is the string used for lookup; the icon and display name serve the view-mode
     * control.
     */
    enum class ViewMode constructor(val identifier: String, val iconResourceId: Int, val displayName: String) {
        LIST("LIST", R.drawable.ic_view_list, "List"),
        CARDVIEW("CARDVIEW", R.drawable.ic_view_cards, "Cards"),
        COVERWALL("COVERWALL", R.drawable.ic_view_thumbs, "Images");

        companion object {

            @JvmStatic
            val defaultViewMode: ViewMode
                get() = LIST

            @JvmStatic
            fun viewModeForIdentifier(identifier: String?): ViewMode {
                // Null or unknown identifiers fall back to LIST.
                if (LIST.identifier == identifier) return LIST
                else if (COVERWALL.identifier == identifier) return COVERWALL
                else if (CARDVIEW.identifier == identifier) return CARDVIEW
                return defaultViewMode
            }
        }
    }

    /**
     * Holder for a grid cover cell; boundPosition is the flat index set by onBindViewHolder.
     */
    private inner class ThumbViewHolder(itemView: GreedoLayoutCell) : RecyclerView.ViewHolder(itemView) {
        var boundPartialResult: PartialResult? = null
        var boundPosition = -1
        val greedoLayoutCell = itemView

        fun updateBackgroundForHighlight() {
            // The highlight overlay shows for the picked item when highlighting is on, or for the
            // briefly highlighted item.
            var showHighlight = false
            if (showHighlightedCells) {
                if (boundPartialResult == highlightedResult) showHighlight = true
            }
            if (boundPartialResult == brieflyHighlightedResult) showHighlight = true
            greedoLayoutCell.highlightView.visibility = if (showHighlight) View.VISIBLE else View.GONE
        }

        fun updateBackgroundForSelection() {
            // The selection overlay shows only in selection mode, for a set bit at boundPosition.
            var showSelection = false
            val selectionBitSet = selectionBitSet
            if (mInSelectionMode && selectionBitSet != null) {
                if (selectionBitSet.get(boundPosition))
                    showSelection = true
            }
            greedoLayoutCell.selectionView.visibility = if (showSelection) View.VISIBLE else View.GONE
        }
    }

    /** Loads the item's cover into [imageView], or the placeholder when it has none. */
    private fun loadCover(result: PartialResult?, imageView: ImageView) {
        val coverPath = result?.displayCoverPath
        // A cover path is used only when the file exists on disk. Otherwise, and for a null item,
        // the large placeholder is loaded.
        if (!coverPath.isNullOrEmpty() && File(coverPath).exists()) {
            Picasso.get().load(File(coverPath)).into(imageView)
        } else {
            Picasso.get().load(R.drawable.cover_placeholder_large).into(imageView)
        }
    }

    /**
     * Holder for a Greedo cover cell; result drives both the cover and the index used for
     * selection.
     */
    private inner class ThumbViewHolderGreedo(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var boundPartialResult: PartialResult? = null
        var boundPosition = -1
        val greedoLayoutCell = itemView as GreedoLayoutCell
        val thumbImageView: ImageView = greedoLayoutCell.imageView

        /** The item this holder shows; setting it also sets what selection and highlight check. */
        var result: PartialResult? = null
            set(value) {
                field = value
                boundPartialResult = value
                // indexOf finds the first equal item, so equal duplicates all get the first copy's
                // index.
                boundPosition = if (value == null) -1 else ListUtils.emptyIfNull(mCollectibles).indexOf(value)
            }

        /** The item whose cover this holder last loaded. */
        var key: PartialResult? = null

        /** Loads the item's cover (or the placeholder when it has none) into the cell. */
        fun setImage() {
            thumbImageView.scaleType = if (getThumbnailViewScaleType() == ThumbViewScaleType.ASPECT_FIT) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            // Any pending load into this view is cancelled before the new one starts, so an
            // earlier cover arriving late does not overwrite it.
            Picasso.get().cancelRequest(thumbImageView)
            loadCover(result, thumbImageView)
        }

        fun updateBackgroundForHighlight() {
            var showHighlight = false
            if (showHighlightedCells) {
                if (boundPartialResult == highlightedResult) showHighlight = true
            }
            if (boundPartialResult == brieflyHighlightedResult) showHighlight = true
            greedoLayoutCell.highlightView.visibility = if (showHighlight) View.VISIBLE else View.GONE
        }

        fun updateBackgroundForSelection() {
            var showSelection = false
            val selectionBitSet = selectionBitSet
            if (mInSelectionMode && selectionBitSet != null) {
                if (selectionBitSet.get(boundPosition))
                    showSelection = true
            }
            greedoLayoutCell.selectionView.visibility = if (showSelection) View.VISIBLE else View.GONE
        }
    }

}
