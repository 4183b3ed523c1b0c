/*
 * Reads and writes typed values in the private preferences file "sdk_store" of the application
 * that GameContextHolder holds, so that holder must have its application set before any call.
 * Writes use apply, which changes the in-memory values at once and saves to disk in the
 * background.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ad.core.common.app.game.GameContextHolder;

/**
 * The SDK's key-value store: one SharedPreferences file of the app, shared by PrefUtil and
 * PropertyUtil.
 */
public class MMKVUtils {

    /**
     * Looked up on every call rather than kept in a field. A key written as one type and read as
     * another makes the SharedPreferences getter throw ClassCastException.
     */
    private static SharedPreferences prefs() {
        return GameContextHolder.getInstance().getApplication().getSharedPreferences("sdk_store", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
