// Stand-in for the Oppo ad SDK's IBannerAdListener: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.listener;

public interface IBannerAdListener {
    void onAdReady();

    void onAdFailed(String errorMsg);

    void onAdFailed(int errorCode, String errorMsg);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
