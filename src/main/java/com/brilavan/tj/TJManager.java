/*
 * Sends events to EventTracker. The one-argument form sends no data, and the map form copies the
 * string data into a fresh Object-valued map, so null data gives an empty map and the caller's map
 * is never kept.
 */
package com.brilavan.tj;

import android.content.Context;

import com.brilavan.tj.dnstatistics.event.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class TJManager {

    private static final TJManager instance = new TJManager();

    public static TJManager getInstance() {
        return instance;
    }

    public void event(Context context, String eventName) {
        event(context, eventName, null);
    }

    public void event(Context context, String eventName, Map<String, String> data) {
        HashMap<String, Object> attributes = new HashMap<>();
        if (data != null) {
            attributes.putAll(data);
        }
        EventTracker.getInstance().trackEvent(eventName, attributes);
    }
}
