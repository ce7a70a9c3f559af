/*
 * Turns the device's Wi-Fi state into one of four ConnectionStatus values and pushes it to a
 * single listener. The constructor reads the status and reports it before it registers a broadcast
 * receiver, so the listener is already called during construction. After that, each Wi-Fi state or
 * network state broadcast re-derives the whole status through getPrivateCurrentConnectionStatus
 * and reports it again, even when it equals the previous value. stopListening ends the cycle by
 * unregistering the receiver and dropping the listener.
 */
package com.renvinia.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WifiConnectionObserver
{
	private final static String LOG = WifiConnectionObserver.class.getName();

	public interface OnWiFiConnectivityChangeListener
	{
		void onStatusDidChange(ConnectionStatus inStatus);
	}

	public enum ConnectionStatus
	{
		WIFI_OFF,
		WIFI_ON_DISCONNECTED,
		WIFI_ON_CONNECTING,
		WIFI_ON_CONNECTED,
	}

	private Context mContext = null;
	private WifiManager mWifiManager = null;
	private ConnectivityManager mConnectivityManager = null;
	/**
	 * Handles both registered actions the same way: it ignores the intent's extras and asks the
	 * managers directly, so the status reported is whatever the system says when the broadcast is
	 * delivered.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.d(LOG,"RCVD:" + Thread.currentThread());
			mCurrentConnectionStatus = getPrivateCurrentConnectionStatus();
			if (mOnConnectivityChangeListener != null)
				mOnConnectivityChangeListener.onStatusDidChange(mCurrentConnectionStatus);
		}
	};
	private OnWiFiConnectivityChangeListener mOnConnectivityChangeListener = null;
	private ConnectionStatus mCurrentConnectionStatus = null;

	public WifiConnectionObserver(Context inContext,OnWiFiConnectivityChangeListener inListener)
	{
		Log.d(LOG,"INITTTT:" + Thread.currentThread());
		mContext = inContext;
		mOnConnectivityChangeListener = inListener;

		mConnectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);

		// report the initial status right away so the listener doesn't show a wrong status
		mCurrentConnectionStatus = getPrivateCurrentConnectionStatus();
		if (mOnConnectivityChangeListener != null)
			mOnConnectivityChangeListener.onStatusDidChange(mCurrentConnectionStatus);

		// Wi-Fi enabled-state and network-state broadcasts wake the receiver; each one re-reads
		// the full status.
		IntentFilter theIntentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		theIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mContext.registerReceiver(mBroadcastReceiver,theIntentFilter);
	}

	/**
	 * Falls back to WIFI_OFF when Wi-Fi is disabled, and also when Wi-Fi is enabled but there is
	 * no Wi-Fi NetworkInfo. Network states outside the four listed cases also leave WIFI_OFF, and
	 * DISCONNECTING counts as WIFI_ON_DISCONNECTED.
	 */
	private ConnectionStatus getPrivateCurrentConnectionStatus()
	{
		ConnectionStatus theConnectionStatus = ConnectionStatus.WIFI_OFF;
		if (mWifiManager.isWifiEnabled())
		{
			NetworkInfo theInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (theInfo != null)
			{
				switch (theInfo.getState())
				{
				case CONNECTING:
					theConnectionStatus = ConnectionStatus.WIFI_ON_CONNECTING;
					break;
				case CONNECTED:
					theConnectionStatus = ConnectionStatus.WIFI_ON_CONNECTED;
					break;
				case DISCONNECTED:
					theConnectionStatus = ConnectionStatus.WIFI_ON_DISCONNECTED;
					break;
				case DISCONNECTING:
					theConnectionStatus = ConnectionStatus.WIFI_ON_DISCONNECTED;
					break;
				}

			}

		}
		return theConnectionStatus;
	}

	/**
	 * Pairs with the single registration made in the constructor; once the receiver is
	 * unregistered, calling this again makes unregisterReceiver throw an IllegalArgumentException.
	 */
	public void stopListening()
	{
		mContext.unregisterReceiver(mBroadcastReceiver);
		mOnConnectivityChangeListener = null;
	}
}
