/*
 * Shares one Handler bound to the main looper, built on first use under the class lock, for
 * posting work to the main thread; postDelayed goes through that same handler.
 */
package com.brilavan.core.common.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {

    private static Handler handler;

    /**
     * The main thread's handler.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }
}
