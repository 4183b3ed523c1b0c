/*
 * One shared instance stores the enabled flag and mode it is given and logs each new value under
 * the ad-config tag; for example, setMode(2) logs mode=2.
 */
package com.brilavan.ad.common;

import com.brilavan.core.common.utils.LogUtil;

public class AdConfig {

    private static final AdConfig instance = new AdConfig();

    private boolean enabled;
    private int mode;

    public static AdConfig getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        LogUtil.d("ad-config", "enabled=" + enabled);
    }

    public void setMode(int mode) {
        this.mode = mode;
        LogUtil.d("ad-config", "mode=" + mode);
    }
}
