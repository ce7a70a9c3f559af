/*
 * Base class for list fragments that owns the state of a ListTopBar: text, folder texts, button
 * visibilities and view mode. refreshTopBar pushes that state to the bar whenever a setter runs or
 * the view becomes ready, so setters may be called before the bar exists. Top bar events arrive
 * here, because the fragment registers itself with the bar, and are forwarded to an external
 * listener. onActivityCreated also builds a header cell whose "Find missing comics" link reports
 * to a HeaderCellLinkListener. It creates fade animations that toggle the views subclasses place
 * in mCurrentFadeInView and mCurrentFadeOutView, plus an empty FrameLayout section cell.
 * setListHeaderViewText calls the subclass hook headerViewTextChanged only when the stored text
 * actually changes.
 */
package com.renvinia.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvinia.CLZStringUtils;
import com.renvinia.R;
import com.renvinia.android.main.ListTopBar;
import com.renvinia.android.main.ListTopBarListener;

import gnu.trove.list.TIntList;

public abstract class AbstractListFragment extends RoboORMSherlockFragment implements ListTopBarListener {

	private static final String LOG = AbstractListFragment.class.getSimpleName();
	
	public static final int LIST_VIEWTYPE_COLLECTIBLE = 0;
	public static final int LIST_VIEWTYPE_ALL_COLLECTIBLES = 1;

	/**
	 * Receives the ids of a loaded list as a Trove int list.
	 */
	public static interface OnListLoadListener {
		public void listDidLoad(TIntList idList);
	}
	
	/**
	 * Each mode pairs its identifier with its own icon and the other mode's icon, so LIST's
	 * opposing icon is COVERWALL's menu icon and vice versa.
	 */
	public enum ViewMode {
		LIST("LIST", R.drawable.ic_view_list, R.drawable.ic_view_thumbs),
		COVERWALL("COVERWALL", R.drawable.ic_view_thumbs, R.drawable.ic_view_list);

		private String mIdentifier;
		private int mMenuIconResID;
		private int mOpposingIconResID;
		
		private ViewMode(String identifier, int menuIconResID, int opposingIconResID) {
			mIdentifier = identifier;
			mMenuIconResID = menuIconResID;
			mOpposingIconResID = opposingIconResID;
		}
		
		public String getIdentifier() {
			return mIdentifier;
		}

		public int getMenuIconResID() {
			return mMenuIconResID;
		}
		
		public int getOpposingIconResID() {
			return mOpposingIconResID;
		}
		
		/**
		 * equals is called on the constant's identifier, so a null or unknown identifier such as
		 * "GRID" falls through to the default, LIST.
		 */
		public static ViewMode viewModeForIdentifier(String identifier) {
			if (LIST.getIdentifier().equals(identifier)) {
				return LIST;
			} else if (COVERWALL.getIdentifier().equals(identifier)) {
				return COVERWALL;
			}
			
			return getDefaultViewMode();
		}
		
		public static ViewMode getDefaultViewMode() {
			return LIST;
		}
	}

	public static interface HeaderCellLinkListener {
		public void onHeaderCellLinkPushed(AbstractListFragment fragment);
	}

	protected int mCurrentSelection = -1;
	/**
	 * Targets of the fade animations. Each listener clears its target when the animation ends, so
	 * a subclass must set the target again before every run.
	 */
	protected View mCurrentFadeInView;
	protected View mCurrentFadeOutView;
	private ListTopBar mTopBar;

	protected Animation mFadeInAnimation;
	protected Animation mFadeOutAnimation;
	protected LinearLayout mHeaderCell;
	protected TextView mHeaderCellTextView;
	protected TextView mHeaderCellLinkTextView;
	protected FrameLayout mHeaderSectionCell;

	/**
	 * The last header text and link flag are kept here so onResume can reapply them.
	 */
	protected String mHeaderText;

	protected ViewMode mViewMode;
	
	private HeaderCellLinkListener mHeaderCellLinkListener = null;
	protected boolean mShowHeaderLink;

	// TOP BAR
	private String mTopBarText = "";
	/**
	 * These fields are the only source of the top bar's state. refreshTopBar copies every one of
	 * them each time, so setters work before onActivityCreated finds the bar.
	 */
	private String mTopBarFolderText = "";
	private String mTopBarFolderCountText = "";
	/**
	 * By default only the back button is visible until the other buttons are turned on.
	 */
	private boolean mTopBarBackButtonVisible = true;
	private boolean mTopBarFolderButtonVisible = false;
	private boolean mTopBarChangeViewButtonVisible = false;
	private boolean mTopBarSortingButtonVisible = false;
	/**
	 * Receives forwarded top bar events. When it is null, those events are dropped.
	 */
	private ListTopBarListener mListTopBarListener = null;

	public AbstractListFragment() {

	}

	public void setListTopBarListener(ListTopBarListener listener) {
		mListTopBarListener = listener;
	}

	public void setHeaderCellLinkListener(HeaderCellLinkListener headerCellLinkListener) {
		mHeaderCellLinkListener = headerCellLinkListener;
	}

	/**
	 * True only when the header text is neither null nor empty.
	 */
	public boolean hasHeaderCellData() {
		return ( !TextUtils.isEmpty(mHeaderText) );
	}

	/**
	 * Does nothing until mTopBar is found. After that it rewrites all eight properties on each
	 * call, not only the one that changed.
	 */
	private void refreshTopBar() {
		if (mTopBar != null) {
			mTopBar.setText(mTopBarText);
			mTopBar.setFolderButtonVisible(mTopBarFolderButtonVisible);
			mTopBar.setChangeViewButtonVisible(mTopBarChangeViewButtonVisible);
			mTopBar.setSortButtonVisible(mTopBarSortingButtonVisible);
			mTopBar.setBackButtonVisible(mTopBarBackButtonVisible);
			mTopBar.setViewMode(mViewMode);
			mTopBar.setFolderText(mTopBarFolderText);
			mTopBar.setFolderCountText(mTopBarFolderCountText);
		}
	}
	
	public void setTopBarBackButtonVisible(boolean visible) {
		mTopBarBackButtonVisible = visible;
		refreshTopBar();
	}
	
	public void setTopBarText(String text) {
		mTopBarText = text;
		refreshTopBar();
	}

	public void setTopBarFolderButtonVisible(boolean visible) {
		mTopBarFolderButtonVisible = visible;
		refreshTopBar();
	}
	
	public void setTopBarChangeViewButtonVisible(boolean visible) {
		mTopBarChangeViewButtonVisible = visible;
		refreshTopBar();
	}
	
	public void setTopBarSortButtonVisible(boolean visible) {
		mTopBarSortingButtonVisible = visible;
		refreshTopBar();
	}
	
	public void setTopBarFolderText(String topBarFolderText) {
		mTopBarFolderText = topBarFolderText;
		refreshTopBar();
	}

	public void setTopBarFolderCountText(String topBarFolderCountText) {
		mTopBarFolderCountText = topBarFolderCountText;
		refreshTopBar();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The inflated view must contain the topBarFragment id. The fragment registers itself as
		// the bar's listener and then forwards events through the on... methods below.
		mTopBar = (ListTopBar) getView().findViewById(R.id.topBarFragment);
		mTopBar.setListTopBarListener(this);
		refreshTopBar();

		// create animations

		mFadeInAnimation = (Animation)AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in);
		// The fade-in target is hidden while it animates and set VISIBLE only at the end. Nulling
		// it afterwards means the next run touches no view unless a new target is set.
		mFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if (mCurrentFadeInView!=null) {
					Log.d(LOG,mCurrentFadeInView.toString()+"VISIBLE");
					mCurrentFadeInView.setVisibility(View.VISIBLE);
					mCurrentFadeInView = null;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				if (mCurrentFadeInView!=null) {
					Log.d(LOG,mCurrentFadeInView.toString()+"INVISIBLE");
					mCurrentFadeInView.setVisibility(View.INVISIBLE);
				}
			}
		});

		mFadeOutAnimation = (Animation)AnimationUtils.loadAnimation(getActivity(),R.anim.fade_out);
		// This is the mirror of fade-in: the target is made VISIBLE at the start, INVISIBLE at the
		// end, and then cleared.
		mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if (mCurrentFadeOutView!=null) {
					Log.d(LOG,mCurrentFadeOutView.toString()+"INVISIBLE");
					mCurrentFadeOutView.setVisibility(View.INVISIBLE);			
					mCurrentFadeOutView = null;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				if (mCurrentFadeOutView!=null) {
					Log.d(LOG,mCurrentFadeOutView.toString()+"VISIBLE");
					mCurrentFadeOutView.setVisibility(View.VISIBLE);
				}
			}
		});

		// Inflated without a parent, so subclasses attach the header cell themselves.
		mHeaderCell = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.list_headerview, null);
		mHeaderCellTextView = (TextView)mHeaderCell.findViewById(R.id.list_headerview_text);
		mHeaderCellLinkTextView = (TextView)mHeaderCell.findViewById(R.id.list_headerview_link);
		
		// The span end, 19, equals the length of "Find missing comics", so the whole text is
		// clickable. Changing the text means changing the end as well.
		SpannableString linkText = new SpannableString("Find missing comics");
		linkText.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				if (mHeaderCellLinkListener != null) {
					mHeaderCellLinkListener.onHeaderCellLinkPushed(AbstractListFragment.this);
				}
			}
			
		}, 0, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHeaderCellLinkTextView.setText(linkText);
		// LinkMovementMethod is what lets the ClickableSpan receive taps on this TextView.
		mHeaderCellLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		mHeaderSectionCell = new FrameLayout(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the stored header. Because the text equals the stored value,
		// headerViewTextChanged is not called from here.
		setListHeaderViewText(mHeaderText, mShowHeaderLink);
	}

	protected void setListHeaderViewText(String text, boolean showHeaderLink) {
		// Before onActivityCreated the call is ignored entirely, and the text and link flag are
		// not stored either.
		if(mHeaderCellTextView == null) return;
		
		mHeaderCellTextView.setText(text);
		
		if (showHeaderLink) {
			mHeaderCellLinkTextView.setVisibility(View.VISIBLE);
		} else {
			mHeaderCellLinkTextView.setVisibility(View.GONE);
		}
		
		// The old value is captured before it is overwritten. Going from "3 items" to "4 items"
		// calls the hook, while the same text or a change to only the link flag does not.
		String oldText = mHeaderText;
		
		mHeaderText = text;
		mShowHeaderLink = showHeaderLink;
		
		if (!CLZStringUtils.equals(oldText, text)) {
			headerViewTextChanged();
		}
	}

	/**
	 * Subclasses react here when the header text has changed, for example to add or remove the
	 * header cell.
	 */
	public abstract void headerViewTextChanged();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshTopBar();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The bar exists only after a previous onActivityCreated, so this matters only when the
		// fragment is reattached.
		if (mTopBar != null) {
			mTopBar.invalidate();
		}
	}

	/**
	 * Each top bar event is passed on unchanged to the external listener, or ignored if none is
	 * set.
	 */
	@Override
	public void onListTopBarBackButtonPushed() {
		if (mListTopBarListener != null) {
			mListTopBarListener.onListTopBarBackButtonPushed();
		}
	}

	@Override
	public void onListTopBarFolderButtonPushed() {
		if (mListTopBarListener != null) {
			mListTopBarListener.onListTopBarFolderButtonPushed();
		}
	}

	@Override
	public void onListTopBarViewModeChanged(ViewMode newViewMode) {
		if (mListTopBarListener != null) {
			mListTopBarListener.onListTopBarViewModeChanged(newViewMode);
		}
	}

	@Override
	public void onListTopBarSortButtonPushed() {
		if (mListTopBarListener != null) {
			mListTopBarListener.onListTopBarSortButtonPushed();
		}
	}
	
	/**
	 * Stores the mode and pushes it to the bar. Before the bar exists, the mode is applied by the
	 * next refreshTopBar.
	 */
	public void setTopBarViewMode(ViewMode newViewMode) {
		mViewMode = newViewMode;
		refreshTopBar();
	}
}
