/*
 * Keeps, in epoch milliseconds, the moment its single lazily built instance was created; the first
 * getInstance call fixes appStartTime.
 */
package com.brilavan.tj.dnstatistics.session;

public class SessionTimer {

    private static SessionTimer instance;

    public long appStartTime = System.currentTimeMillis();

    public static synchronized SessionTimer getInstance() {
        if (instance == null) {
            instance = new SessionTimer();
        }
        return instance;
    }
}
