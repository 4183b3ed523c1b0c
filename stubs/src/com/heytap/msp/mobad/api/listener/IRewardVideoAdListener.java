// Stand-in for the Oppo ad SDK's IRewardVideoAdListener: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdFailed(int errorCode, String errorMsg);

    void onAdFailed(String errorMsg);

    void onAdSuccess();

    void onVideoPlayStart();

    void onAdClick(long interactTime);

    void onVideoPlayClose(long playTime);

    void onVideoPlayComplete();

    void onVideoPlayError(String msg);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... eligibilityParams);
}
