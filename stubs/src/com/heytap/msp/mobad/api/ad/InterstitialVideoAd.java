// Stand-in for the Oppo ad SDK's InterstitialVideoAd: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.text.TextUtils;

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
        post(() -> {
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
            if (loaded) {
                listener.onAdShow();
            } else {
                listener.onAdFailed(10002, "not loaded");
            }
        });
    }
}
