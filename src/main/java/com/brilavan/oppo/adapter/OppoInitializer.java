/*
 * Starts the ad SDK once and queues callers until the SDK reports back. The first init with a
 * non-empty appId clears initStarted and calls initSdk. Later calls either get onSuccess at once,
 * if the start succeeded, or join pendingCallbacks. On SDK success every queued callback runs and
 * the queue is emptied. On failure initStarted is set again so the next init call retries, while
 * callbacks already queued stay in the list until a later start succeeds.
 */
package com.brilavan.oppo.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.brilavan.ad.common.AdConfig;
import com.brilavan.core.common.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class OppoInitializer {
    /**
     * True means a start may be attempted; it is cleared on an attempt and set again on failure,
     * so a later init call retries.
     */
    private static boolean initStarted = true;
    private static OppoInitializer instance;
    /**
     * Stays false until the listener's onSuccess. init reads it to decide whether a caller is
     * answered at once or queued.
     */
    private boolean initSuccess;
    /**
     * Callers waiting on the current start. Only a successful SDK start drains this list; a
     * failure leaves it as it is.
     */
    private List<InitCallback> pendingCallbacks = new ArrayList<>();

    private OppoInitializer(){}

    public static OppoInitializer getInstance(){
        if (instance==null){
            instance = new OppoInitializer();
        }
        return instance;
    }

    private void initSdk(String appId, Context ctx){
        LogUtil.info("ad-oppo","OppoInit initSDK");
        AdConfig.getInstance().setEnabled(true);
        AdConfig.getInstance().setMode(0);
        InitParams initParams = new InitParams.Builder().setDebug(false).build();
        MobAdManager.getInstance().init(ctx, appId, initParams, new IInitListener() {
            @Override
            public void onFailed(String s) {
                LogUtil.info("ad-oppo", "OppoInit sdk init failed:"+s);
                initSuccess = false;
                //支持多次初始化
                initStarted = true;

            }

            @Override
            public void onSuccess() {
                LogUtil.info("ad-oppo","OppoInit sdk init success");
                initSuccess = true;
                if (pendingCallbacks.size() > 0){
                    for (InitCallback item: pendingCallbacks){
                        item.onSuccess();
                    }
                    pendingCallbacks.clear();
                }
            }
        });
        // Runs right after the start request rather than in the listener, so it happens whether or
        // not the start later succeeds.
        disableHiddenApiWarning();
    }

    /**
     * Example: call A with an appId starts the SDK, and call B before the listener fires is
     * queued. onSuccess then runs A's and B's callbacks and empties the list. A call after that
     * runs its callback immediately.
     */
    public void init(String appId, Context ctx, InitCallback callback){
        LogUtil.info("ad-oppo","OppoInit init oppo ad sdk");
        if (initStarted) {
            // With an empty appId nothing is started or queued, and a later call may still start.
            if (TextUtils.isEmpty(appId)) {
                LogUtil.info("ad-oppo","OppoInit init failed: appid is null");
                return;
            }
            // Cleared before the SDK call, so a second init while the start is in flight queues
            // its callback instead of starting again.
            initStarted = false;
            pendingCallbacks.add(callback);
            initSdk(appId, ctx);
        }else if (initSuccess){
            callback.onSuccess();
        }else {
            pendingCallbacks.add(callback);
        }
    }


    /**
     * Through reflection, sets the mHiddenApiWarningShown field of the current ActivityThread to
     * true. Any exception is swallowed and leaves everything else unchanged.
     */
    private void disableHiddenApiWarning()
    {
        try
        {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method m = clazz.getDeclaredMethod("currentActivityThread");
            m.setAccessible(true);
            Object obj = m.invoke(null);
            Field field = clazz.getDeclaredField("mHiddenApiWarningShown");
            field.setAccessible(true);
            field.setBoolean(obj, true);
        }
        catch (Exception e)
        {
        }
    }

    public boolean isInitSuccess(){
        return initSuccess;
    }



    public interface InitCallback{
        void onSuccess();
    }

}
