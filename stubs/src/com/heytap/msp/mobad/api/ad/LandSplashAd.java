// Stand-in for the Oppo ad SDK's LandSplashAd (landscape splash): written for this project's tests/example,
// not the real SDK. Behaves like SplashAd; SplashAd.last also points at the last LandSplashAd created.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class LandSplashAd extends SplashAd {
    public static LandSplashAd last;

    public LandSplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        super(activity, posId, listener, params);
        last = this;
    }
}
