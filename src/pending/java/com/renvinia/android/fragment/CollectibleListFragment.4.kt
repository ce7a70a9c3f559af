package com.renvinia.android.fragment

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.R
import com.renvinia.android.activity.MainLayoutActivity
import com.renvinia.android.main.ListTopBar
import com.renvinia.android.main.ListTopBarListener
import com.renvinia.android.util.PinnedHeaderListView
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.view.RFastScroller
import com.renvinia.android.view.ResizableController

abstract class CollectibleListFragment : RoboORMSherlockFragment(), MainLayoutActivity.SelectionModeFragment, ResizableController,
	ListTopBarListener
{
	enum class ThumbViewLayoutStyle(val id: Int) {
		GRID(0),
		GREEDO(1);
		
		companion object {
			fun getStyleForId(id: Int): ThumbViewLayoutStyle {
				// Any id other than GREEDO's, including unknown ones, falls back to GRID.
				return if (id == GREEDO.id) GREEDO else GRID
			}
		}
	}
	
	interface SelectionModeListener {
		fun menuButtonPushed(collectibleListFragment: CollectibleListFragment, anchor: Button)
		fun selectAllButtonPushed(collectibleListFragment: CollectibleListFragment)
	}
	
	interface HeaderCellLinkListener {
		fun onHeaderCellLinkPushed(collectibleListFragment: CollectibleListFragment)
	}
	
	//----------------------------------------------------------------------------------------------
	
	private lateinit var mSectionedListView: PinnedHeaderListView
	private lateinit var mListView: ListView
	internal lateinit var mThumbRecyclerView: RecyclerView
	private lateinit var cardViewRecyclerView: RecyclerView
	private lateinit var cardViewLayout: CardViewLayout
	private var mCurrentThumbLayout: ThumbLayout? = null
	private var mFrameLayout: FrameLayout? = null
	private var mSelectionModeListener: SelectionModeListener? = null
	private var mHeaderCellLinkListener: HeaderCellLinkListener? = null
	private var mCurrentlyShownListView: View? = null
	private var mTopBar: ListTopBar? = null
	private lateinit var mSelectionBottomBar: LinearLayout
	private lateinit var mSelectAllButton: Button
	private var selectMenuButton: Button? = null
	private var mNumSelectedTextView: TextView? = null
	private var mViewMode: ViewMode = ViewMode.LIST
	private var mListTopBarListener: ListTopBarListener? = null
	private var mHeaderText: String? = null
	private var mShowHeaderLink = false
	private var totalsText: CharSequence? = null
	private var mTotalsCell: View? = null
	private var mTotalsTextView: TextView? = null
	private var mHeaderCell: LinearLayout? = null
	private var mHeaderSectionCell: FrameLayout? = null
	private var mHeaderCellTextView: TextView? = null
	private var mHeaderCellLinkTextView: TextView? = null
	
	protected var initialScrollTo: Int? = null
	
	private var tabletSyncAnchor: View? = null
	private var tabletAddAnchor: View? = null
	
	internal val mPrefs: Prefs = Prefs()
	
	private val mThumbLayoutGrid = ThumbLayoutGrid()
	private val mThumbLayoutGreedo = ThumbLayoutGreedo()
	
	private val recyclerViewScrollListener = object : RecyclerView.OnScrollListener() {
	}
	
	private val listViewScrollListener = object : AbsListView.OnScrollListener {
		override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
		}
		
		override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
		}
	}
	
	override fun onAttach(context: Context) {
		super.onAttach(context)
		
		// mTopBar is only set in onViewCreated, so on a first attach this call does nothing.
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
		
		// The Greedo layout is always detached here. The grid layout is only detached when it is
		// the current one.
		mThumbLayoutGreedo.deattachFromRecyclerView()
		mCurrentThumbLayout?.apply {
			deattachFromRecyclerView()
		}
		cardViewLayout.detachRecyclerView(cardViewRecyclerView)
	}
	
	override fun onListTopBarBackButtonPushed() {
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
		
		// Header text, link flag and view mode live in fields, so they are reapplied here to the
		// views that onViewCreated created.
		setListHeaderViewText(mHeaderText, mShowHeaderLink)

		setViewMode(mViewMode, false)

		// The scroll is posted so it runs after the shown view has been laid out. The target is
		// captured before the field is cleared, so it applies on one resume only.
		initialScrollTo?.let {
			mCurrentlyShownListView?.post {
				scrollToIndex(it)
			}

			initialScrollTo = null
		}
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		mFrameLayout = view.findViewById(R.id.collectiblelistfragment_framelayout)
		mThumbRecyclerView = view.findViewById(R.id.collectiblelistfragment_gridview)
		mSectionedListView = view.findViewById(R.id.collectiblelistfragment_sectionedlistview)
		mListView = view.findViewById(R.id.collectiblelistfragment_listview)
		tabletAddAnchor = view.findViewById(R.id.tablet_add_anchor)
		tabletSyncAnchor = view.findViewById(R.id.tablet_sync_anchor)
		
		mTopBar = view.findViewById(R.id.topBarFragment)
		mTopBar?.setListTopBarListener(this)
		
		refreshTopBar()

		// getTotalsCell must return a view here, because the next line dereferences it with !!.
		mTotalsCell = getTotalsCell(view as ViewGroup)
		mTotalsTextView = mTotalsCell!!.findViewById(R.id.totalsTextView)
		// Totals set before the view existed are kept in totalsText and shown now.
		mTotalsTextView?.text = totalsText
		
		// listview header
		val inflater = LayoutInflater.from(view.context)
		
		// The header is inflated with no parent, so it is not attached to any view at this point.
		mHeaderCell = inflater.inflate(R.layout.list_headerview, null, false) as LinearLayout
		mHeaderCellTextView = mHeaderCell!!.findViewById(R.id.list_headerview_text)
		mHeaderCellLinkTextView = mHeaderCell!!.findViewById(R.id.list_headerview_link)

		val link = "Find missing comics"
		val ss = SpannableString(link)
		val linkClickable: ClickableSpan = object : ClickableSpan() {
			override fun onClick(widget: View) {
				// With no header link listener set, tapping the link is ignored.
				if (getMHeaderCellLinkListener() != null) {
					getMHeaderCellLinkListener()!!.onHeaderCellLinkPushed(this@CollectibleListFragment)
				}
			}
		}
		// The span runs from 0 to 19, which is the full length of "Find missing comics" (4 + 1 + 7
		// + 1 + 6 = 19). If the text changes, this end index must change with it, or the span will
		// cover the wrong range or fail to apply.
		ss.setSpan(linkClickable, 0, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		
		mHeaderCellLinkTextView?.text = ss
		// A ClickableSpan only receives taps when the TextView has LinkMovementMethod set. Without
		// it the link text is shown but does nothing.
		mHeaderCellLinkTextView?.movementMethod = LinkMovementMethod.getInstance()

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
		
		// Any style other than GRID selects the Greedo layout. Both layouts were initialized
		// above, so only the chosen one is attached here.
		mCurrentThumbLayout = if (mPrefs.thumbnailViewLayoutStyle == ThumbViewLayoutStyle.GRID) mThumbLayoutGrid else mThumbLayoutGreedo
		mCurrentThumbLayout?.attachToRecyclerView()

		// This runs after a thumb layout has been attached, so the count is computed for the
		// current layout.
		updateDesiredNumberOfThumbs()

		// The fragment starts outside selection mode, so the bottom bar begins hidden.
		hideSelectionBottomBar()
		
		// bottom menu buttons
		mSelectAllButton.setOnClickListener {
			// Selection buttons do nothing until a SelectionModeListener is set.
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
		mListView.setOnScrollListener(listViewScrollListener)
		mThumbRecyclerView.setOnScrollListener(recyclerViewScrollListener)
		cardViewRecyclerView.setOnScrollListener(recyclerViewScrollListener)
		
		refreshTopBar()
		
		// insets
		mSectionedListView.clipToPadding = false
		// Bottom padding is the initial padding plus the system bottom inset. For example, 8 px
		// plus a 48 px inset gives 56 px. Top, start and end padding stay as they were.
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
		
		// The bar keeps clipping to its padding. The extra bottom padding only lifts its buttons
		// above the system bottom inset.
		mSelectionBottomBar.doOnApplyWindowInsetsPadding { v, windowInsets, initialPadding ->
			v.setPadding(initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom + windowInsets.systemWindowInsetBottom)
		}
	}
}
