// Stand-in for the Oppo ad SDK's IInterstitialAdListener: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialAdListener {
    void onAdReady();

    void onAdFailed(int errorCode, String errorMsg);

    void onAdFailed(String errorMsg);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
