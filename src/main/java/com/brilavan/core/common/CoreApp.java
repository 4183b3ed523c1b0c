/*
 * attachBaseContext runs before any activity exists, which is why GameContextHolder is attached
 * there: its lifecycle callbacks then see the game activity's creation. Each lifecycle step runs
 * the SDK's own work first and the pay agent's after it, and the agent is one instance per
 * application.
 */
package com.brilavan.core.common;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.pay.manager.ApplicationAgent;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;
import com.brilavan.tj.dnstatistics.report.StatsDataHelper;

import ad.core.common.app.game.GameContextHolder;

/**
 * The SDK's Application (a game's Application extends it): keeps the context holder, marks the
 * game's start time and restores the stored statistics parameters, and hands the application's start
 * to the pay channel's agent.
 */
public class CoreApp extends Application {

    /**
     * Created with the application object, so it exists before attachBaseContext hands it
     * anything.
     */
    private final ApplicationAgent payAgent = new OppoApplicationAgent();

    public static Handler getHandler() {
        // Returns the same handler that HandlerUtil gives everywhere else, such as the one
        // ImageLoader posts results to.
        return HandlerUtil.getHandler();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GameContextHolder.getInstance().attach(this);
        payAgent.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The start time is marked first, and the stored statistics parameters are restored after
        // it.
        StatsDataHelper.getInstance().markStartTime();
        StatsDataHelper.getInstance().restoreCustomParameters();
        payAgent.onCreate(this);
    }
}
