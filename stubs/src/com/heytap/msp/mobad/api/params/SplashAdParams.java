// Stand-in for the Oppo ad SDK's SplashAdParams: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.params;

import android.view.View;

public class SplashAdParams {
    public final long fetchTimeout;
    private final View bottomArea;

    private SplashAdParams(long fetchTimeout, View bottomArea) {
        this.fetchTimeout = fetchTimeout;
        this.bottomArea = bottomArea;
    }

    public View getBottomArea() {
        return bottomArea;
    }

    public static class Builder {
        private long fetchTimeout;
        private View bottomArea;

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setBottomArea(View bottomArea) {
            this.bottomArea = bottomArea;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(fetchTimeout, bottomArea);
        }
    }
}
