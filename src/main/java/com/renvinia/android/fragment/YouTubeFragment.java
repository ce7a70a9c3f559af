/*
 * Holds a WebChromeClient custom view, such as a fullscreen video, inside a FrameLayout. The view
 * is attached when it is set or on resume if it has no parent. On stop, the callback is told the
 * view is hidden, then both references are cleared and the layout emptied.
 */
package com.renvinia.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.renvinia.R;

public class YouTubeFragment extends RoboORMSherlockFragment {

	private static final String LOG = "YouTubeFragment";

	private WebChromeClient.CustomViewCallback mYoutubeCallback;
	private View mYoutubeView;
	
	/**
	 * Bound in onViewCreated; setYoutubeView called before that only stores the view, and onResume
	 * attaches it later.
	 */
	private FrameLayout rootView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_youtube, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();

		rootView.setFocusableInTouchMode(false);
		if (mYoutubeView != null) {
			mYoutubeView.setFocusableInTouchMode(false);
		}

		if (rootView != null && mYoutubeView != null) {
			// Only a view without a parent is added, since a view can have just one parent.
			if (mYoutubeView.getParent() == null) {
				rootView.addView(mYoutubeView);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// After stop nothing remains to show; a new view and callback must be set before the next
		// resume shows anything.
		if (mYoutubeCallback != null) {
			mYoutubeCallback.onCustomViewHidden();
		}
		rootView.removeAllViews();
		mYoutubeCallback = null;
		mYoutubeView = null;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		rootView = (FrameLayout)view.findViewById(R.id.youtubefragment_rootview);
	}

	public void setYoutubeCallback(final WebChromeClient.CustomViewCallback callback) {
		mYoutubeCallback = callback;
	}

	public void setYoutubeView(final View view) {
		mYoutubeView = view;
		if (rootView != null) {
			// Same parent check as in onResume, so setting a view that is already attached does
			// not add it twice.
			if (view.getParent() == null) {
				rootView.addView(view);
			}
		}
	}
}
