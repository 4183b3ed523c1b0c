/*
 * Routes ad work from the common ad layer to one agent per ad format, chosen by the string type on
 * each AdParam: loadAD loads, openAD shows, closeAD handles a close and clearTimeOutAd discards.
 * Each agent is created once with the manager and kept, so ads cached inside an agent are shared
 * by every call of that type. Loads that arrive before the OPPO SDK reports init success are held
 * in pendingAds and passed back to loadAD by loadAdSource once init succeeds. openSplashAd and
 * openSplashByCode init the SDK first and only then start a splash or native ad.
 */
package ad.oppo.agents;

import android.util.SparseArray;

import com.brilavan.ad.common.AdContainer;
import com.brilavan.ad.common.AdContext;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.common.AdSource;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.oppo.adapter.OppoInitializer;

import ad.core.common.app.game.GameContextHolder;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class OppoAdManager {
    /**
     * Created on the first getInstance call and then kept, so every caller shares the agents
     * below.
     */
    private static OppoAdManager instance;

    private OppoVideoAgent videoAgent = new OppoVideoAgent();

    /**
     * Serves four types: natPlaque, natSplash, msg and natBanner. It also serves the non-splash
     * types of the two splash entry points.
     */
    private NativeAgent nativeAgent = new NativeAgent();

    private OppoPlaqueVideoAgent plaqueVideoAgent = new OppoPlaqueVideoAgent();

    private OppoNativeAgent yuansAgent = new OppoNativeAgent();

    private OppoBannerAgent bannerAgent = new OppoBannerAgent();

    private OppoInterstitialAgent plaqueAgent = new OppoInterstitialAgent();

    private OppoSplashAgent splashAgent = new OppoSplashAgent();

    /**
     * Keyed by AdParam id, so a second pending load with the same id replaces the first. It is
     * emptied only in loadAdSource.
     */
    private SparseArray<AdParam> pendingAds = new SparseArray<>();

    public static OppoAdManager getInstance() {
        if (instance == null) {
            instance = new OppoAdManager();
        }
        return instance;
    }

    /**
     * Releases only types whose agent holds an SDK object. "splash" and unknown types fall to
     * default and do nothing.
     */
    public void clearTimeOutAd(AdParam adParam) {
        String type = adParam.getType();
        LogUtil.d("ad-oppo", "OppoAdManager clearTimeOutAd type " + type + ",openType=" + adParam.getOpenType());
        // A switch on a String throws NullPointerException when the type is null.
        switch (type) {
            case "video":
                videoAgent.clearVideoAd(adParam);
                break;
            case "natPlaque":
            case "natSplash":
            case "msg":
            case "natBanner":
                nativeAgent.clearTimeOutAd(adParam);
                break;
            case "yuans":
                yuansAgent.releaseAd(adParam);
                break;
            case "plaqueVideo":
                plaqueVideoAgent.clearTimeOutAd(adParam);
                break;
            case "banner":
                bannerAgent.destroyBanner(adParam);
                break;
            case "plaque":
                plaqueAgent.destroyInterstitial(adParam);
                break;
            default:
                break;
        }
    }

    /**
     * Only five types are shown from here. The native types and yuans fall to default and do
     * nothing in this method.
     */
    public void openAD(AdParam adParam, AdContainer container) {
        String type = adParam.getType();
        LogUtil.d("ad-oppo", "OppoAdManager openAD type " + type + ",openType=" + adParam.getOpenType());
        switch (type) {
            case "video":
                videoAgent.openVideo(adParam, container);
                break;
            case "plaqueVideo":
                plaqueVideoAgent.openAd(adParam);
                break;
            case "banner":
                bannerAgent.loadBanner(adParam, container);
                break;
            case "plaque":
                plaqueAgent.showInterstitial(adParam, container);
                break;
            case "splash":
                splashAgent.start(adParam, container);
                break;
            default:
                break;
        }
    }

    public void openSplashAd(final AdParam adParam, final String type) {
        // The callback only overrides onSuccess, so the splash or native load starts only after
        // init succeeds. The splash agent gets no container on this path.
        OppoInitializer.getInstance().init(adParam.getAppId(), AdContext.getInstance().getApplication(), new OppoInitializer.InitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d("ad-oppo", "OppoAdManager -- openSplash onSuccess");
                if (type.equals("splash")) {
                    splashAgent.start(adParam, null);
                } else {
                    nativeAgent.loadAd(adParam);
                }
            }
        });
    }


    /**
     * Example: loads for ids 3 and 7 arrive before init and both wait in pendingAds. On success
     * each is handed to loadAD in index order, and clear runs only after the loop.
     */
    public void loadAdSource(@NotNull AdSource adSource) {
        LogUtil.d("ad-oppo", "OppoAdManager -- loadAdSource");
        OppoInitializer.getInstance().init(adSource.getAppId(), AdContext.getInstance().getApplication(), new OppoInitializer.InitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d("ad-oppo", "OppoAdManager -- loadAdSource onSuccess");
                if (pendingAds.size() > 0) {
                    for (int i = 0; i < pendingAds.size(); i++) {
                        if (pendingAds.valueAt(i) != null) {
                            loadAD(pendingAds.valueAt(i));
                        }
                    }
                    pendingAds.clear();
                }
            }
        });
    }


    /**
     * Builds the AdParam from a map with the keys code, appid, appkey, type and id, then follows
     * the same init-then-start path as openSplashAd. appKey goes only into the map, not to init.
     */
    public void openSplashByCode(String appCode, String appId, String appKey, final String type) {
        LogUtil.d("ad-oppo", "OppoAdManager -- openSplash");
        HashMap<String, String> adParams = new HashMap<>();
        adParams.put("code", appCode);
        adParams.put("appid", appId);
        adParams.put("appkey", appKey);
        adParams.put("type", type);
        adParams.put("id", "-1");
        final AdParam adParam = new AdParam(adParams);
        OppoInitializer.getInstance().init(appId, AdContext.getInstance().getApplication(), new OppoInitializer.InitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d("ad-oppo", "OppoAdManager -- openSplash onSuccess");
                if (type.equals("splash")) {
                    splashAgent.start(adParam, null);
                } else {
                    nativeAgent.loadAd(adParam);
                }
            }
        });
    }

    /**
     * Lets the video and interstitial-video agents report a result when the app comes back to the
     * front, and lets the splash agent finish if it was clicked.
     */
    public void resumeAll() {
        videoAgent.onResume();
        plaqueVideoAgent.onResume();
        splashAgent.finishIfClicked();
    }

    /**
     * For plaque and plaqueVideo the close event is reported here. For video the ad is only
     * destroyed. For yuans the view leaves the game's box and the game hears of the close.
     */
    public void closeAD(AdParam adParam) {
        String type = adParam.getType();
        LogUtil.d("ad-oppo", "OppoAdManager Close type " + type + ",openType=" + adParam.getOpenType());
        switch (type) {
            case "video":
                videoAgent.destroyAd(adParam);
                break;
            case "banner":
                bannerAgent.onBannerClosed(adParam);
                break;
            case "plaque":
                AdEventReporter.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_close", adParam);
                plaqueAgent.onInterstitialClosed(adParam);
                break;
            case "plaqueVideo":
                AdEventReporter.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_close", adParam);
                plaqueVideoAgent.close(adParam);
                break;
            case "yuans":
                // Native data is released only when present, before the agent drops the ad.
                // onClosed fires last, after that cleanup.
                if (adParam.getNativeData() != null) {
                    adParam.getNativeData().release();
                }
                yuansAgent.releaseAd(adParam);
                adParam.onClosed();
                break;
            default:
                break;
        }
    }

    public void loadAD(AdParam adParam) {
        // A null param is logged and ignored.
        if (adParam == null) {
            LogUtil.d("ad-oppo", "OppoAdManager loadAD adParam == null");
            return;
        }
        String type = adParam.getType();
        LogUtil.d("ad-oppo", "OppoAdManager loadAD type " + type);
        // Held until the SDK init succeeds; loadAdSource loads them afterwards
        if (!OppoInitializer.getInstance().isInitSuccess()) {
            pendingAds.put(adParam.getId(), adParam);
            return;
        }

        switch (type) {
            case "video":
                videoAgent.loadVideo(adParam);
                break;
            case "banner":
                // Banner loads go through bannerAgent.onBannerFinish, not a separate load method.
                bannerAgent.onBannerFinish(adParam);
                break;
            case "plaque":
                plaqueAgent.loadInterstitial(adParam);
                break;
            case "plaqueVideo":
                plaqueVideoAgent.loadAd(adParam);
                break;
            case "natPlaque":
            case "natSplash":
            case "msg":
            case "natBanner":
                nativeAgent.loadAd(adParam);
                break;
            case "yuans":
                yuansAgent.loadNativeAd(adParam);
                break;
            // No SDK request is made for splash here. The param is only marked preloaded and
            // reported loaded, and the ad itself starts later through openAD or a splash entry
            // point.
            case "splash":
                adParam.setPreloaded();
                adParam.loadSuccess();
                break;
            default:
                break;
        }
    }
}
