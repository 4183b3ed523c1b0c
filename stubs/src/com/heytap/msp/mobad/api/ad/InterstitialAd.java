// Stand-in for the Oppo ad SDK's InterstitialAd: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd extends StandInAd {
    public static InterstitialAd last;

    public IInterstitialAdListener listener;
    private final String posId;

    public InterstitialAd(Activity activity, String posId) {
        this.posId = posId;
        last = this;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        answerLoad(posId, listener::onAdReady, listener::onAdFailed);
    }

    public void showAd() {
        answerShow(listener::onAdShow, () -> listener.onAdFailed(10002, "not loaded"));
    }
}
