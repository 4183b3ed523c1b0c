/*
 * Loads one banner per ADParam id and shows it in an activity's ADContainer, and tears it down on
 * failure, close or destroy. loadBanner registers the SDK callbacks, stores the BannerAd by id,
 * wraps its view in a FrameLayout added to the container, and only then starts the load. A single
 * adShowing flag, shared by all ids, allows one banner to be attached at a time. It is set when a
 * banner is attached or shown, and cleared when a view is released, a load fails, or a banner
 * closes. releaseSlot is the common teardown used by destroyBanner, load failure and close.
 */
package ad.oppo.agents;

import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.ui.DensityUtil;
import com.brilavan.core.common.ui.ViewUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;

import ad.core.common.app.game.GameContextHolder;

public class OppoBannerAgent {

    /**
     * BannerAd objects keyed by ADParam id.
     */
    private SparseArray<BannerAd> bannerAds = new SparseArray<BannerAd>();
    /**
     * The FrameLayout wrappers added to the container, keyed by the same id as bannerAds.
     */
    private SparseArray<View> bannerViews = new SparseArray<View>();
    /**
     * One flag for the whole agent, not one per id, so a second loadBanner while a banner is
     * attached does nothing.
     */
    private boolean adShowing;

    /**
     * Detaches the view, which frees the shared adShowing, then destroys the ad for this id. An
     * empty slot is a no-op. destroyAd exceptions are swallowed so the entry is still removed.
     */
    private void releaseSlot(int id) {
        View adBanner = this.bannerViews.get(id);
        if (adBanner != null) {
            ViewUtil.removeFromParent(adBanner);
            this.bannerViews.remove(id);
            adShowing = false;
        }

        BannerAd bannerAd = this.bannerAds.get(id);
        if (bannerAd != null) {
            try {
                bannerAd.destroyAd();
            } catch (Exception e) {
            }
            this.bannerAds.remove(id);
        }
    }


    public void destroyBanner(final ADParam adInfo) {
        releaseSlot(adInfo.getId());
    }

    public void loadBanner(final ADParam adInfo, final ADContainer container) {
        String adId = adInfo.getCode();

        final BannerAd bannerAd = new BannerAd(container.getActivity(), adId);
        bannerAd.setAdListener(new IBannerAdListener() {

            @Override
            public void onAdReady() {
                LogUtil.d("ad-oppo", "OppoBannerAgents banner  onAdReady");
                OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_loadsucc", adInfo);
                // Marks the data as loaded only; the shown and open statuses are set in onAdShow.
                adInfo.onDataLoaded();
            }

            @Override
            public void onAdFailed(String e) {

            }

            @Override
            public void onAdFailed(int errorCode, String e) {
                LogUtil.e("ad-oppo", "OppoBannerAgents banner onAdFailed  eCode=" + errorCode + " error:" + e);
                OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_loadfail", adInfo);
                adShowing = false;
                // Removes the wrapper from the container and destroys the ad, so a later
                // loadBanner can attach a banner again.
                releaseSlot(adInfo.getId());
                adInfo.openFail("-20", "", String.valueOf(errorCode), e);
            }

            @Override
            public void onAdShow() {
                adShowing = true;
                LogUtil.d("ad-oppo", "OppoBannerAgents banner onAdShow");
                // The view can be missing if the slot was already released; then the visibility
                // toggle is skipped but show is still reported.
                View adBanner = bannerViews.get(adInfo.getId());
                if (adBanner != null) {
                    // hide briefly, then show again after a short delay
                    adBanner.setVisibility(View.GONE);
                    ThreadUtil.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adBanner.setVisibility(View.VISIBLE);
                        }
                    }, 50);
                }
                OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_show", adInfo);
                adInfo.onADShow();
                // Both the show event and the open-success status are set on every onAdShow.
                adInfo.openSuccess();
            }

            @Override
            public void onAdClick() {
                LogUtil.d("ad-oppo", "OppoBannerAgents banner  onAdClick");
                OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_click", adInfo);
                adInfo.onClicked();
            }

            @Override
            public void onAdClose() {
                adShowing = false;
                OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_close", adInfo);
                onBannerClosed(adInfo);
            }

        });

        // Stored before the view check, so destroyBanner can reach the ad even when nothing is
        // attached.
        bannerAds.put(adInfo.getId(), bannerAd);

        View adView = bannerAd.getAdView();

        // With a null ad view, or with another banner already showing, loadAd is never called; the
        // ad stays in bannerAds until destroyBanner or a close releases it.
        if (adView != null) {
            if (!adShowing) {
                adShowing = true;
                FrameLayout adContainer = new FrameLayout(container.getActivity());
                int nSubstyle = adInfo.getSubStyle();
                LogUtil.d("ad-oppo", "OppoBannerAgents substyle = " + nSubstyle);
                // Sub-style 0 gives a fixed height of 55 dp, for example 165 px at density 3.0;
                // any other value wraps content. Width always matches the parent.
                int height = nSubstyle == 0 ? DensityUtil.dip2px(container.getActivity(), 55) : FrameLayout.LayoutParams.WRAP_CONTENT;
                adContainer.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
                bannerViews.put(adInfo.getId(), adContainer);
                container.addADView(adContainer, "banner");
                LogUtil.d("ad-oppo", "OppoBannerAgents BannerAd.loadAd");
                OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_load", adInfo);
                // The load starts only after the wrapper is already in the container.
                bannerAd.loadAd();
            }
        }

    }

    /**
     * Runs on the SDK close. releaseSlot clears adShowing only when a view existed; the reset
     * below also covers an id whose view was never attached.
     */
    public void onBannerClosed(ADParam adInfo) {

        LogUtil.d("ad-oppo", "OppoBannerAgents banner  onAdClose");

        releaseSlot(adInfo.getId());

        adShowing = false;

        adInfo.setStatusClosed();
    }


    /**
     * Moves the param to loading and then to load success, in that order, without touching any
     * banner object.
     */
    public void onBannerFinish(ADParam adInfo) {
        adInfo.setStatusLoading();
        adInfo.setStatusLoadSuccess();
    }

}
