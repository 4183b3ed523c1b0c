// Stand-in for the Oppo ad SDK's InterstitialAd: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {
    public static InterstitialAd last;

    public IInterstitialAdListener listener;
    private final String posId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Activity activity, String posId) {
        this.posId = posId;
        last = this;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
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

    public void destroyAd() {
        destroyed = true;
    }

    private void post(Runnable r) {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                r.run();
            }
        });
    }
}
