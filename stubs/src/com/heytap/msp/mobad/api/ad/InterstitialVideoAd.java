// Stand-in for the Oppo ad SDK's InterstitialVideoAd: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd extends StandInAd {
    public static InterstitialVideoAd last;

    public final IInterstitialVideoAdListener listener;
    private final String posId;

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
        last = this;
    }

    public void loadAd() {
        answerLoad(posId, listener::onAdReady, listener::onAdFailed);
    }

    public void showAd() {
        answerShow(listener::onAdShow, () -> listener.onAdFailed(10002, "not loaded"));
    }
}
