// Stand-in for the Umeng SDK's UMConfigure: written for this project's tests/example, not the real SDK.
package com.umeng.commonsdk;

import android.content.Context;

import java.util.UUID;

public class UMConfigure {
    private static String zid;

    /**
     * A random UUID kept for this process here, not an ID issued by Umeng.
     */
    public static synchronized String getUmengZID(Context context) {
        if (zid == null) {
            zid = UUID.randomUUID().toString();
        }
        return zid;
    }
}
