/*
 * Maps the framework's load and timeout-clear calls onto loadNativeAd and releaseAd, inherited
 * from OppoNativeAgent.
 */
package ad.oppo.agents;

import com.brilavan.ad.common.AdParam;

/**
 * Native self-render types (natPlaque, natSplash, msg, natBanner): loaded as the SDK's template
 * ads, whose view the param's NativeAdData holds.
 */
public class NativeAgent extends OppoNativeAgent {

    public void loadAd(AdParam adParam) {
        loadNativeAd(adParam);
    }

    public void clearTimeOutAd(AdParam adParam) {
        releaseAd(adParam);
    }
}
