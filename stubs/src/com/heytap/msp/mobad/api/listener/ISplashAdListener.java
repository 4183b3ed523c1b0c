// Stand-in for the Oppo ad SDK's ISplashAdListener: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.listener;

public interface ISplashAdListener {
    void onAdDismissed();

    void onAdFailed(String errorMsg);

    void onAdFailed(int errorCode, String errorMsg);

    void onAdShow();

    void onAdShow(String transportData);

    void onAdClick();
}
