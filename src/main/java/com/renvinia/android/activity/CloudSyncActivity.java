/*
 * Hosts a cloud sync fragment in a dialog-style activity, with the concrete fragment class
 * supplied by a subclass. On first creation it builds that class reflectively, passes on the
 * sync-immediately flag from the intent, and adds it under a fixed tag. After recreation it finds
 * the fragment again by that tag. While the activity lives it holds a Wi-Fi lock and keeps the
 * screen on, and onDestroy undoes both. Back and home cancel a running sync instead of leaving.
 */
package com.renvinia.android.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.renvinia.R;
import com.renvinia.android.fragment.CloudSyncFragment;
import com.renvinia.android.fragment.OldProgressDialogFragment;

public abstract class CloudSyncActivity extends RoboORMSherlockActivity implements OldProgressDialogFragment.OnCancelListener {

    public static final int REQUEST_CODE = 214;
    public static final int INTENT_RESULT_CODE = 573;

    public static final String INTENT_INPUT_SYNC_IMMEDIATELY = "INTENT_INPUT_SYNC_IMMEDIATELY";
    public static final String INTENT_RESULT_HAS_SYNC_CHANGES = "INTENT_RESULT_HAS_SYNC_CHANGES";

    private static final String FRAGMENT_TAG_CLOUDV2 = "FRAGMENT_TAG_CLOUDV2";

    private static final String LOG = CloudSyncActivity.class.getSimpleName();

    private CloudSyncFragment mCloudV2Fragment;

    private WifiManager mWifiManager;
    private WifiManager.WifiLock mWifiLock;

    private Toolbar mToolbar;

    /**
     * The class is created with newInstance, so it needs an accessible no-argument constructor.
     */
    abstract Class<? extends CloudSyncFragment> getCloudSyncFragmentClass();

    @Override
    protected boolean isDialogActivity() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // While a sync runs, back only cancels it, and the user must press back again once it has
        // stopped in order to leave.
        if (mCloudV2Fragment != null && mCloudV2Fragment.isRunning()) {
            mCloudV2Fragment.cancelSync();
            Toast.makeText(this, "Canceling Sync...", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Outside touches do not close the dialog-styled window, so only back, home or the
        // fragment can end it.
        setFinishOnTouchOutside(false);

        setContentView(R.layout.activity_import_cloud);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Created and acquired here. onDestroy releases it if it is still held.
        mWifiLock = mWifiManager.createWifiLock("CLZIMPORT");
        mWifiLock.acquire();
        // Keeps the display awake while this window is visible; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String title = getResources().getString(R.string.mainMenuCloudSync);
        getSupportActionBar().setTitle(title);

        // On recreation the fragment manager restores the fragment itself, so creating it here
        // again would add a second copy.
        if (savedInstanceState == null) {

            try {
                mCloudV2Fragment = getCloudSyncFragmentClass().newInstance();
                boolean syncImmediately = getIntent().getBooleanExtra(INTENT_INPUT_SYNC_IMMEDIATELY, false);
                mCloudV2Fragment.setShouldSyncImmediately(syncImmediately);

                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(0, 0, R.anim.push_right_in, R.anim.push_right_out)
                        .add(R.id.activity_import_cloud_root, mCloudV2Fragment, FRAGMENT_TAG_CLOUDV2)
                        .commit();

            } catch (IllegalAccessException e) {
                // On failure mCloudV2Fragment stays null, and the null checks in the back and home
                // handling then let the activity close normally.
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        } else {
            mCloudV2Fragment = (CloudSyncFragment)getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CLOUDV2);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing only a held lock avoids an unbalanced release if the lock was never acquired
        // or is already released.
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if (mCloudV2Fragment != null && mCloudV2Fragment.isRunning()) {
                mCloudV2Fragment.cancelSync();
                Toast.makeText(this, "Canceling Sync...", Toast.LENGTH_SHORT).show();
            } else {

                // Sends home through the back dispatcher, so when no sync runs it ends the same
                // way as a back press.
                getOnBackPressedDispatcher().onBackPressed();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onProgressFragmentCancel(OldProgressDialogFragment fragment) {
        // Pops every entry synchronously back to the root sync fragment, which was added without
        // addToBackStack and therefore stays.
        while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }
}
