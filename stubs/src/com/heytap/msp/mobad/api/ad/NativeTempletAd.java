// Stand-in for the Oppo ad SDK's NativeTempletAd: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.Collections;

public class NativeTempletAd {
    public static NativeTempletAd last;

    public final INativeTempletAdListener listener;
    private final Context context;
    private final String posId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public NativeTempletAd(Context context, String posId, NativeAdSize size, INativeTempletAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        last = this;
    }

    public void loadAd() {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onAdFailed(new NativeAdError(10001, "empty position id"));
            } else {
                listener.onAdSuccess(Collections.singletonList(new AdView(context)));
            }
        });
    }

    public void destroyAd() {
        destroyed = true;
    }

    private static class AdView implements INativeTempletAdView {
        private final FrameLayout view;

        AdView(Context context) {
            view = new FrameLayout(context);
            view.setBackgroundColor(Color.rgb(204, 229, 255));
            TextView text = new TextView(context);
            text.setText("Native ad");
            text.setGravity(Gravity.CENTER);
            view.addView(text, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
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
