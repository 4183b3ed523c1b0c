/*
 * One eager instance; each call builds a fresh Date from the current time, so callers never share
 * one.
 */
package com.brilavan.tj.dnstatistics.report;

import java.util.Date;

/**
 * The time that reports carry: the device's clock, as nothing syncs it here.
 */
public class TimeSyncHelper {

    private static final TimeSyncHelper instance = new TimeSyncHelper();

    public static TimeSyncHelper getInstance() {
        return instance;
    }

    public Date getCurrentDate() {
        return new Date();
    }
}
