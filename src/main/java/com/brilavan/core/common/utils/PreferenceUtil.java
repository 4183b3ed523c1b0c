/*
 * Writes one boolean into a private preferences file chosen by the caller, unlike MMKVUtils' fixed
 * file; apply saves it in the background.
 */
package com.brilavan.core.common.utils;

import android.content.Context;

import ad.core.common.app.game.GameContextHolder;

public class PreferenceUtil {

    public static void putBoolean(String file, String key, boolean value) {
        GameContextHolder.getInstance().getApplication().getSharedPreferences(file, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }
}
