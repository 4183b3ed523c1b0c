/*
 * A FrameLayout holding one white, centered TextView that fills its width. Callers set the text
 * through getButtonView, the fill with setButtonColor, and a press ripple drawn over it with
 * setRipplesColor.
 */
package com.brilavan.ad.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A call-to-action button with a ripple over it.
 */
public class DYButtonView extends FrameLayout {

    private final TextView buttonView;

    public DYButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonView = new TextView(context);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextColor(Color.WHITE);
        // This turns 10 dp into pixels: density 3.0 gives 30 px on each side, and 1.5 gives 15;
        // the cast drops any fraction.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        buttonView.setPadding(padding, padding, padding, padding);
        addView(buttonView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getButtonView() {
        return buttonView;
    }

    public void setButtonColor(int color) {
        buttonView.setBackgroundColor(color);
    }

    public void setRipplesColor(int color) {
        // The ripple is the frame's foreground, so it draws above the text view and its color.
        setForeground(new RippleDrawable(ColorStateList.valueOf(color), null, null));
    }
}
