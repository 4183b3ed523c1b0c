/*
 * Loads a template-native ad for one ADParam and passes each SDK callback on to that param and to
 * the owning OppoNativeAgent. Each callback logs and reports an event name through OppoAdHelper,
 * then updates the param's status. On a successful load, the first returned view is wrapped in a
 * NativeAdData, stored in the agent's nativeViews under the param id, and attached to the param;
 * the agent's releaseAd later destroys it. A failed load removes the agent's nativeAds entry for
 * the same id.
 */
package ad.oppo.agents;

import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.ValueCallback;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

import ad.core.common.app.game.GameContextHolder;

/**
 * loadNativeAd creates one listener per load, holding the agent and the param, so every callback
 * here reports against that single param.
 */
class NativeAdListener implements INativeTempletAdListener {

    final ADParam adInfo;
    final OppoNativeAgent agent;

    NativeAdListener(OppoNativeAgent agent, ADParam adInfo) {
        this.agent = agent;
        this.adInfo = adInfo;
    }

    @Override
    public void onAdSuccess(List<INativeTempletAdView> list) {
        LogUtil.d("ad-oppo", "OppoNativeModel onAdSuccess list：" + (null != list));
        OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_loadsucc", adInfo);
        // onDataLoaded fires before the list is checked, so it runs even when the result is empty
        // and the load is then marked failed.
        adInfo.onDataLoaded();
        // Only the first view is used. A null or empty list, or a null first element, goes to the
        // else branch and fails the load with code "-18".
        if (list != null && list.size() > 0 && list.get(0) != null) {
            NativeAdData nativeData = new NativeAdData(GameContextHolder.getInstance().getApplication(), adInfo);

            INativeTempletAdView nativeTempletAdView = list.get(0);
            View adView = nativeTempletAdView.getAdView();
            if (adView != null) {
                nativeData.setMediaView(adView);
                // Keyed by the param id so the agent's releaseAd can destroy this view later.
                agent.nativeViews.put(adInfo.getId(), nativeTempletAdView);

                // Native callbacks made on the param are forwarded to the wrapper's
                // handleCallback.
                adInfo.setNativeCallback(new ValueCallback<Object>() {
                    public void onResult(Object obj) {
                        nativeData.handleCallback(obj);
                    }
                });

                nativeData.setDestroyCallback(new ValueCallback<Object>() {

                    @Override
                    public void onResult(Object obj) {
                        LogUtil.d("ad-oppo", "onDestroy");

                    }
                });

                nativeData.setClickCallback(new ValueCallback<View>() {

                    @Override
                    public void onResult(View view) {
                        LogUtil.d("ad-oppo", "----------------adClickListener");
                    }
                });
                // The wrapper is attached to the param only after its media view and all three
                // callbacks are set.
                adInfo.setNativeData(nativeData);
            } else {
                // A view with no ad view is never put in nativeViews, so it is destroyed here;
                // releaseAd would not find it.
                nativeTempletAdView.destroy();
                adInfo.setStatusLoadFail("-18", "AdView is null", "-18", "AdView is null");
            }
        } else {
            adInfo.setStatusLoadFail("-18", "INativeTempletAdView list is null", "-18", "INativeTempletAdView list is null");
        }

    }

    @Override
    public void onAdShow(INativeTempletAdView nativeTempletAdView) {
        LogUtil.d("ad-oppo", "OppoNativeModel onAdShow ");
        OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_show", adInfo);
        adInfo.onADShow();
    }


    @Override
    public void onAdFailed(NativeAdError error) {

        LogUtil.d("ad-oppo", "OppoNativeModel onAdFailed code=" + error.getCode() + " msg=" + error.getMsg());
        OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_loadfail", adInfo);
        // Only the ad object is dropped. The SDK's code and message go in the third and fourth
        // load-fail arguments, after the local code "-20".
        agent.nativeAds.remove(adInfo.getId());
        adInfo.setStatusLoadFail("-20", "", error.getCode() + "", error.getMsg());
    }

    @Override
    public void onAdClose(INativeTempletAdView nativeTempletAdView) {
        LogUtil.d("ad-oppo", "OppoNativeModel onAdClose ");
        OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_close", adInfo);
        // The close is handed to ADManager with this param; nothing here removes the agent's
        // entries for the id.
        ADManager.getInstance().closeAD(adInfo);
    }

    @Override
    public void onAdClick(INativeTempletAdView nativeTempletAdView) {
        LogUtil.d("ad-oppo", "OppoNativeModel onAdClick ");
        OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_click", adInfo);
        adInfo.onClicked();
    }

    @Override
    public void onRenderSuccess(INativeTempletAdView nativeTempletAdView) {
        LogUtil.d("ad-oppo", "OppoNativeModel onRenderSuccess ");
        OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_render_succ", adInfo);
    }

    @Override
    public void onRenderFailed(NativeAdError error, INativeTempletAdView nativeTempletAdView) {
        LogUtil.d("ad-oppo", "OppoNativeModel onRenderFailed ");
        // Render results are only logged and reported; a render failure does not change the
        // param's status.
        OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_render_fail", adInfo);
    }

}
