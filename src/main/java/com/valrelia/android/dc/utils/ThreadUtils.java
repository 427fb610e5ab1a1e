/*
 * Lazily created singleton that runs runnables on the main thread, on a shared worker pool, or on
 * a caller-supplied Handler.
 */
package com.valrelia.android.dc.utils;

import android.os.Handler;
import android.os.Looper;

import com.valrelia.android.dc.net.RealTimeThreadPool;

public class ThreadUtils {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ThreadUtils sInstance = null;

    public static ThreadUtils getInstance() {
        if (sInstance == null) {
            synchronized (ThreadUtils.class) {
                if (sInstance == null) {
                    sInstance = new ThreadUtils();
                }
            }
        }

        return sInstance;
    }

    private ThreadUtils() {

    }

    public void postUI(Runnable run) {
        // A new main-looper Handler per call, so this works from any thread.
        Handler h = new Handler(Looper.getMainLooper());
        post(h, run);
    }

    public void postWorker(Runnable run) {
        RealTimeThreadPool.getInstance().execute(run);
    }

    public Handler warm() {
        // Prepares a Looper on the calling thread if absent but never calls Looper.loop, so posts
        // to the returned Handler run only once the caller loops.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        return new Handler(Looper.myLooper());
    }

    public void post(Handler h, Runnable run) {
        // A null handler or runnable is dropped silently.
        if (h != null && run != null) {
            h.post(run);
        }
    }

}
