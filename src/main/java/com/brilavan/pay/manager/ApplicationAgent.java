/*
 * Subclasses supply a pay type and hooks for the application's attachBaseContext and onCreate.
 * onInitFinish reports the agent's pay type to PayManager, which sends a pay_agent_init_finish
 * event.
 */
package com.brilavan.pay.manager;

import android.app.Application;
import android.content.Context;

/**
 * A pay channel's part of the application's start.
 */
public abstract class ApplicationAgent {

    public abstract int getPayType();

    public abstract void attachBaseContext(Application app, Context base);

    public abstract void onCreate(Application app);

    public void onInitFinish() {
        PayManager.getInstance().onApplicationAgentInitFinish(this);
    }
}
