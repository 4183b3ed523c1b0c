/*
 * Makes the one ADManager instance lazily under a lock, so both class names reach the same
 * adapters and views.
 */
package com.brilavan.ad.common;

public class AdManager extends ADManager {

    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
}
