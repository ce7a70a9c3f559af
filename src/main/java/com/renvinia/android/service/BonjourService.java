/*
 * Advertises the app on the local network over multicast DNS using JmDNS. Binding stores a port
 * and posts a start message; a background HandlerThread then creates JmDNS on the Wi-Fi address
 * and registers a service carrying that port and values from the app constants. cancel and
 * onDestroy post a stop message that unregisters, closes JmDNS, stops the service and ends the
 * thread. Every JmDNS call runs on that thread, and the message kind travels in arg1, not in what.
 */
package com.renvinia.android.service;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.renvinia.android.AppConstants;
import com.renvinia.android.CLZApplication;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class BonjourService extends Service {
    private static final int START_ZEROCONF = 1;
    private static final int STOP_ZEROCONF = 2;
    private static final String LOG = BonjourService.class.getCanonicalName();
    private final IBinder mBinder = new BonjourServiceBinder();
    private Looper mJmDNSLooper;
    private JmDNSHandler mJmDNSHandler;
    /**
     * The advertised port, taken from the "port" extra on bind and left at 0 when the intent has
     * no extras.
     */
    private int mPort;
    private AppConstants mAppConstants;

    /**
     * Only posts the stop, and the work runs later on the handler thread. onCreate must already
     * have created the handler.
     */
    public void cancel() {
        final Message msg = Message.obtain();
        msg.arg1 = STOP_ZEROCONF;
        mJmDNSHandler.sendMessage(msg);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mPort = extras.getInt("port");
        }

        Message msg = Message.obtain();
        if (msg != null) {
            msg.arg1 = START_ZEROCONF;
        }
        // Each bind posts a start, but initBonjour returns early while a JmDNS instance exists, so
        // repeated starts do not register twice.
        mJmDNSHandler.sendMessage(msg);
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The app constants provide the advertised name, type, version and TXT version.
        CLZApplication clzApplication = CLZApplication.Companion.getInstance();
        mAppConstants = clzApplication.getAppConstants();

        HandlerThread jmDNSThread = new HandlerThread("JmDNS HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        jmDNSThread.start();

        mJmDNSLooper = jmDNSThread.getLooper();
        mJmDNSHandler = new JmDNSHandler(mJmDNSLooper);
    }

    public void onDestroy() {
        super.onDestroy();

        // The stop is posted to the handler instead of being done here, so JmDNS is only ever
        // touched on its own thread. The looper then quits once pending messages are handled.
        cancel();
        // If JmDNS never started, the stop message does nothing, and this quit alone ends the
        // thread.
        mJmDNSLooper.quitSafely();
    }

    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        // Returning false tells the system not to call onRebind when clients bind again.
        return false;
    }

    public class BonjourServiceBinder extends Binder {
        public BonjourService getService() {
            return BonjourService.this;
        }
    }

    private final class JmDNSHandler extends Handler {

        /**
         * Non-null only while registered; it is read and written only on the handler thread.
         */
        private JmDNS mJmDNS;

        public JmDNSHandler(final Looper looper) {
            super(looper);
        }

        private void initBonjour() {
            if (mJmDNS != null) {
                return;
            }

            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiinfo.getIpAddress();

            String strIpAddress = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                    + ((ipAddress >> 16) & 0xFF) + "." + ((ipAddress >> 24) & 0xFF);

            try {
                // On failure the error is printed and mJmDNS stays null, so a later start message
                // tries again.
                mJmDNS = JmDNS.create(InetAddress.getByName(strIpAddress));
            } catch (UnknownHostException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            Map<String, String> propertyMap = new HashMap<String, String>();
            propertyMap.put("version", Integer.toString(mAppConstants.getZeroConfVersion()));
            propertyMap.put("port", Integer.toString(mPort));
            propertyMap.put("type", mAppConstants.getZeroConfType());
            propertyMap.put("txtvers", Integer.toString(mAppConstants.getZeroConfTXTVers()));
            propertyMap.put("ip", strIpAddress);
            propertyMap.put("device", "androidhires");

            // Weight and priority are both 0, and the TXT properties built above travel with the
            // record.
            ServiceInfo serviceInfo = ServiceInfo.create("_renvinia._tcp.local.", mAppConstants.getZeroConfName(), mPort, 0, 0, propertyMap);

            // If registration fails, the instance is closed and cleared, so a later start retries.
            try {
                mJmDNS.registerService(serviceInfo);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    mJmDNS.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
                mJmDNS = null;
                return;
            }
        }

        @Override
        public void handleMessage(final Message msg) {
            Log.d(LOG, "JmDNSHander got message: " + msg.arg1);

            if (msg.arg1 == START_ZEROCONF) {
                initBonjour();
            } else if (msg.arg1 == STOP_ZEROCONF) {
                // With no instance the stop is ignored entirely: the service is not stopped and
                // the looper keeps running.
                if (mJmDNS != null) {
                    mJmDNS.unregisterAllServices();
                    try {
                        mJmDNS.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mJmDNS = null;

                    //stop background thread too.
                    BonjourService.this.stopSelf();
                    // Once the looper quits, later messages are not delivered, so the service
                    // cannot advertise again without a new onCreate.
                    mJmDNSLooper.quit();
                }
            }
        }
    }
}
