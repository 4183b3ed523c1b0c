// Stand-in for the Oppo ad SDK's INativeTempletAdListener: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.List;

public interface INativeTempletAdListener {
    void onAdSuccess(List<INativeTempletAdView> list);

    void onAdShow(INativeTempletAdView view);

    void onAdFailed(NativeAdError error);

    void onAdClose(INativeTempletAdView view);

    void onAdClick(INativeTempletAdView view);

    void onRenderSuccess(INativeTempletAdView view);

    void onRenderFailed(NativeAdError error, INativeTempletAdView view);
}
