// Stand-in part shared by the Oppo ad SDK's ad classes here: written for this project's tests/example,
// not the real SDK. Answers come on the main thread, and none after destroyAd().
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

abstract class StandInAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;
    boolean loaded;

    void post(Runnable r) {
        postDelayed(r, 0);
    }

    void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(() -> {
            if (!destroyed) {
                r.run();
            }
        }, delayMillis);
    }

    // A load's answer: an empty position id fails with 10001, any other is loaded and ready.
    void answerLoad(String posId, Runnable ready, Failure failed) {
        // In this stub a load never makes a request and succeeds for any non-empty position id.
        // The SDK itself fetches ads from its servers, so loads there can also fail for lack of
        // network or fill.
        post(() -> {
            if (TextUtils.isEmpty(posId)) {
                failed.answer(10001, "empty position id");
            } else {
                loaded = true;
                ready.run();
            }
        });
    }

    // A show's answer: shown once loaded, else not.
    void answerShow(Runnable shown, Runnable notLoaded) {
        post(() -> {
            if (loaded) {
                shown.run();
            } else {
                notLoaded.run();
            }
        });
    }

    interface Failure {
        void answer(int code, String msg);
    }

    public void destroyAd() {
        destroyed = true;
    }

    // A plain labelled block of colour, so that a shown ad can be seen.
    static FrameLayout adView(Context context, int color, String label) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(color);
        TextView text = new TextView(context);
        text.setText(label);
        text.setGravity(Gravity.CENTER);
        view.addView(text, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }
}
