/*
 * Plugs an ad network into the shared adapter contract. Each ad or lifecycle call either only logs
 * or forwards its arguments straight to the OppoAdManager singleton, which does the actual work.
 * The adapter keeps no state of its own. init only runs the base setup and always reports success,
 * while checkAD and onDestroy do nothing.
 */
package com.brilavan.oppo.adapter;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.RequiresApi;

import ad.oppo.agents.OppoAdManager;

import com.brilavan.ad.common.AdContainer;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.common.AdSource;
import com.brilavan.ad.common.BaseAdapter;
import com.brilavan.core.common.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

public class OppoAdapter extends BaseAdapter {

    public static final String adapterName = "oppo";

    @Override
    public boolean init(Activity activity) {
        super.init(activity);
        LogUtil.log("ad-oppo","OppoAdapter -- init");

        // Success is reported without making any ad SDK call here.
        return true;
    }

    @Override
    public void checkAD(AdParam adParam) {
    }

    @Override
    public void clearTimeOutAd(AdParam adParam) {
        // Expiry clean-up for the given parameters is left entirely to the manager.
        OppoAdManager.getInstance().clearTimeOutAd(adParam);
    }

    @Override
    public void closeAD(AdParam adParam){
        OppoAdManager.getInstance().closeAD(adParam);
    }

    @Override
    public String getName() {
        return adapterName;
    }

    @Override
    public void loadAD(AdParam adParam) {
        OppoAdManager.getInstance().loadAD(adParam);
    }

    @Override
    public void loadAdSource(@NotNull AdSource adSource) {
        LogUtil.log("ad-oppo","OppoAdapter -- loadAdSource");

        OppoAdManager.getInstance().loadAdSource(adSource);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onDestroy() {


    }

    @Override
    public void onResume(){
        // The base resume handling runs before the manager resumes all of its ads.
        super.onResume();
        OppoAdManager.getInstance().resumeAll();
    }


    @Override
    public void openAD(AdParam adParam, AdContainer container) {
        OppoAdManager.getInstance().openAD(adParam, container);
    }

    /**
     * Opens a splash by ad parameters and type; the overload below builds one from the ad
     * code, app id, app key and type.
     */
    public void openSplash(AdParam adParam, String type){
        LogUtil.log("ad-oppo","OppoAdapter -- openSplash");

        OppoAdManager.getInstance().openSplashAd(adParam, type);
    }

    public void openSplash(String appCode, String appId, String appKey, String type) {
        LogUtil.log("ad-oppo","OppoAdapter -- openSplash");
        // No AdParam exists on this path, so the manager receives the raw strings.
        OppoAdManager.getInstance().openSplashByCode(appCode,appId,appKey,type);
    }


}
