/*
 * Base for payment channels. A subclass loads its fee table through initFeeInfo, signals readiness
 * with onInitFinish and reports each result through onPayFinish. The base forwards both events to
 * the PayManager singleton. When mPayAgentRecord is set, each finished payment is recorded before
 * PayManager hears of it. The Activity lifecycle hooks are empty defaults for subclasses to
 * override.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ad.core.common.app.game.GameContextHolder;

import com.brilavan.core.common.ui.ToastHelper;
import com.brilavan.core.common.utils.ThreadUtil;

public abstract class PayChannel {

    /**
     * Null until initFeeInfo builds it. getFeeInfoString and the one-argument haveFeeItem need it
     * set, while the two-argument haveFeeItem returns false when it is null.
     */
    protected FeeInfo mFeeInfo = null;

    /**
     * mIsInited and initFinished are set together, and only by onInitFinish.
     */
    protected boolean mIsInited = false;
    private boolean initFinished = false;

    protected PayRecord mPayAgentRecord = null;

    public FeeInfo getFeeInfo() {
        return mFeeInfo;
    }

    public abstract String getFeeInfoFileName();

    public String getFeeInfoString() {
        return mFeeInfo.getInfoString();
    }

    public String getMarketPackage() {
        return "";
    }

    public abstract int getPayAttribute();

    public abstract int getPayType();

    public boolean haveFeeItem(int feeItem) {
        return mFeeInfo.getFeeItem(feeItem) != null;
    }

    public boolean haveFeeItem(int feeItem, int subIndex) {
        if (mFeeInfo == null)
            return false;

        return mFeeInfo.findFeeItem(feeItem, subIndex) != null;
    }

    public abstract boolean init(Context context);

    protected boolean initFeeInfo(Context context) {
        return initFeeInfo(context, getFeeInfoFileName());
    }

    protected boolean initFeeInfo(Context context, String feeFileName) {
        // Without a context no fee table is built and false is returned. Otherwise the table is
        // loaded from the named file and parsed, and true is returned whatever load or parse
        // found.
        if (context == null)
            return false;
        mFeeInfo = new FeeInfo();
        mFeeInfo.load(context, feeFileName);
        mFeeInfo.parse();

        return true;
    }

    public boolean isInitFinished() {
        return initFinished;
    }

    public boolean isInited() {
        return mIsInited;
    }

    public boolean isSupportLogin() {
        return false;
    }

    public void onActivityResult(Activity activity, int req, int res, Intent data) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onInitFinish() {
        mIsInited = true;
        initFinished = true;
        // Both flags are set before PayManager is notified, so the manager already sees this
        // channel as initialised.
        PayManager.getInstance().onPayChannelInitFinish(this);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause(Activity activity) {
    }

    public void onPayFinish(PayParams payParams) {
        // Recording comes before PayManager's handler, so spending totals are updated before the
        // result is passed on.
        if (mPayAgentRecord != null) {
            mPayAgentRecord.recordPayment(payParams);
        }

        PayManager.getInstance().onPayFinish(payParams);
    }


    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public abstract void pay(Activity activity, PayParams payParams);

    public void reportUserGameInfo(String lPlayerId, String lPlayerName, int lCurrLevel, String lZoneId, String lZoneName, String lVIP, int lCurrBalance, int lPlayerRanking, String lPlayerCreateTime)
    {

    }

    public void showText(final String text) {
        // Posting to the UI thread lets callers use this from any thread. The toast uses the
        // game's context rather than an Activity.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.show(GameContextHolder.getInstance().getContext(), text);
            }
        });
    }
}
