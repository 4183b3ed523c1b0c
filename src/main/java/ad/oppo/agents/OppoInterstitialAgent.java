/*
 * Loads interstitial ads into a map keyed by ADParam id and shows them later on the UI thread.
 * loadInterstitial needs ADManager's current activity; it creates the ad with its listener, starts
 * the load and stores the ad by id. showInterstitial looks up that entry, so it must follow a load
 * for the same id. Load failure, close and destroyInterstitial all go through releaseSlot. Each
 * SDK callback logs, reports an event name through OppoAdHelper, and updates the param's status.
 */
package ad.oppo.agents;

import android.app.Activity;
import android.util.SparseArray;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;

public class OppoInterstitialAgent {

    private SparseArray<InterstitialAd> interstitialAds = new SparseArray<InterstitialAd>();

    /**
     * The entry is removed before destroyAd, so the id is gone even if destroy throws; exceptions
     * are swallowed, and an unknown id does nothing.
     */
    private void releaseSlot(int id) {
        InterstitialAd interstitialAd = interstitialAds.get(id);
        interstitialAds.remove(id);
        if (interstitialAd != null) {
            try {
                interstitialAd.destroyAd();
            } catch (Exception e) {
            }
        }
    }

    public void destroyInterstitial(final ADParam interstitialConfig) {
        releaseSlot(interstitialConfig.getId());
    }

    public void showInterstitial(final ADParam interstitialInfo, final ADContainer container) {
        LogUtil.d("ad-oppo", "OPPOAgent plaque openIntersitial");
        final InterstitialAd interstitial = interstitialAds.get(interstitialInfo.getId());

        // Needs a stored ad and a container with an activity, otherwise the open fails with "-18".
        // It does not check whether onAdReady has fired.
        if (interstitial != null && container != null && container.getActivity() != null) {
            // showAd is posted to the UI thread of the container's activity.
            container.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitial.showAd();
                }
            });
        } else {
            interstitialInfo.openFail("-18", "InterstitialAd is null", "", "");
        }
    }

    /**
     * A close counts as a successful open. The status is set to closed and the ad is released, so
     * the next show needs a new load.
     */
    public void onInterstitialClosed(ADParam interstitialConfig) {
        LogUtil.d("ad-oppo", "OPPOAgent plaque onAdClose");
        interstitialConfig.openSuccess();
        interstitialConfig.setStatusClosed();
        releaseSlot(interstitialConfig.getId());
    }

    public void loadInterstitial(final ADParam interstitialConfig) {
        String posId = interstitialConfig.getCode();
        final Activity activity = ADManager.getInstance().getCurrentActivity();
        if (null == activity) {
            // Fails with "-14" before any ad is created or any event is reported.
            interstitialConfig.setStatusLoadFail("-14", "activity is null", "", "");

            return;
        }
        OppoAdHelper.report(activity, "sdk_ad_load", interstitialConfig);
        final InterstitialAd interstitialAd = new InterstitialAd(activity, posId);

        interstitialAd.setAdListener(new IInterstitialAdListener() {

            @Override
            public void onAdReady() {
                LogUtil.d("ad-oppo", "OPPOAgent plaque onAdReady");
                OppoAdHelper.report(activity, "sdk_ad_loadsucc", interstitialConfig);
                // On ready, the data-loaded event and the load-success status are both set.
                interstitialConfig.onDataLoaded();
                interstitialConfig.setStatusLoadSuccess();

            }

            @Override
            public void onAdFailed(int errorCode, String error) {
                LogUtil.e("ad-oppo", "OPPOAgent plaque onAdFailed:" + errorCode + " error:" + error);
                releaseSlot(interstitialConfig.getId());
                OppoAdHelper.report(activity, "sdk_ad_loadfail", interstitialConfig);
                // The local code "-20" comes first; the SDK's code and message are passed as the
                // third and fourth arguments.
                interstitialConfig.setStatusLoadFail("-20", "", errorCode + "", error);
            }

            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdShow() {
                LogUtil.d("ad-oppo", "OPPOAgent plaque onAdShow");
                OppoAdHelper.report(activity, "sdk_ad_show", interstitialConfig);
                interstitialConfig.onADShow();
            }

            @Override
            public void onAdClick() {
                LogUtil.d("ad-oppo", "OPPOAgent plaque onAdClick");
                OppoAdHelper.report(activity, "sdk_ad_click", interstitialConfig);
                interstitialConfig.onClicked();
            }

            @Override
            public void onAdClose() {
                if (activity != null) {
                    // The activity's close handling runs before the close is reported and the slot
                    // is released.
                    OppoAdHelper.handleAdClose(activity);
                }
                OppoAdHelper.report(activity, "sdk_ad_close", interstitialConfig);
                onInterstitialClosed(interstitialConfig);
            }

        });
        interstitialAd.loadAd();

        // Stored under the param id so showInterstitial and releaseSlot can find it.
        interstitialAds.put(interstitialConfig.getId(), interstitialAd);
    }

}
