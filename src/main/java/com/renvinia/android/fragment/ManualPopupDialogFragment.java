/*
 * Shows a frameless popup that cannot be cancelled and displays one manual image picked by a
 * ManualPage value. Pressing its button dismisses it and clears the preference flag for that page.
 * setManualPage stores the page both in a field and in the fragment arguments. onViewCreated reads
 * the page back from the arguments, so setManualPage has to run before the view is created.
 */
package com.renvinia.android.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvinia.R;
import com.renvinia.android.util.Prefs;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class ManualPopupDialogFragment extends RoboORMSherlockDialogFragment {

	/**
	 * Each page carries the drawable resource that is shown as the popup image.
	 */
	public enum ManualPage {
		MAIN_SCREEN_INITIAL(R.drawable.manual_mainscreenpopup),
		ADD_SCREEN(R.drawable.manual_addscreenclean),
		BACKUP(R.drawable.manual_backuphelp);
		
		private final int mResourceID;
		
		private ManualPage(int resourceID) {
			mResourceID = resourceID;
		}
	}
	
	@Inject
	private Prefs mPrefs;
	
	private final static String ARG_MANUALPAGE = "ARG_MANUALPAGE";
	
	@InjectView(tag = "manualpopup_image")
	private ImageView mImageView;
	@InjectView(tag = "manualpopup_button")
	private Button mButton;

	@InjectView(tag = "manualpopup_root")
	private LinearLayout mRootLinearLayout;
	
	private ManualPage mManualPage;
	
	/**
	 * The page is also put in a fresh arguments bundle, which replaces any earlier arguments,
	 * because onViewCreated reads it from there and not from the field.
	 */
	public void setManualPage(ManualPage manualPage) {
		mManualPage = manualPage;
		Bundle arguments = new Bundle();
		arguments.putSerializable(ARG_MANUALPAGE, manualPage);
		setArguments(arguments);
	}
  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The frameless style is requested before the layout is inflated.
    	setStyle(STYLE_NO_FRAME, 0);
        View view = inflater.inflate(R.layout.manualpopup, container);
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);

		ManualPage manualPage = null;
		if (getArguments() != null) {
			manualPage = (ManualPage)getArguments().getSerializable(ARG_MANUALPAGE);
		}

		// Back presses and outside taps do nothing, so only the button can close the popup.
		setCancelable(false);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A color value of 0 is fully transparent, so only the inflated layout shows around the
		// image.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
    	mImageView.setImageResource(manualPage.mResourceID);

		// The page is copied into a final local so the anonymous listener can capture it.
		final ManualPage finalPage = manualPage;
    	
    	mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// Each page clears only its own "should show" flag. Any other value just dismisses
				// the popup.
				if (finalPage == ManualPage.MAIN_SCREEN_INITIAL) {
					mPrefs.setShouldShowManualMain(false);
				} else if (finalPage == ManualPage.ADD_SCREEN) {
					mPrefs.setShouldShowManualAddAuto(false);
				} else if (finalPage == ManualPage.BACKUP) {
					mPrefs.setShouldShowManualBackup(false);
				}
			}
		});
    }    
    
	@Override
	public void onSaveInstanceState(Bundle aOutState) {
		super.onSaveInstanceState(aOutState);

		// The field is written under the same key as the argument. The page shown after
		// re-creation still comes from the arguments.
		aOutState.putSerializable(ARG_MANUALPAGE, mManualPage);
	}
	

}
