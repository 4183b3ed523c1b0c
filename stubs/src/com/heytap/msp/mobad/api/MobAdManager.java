// Stand-in for the Oppo ad SDK's MobAdManager: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx, String appId, InitParams params, IInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onFailed("appId is empty");
            } else {
                listener.onSuccess();
            }
        });
    }
}
