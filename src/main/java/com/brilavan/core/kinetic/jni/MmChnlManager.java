/*
 * Loads ChannelConfig.properties from the application's assets on the first lookup, then answers
 * every key from the cached Properties under the class lock.
 */
package com.brilavan.core.kinetic.jni;

import com.brilavan.core.common.utils.LogUtil;

import java.io.InputStream;
import java.util.Properties;

import ad.core.common.app.game.GameContextHolder;

/**
 * The channel's settings, from assets/ChannelConfig.properties.
 */
public class MmChnlManager {

    private static Properties config;

    public static synchronized String nativeGetValue(String key) {
        if (config == null) {
            config = new Properties();
            try (InputStream in = GameContextHolder.getInstance().getApplication().getAssets().open("ChannelConfig.properties")) {
                config.load(in);
            } catch (Exception e) {
                // The Properties object is already stored before load runs, so a missing or
                // unreadable file is not retried, and every key then gives null.
                LogUtil.e("MmChnlManager", "no channel config: " + e.getMessage());
            }
        }
        return config.getProperty(key);
    }
}
