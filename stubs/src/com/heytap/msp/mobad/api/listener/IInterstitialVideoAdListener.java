// Stand-in for the Oppo ad SDK's IInterstitialVideoAdListener: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialVideoAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClose();

    void onVideoPlayComplete();

    void onAdFailed(String errorMsg);

    void onAdFailed(int errorCode, String errorMsg);

    void onAdClick();
}
