/*
 * Sends a named event with no attributes through TJManager, using the context held by
 * GameContextHolder.
 */
package com.brilavan.core.kinetic.jni;

import com.brilavan.tj.TJManager;

import ad.core.common.app.game.GameContextHolder;

public class UmengNative {

    public static void event(String eventName) {
        TJManager.getInstance().event(GameContextHolder.getInstance().getContext(), eventName);
    }
}
