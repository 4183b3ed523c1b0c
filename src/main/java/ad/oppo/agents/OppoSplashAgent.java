/*
 * Shows one full-screen splash ad and cleans up once it ends, fails or times out. start saves the
 * window's cutout mode and sets short-edges mode on Android P and later, hides the banner, and
 * calls showSplash. showSplash builds a bottom area with the app name, version and icon, arms a
 * 9-second timeout, and creates a portrait SplashAd or a LandSplashAd based on AppConfig
 * orientation. The agent is its own SDK listener; dismissal, failure, timeout and a post-click
 * finishIfClicked all end in destroyAds. A param id of -1 sends status through
 * ADParam.reportStatus with the saved ad code instead of the param's own methods.
 */
package ad.oppo.agents;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;

import ad.core.common.app.config.AppConfig;
import ad.core.common.app.game.GameContextHolder;
import ad.res.oppo.R;

public class OppoSplashAgent implements ISplashAdListener {

    private SplashAd splashAd = null;
    private LandSplashAd landSplashAd = null;
    private String adPosId;
    private String appName = "";
    private String appVersion = "";
    private ADParam adConfig = null;
    /**
     * Set by a click and by any dismissal. While it is set, onAdDismissed skips teardown and
     * finishIfClicked performs it.
     */
    private boolean clicked = false;
    /**
     * True from showSplash until the ad shows or is dismissed. The timeout acts only while it is
     * true, and destroyAds calls openSuccess only once it is false.
     */
    private boolean waitingForAd = true;
    private Handler handler = new Handler();
    private Runnable timeoutTask;

    /**
     * The cutout mode read in start, written back in destroyAds.
     */
    private int cutoutMode;

    /**
     * Makes destroyAds run once per showSplash; showSplash clears it for a new run.
     */
    private boolean destroyed;

    private void destroyAds() {
        if (destroyed) {
            return;
        }
        destroyed = true;

        // Cancels the pending timeout so it cannot fire after teardown.
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }

        // Close status is reported only if an ad object exists; with id -1, only a CLOSE status
        // keyed by the ad code is sent.
        if ((null != landSplashAd || null != splashAd)) {
            if (adConfig.getId() != -1) {
                // openSuccess is called only when the ad was shown or dismissed; a close after a
                // timeout or failure sets only the closed status.
                if (!waitingForAd) {
                    adConfig.openSuccess();
                }
                adConfig.setStatusClosed();
            } else {
                ADParam.reportStatus("oppo", ADParam.StatusType.CLOSE, this.adPosId);
            }

        }

        if (null != landSplashAd) {
            try {
                landSplashAd.destroyAd();
            } catch (Exception e) {

            }
            landSplashAd = null;
        }
        if (null != splashAd) {
            try {
                splashAd.destroyAd();
            } catch (Exception e) {

            }
            splashAd = null;
        }

        // layoutInDisplayCutoutMode exists from Android P. This restores the mode saved in start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Activity activity = GameContextHolder.getInstance().getActivity();
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = cutoutMode;
            activity.getWindow().setAttributes(attributes);
        }

    }

    private void showSplash(Activity mainActivity, ADParam adInfo) {
        this.adConfig = adInfo;

        View bottomView = LayoutInflater.from(mainActivity).inflate(R.layout.splash_bottom_view, null);
        try {
            PackageManager pm = mainActivity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mainActivity.getPackageName(), 0);
            int labelRes = pi.applicationInfo.labelRes;
            // Only empty fields are filled, so the name and version read on the first run are kept
            // for later runs.
            if (TextUtils.isEmpty(appName)) {
                appName = mainActivity.getResources().getString(labelRes);
            }
            if (TextUtils.isEmpty(appVersion)) {
                appVersion = pi.versionName;
            }
            TextView titleView = bottomView.findViewById(R.id.app_title);
            TextView descView = bottomView.findViewById(R.id.app_desc);
            ImageView mainImg = bottomView.findViewById(R.id.app_icon);

            titleView.setText(appName);
            descView.setText(appVersion);
            mainImg.setImageDrawable(pi.applicationInfo.loadIcon(pm));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The SDK fetch timeout is 3000 ms; the 9000 ms timer below runs separately from it.
        SplashAdParams params = new SplashAdParams.Builder()
                .setFetchTimeout(3000)
                .setBottomArea(bottomView)
                .build();

        timeoutTask = new Runnable() {

            @Override
            public void run() {
                if (waitingForAd) {
                    LogUtil.d("ad-oppo", "OppoSplashAgent time out");
                    if (adConfig.getId() != -1) {
                        adConfig.onLoadFail("-15", "time out");
                    } else {
                        ADParam.reportStatus("oppo", ADParam.StatusType.LOADFAIL, OppoSplashAgent.this.adPosId);
                    }

                    destroyAds();
                }
            }
        };
        // Reset before the timer is posted, so the previous run's destroyAds does not block this
        // run's teardown.
        destroyed = false;
        waitingForAd = true;
        // For example, if no onAdShow arrives within 9000 ms, the task reports a "-15" load
        // failure and then calls destroyAds.
        handler.postDelayed(timeoutTask, 9000);
        OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_load", adInfo);
        // Orientation 1 picks the portrait SplashAd and any other value picks LandSplashAd. A new
        // ad is created only when that field is null; destroyAds sets both to null.
        if (AppConfig.getInstance().getOrientation() == 1) {
            if (null == splashAd)
                splashAd = new SplashAd(mainActivity, adInfo.getCode(), this, params);
        } else {
            if (null == landSplashAd)
                landSplashAd = new LandSplashAd(mainActivity, adInfo.getCode(), this, params);
        }
    }

    /**
     * Tears down only after a click; without one, it does nothing.
     */
    public void finishIfClicked() {
        if (clicked) {
            destroyAds();
        }
    }

    public void start(final ADParam adInfo, final ADContainer container) {
        // Reset so a click from an earlier run does not stop this run's dismissal from tearing
        // down.
        clicked = false;
        // A null param only tears down any earlier splash and shows nothing.
        if (adInfo == null) {
            destroyAds();
            return;
        }
        Activity activity = null;
        // The container's activity is used when a container is given, otherwise the main activity.
        if (container != null) {
            activity = container.getActivity();
        } else {
            activity = GameContextHolder.getInstance().getMainActivity();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            cutoutMode = lp.layoutInDisplayCutoutMode;
            // Android P刘海屏，全屏显示(页面内容延伸到刘海屏区域)
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        adPosId = adInfo.getCode();
        // The banner is hidden before the splash is created.
        ADManager.getInstance().hideAD("banner");
        showSplash(activity, adInfo);
    }

    @Override
    public void onAdDismissed() {
        LogUtil.d("ad-oppo", "OppoSplashAgent splash onAdDismissed");
        OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_close", adConfig);
        // For example, after a click, a later dismissal leaves teardown to finishIfClicked;
        // without a click, the dismissal marks the ad as opened and tears down now.
        if (!clicked) {
            this.waitingForAd = false;
            destroyAds();
        }

        // Set after every dismissal, so a repeated dismissal does not tear down again.
        clicked = true;
    }

    @Override
    public void onAdFailed(String s) {

    }

    @Override
    public void onAdFailed(int errorCode, String error) {

        LogUtil.d("ad-oppo", "OppoSplashAgent splash onAdFailed:" + errorCode + " " + error);
        OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_loadfail", adConfig);
        // waitingForAd stays true on failure, so the following destroyAds closes without
        // openSuccess.
        if (adConfig.getId() != -1) {
            adConfig.onLoadFail(String.valueOf(errorCode), error);
        } else {
            ADParam.reportStatus("oppo", ADParam.StatusType.LOADFAIL, this.adPosId);
        }

        destroyAds();
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdShow(String s) {
        LogUtil.d("ad-oppo", "OppoSplashAgent splash onAdShow s:" + s);
        OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_show", adConfig);
        // Cleared so the pending timeout does nothing and the later close counts as a successful
        // open.
        waitingForAd = false;
        if (adConfig.getId() != -1) {
            adConfig.onDataLoaded();
            adConfig.onADShow();
        } else {
            ADParam.reportStatus("oppo", ADParam.StatusType.LOADSUCC, this.adPosId);
        }

        // SHOW is reported by ad code for every id, including ids that also use the param's own
        // methods.
        ADParam.reportStatus("oppo", ADParam.StatusType.SHOW, this.adPosId);
    }

    @Override
    public void onAdClick() {
        LogUtil.d("ad-oppo", "OppoSplashAgent splash onAdClick");

        OppoAdHelper.report(GameContextHolder.getInstance().getApplication(), "sdk_ad_click", adConfig);
        if (adConfig.getId() != -1) {
            adConfig.onClicked();
        } else {
            ADParam.reportStatus("oppo", ADParam.StatusType.CLICKED, this.adPosId);
        }

        // Once set, the SDK's next dismissal does not tear down; finishIfClicked does it instead.
        clicked = true;
    }


}
