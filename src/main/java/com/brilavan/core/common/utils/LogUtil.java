/*
 * Forwards to android.util.Log at debug, info or error level. The longer names (info, log, debug,
 * error, exception) are aliases that end in the same three calls, and only the Throwable form of
 * error logs a stack trace.
 */
package com.brilavan.core.common.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void exception(String tag, String msg, Exception e) {
        error(tag, msg, e);
    }
}
