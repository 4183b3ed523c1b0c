/*
 * One shared instance passes application and current activity queries on to GameContextHolder, so
 * the current activity is null until some activity has resumed.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;

import ad.core.common.app.game.GameContextHolder;

public class AdContext {

    private static final AdContext instance = new AdContext();

    public static AdContext getInstance() {
        return instance;
    }

    public Application getApplication() {
        return GameContextHolder.getInstance().getApplication();
    }

    public Activity getCurrentActivity() {
        return GameContextHolder.getInstance().getCurrentActivity();
    }
}
