// Stand-in for the Oppo ad SDK's SplashAd: written for this project's tests/example, not the real SDK.
// The constructor starts fetching; a shown splash dismisses itself after a 5000 ms countdown.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class SplashAd {
    public static SplashAd last;

    public final ISplashAdListener listener;
    public final SplashAdParams params;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        this.listener = listener;
        this.params = params;
        last = this;
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onAdFailed(10001, "empty position id");
                return;
            }
            listener.onAdShow("");
            handler.postDelayed(() -> {
                if (!destroyed) {
                    listener.onAdDismissed();
                }
            }, 5000);
        });
    }

    public void destroyAd() {
        destroyed = true;
    }
}
