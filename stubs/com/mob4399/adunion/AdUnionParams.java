/*
 * Stand-in for the 4399 AdUnion SDK, an ad service that is not rebuilt here. It holds only what
 * the union ad adapter calls, and shows a plain placeholder in place of an ad.
 */
package com.mob4399.adunion;

public class AdUnionParams {
    final String appId;
    final boolean debug;

    AdUnionParams(String appId, boolean debug) {
        this.appId = appId;
        this.debug = debug;
    }

    public static class Builder {
        private final String appId;
        private boolean debug;

        public Builder(String appId) {
            this.appId = appId;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdUnionParams build() {
            return new AdUnionParams(appId, debug);
        }
    }
}
