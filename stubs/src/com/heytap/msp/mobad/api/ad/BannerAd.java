// Stand-in for the Oppo ad SDK's BannerAd: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd extends StandInAd {
    public static BannerAd last;

    public IBannerAdListener listener;
    private final String posId;
    private final FrameLayout adView;

    public BannerAd(Activity activity, String posId) {
        this.posId = posId;
        adView = adView(activity, Color.rgb(255, 204, 0), "Banner ad");
        last = this;
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }

    public void loadAd() {
        answerLoad(posId, () -> {
            listener.onAdReady();
            listener.onAdShow();
        }, listener::onAdFailed);
    }
}
