package com.renvinia.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.renvinia.android.util.Cancelable;

/**
 * A Service class which sets up an async thread, so networking calls don't lock the UI.
 * <p/>
 * Just extend this class and implement the backgroundAction() method for this to work
 */
public abstract class BackgroundRoboService extends Service implements Cancelable {

    private static final String LOG = "BackgroundRoboService";

    /**
     * Message code that triggers backgroundAction; the handler ignores any other code.
     */
    private static final int START_THREAD = 1238;
    protected BackgroundHandler mBackgroundHandler;
    protected final IBinder mBinder = new BackgroundServiceBinder();
    protected Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Cancelling only sets this flag. backgroundAction must poll isCancelled itself, because
     * nothing interrupts it.
     */
    protected volatile boolean mIsCancelled = false;

    /**
     * This method should be overriden with the action which needs to run in the background.
     */
    protected abstract void backgroundAction();

    @Override
    public void cancel() {
        mIsCancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return mIsCancelled;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void onCreate() {
        super.onCreate();

        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.  We also make it
        // background priority so CPU-intensive work will not disrupt our UI.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mBackgroundHandler = new BackgroundHandler(thread.getLooper());
    }

    public void onDestroy() {
        mBackgroundHandler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is ignored.
        return START_STICKY;
    }

    @Override
    public void resetCancelled() {
        mIsCancelled = false;
    }

    /**
     * Only valid after onCreate has created the handler. Each call queues one run of
     * backgroundAction, and queued runs execute one after another on the background thread.
     */
    public void startBackgroundAction() {
        Message msg = Message.obtain();
        msg.what = START_THREAD;
        mBackgroundHandler.sendMessage(msg);
    }

    /**
     * Local binder: clients in the same process get the service instance directly.
     */
    public class BackgroundServiceBinder extends Binder {
        public BackgroundRoboService getService() {
            return BackgroundRoboService.this;
        }
    }

    public final class BackgroundHandler extends Handler {
        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == START_THREAD) {
                backgroundAction();
            }
        }
    }
}
