/*
 * Loads template-native ads and tracks them per ADParam id: the ad object in nativeAds and the
 * rendered view in nativeViews. NativeAdListener fills nativeViews on success and removes from
 * nativeAds on failure. loadNativeAd stores the ad before loading so the listener and releaseAd
 * can find it; releaseAd destroys and removes both entries.
 */
package ad.oppo.agents;

import android.util.SparseArray;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;

import ad.core.common.app.game.GameContextHolder;

public class OppoNativeAgent {
    SparseArray<NativeTempletAd> nativeAds = new SparseArray<NativeTempletAd>();
    SparseArray<INativeTempletAdView> nativeViews = new SparseArray<INativeTempletAdView>();
    int layoutHeight = FrameLayout.LayoutParams.WRAP_CONTENT;

    /**
     * Destroy errors are ignored so the view and ad entries are still dropped.
     */
    public void releaseAd(ADParam adConfig) {
        INativeTempletAdView nativeView = nativeViews.get(adConfig.getId());
        // A view's destroy errors are swallowed so its entry is still removed.
        if (nativeView != null) {
            try {
                nativeView.destroy();
            } catch (Exception e) {

            }
            nativeViews.remove(adConfig.getId());
        }
        NativeTempletAd nativeAd = nativeAds.get(adConfig.getId());
        if (nativeAd != null) {
            nativeAd.destroyAd();
        }
        nativeAds.remove(adConfig.getId());

    }

    public void loadNativeAd(final ADParam adConfig) {
        LogUtil.d("ad-oppo", "OppoNativeModel loadModelAd type:" + adConfig.getType() + " -- adId:" + adConfig.getCode());
        // The ad size uses the builder's defaults.
        NativeAdSize size = new NativeAdSize.Builder().build();

        NativeTempletAd nativeTempletAd = new NativeTempletAd(GameContextHolder.getInstance().getApplication(), adConfig.getCode(), size, new NativeAdListener(this, adConfig));
        // Put before loadAd so a failure callback that removes this id finds the entry.
        nativeAds.put(adConfig.getId(), nativeTempletAd);
        OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_load", adConfig);
        nativeTempletAd.loadAd();
    }

}
