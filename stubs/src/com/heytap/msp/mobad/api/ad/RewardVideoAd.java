// Stand-in for the Oppo ad SDK's RewardVideoAd: written for this project's tests/example, not the real SDK.
// Complete, reward, close, click and landing page are played by the test through `listener`.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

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
        answerLoad(posId, listener::onAdSuccess, listener::onAdFailed);
    }

    public void showAd() {
        answerShow(listener::onVideoPlayStart, () -> listener.onVideoPlayError("not loaded"));
    }
}
