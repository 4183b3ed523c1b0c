/*
 * ADContainer under the name that the adapters' openAD takes.
 */
package com.brilavan.ad.common;

import android.app.Activity;

public class AdContainer extends ADContainer {

    public AdContainer(Activity activity) {
        super(activity);
    }
}
