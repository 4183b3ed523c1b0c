/*
 * One lazily made instance, created under the class lock, takes every event. It writes the event
 * to the info log as the name, a space and the map's toString, such as "app_fee {fee=300}", so
 * readers can split the name off at the first space.
 */
package com.brilavan.tj.dnstatistics.event;

import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;

/**
 * The SDK's one event sink: each event is recorded with its name and attributes in the log
 * (tag "tj-event").
 */
public class EventTracker {

    private static EventTracker instance;

    /**
     * When tracking started.
     */
    public long startTime = System.currentTimeMillis();

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void trackEvent(String eventName, HashMap<String, Object> attributes) {
        LogUtil.i("tj-event", eventName + " " + attributes);
    }
}
