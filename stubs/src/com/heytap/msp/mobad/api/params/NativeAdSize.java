// Stand-in for the Oppo ad SDK's NativeAdSize: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.params;

public class NativeAdSize {
    private NativeAdSize() {
    }

    public static class Builder {
        public NativeAdSize build() {
            return new NativeAdSize();
        }
    }
}
