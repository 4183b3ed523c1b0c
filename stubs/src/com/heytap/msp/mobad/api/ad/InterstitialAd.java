// Stand-in for the Oppo ad SDK's InterstitialAd: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.text.TextUtils;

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
        post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onAdFailed(10001, "empty position id");
            } else {
                loaded = true;
                listener.onAdReady();
            }
        });
    }

    public void showAd() {
        post(() -> {
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdShow();
            } else {
                listener.onAdFailed(10002, "not loaded");
            }
        });
    }
}
