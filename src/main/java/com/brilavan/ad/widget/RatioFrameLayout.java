/*
 * Both setters store their value and request a layout, so onMeasure runs again with it. onMeasure
 * rewrites both specs to EXACTLY before handing them to FrameLayout, so the children are measured
 * against the forced size.
 */
package com.brilavan.ad.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout sized by its width/height ratio: in portrait the height follows the width, in
 * landscape the width follows the height. A ratio of 0 leaves the size as measured.
 */
public class RatioFrameLayout extends FrameLayout {

    private float ratio;
    /**
     * Only SCREEN_ORIENTATION_LANDSCAPE takes the height-led branch; any other value, including
     * this default, follows the width.
     */
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A negative ratio also leaves the specs as given.
        if (ratio > 0) {
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // Landscape example: height 400 and ratio 1.5 give width 600; the float product is
                // cut to an int.
                int height = View.MeasureSpec.getSize(heightMeasureSpec);
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (height * ratio), View.MeasureSpec.EXACTLY);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            } else {
                // Portrait example: width 1080 and ratio 16/9 give height 607, since 607.5 is cut
                // down. The spec's size is used whatever its mode, so an unspecified spec of size
                // 0 makes both sides 0.
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (width / ratio), View.MeasureSpec.EXACTLY);
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
