// Stand-in for the Oppo ad SDK's InitParams: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api;

public class InitParams {
    public final boolean debug;

    private InitParams(boolean debug) {
        this.debug = debug;
    }

    public static class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public InitParams build() {
            return new InitParams(debug);
        }
    }
}
