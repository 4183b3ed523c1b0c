/*
 * Reads screen metrics from a context's resources. getInstance builds a new wrapper on every call
 * for the width in pixels, and getStatusBarHeight looks up the system's status_bar_height
 * dimension, giving 0 when it is not found.
 */
package com.brilavan.core.common.utils;

import android.content.Context;

public class ScreenUtil {

    private final Context context;

    private ScreenUtil(Context context) {
        this.context = context;
    }

    public static ScreenUtil getInstance(Context context) {
        return new ScreenUtil(context);
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
