/*
 * Detaches a view only when its parent is a ViewGroup; null or already detached views are left
 * alone.
 */
package com.brilavan.core.common.ui;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
