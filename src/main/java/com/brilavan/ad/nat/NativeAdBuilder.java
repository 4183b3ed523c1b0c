/*
 * Made only through its Builder, which collects the view and the part ids through chained setters.
 * build copies the view, the call-to-action id and the media id into the result, which does not
 * change afterwards. NativeAdData.registerNewView reads those two ids through their package-level
 * fields to find the views that register clicks.
 */
package com.brilavan.ad.nat;

import android.view.View;

/**
 * A native ad's view with the ids of its parts.
 */
public class NativeAdBuilder {

    private final View view;
    /**
     * Package-level, so NativeAdData in the same package reads these ids directly.
     */
    final int callToActionId;
    final int mediaViewId;

    /**
     * Package-level, so instances come only from Builder.build.
     */
    NativeAdBuilder(Builder builder) {
        view = builder.view;
        callToActionId = builder.callToActionId;
        mediaViewId = builder.mediaViewId;
    }

    public View getView() {
        return view;
    }

    public static class Builder {
        private final View view;
        private int mediaViewId;
        private int logoViewId;
        private int callToActionId;
        private int titleId;
        private int descId;
        private int iconId;

        /**
         * The view is fixed here; every id starts at 0 until its setter runs.
         */
        public Builder(View view) {
            this.view = view;
        }

        public NativeAdBuilder build() {
            return new NativeAdBuilder(this);
        }

        /**
         * Each setter returns the builder so calls chain, e.g. new
         * Builder(v).setMediaViewId(m).setCallToActionId(c).build().
         */
        public Builder setMediaViewId(int id) {
            mediaViewId = id;
            return this;
        }

        public Builder setLogoViewId(int id) {
            logoViewId = id;
            return this;
        }

        public Builder setCallToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder setTitleId(int id) {
            titleId = id;
            return this;
        }

        public Builder setDescId(int id) {
            descId = id;
            return this;
        }

        public Builder setIconId(int id) {
            iconId = id;
            return this;
        }
    }
}
