/*
 * Wraps the activity an ad is opened in and puts ad views there through the shared ADManager,
 * which adds them over the content frame and records them by ad type.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.view.View;

/**
 * Where an opened ad shows: over the content of its activity.
 */
public class ADContainer {

    private final Activity activity;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addADView(View view, String adType) {
        ADManager.getInstance().show(activity, view, adType);
    }

    /**
     * Same as addADView under its other spelling.
     */
    public void addAdView(View view, String adType) {
        addADView(view, adType);
    }
}
