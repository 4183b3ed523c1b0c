/*
 * Carries the app id that the adapter's loadAdSource receives, fixed when it is built.
 */
package com.brilavan.ad.common;

/**
 * The ad network's account of the game.
 */
public class AdSource {

    private final String appId;

    public AdSource(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
