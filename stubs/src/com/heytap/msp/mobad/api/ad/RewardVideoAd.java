// Stand-in for the Oppo ad SDK's RewardVideoAd: written for this project's tests/example, not the real SDK.
// Complete, reward, close, click and landing page are played by the test through `listener`.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd extends StandInAd {
    public static RewardVideoAd last;

    public final IRewardVideoAdListener listener;
    private final String posId;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
        last = this;
    }

    public void loadAd(RewardVideoAdParams params) {
        post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onAdFailed(10001, "empty position id");
            } else {
                loaded = true;
                listener.onAdSuccess();
            }
        });
    }

    public void showAd() {
        post(() -> {
            if (loaded) {
                listener.onVideoPlayStart();
            } else {
                listener.onVideoPlayError("not loaded");
            }
        });
    }
}
