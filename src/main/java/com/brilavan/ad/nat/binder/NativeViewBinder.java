/*
 * The same builder under another name: build it with the ad view and chain the id setters.
 */
package com.brilavan.ad.nat.binder;

import android.view.View;

import com.brilavan.ad.nat.NativeAdBuilder;

public class NativeViewBinder extends NativeAdBuilder.Builder {

    public NativeViewBinder(View view) {
        super(view);
    }
}
