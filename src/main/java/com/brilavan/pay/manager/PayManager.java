/*
 * Connects the host, the pay channels and event reporting. Config values come from MmChnlManager,
 * agents and channels report their init here, and pay forwards to the channel registered by
 * onPayChannelInitFinish. Each step is logged or sent to TJManager as an event with string
 * attributes.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.tj.TJManager;

import java.util.HashMap;

import ad.core.common.app.game.GameContextHolder;

/**
 * The game's pay side: the channel's config, the game's payments handed to the channel that
 * finished its init, and the init and pay results of the channel.
 */
public class PayManager {

    /**
     * Created eagerly, so getInstance needs no lock.
     */
    private static final PayManager instance = new PayManager();

    /**
     * The channel whose init finished; the game's payments go to it.
     */
    PayChannel payChannel;

    public static PayManager getInstance() {
        return instance;
    }

    public Application getApplication() {
        return GameContextHolder.getInstance().getApplication();
    }

    /**
     * Gives the application, not an activity.
     */
    public Context getContext() {
        return GameContextHolder.getInstance().getApplication();
    }

    public String getConfigValue(String key) {
        return MmChnlManager.nativeGetValue(key);
    }

    void onApplicationAgentInitFinish(ApplicationAgent agent) {
        track("pay_agent_init_finish", "pay_type", String.valueOf(agent.getPayType()));
    }

    /**
     * payChannel is set only by onPayChannelInitFinish, so pay must come after a channel has
     * finished its init.
     */
    public void pay(Activity activity, PayParams params) {
        payChannel.pay(activity, params);
    }

    public void onPayChannelInitFinish(PayChannel channel) {
        // A channel that finishes later replaces the earlier one.
        payChannel = channel;
        track("pay_channel_init_finish", "pay_type", String.valueOf(channel.getPayType()));
    }

    /**
     * Example: a price of 600 that was paid is sent as price=600 and result=0.
     */
    public void onPayFinish(PayParams params) {
        HashMap<String, String> data = new HashMap<>();
        data.put("price", String.valueOf(params.getPrice()));
        data.put("result", String.valueOf(params.getPayResult()));
        TJManager.getInstance().event(getContext(), "pay_finish", data);
    }

    /**
     * Logs at info under pay-manager, then sends the same single key and value as the event's
     * data.
     */
    private void track(String event, String key, String value) {
        LogUtil.i("pay-manager", event + " " + key + "=" + value);
        HashMap<String, String> data = new HashMap<>();
        data.put(key, value);
        TJManager.getInstance().event(getContext(), event, data);
    }
}
