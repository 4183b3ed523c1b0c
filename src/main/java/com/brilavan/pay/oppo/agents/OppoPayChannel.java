/*
 * init must run before pay, because pay reads the PayRecord that init creates. init loads fee
 * info, sets up the record and the play-time limiter, starts the tracking tick and only then
 * reports its finish. pay checks the record's limit, then either ends at once as failed or hands a
 * single payment to GameCenterSDK, whose callbacks report the outcome through onPayFinish.
 */
package com.brilavan.pay.oppo.agents;

import android.app.Activity;
import android.content.Context;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;
import com.brilavan.pay.manager.PayChannel;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.pay.manager.PayRecord;
import com.brilavan.pay.oppo.config.PlayTimeLimiter;
import com.brilavan.pay.oppo.config.TrackLooper;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The Oppo pay channel, created and initialised by OppoApplicationAgent.onCreate: fee info from
 * feedata.json, the game centre's init, pop tracking, payments through the game centre after the
 * payment limits.
 */
public class OppoPayChannel extends PayChannel {

    /**
     * Log tag for SDK payment failures.
     */
    private static String TAG = "pay-oppo";

    @Override
    public String getFeeInfoFileName() {
        return "feedata.json";
    }

    @Override
    public int getPayAttribute() {
        return 0;
    }

    @Override
    public int getPayType() {
        // Same as OppoApplicationAgent.getPayType()
        return 104;
    }

    @Override
    public boolean init(Context context) {
        initFeeInfo(context);
        // Must exist before any pay, which checks its limit.
        mPayAgentRecord = new PayRecord();
        mPayAgentRecord.init("oppo");
        PlayTimeLimiter.getInstance().init(context);
        // One tick a second, run on the main thread; the looper cancels its future when it stops.
        final TrackLooper looper = new TrackLooper();
        // The first tick comes after 1 second, and the scheduling thread only posts, so the
        // looper's work always runs on the main thread.
        looper.setFuture(Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> ThreadUtil.runOnUiThread(looper), 1, 1, TimeUnit.SECONDS));
        // Called last, once fee info, record and limiter are ready.
        onInitFinish();
        return true;
    }

    @Override
    public void pay(Activity activity, final PayParams feeInfo) {
        // True means the payment is blocked; the price goes in the same units as PayParams.
        if (mPayAgentRecord.checkPayLimit(feeInfo.getPrice())) {
            // Blocked: PayRecord has shown why; the payment ends as failed.
            onPayFinish(new PayParams(feeInfo.getPrice(), 1));
            return;
        }
        // The current time in milliseconds serves as the order id, the second field is empty and
        // the price is the amount.
        PayInfo payInfo = new PayInfo(String.valueOf(System.currentTimeMillis()), "", feeInfo.getPrice());
        GameCenterSDK.getInstance().doSinglePay(activity, payInfo, new SinglePayCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                // 0 marks the payment as paid.
                onPayFinish(new PayParams(feeInfo.getPrice(), 0));
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtil.e(TAG, "doSinglePay content = " + resultMsg + " code =" + resultCode);
                // The SDK's result code is passed on unchanged as the payment result.
                onPayFinish(new PayParams(feeInfo.getPrice(), resultCode));
            }
        });
    }
}
