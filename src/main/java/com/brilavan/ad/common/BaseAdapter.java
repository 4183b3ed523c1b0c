/*
 * Subclasses implement the load, open, check, close and clean-up calls. init must run first,
 * because it registers the adapter in ADManager under getName, and ADManager.closeAD only reaches
 * adapters registered that way.
 */
package com.brilavan.ad.common;

import android.app.Activity;

import com.brilavan.core.common.utils.LogUtil;

/**
 * An ad network's adapter, as the ad framework calls it.
 */
public abstract class BaseAdapter {

    /**
     * Registers the adapter with ADManager, which hands closes back to it.
     */
    public boolean init(Activity activity) {
        ADManager.getInstance().register(this);
        // Always true here; a subclass that overrides init has to call this to stay reachable for
        // closes.
        return true;
    }

    public void onResume() {
        LogUtil.d("ad-manager", getName() + " onResume");
    }

    public abstract void checkAD(AdParam param);

    public abstract void clearTimeOutAd(AdParam param);

    public abstract void closeAD(AdParam param);

    public abstract String getName();

    public abstract void loadAD(AdParam param);

    public abstract void loadAdSource(AdSource source);

    public abstract void onDestroy();

    public abstract void openAD(AdParam param, AdContainer container);
}
