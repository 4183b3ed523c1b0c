package ad.oppo.agents;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.SparseArray;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.brilavan.ad.common.AdContainer;
import com.brilavan.ad.common.AdContext;
import com.brilavan.ad.common.AdParam;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;

import ad.core.common.app.game.GameContextHolder;

/**
 * Shows rewarded video ads, with one RewardVideoAd cached per AdParam id. currentParam is the
 * param being shown. resultSent makes sure only one result is reported per openVideo.
 */
public class OppoVideoAgent {
    private boolean landingPageOpen;
    private AdParam currentParam;
    private SparseArray<RewardVideoAd> adCache = new SparseArray<>();
    private Runnable delayedShowTask;
    private boolean videoComplete = false; // 播放完成
    private boolean resultSent = false; // 是否已发送过视频结果
    private boolean rewarded = false; // 是否获得奖励
    /**
     * Music-stream volume taken at openVideo and restored on close, on completion and when the
     * landing page opens.
     */
    private int savedVolume = 0;
    AudioManager audioManager;

    /**
     * Reports the video result once: success when the video completed or a reward was granted, failure otherwise.
     */
    private void sendVideoResult(AdParam adParam) {
        LogUtil.d("ad-oppo", "OPPOVideoAgent video sendVideoResult adParam:" + adParam);
        // Close, landing-page close, onResume and a failure during the show can all arrive here.
        // Only the first one after openVideo reports.
        if (resultSent) {
            return;
        }

        if (null == adParam) {
            return;
        }
        resultSent = true;
        // Cleared so that onResume does not call this again for the same show.
        landingPageOpen = false;
        if (videoComplete || rewarded) {
            LogUtil.d("ad-oppo", "OPPOVideoAgent video sendCallback openSuccess");
            adParam.openSuccess();
            videoComplete = false;
            rewarded = false;
        } else {
            // The delayed onShow is cancelled here only on failure (the play start cancels it too).
            // On success it still fires if neither has happened within the 2000 ms.
            cancelDelayedShow();
            adParam.openFail("-17", "Didn't finish watching the video", "", "");
        }
        // With currentParam cleared, a later onAdFailed for this id takes the load-failure path.
        currentParam = null;
        adParam.onClosed();
        destroyAd(adParam);

    }

    /**
     * Cancels the delayed onShow of openVideo; true when it was still pending.
     */
    private boolean cancelDelayedShow() {
        if (delayedShowTask == null) {
            return false;
        }
        HandlerUtil.getHandler().removeCallbacks(delayedShowTask);
        delayedShowTask = null;
        return true;
    }

    /**
     * Reports only when returning from a landing page. If currentParam is null, sendVideoResult
     * returns without setting resultSent.
     */
    public void onResume() {
        if (landingPageOpen) {
            sendVideoResult(currentParam);
        }
    }

    public void clearVideoAd(AdParam adParam) {
        destroyAd(adParam);
    }

    /**
     * Per-show flags are reset before showing so that results from the previous show do not carry
     * over. container must have a non-null activity for the AudioManager lookup.
     */
    public void openVideo(final AdParam adParam, AdContainer container) {
        LogUtil.d("ad-oppo", "OPPOVideoAgent video openVideo,id=" + adParam.getId());
        resultSent = false;
        rewarded = false;
        videoComplete = false;
        currentParam = adParam;
        landingPageOpen = false;
        audioManager = (AudioManager) container.getActivity().getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        RewardVideoAd ad = adCache.get(adParam.getId());
        if (ad != null) {
            // Reports the ad as shown two seconds after showAd(), unless the play start came first
            delayedShowTask = new Runnable() {
                public void run() {
                    delayedShowTask = null;
                    adParam.onShow();
                }
            };
            HandlerUtil.postDelayed(delayedShowTask, 2000);
            ad.showAd();
        } else {
            adParam.openFail("-18", "RewardVideoAd is null", "", "");
            destroyAd(adParam);
        }
    }

    /**
     * Destroys the cached ad of the given param and removes it from the cache.
     */
    public void destroyAd(AdParam adParam) {
        // An id with no entry does nothing. An exception from destroyAd is swallowed and the entry
        // is still removed.
        RewardVideoAd ad = this.adCache.get(adParam.getId());
        if (ad != null) {
            try {
                ad.destroyAd();
            } catch (Exception e) {
            }
            this.adCache.remove(adParam.getId());
        }
    }

    public void loadVideo(final AdParam adParam) {
        LogUtil.d("ad-oppo", "OPPOVideoAgent loadVideo");

        final Activity activity = AdContext.getInstance().getCurrentActivity();
        if (activity == null) {
            adParam.loadFail("-14", "activity is null", "", "");
            return;
        }
        AdEventReporter.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_load", adParam);
        RewardVideoAd ad = new RewardVideoAd(activity, adParam.getCode(), new IRewardVideoAdListener() {

            /**
             * Failed to load ad data, errorCode error code, errorMsg description of cause
             */
            @Override
            public void onAdFailed(int errorCode, String errorMsg) {
                LogUtil.e("ad-oppo", "OPPOVideoAgent video onAdFailed,adParamId=" + adParam.getId() + " -- errorMsg=" + errorMsg + " " + errorCode);
                // A failure for the param being shown ends the show: it reports -17 unless the
                // video completed or a reward was granted. Any other failure counts as a load
                // failure.
                if (currentParam != null && adParam.getId() == currentParam.getId()) {
                    AdEventReporter.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_show_error", adParam);
                    sendVideoResult(currentParam);
                } else {
                    AdEventReporter.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_loadfail", adParam);
                    adParam.loadFail("-20", "", String.valueOf(errorCode), errorMsg);
                    destroyAd(adParam);
                }
            }

            @Override
            public void onAdFailed(String s) {

            }

            /**
             * The ad data material is loaded successfully and can be displayed.
             */
            @Override
            public void onAdSuccess() {
                LogUtil.d("ad-oppo", "OPPOVideoAgent video onAdSuccess");
                AdEventReporter.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_loadsucc", adParam);
                adParam.setLoaded();
                adParam.loadSuccess();
            }

            /**
             * Begin to play video ads
             */
            @Override
            public void onVideoPlayStart() {
                LogUtil.d("ad-oppo", "OPPOVideoAgent video onVideoPlayStart");
                AdEventReporter.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_show", adParam);
                // One show per open: only while the delayed report is still pending, which it replaces.
                if (cancelDelayedShow()) {
                    adParam.onShow();
                }
            }

            /**
             * The user clicked on the ad.
             */
            @Override
            public void onAdClick(long interactTime) {
                LogUtil.d("ad-oppo", "OPPOVideoAgent video onAdClick");
                AdEventReporter.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_click", adParam);
                if (adParam != null) {
                    adParam.onClick();
                }
            }

            /**
             * The video ad was closed
             */
            @Override
            public void onVideoPlayClose(long playTime) {
                LogUtil.d("ad-oppo", "OPPOVideoAgent video onVideoPlayClose,id=" + adParam.getId() + ",videoComplete=" + videoComplete + ",isReward=" + rewarded);
                if (audioManager != null) {
                    // Flags 0 restore the volume without showing the system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
                AdEventReporter.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_close", adParam);
                if (null != adParam) {
                    sendVideoResult(adParam);
                }

            }

            /**
             * The video ad finished playing
             */
            @Override
            public void onVideoPlayComplete() {
                LogUtil.d("ad-oppo", "OPPOVideoAgent video onVideoPlayComplete,videoComplete=" + videoComplete + ",isReward=" + rewarded);
                // Once set, a later close reports success even if onReward never arrives.
                videoComplete = true;
                if (audioManager != null) {
                    // FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the feedback sound of the volume
                    // change.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                AdEventReporter.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_complete", adParam);
            }

            /**
             * The video ad failed to show
             */
            @Override
            public void onVideoPlayError(String msg) {
                LogUtil.d("ad-oppo", "OPPOVideoAgent video onVideoPlayError:" + msg);
                AdEventReporter.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_show_error", adParam);
                // This failure is the show's one result: no delayed show, and the close reports nothing more.
                cancelDelayedShow();
                resultSent = true;
                adParam.openFail("-5", msg, "", msg);
            }

            /**
             * The ad jumped to the web page landing page
             */
            @Override
            public void onLandingPageOpen() {
                LogUtil.d("ad-oppo", "OPPOVideoAgent video onLandingPageOpen()");
                // Makes onResume and onLandingPageClose report the result.
                landingPageOpen = true;
                AdEventReporter.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_page_open", adParam);
                // No reward here: the result still depends on videoComplete or onReward.
                if (audioManager != null) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
            }

            /**
             * The landing page was closed
             */
            @Override
            public void onLandingPageClose() {
                LogUtil.d("ad-oppo", "OPPOVideoAgent video onLandingPageClose(),videoComplete=" + videoComplete + ",isReward=" + rewarded);
                AdEventReporter.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_page_close", adParam);
                if (landingPageOpen) {
                    sendVideoResult(adParam);
                }
            }

            /**
             * Users can be rewarded
             */
            @Override
            public void onReward(Object... eligibilityParams) {
                LogUtil.d("ad-oppo", "OPPOVideoAgent video onReward()");
                rewarded = true;
                AdEventReporter.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_reward", adParam);
                adParam.onReward();
            }
        });
        // Fetch timeout of 3000 ms. The ad is cached under the param id right after the request
        // starts.
        ad.loadAd(new RewardVideoAdParams.Builder().setFetchTimeout(3000).build());
        adCache.put(adParam.getId(), ad);
    }
}
