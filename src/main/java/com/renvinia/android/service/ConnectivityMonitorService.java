/*
 * Tracks Wi-Fi state as one of three statuses and tells a listener when it changes. A broadcast
 * receiver registered in onCreate recomputes the status on each Wi-Fi state or connectivity
 * broadcast, and a changed value is posted to the listener on the main thread. The class extends
 * the background service base only for its binder and main-thread handler, since backgroundAction
 * is empty.
 */
package com.renvinia.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class ConnectivityMonitorService extends BackgroundRoboService {

    private static final String LOG = ConnectivityMonitorService.class.getSimpleName();
    private ConnectivityManager mConnectivityManager;
    private WifiManager mWifiManager;
    private OnConnectivityDidChangeListener mOnConnectivityDidChangeListener;
    private Status mCurrentStatus;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateConnection();
        }
    };

    /**
     * Starts at WIFI_OFF and upgrades: enabled Wi-Fi gives WIFI_ON_NOT_CONNECTED, and a Wi-Fi
     * network in state CONNECTED gives WIFI_ON_CONNECTED. A null network info counts as not
     * connected.
     */
    private void updateConnection() {
        Status oldStatus = mCurrentStatus;
        mCurrentStatus = Status.WIFI_OFF;
        if (mWifiManager.isWifiEnabled()) {
            mCurrentStatus = Status.WIFI_ON_NOT_CONNECTED;
            NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED)
                mCurrentStatus = Status.WIFI_ON_CONNECTED;
        }

        if (mCurrentStatus != oldStatus && mOnConnectivityDidChangeListener != null) {
            // Copied so that the callback reports the status of this change, not a later value of
            // the field.
            final Status status = mCurrentStatus;
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Read again when the runnable runs, so a listener cleared in the meantime is
                    // not called.
                    OnConnectivityDidChangeListener listener = mOnConnectivityDidChangeListener;
                    if (listener != null)
                        listener.connectivityDidChange(status);
                }
            });
        }
    }

    @Override
    protected void backgroundAction() {
        // we don't use a background thread in this service
    }

    public Status getCurrentStatus() {
        // The field is null only until updateConnection first runs, and onCreate calls it.
        if (mCurrentStatus == null)
            updateConnection();
        return mCurrentStatus;
    }

    public String getSSID() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        return wifiInfo.getSSID() != null ? wifiInfo.getSSID() : null;
    }

    @Override
    public void onCreate() {
        // Set before the receiver is registered and before updateConnection runs, since
        // updateConnection uses both managers.
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        super.onCreate();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mBroadcastReceiver, intentFilter);
        // Sets the first status; a callback is posted only if a listener is already set.
        updateConnection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mBroadcastReceiver);
    }

    public void setOnConnectivityDidChangeListener(OnConnectivityDidChangeListener listener) {
        mOnConnectivityDidChangeListener = listener;
    }

    public enum Status {
        WIFI_OFF,
        WIFI_ON_NOT_CONNECTED,
        WIFI_ON_CONNECTED
    }

    public interface OnConnectivityDidChangeListener {
        void connectivityDidChange(Status status);
    }
}
