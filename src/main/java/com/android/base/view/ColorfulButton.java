/*
 * A centred, white-text TextView drawn on a single GradientDrawable with rounded corners. setColor
 * changes that drawable's fill colour in place.
 */
package com.android.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text button on a rounded, solid background of a settable colour.
 */
public class ColorfulButton extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public ColorfulButton(Context context) {
        this(context, null);
    }

    public ColorfulButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // 100dp is converted to pixels by screen density, for example 300px at density 3.
        background.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    public void setColor(int color) {
        background.setColor(color);
        // The drawable is changed in place, so the view is invalidated to redraw with the new
        // colour.
        invalidate();
    }
}
