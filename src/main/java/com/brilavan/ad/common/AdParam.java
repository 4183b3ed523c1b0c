/*
 * Adds getters for more keys (appid, openType, platform), a writer into the key map, and statuses
 * of its own: preloaded, loaded, reward and error. The request, load, show, close and error
 * reporters send a tracking event through ADParam.track, tagged with the platform and code.
 * reportShow and reportClose then also tell the listener, and reportError sends error to it.
 */
package com.brilavan.ad.common;

import java.util.HashMap;

/**
 * The ad param as the ad framework builds it; its status methods are ADParam's under their other
 * names.
 */
public class AdParam extends ADParam {

    public enum EventType {
        LOADSUCC, LOADFAIL, SHOW, SELFSHOW, CLOSE
    }

    public AdParam(HashMap<String, String> values) {
        super(values);
    }

    public String getAppId() {
        return getValue("appid");
    }

    public String getOpenType() {
        return getValue("openType");
    }

    /**
     * The ad id is the value of the code key.
     */
    public String getAdId() {
        return getCode();
    }

    public String getPlatform() {
        return getValue("platform");
    }

    public String getString(String key) {
        return getValue(key);
    }

    public void putValue(String key, String value) {
        // Writes into the map given to the constructor, so the caller's map sees the change.
        values.put(key, value);
    }

    public void setPreloaded() {
        notifyStatus("preloaded", "", "");
    }

    public void setLoaded() {
        notifyStatus("loaded", "", "");
    }

    public void loadSuccess() {
        setStatusLoadSuccess();
    }

    public void loadFail(String code, String msg, String sdkCode, String sdkMsg) {
        setStatusLoadFail(code, msg, sdkCode, sdkMsg);
    }

    public void onShow() {
        onADShow();
    }

    public void onClick() {
        onClicked();
    }

    public void onClosed() {
        setStatusClosed();
    }

    public void onReward() {
        notifyStatus("reward", "", "");
    }

    public void onRequest() {
        track(getPlatform(), "request", getCode());
    }

    public void onLoad() {
        track(getPlatform(), "load", getCode());
    }

    public void reportShow() {
        track(getPlatform(), "show", getCode());
        onADShow();
    }

    public void reportClose() {
        track(getPlatform(), "close", getCode());
        setStatusClosed();
    }

    public void reportError(String code, String msg, String sdkCode, String sdkMsg) {
        track(getPlatform(), "error", getCode());
        // The listener gets only code and msg here; sdkCode and sdkMsg are not added to the
        // message.
        notifyStatus("error", code, msg);
    }

    public void release() {
        // Drops only this param's references; NativeAdData.release is not called, so the data
        // keeps its view and callbacks.
        nativeData = null;
        nativeCallback = null;
    }

    public static void report(String agent, EventType type, String adId) {
        // SELFSHOW, for example, is tracked as ad_selfshow under the given agent and ad id.
        track(agent, type.name(), adId);
    }
}
