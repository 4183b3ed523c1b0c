/*
 * Holds one ad request's string keys and turns each step of its life into a status string. Each
 * status goes to one static listener together with this param, an error code and a message. Load
 * and open failures append the SDK's code and message when the SDK gave a message. reportStatus
 * and track go to EventTracker instead and never reach the listener. The listener is shared by
 * every param, so setting it replaces the previous one for all of them.
 */
package com.brilavan.ad.common;

import android.text.TextUtils;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.ValueCallback;
import com.brilavan.tj.dnstatistics.event.EventTracker;

import java.util.HashMap;

/**
 * One ad request of the game: its keys (code, appid, appkey, type, id, subStyle ...) and its results,
 * each handed on to the listener that the host sets.
 */
public class ADParam {

    public enum StatusType {
        LOADSUCC, LOADFAIL, SHOW, CLICKED, CLOSE
    }

    /**
     * The game's side: every result of every ad param reaches it.
     */
    public interface Listener {
        void onStatus(ADParam param, String status, String code, String msg);
    }

    /**
     * Null until setListener runs; statuses sent before that are dropped.
     */
    private static Listener listener;

    protected final HashMap<String, String> values;
    protected NativeAdData nativeData;
    protected ValueCallback<Object> nativeCallback;

    public ADParam(HashMap<String, String> values) {
        // A null map becomes an empty one, so getters return null instead of throwing; a given map
        // is kept as is, so AdParam.putValue also changes the caller's map.
        this.values = values == null ? new HashMap<String, String>() : values;
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    protected void notifyStatus(String status, String code, String msg) {
        if (listener != null) {
            listener.onStatus(this, status, code, msg);
        }
    }

    public String getValue(String key) {
        return values.get(key);
    }

    /**
     * parseInt(null) throws NumberFormatException as well, so a missing or non-numeric value reads
     * as 0: "1" gives 1, while "abc" or no key gives 0.
     */
    public int getInt(String key) {
        try {
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getId() {
        return getInt("id");
    }

    public String getCode() {
        return getValue("code");
    }

    public String getType() {
        return getValue("type");
    }

    public int getSubStyle() {
        return getInt("subStyle");
    }

    public NativeAdData getNativeData() {
        return nativeData;
    }

    public void setNativeData(NativeAdData data) {
        nativeData = data;
        // Storing the data also tells the listener with the status nativeData.
        notifyStatus("nativeData", "", "");
    }

    public ValueCallback<Object> getNativeCallback() {
        return nativeCallback;
    }

    public void setNativeCallback(ValueCallback<Object> callback) {
        nativeCallback = callback;
    }

    public void onDataLoaded() {
        notifyStatus("dataLoaded", "", "");
    }

    public void setStatusLoading() {
        notifyStatus("loading", "", "");
    }

    public void setStatusLoadSuccess() {
        notifyStatus("loadSuccess", "", "");
    }

    public void setStatusLoadFail(String code, String msg, String sdkCode, String sdkMsg) {
        notifyStatus("loadFail", code, withSdkError(msg, sdkCode, sdkMsg));
    }

    public void onLoadFail(String code, String msg) {
        setStatusLoadFail(code, msg, "", "");
    }

    public void onADShow() {
        notifyStatus("show", "", "");
    }

    public void onClicked() {
        notifyStatus("click", "", "");
    }

    public void openSuccess() {
        notifyStatus("openSuccess", "", "");
    }

    public void openFail(String code, String msg, String sdkCode, String sdkMsg) {
        notifyStatus("openFail", code, withSdkError(msg, sdkCode, sdkMsg));
    }

    private static String withSdkError(String msg, String sdkCode, String sdkMsg) {
        // Example: msg "no fill", sdkCode "5" and sdkMsg "timeout" give "no fill 5 timeout"; an
        // empty or null sdkMsg leaves msg alone, even when sdkCode is set.
        return TextUtils.isEmpty(sdkMsg) ? msg : msg + " " + sdkCode + " " + sdkMsg;
    }

    public void setStatusClosed() {
        notifyStatus("closed", "", "");
    }

    /**
     * For ads that have no param of the game (id -1): only the event sink hears of them.
     */
    public static void reportStatus(String agent, StatusType type, String adPosId) {
        // The enum's name becomes the action, so LOADSUCC is tracked as ad_loadsucc.
        track(agent, type.name(), adPosId);
    }

    static void track(String agent, String action, String adPosId) {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("agent", agent);
        attributes.put("ad_pos", adPosId);
        // The event name is ad_ plus the action in lower case: "request" gives ad_request and
        // "LOADFAIL" gives ad_loadfail.
        EventTracker.getInstance().trackEvent("ad_" + action.toLowerCase(), attributes);
    }
}
