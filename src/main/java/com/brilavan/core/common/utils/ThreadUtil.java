/*
 * Routes work to the main thread through HandlerUtil's shared handler.
 */
package com.brilavan.core.common.utils;

import android.os.Looper;

public class ThreadUtil {

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns; from any other thread it
        // runs later, so callers must not rely on it having run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HandlerUtil.getHandler().post(runnable);
        }
    }

    /**
     * Always posts, even when called on the main thread.
     */
    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        HandlerUtil.postDelayed(runnable, delayMillis);
    }
}
