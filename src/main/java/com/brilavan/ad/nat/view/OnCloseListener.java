/*
 * A callback with one method and no arguments, for when a native ad view closes.
 */
package com.brilavan.ad.nat.view;

public interface OnCloseListener {
    void onClose();
}
