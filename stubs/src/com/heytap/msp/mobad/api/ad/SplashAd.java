// Stand-in for the Oppo ad SDK's SplashAd: written for this project's tests/example, not the real SDK.
// The constructor starts fetching; a shown splash dismisses itself after a 5000 ms countdown.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class SplashAd extends StandInAd {
    public static SplashAd last;

    public final ISplashAdListener listener;
    public final SplashAdParams params;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        this.listener = listener;
        this.params = params;
        last = this;
        answerLoad(posId, () -> {
            listener.onAdShow("");
            postDelayed(listener::onAdDismissed, 5000);
        }, listener::onAdFailed);
    }
}
