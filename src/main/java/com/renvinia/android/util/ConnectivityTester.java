/*
 * Answers whether the device currently has a connected network, either any active network or
 * specifically mobile or Wi-Fi, through Android's ConnectivityManager. The manager is looked up
 * lazily on first use and then reused by the same instance.
 */
package com.renvinia.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.inject.Inject;

public class ConnectivityTester {

    @SuppressWarnings("unused")
    private static final String LOG = "ConnectivityTester";

    private Context mContext;
    private ConnectivityManager mConnectivityManager;

    @Inject
    public ConnectivityTester(Context context) {
        mContext = context;
    }

    /**
     * Called at the start of every query, so the system service is fetched once per instance.
     */
    private void ensureConnectivityManager() {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    /**
     * Builds a throwaway tester on each call, so the service lookup is repeated every time.
     */
    public static boolean isConnected(Context context) {
        return new ConnectivityTester(context).isConnected();
    }

    public boolean isConnected() {
        ensureConnectivityManager();
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isConnectedToMobile() {
        ensureConnectivityManager();
        // A null result, for example on a device with no mobile radio, is reported as not
        // connected.
        NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isConnectedToWIFI() {
        ensureConnectivityManager();
        NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }
}
