/*
 * Supports the statistics module: shared settings read from MMKV, custom parameters that persist
 * across launches, and reshaping of ad events before they go to EventTracker. Custom parameters
 * are loaded from MMKV by restoreCustomParameters, merged by trackCustomParameters, and written
 * back as one JSON object by saveCustomParameters. initLocation fills the public city and ip
 * fields asynchronously from an HTTP lookup. Time values for reports come from TimeSyncHelper
 * against start times held by EventTracker and GameTimeHelper.
 */
package com.brilavan.tj.dnstatistics.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.brilavan.core.common.net.HttpHelper;
import com.brilavan.core.common.net.HttpResult;
import com.brilavan.core.common.net.callback.HttpCallback;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.tj.dnstatistics.event.EventTracker;
import com.brilavan.tj.dnstatistics.session.SessionTimer;

import sdk.core.base.app.game.GameTimeHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class StatsDataHelper {

    /**
     * The lazy singleton has no locking, so the first call should happen on a single thread.
     */
    private static StatsDataHelper instance = null;
    /**
     * 用户的地域，通过IP获取
     */
    public String city = "";
    /**
     * 用户当前的IP，通过第三方请求获取
     */
    public String ip = "";

    /**
     * 自定义参数
     */
    public HashMap<String, Object> customParameters = new HashMap<String, Object>();

    private StatsDataHelper() {

    }

    public static StatsDataHelper getInstance() {
        if (instance == null) {
            instance = new StatsDataHelper();
        }
        return instance;
    }

    /**
     * 使用gzip进行压缩
     */
    public byte[] gzip(String primStr) {
        // Uses the platform default charset for the bytes, and returns null if compression throws.
        ByteArrayOutputStream out = new ByteArrayOutputStream(primStr.getBytes().length);
        GZIPOutputStream gzip;
        byte[] bytes = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(primStr.getBytes());
            gzip.close();
            bytes = out.toByteArray();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public int getBdEnable() {
        return MMKVUtils.getInt("mmkv_bd_enable", 1);
    }

    public HashMap<String, Object> buildTimeParams(String eventName, int beshowtime) {
        HashMap<String, Object> map = new HashMap<>();
        // The elapsed milliseconds since EventTracker's start time are cast to int, and a negative
        // result is reported as 0.
        int duration = (int) (TimeSyncHelper.getInstance().getCurrentDate().getTime() - EventTracker.getInstance().startTime); //计算持续时间
        map.put("duration", duration < 0 ? 0 : duration);//持续时间
        // A non-zero beshowtime is used as given; otherwise seconds since the game start are used.
        // For example, 55000 ms gives 55, which is then capped.
        int time = beshowtime != 0 ? beshowtime : (int) (TimeSyncHelper.getInstance().getCurrentDate().getTime() - GameTimeHelper.getStartTime()) / 1000;//计算时长
        // For example, 55 seconds is reported as 40 together with time_error "ad_time_error"; 40
        // itself passes unchanged.
        if (time > 40) {
            //超过40秒按异常时长处理
            map.put("time", 40);
            map.put("str_time", 40);
            map.put("time_error", "ad_time_error");
        } else {
            map.put("time", time);//计算时长
            map.put("str_time", time);
        }
        return map;
    }

    public int getBdGap() {
        return MMKVUtils.getInt("mmkv_bd_gap", 60);
    }

    /**
     * 获取登录的用户ID
     */
    public String getLoginId() {
        return MMKVUtils.getString("mmkv_login_id", "");
    }

    public int getBdMount() {
        return MMKVUtils.getInt("mmkv_bd_mount", 30);
    }


    public String getUmengZid(Context context) {
        String umZid = MMKVUtils.getString("_DN_STATISTICS_UMZID", "");
        try {
            // A cached non-empty id is returned without asking the SDK; an empty SDK result is not
            // cached and returns "".
            if (TextUtils.isEmpty(umZid)) {
                umZid = UMConfigure.getUmengZID(context);
                if (TextUtils.isEmpty(umZid)) {
                    return "";
                } else {
                    //缓存友盟zid
                    MMKVUtils.putString("_DN_STATISTICS_UMZID", umZid);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("tj-dnstatistics", " getUMid Throwable: " + e.getMessage());
        }
        return umZid;
    }

    /**
     * 从本地缓存恢复自定义参数
     */
    public void restoreCustomParameters() {
        // Keys already in the map are overwritten by stored values; invalid JSON is logged and
        // leaves the map partly filled.
        try {
            String historyCustomParameter = MMKVUtils.getString("mmkv_custom_parameter", "");
            LogUtil.d("tj-dnstatistics", " historyCustomParameterToMap historyCustomParameter json: " + historyCustomParameter);
            if (!TextUtils.isEmpty(historyCustomParameter)) {
                JSONObject jsonObject = new JSONObject(historyCustomParameter);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = jsonObject.get(key);
                    customParameters.put(key, value);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d("tj-dnstatistics", " historyCustomParameterToMap Throwable: " + e.getMessage());
        }
    }

    //累加保存的整数值
    public int incrementStoredInt(String key, int delta) {
        // A missing key starts from 0, so the first call returns delta.
        int value = MMKVUtils.getInt(key, 0);
        value += delta;
        saveInt(key, value);
        return value;
    }


    /**
     * 通过ConnectivityManager来判断网络
     */
    public boolean isNetworkAvailable(Context context) {
        // Starts at true, so an exception thrown after this point leaves the result true, while a
        // missing service or no active network gives false.
        boolean isAvailable = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null) {
                isAvailable = networkInfo.isAvailable();
            } else {
                isAvailable = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("tj-dnstatistics", e.getMessage());
        }
        return isAvailable;
    }

    /**
     * 通过第三方请求，获取当前的IP和地域信息
     */
    public void initLocation() {
        // The callback sets city and ip whenever it runs, so both stay empty until the response
        // arrives or when it fails to parse.
        HttpHelper.getInstance().get("http://api.myip.la/cn?json", null, new HttpCallback() {
            @Override
            public void onResult(HttpResult httpResult) {
                String body = httpResult.getBody();
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        JSONObject locationObject = jsonObject.getJSONObject("location");
                        // optString gives an empty string for a missing field, while a missing
                        // "location" object throws and leaves both fields unchanged.
                        city = locationObject.optString("city");
                        ip = jsonObject.optString("ip");
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("tj-dnstatistics", "locationInit is error: " + e.getMessage());
                    }
                } else {
                    LogUtil.d("tj-dnstatistics", "locationInit body is null.");
                }
            }
        }, "DNDataUtils");
    }

    //保存int值
    public void saveInt(String key, int value) {
        MMKVUtils.putInt(key, value);
    }

    /**
     * 记录自定义参数数据
     */
    public void saveCustomParameters() {
        // An empty map is never written, so the stored JSON keeps its last non-empty contents.
        if (customParameters != null && customParameters.size() > 0) {
            MMKVUtils.putString("mmkv_custom_parameter", new JSONObject(customParameters).toString());
        }
    }

    /**
     * 设置app开始时间
     */
    public void markStartTime() {
        SessionTimer.getInstance().appStartTime = System.currentTimeMillis();
    }

    // 将广告事件转换为 ad_类型_位置_动作 形式的事件名后上报
    public void trackAdEvent(String eventId, HashMap<String, String> attributes) {
        // Event ids not listed leave this empty, and those events are sent under their original
        // id.
        String fixEventId = "";
        HashMap<String, Object> newAttributes = new HashMap<>();
        switch (eventId) {
            case "dnwx_ad":
                fixEventId = "showed";
                break;
            case "dnwx_self_ad":
                fixEventId = "show";
                break;
            case "dnwx_clicked_ad":
                fixEventId = "click";
                break;
            case "dnwx_loaded_ad":
                fixEventId = "loaded";
                break;
            case "dnwx_load_ad":
                fixEventId = "load";
                break;
            case "dnwx_load_fail":
                fixEventId = "loadfail";
                break;
        }
        // event_name is dropped; keys containing "duration" become Integers when they parse, and
        // otherwise stay strings.
        for (String key : attributes.keySet()) {
            if ("event_name".equals(key)) {
                continue;
            }
            String value = attributes.get(key);
            if (key.contains("duration") && !TextUtils.isEmpty(value)) {
                try {
                    newAttributes.put(key, Integer.valueOf(value));
                } catch (Exception e) {
                    newAttributes.put(key, value);
                }
            } else {
                newAttributes.put(key, value);
            }
        }
        LogUtil.d("tj-dnstatistics", "event eventId : " + eventId + " , fixEventId: " + fixEventId + " , attributes = " + newAttributes);
        if (fixEventId.length() > 0) {
            // Shows, own-ad shows and clicks are also reported without a position, for example
            // "ad_video_click".
            if (eventId.equals("dnwx_ad") || eventId.equals("dnwx_self_ad") || eventId.equals("dnwx_clicked_ad")) {
                //展示、自有展示与点击事件额外按广告类型记录
                EventTracker.getInstance().trackEvent("ad_" + attributes.get("ad_type") + "_" + fixEventId, newAttributes);
            }
            String adPos = attributes.get("ad_pos");
            // Every load-type name ("load", "loaded", "loadfail") uses "default" as the position;
            // for example ad_type "video" with load gives "ad_video_default_load".
            String pos = fixEventId.contains("load") ? "default" : adPos;
            eventId = "ad_" + attributes.get("ad_type") + "_" + pos + "_" + fixEventId;
        }
        // For example, a click with ad_type "video" and ad_pos "home" is sent as
        // "ad_video_home_click".
        EventTracker.getInstance().trackEvent(eventId, newAttributes);
    }

    /**
     * 记录自定义事件参数
     */
    public void trackCustomParameters(String json) {
        LogUtil.d("tj-dnstatistics", " trackCustomParameter json: " + json);
        try {
            // New keys are merged into the existing map, and the whole map is persisted even when
            // the json is empty.
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = jsonObject.get(key);
                    customParameters.put(key, value);
                    LogUtil.d("tj-dnstatistics", " trackCustomParameter key: " + key + " value: " + value);
                }
            }
            saveCustomParameters();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d("tj-dnstatistics", " trackCustomParameter Throwable: " + e.getMessage());
        }
    }
}
