/*
 * Runs as a repeating task that reports, once each, when the login, real-name and anti-addiction
 * popups are switched on in MMKV. Each run re-reads the three switches and sends at most one
 * event. The looper stops itself by cancelling the Future handed in through setFuture, either when
 * login is off or after 120 runs.
 */
package com.brilavan.pay.oppo.config;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.common.utils.ProcessUtil;
import com.brilavan.tj.TJManager;

import account.login.core.config.LoginStatus;
import ad.core.common.app.game.GameContextHolder;

import java.util.HashMap;
import java.util.concurrent.Future;

public class TrackLooper implements Runnable {
    /**
     * Counts runs that got past the login check; at 120 the task cancels itself.
     */
    private int tickCount;
    /**
     * Must be set through setFuture before the task can stop itself; while it is null the cancel
     * steps do nothing.
     */
    private Future future;
    private boolean mainProcess;
    private String logTag = "pay-oppo";

    // 本地开关状态
    private boolean loginPopEnabled;
    private boolean realNameEnabled;
    private boolean antiAddictionEnabled;

    // 是否已经打过点
    private boolean loginPopTracked;
    /**
     * Per-instance flags, so a new looper would report the same popups again.
     */
    private boolean realNameTracked;
    private boolean antiAddictionTracked;

    private void trackPopEvents() {
        loginPopEnabled = MMKVUtils.getBoolean(OppoConfig.K_LN_H_S, false);
        realNameEnabled = MMKVUtils.getBoolean(OppoConfig.K_RN_H_S, false);
        antiAddictionEnabled = MMKVUtils.getBoolean(OppoConfig.K_AI_H_S, false);
        // The else-if chain sends only one event per run, in the order login, real name,
        // anti-addiction; later ones wait for following runs.
        if (loginPopEnabled && !loginPopTracked) {
            loginPopTracked = true;
            LogUtil.i(logTag, "-track app_login_ui_pop");
            TJManager.getInstance().event(GameContextHolder.getInstance().getContext(), "app_login_ui_pop");
        } else if (realNameEnabled && !realNameTracked) {
            realNameTracked = true;
            LogUtil.i(logTag, "-track app_realname_pop");
            TJManager.getInstance().event(GameContextHolder.getInstance().getContext(), "app_realname_pop");
        } else if (antiAddictionEnabled && !antiAddictionTracked) {
            antiAddictionTracked = true;
            HashMap<String, String> extData = new HashMap<>();
            extData.put("playable", "0");
            LogUtil.i(logTag, "-track app_antiaddiction_pop");
            // The anti-addiction event carries "playable" set to "0".
            TJManager.getInstance().event(GameContextHolder.getInstance().getContext(), "app_antiaddiction_pop", extData);
        }
    }

    @Override
    public void run() {
        // The process check runs on every tick, and events are only tracked in the main process.
        mainProcess = ProcessUtil.isMainProcess(GameContextHolder.getInstance().getContext());
        boolean loginOpen = LoginStatus.isLoginOpen();
        LogUtil.i(logTag, "track looper isMainProgress = " + mainProcess + " loginOpen = " + loginOpen);
        // With login closed the task cancels itself at once and does not count a tick.
        if (!loginOpen) {
            LogUtil.i(logTag, "track looper break");
            if (future != null) {
                future.cancel(true);
            }
            return;
        }
        if (mainProcess) {
            trackPopEvents();
        }
        // Ticks count in every process, so other processes also stop after 120 runs.
        tickCount++;
        if (tickCount >= 120) {
            if (future != null) {
                future.cancel(true);
            }
        }
    }

    public void setFuture(Future future) {
        this.future = future;
    }
}
