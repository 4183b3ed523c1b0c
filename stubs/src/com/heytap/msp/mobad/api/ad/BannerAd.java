// Stand-in for the Oppo ad SDK's BannerAd: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {
    public static BannerAd last;

    public IBannerAdListener listener;
    private final String posId;
    private final FrameLayout adView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public BannerAd(Activity activity, String posId) {
        this.posId = posId;
        adView = new FrameLayout(activity);
        adView.setBackgroundColor(Color.rgb(255, 204, 0));
        TextView text = new TextView(activity);
        text.setText("Banner ad");
        text.setGravity(Gravity.CENTER);
        adView.addView(text, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        last = this;
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }

    public void loadAd() {
        handler.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onAdFailed(10001, "empty position id");
            } else {
                listener.onAdReady();
                listener.onAdShow();
            }
        });
    }

    public void destroyAd() {
        destroyed = true;
    }
}
