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

/**
 * Thin adapter named "oppo" that forwards ad loading, showing, closing and resuming to the
 * OppoAdManager singleton.
 */
public class OppoAdapter extends BaseAdapter {

    public static final String adapterName = "oppo";

    @Override
    public boolean init(Activity activity) {
        // Only the base setup runs here, and init always reports success.
        super.init(activity);
        LogUtil.log("ad-oppo","OppoAdapter -- init");

        return true;
    }

    /**
     * No check is performed for this network.
     */
    @Override
    public void checkAD(AdParam adCC) {
    }

    @Override
    public void clearTimeOutAd(AdParam adCC) {
        OppoAdManager.getInstance().clearTimeOutAd(adCC);
    }

    @Override
    public void closeAD(AdParam adCC){
        OppoAdManager.getInstance().closeAD(adCC);
    }

    @Override
    public String getName() {
        return adapterName;
    }

    @Override
    public void loadAD(AdParam adCC) {
        OppoAdManager.getInstance().loadAD(adCC);
    }

    @Override
    public void loadAdSource(@NotNull AdSource sourceCC) {
        LogUtil.log("ad-oppo","OppoAdapter -- loadAdSource");

        OppoAdManager.getInstance().loadAdSource(sourceCC);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onDestroy() {


    }

    /**
     * Base resume handling runs first, then every ad held by the manager is resumed.
     */
    @Override
    public void onResume(){
        super.onResume();
        OppoAdManager.getInstance().resumeAll();
    }


    @Override
    public void openAD(AdParam adCC, AdContainer openADCCParam) {
        OppoAdManager.getInstance().openAD(adCC, openADCCParam);
    }

    /**
     * Opens a splash by ad parameters and code; the overload below builds one from title,
     * description, image and icon.
     */
    public void openSplash(AdParam adCC, String splashCode){
        LogUtil.log("ad-oppo","OppoAdapter -- openSplash");

        OppoAdManager.getInstance().openSplashAd(adCC, splashCode);
    }

    public void openSplash(String title, String des, String imgUrl, String icon) {
        LogUtil.log("ad-oppo","OppoAdapter -- openSplash");
        OppoAdManager.getInstance().openSplashByCode(title,des,imgUrl,icon);
    }


}
