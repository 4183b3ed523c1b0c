// Stand-in for the Oppo ad SDK's NativeTempletAd: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.Collections;

public class NativeTempletAd extends StandInAd {
    public static NativeTempletAd last;

    public final INativeTempletAdListener listener;
    private final Context context;
    private final String posId;

    public NativeTempletAd(Context context, String posId, NativeAdSize size, INativeTempletAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        last = this;
    }

    public void loadAd() {
        answerLoad(posId, () -> listener.onAdSuccess(Collections.singletonList(new AdView(context))),
                (code, msg) -> listener.onAdFailed(new NativeAdError(code, msg)));
    }

    private static class AdView implements INativeTempletAdView {
        private final FrameLayout view;

        AdView(Context context) {
            view = adView(context, Color.rgb(204, 229, 255), "Native ad");
        }

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public void destroy() {
            view.removeAllViews();
        }
    }
}
