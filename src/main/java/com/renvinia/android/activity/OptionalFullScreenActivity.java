/*
 * Base activity that shows as a centred, dimmed floating window on large screens and full screen
 * elsewhere, unless a subclass overrides overrideDialog. Its helpers commit fragment transactions
 * with fixed slide animations. Three of them push onto the back stack, while setRoot adds the
 * first fragment without one. Each back-stack change refreshes the action-bar or window title from
 * getActivtyTitle after a delay.
 */
package com.renvinia.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvinia.R;
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment;

@Deprecated
public abstract class OptionalFullScreenActivity extends RoboORMSherlockActivity {

    /**
     * Read by updateTitle after every back-stack change, so the result can follow the fragment on
     * top.
     */
    protected abstract String getActivtyTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isLargeScreen = getResources().getBoolean(R.bool.large_layout);

        if(isLargeScreen && !overrideDialog()) {
            // Window features must be requested before any content view is set, so this stays
            // ahead of a subclass's setContentView.
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1.0f;
            // Half-dims whatever is behind the window while this window stays fully opaque.
            params.dimAmount = 0.5f;
            getWindow().setAttributes( params );

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;

            // Landscape 1920x1200 gives a 1152x1080 window (60% width, 90% height); in portrait
            // the factors swap, so 1200x1920 gives 1080x1152; a square screen uses the landscape
            // factors.
            double widthModifier = 0.6;
            double heightModifier = 0.9;

            if(height > width) {
                widthModifier = 0.9;
                heightModifier = 0.6;
            }

            // Compound assignment casts back to int and truncates, so the later (int) casts change
            // nothing.
            height *= heightModifier;
            width *= widthModifier;

            getWindow().setLayout((int)width, (int)height);
        }

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateTitleWithDelay();
            }
        });
    }

    protected boolean overrideDialog() {
        return false;
    }

    protected void pushAddFragment(Fragment frag, String TAG, int container) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        // Back reverses the transaction and plays the push_right animations.
        transaction.addToBackStack(null);
        // add leaves the previous fragment in the container underneath, unlike pushFragment, which
        // replaces it.
        transaction.add(container, frag, TAG);
        transaction.commit();
    }

    protected void pushFragment(Fragment frag, String TAG, int container) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        transaction.addToBackStack(null);
        transaction.replace(container, frag, TAG);
        transaction.commit();
    }

    protected void pushFromBottom(Fragment frag, String TAG, int container) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom, R.anim.slide_in_top, R.anim.slide_out_top);
        transaction.addToBackStack(null);
        transaction.add(container, frag, TAG);
        transaction.commit();
    }

    protected void showAsDialogOnLarge(OptionalFullscreenDialogFragment frag, String TAG, int container) {
        if(getResources().getBoolean(R.bool.large_layout)) {
            // On large layouts the fragment shows as a dialog tagged TAG, and container is not
            // used.
            frag.show(getSupportFragmentManager(), TAG);
        } else {
            pushFromBottom(frag, TAG, container);
        }
    }

    protected void setRoot(Fragment frag, String TAG, int container) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // No enter animation, and with no back-stack entry, back never removes this root fragment.
        transaction.setCustomAnimations(0, 0, R.anim.push_right_in, R.anim.push_right_out);
        transaction.add(container, frag, TAG);
        transaction.commit();
    }

    protected void updateTitle() {
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getActivtyTitle());
        } else {
            setTitle(getActivtyTitle());
        }
    }

    protected void updateTitleWithDelay() {
        // Updates the title after a short delay, once the back stack change has completed
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTitle();
            }
        }, 500);
    }
}
