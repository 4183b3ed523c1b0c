/*
 * Loads and shows OPPO interstitial video ads and turns SDK callbacks into AdParam results and
 * tracking events. loadAd creates the SDK object, caches it by id and starts its load. openAd
 * looks it up and shows it. The cached object is destroyed on close, failure, timeout or resume. A
 * close result can come from the SDK's onAdClose, from close called by the manager, or from
 * onResume when the game activity returns.
 */
package ad.oppo.agents;

import android.app.Activity;
import android.util.SparseArray;

import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.brilavan.ad.common.AdContext;
import com.brilavan.ad.common.AdParam;
import com.brilavan.core.common.utils.LogUtil;

import ad.core.common.app.game.GameContextHolder;

/**
 * Shows interstitial video ads, with one InterstitialVideoAd cached per AdParam id. The adParam
 * field is the param of the most recent openAd, and onResume reports on it. adShowing is set by
 * onAdShow and openRequested by openAd.
 */
public class OppoPlaqueVideoAgent {
    private boolean adShowing = false;
    private boolean openRequested = false;
    private SparseArray<InterstitialVideoAd> adCache = new SparseArray<InterstitialVideoAd>();
    AdParam adParam;

    /**
     * The entry is removed before destroyAd, so the cache is emptied even if destroyAd throws,
     * which is ignored. An absent id does nothing, so the several close paths may all call this.
     */
    private void destroyAdById(int adId) {
        InterstitialVideoAd ad = adCache.get(adId);
        if (ad != null) {
            adCache.remove(adId);
            try {
                ad.destroyAd();
            } catch (Exception e) {
            }
        }
    }

    public void onResume() {
        // Only handled while the game activity is the current one
        if (GameContextHolder.getInstance().getCurrentActivity() == GameContextHolder.getInstance().getActivity()) {
            // A show that reached onAdShow counts as success.
            if (adShowing) {
                adShowing = false;
                openRequested = false;
                LogUtil.d("ad-oppo", "OPPOPlaqueVideoAgent onResume onAdClose");
                if (adParam == null) {
                    return;
                }
                destroyAdById(adParam.getId());
                adParam.openSuccess();
            } else if (openRequested) {
                openRequested = false;
                adShowing = false;
                LogUtil.d("ad-oppo", "OPPOPlaqueVideoAgent onResume onAdClose");
                if (adParam == null) {
                    return;
                }
                destroyAdById(adParam.getId());
                adParam.openFail("-19", "plaqueVideo show wrang", "", "");
            } else {
                // Neither flag is set, so this resume is not about an ad. Nothing is reported and
                // onClosed is skipped.
                return;
            }
            // Reached only from the two branches above, so onClosed follows both success and
            // failure.
            adParam.onClosed();
        }
    }

    public void clearTimeOutAd(AdParam adParam) {
        destroyAdById(adParam.getId());
    }

    public void close(AdParam adParam) {
        // Both flags are cleared so a later onResume returns without reporting this ad a second
        // time.
        openRequested = false;
        adShowing = false;
        destroyAdById(adParam.getId());
        if (adParam != null) {
            adParam.openSuccess();
            adParam.onClosed();
        }
    }

    public void loadAd(final AdParam adParam) {
        LogUtil.d("ad-oppo", "OPPOPlaqueVideoAgent loadIntersitial adParam.getId:" + adParam.getId());

        // The SDK object is built on the current activity. Without one, the load fails at once
        // with -14.
        final Activity activity = AdContext.getInstance().getCurrentActivity();
        if (activity == null) {
            adParam.loadFail("-14", "activity is null", "", "");
            return;
        }

        AdEventReporter.report(activity, "sdk_ad_load", adParam);
        // The listener keeps this adParam and activity. The flags it sets belong to the agent, so
        // they are shared with every other load.
        InterstitialVideoAd ad = new InterstitialVideoAd(activity, adParam.getCode(), new IInterstitialVideoAdListener() {
            @Override
            public void onAdReady() {
                LogUtil.d("ad-oppo", "OPPOPlaqueVideoAgent onAdReady");
                AdEventReporter.report(activity, "sdk_ad_loadsucc", adParam);
                adParam.setLoaded();
                adParam.loadSuccess();
            }

            @Override
            public void onAdShow() {
                LogUtil.d("ad-oppo", "OPPOPlaqueVideoAgent onAdShow");
                adShowing = true;
                AdEventReporter.report(activity, "sdk_ad_show", adParam);
                adParam.onShow();
            }

            @Override
            public void onAdClose() {
                LogUtil.d("ad-oppo", "OPPOPlaqueVideoAgent onAdClose");
                // Clearing the flags here means a following onResume takes its last branch and
                // reports nothing more.
                adShowing = false;
                openRequested = false;
                destroyAdById(adParam.getId());
                AdEventReporter.report(activity, "sdk_ad_close", adParam);
                adParam.openSuccess();
                adParam.onClosed();
            }

            @Override
            public void onVideoPlayComplete() {
                LogUtil.d("ad-oppo", "OPPOPlaqueVideoAgent onVideoPlayComplete");
                AdEventReporter.report(activity, "sdk_ad_complete", adParam);
            }

            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdFailed(int i, String s) {
                LogUtil.e("ad-oppo", "OPPOPlaqueVideoAgent type:" + adParam.getType() + "  onAdFailed code:" + i + ", msg:" + s);
                // After a failed load the cache is empty, so a later openAd for this id reports
                // -18.
                destroyAdById(adParam.getId());
                AdEventReporter.report(activity, "sdk_ad_loadfail", adParam);
                adParam.loadFail("-20", "", String.valueOf(i), s);
            }

            @Override
            public void onAdClick() {
                LogUtil.d("ad-oppo", "OPPOPlaqueVideoAgent onClicked");
                AdEventReporter.report(activity, "sdk_ad_click", adParam);
                adParam.onClick();
            }
        });
        // Cached before the load starts, so a failure callback that destroys by id finds the
        // entry.
        adCache.put(adParam.getId(), ad);
        ad.loadAd();
    }

    public void openAd(AdParam adParam) {
        LogUtil.d("ad-oppo", "OPPOPlaqueVideoAgent openIntersitial adParam.getId:" + adParam.getId());
        InterstitialVideoAd ad = adCache.get(adParam.getId());
        if (ad != null) {
            // Set before showAd so onResume can tell an open that never reached onAdShow from no
            // open at all.
            openRequested = true;
            // Stored so that onResume reports on the ad that was opened.
            this.adParam = adParam;
            ad.showAd();
        } else {
            adParam.openFail("-18", "RewardVideoAd is null", "", "");
        }
    }
}
