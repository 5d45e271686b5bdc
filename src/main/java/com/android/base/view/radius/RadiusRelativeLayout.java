/*
 * A RelativeLayout clipped to a rounded rectangle the size of the view, with a 10dp corner radius.
 * The outline provider supplies the shape, and clipping to that outline applies it to the
 * children.
 */
package com.android.base.view.radius;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose content is clipped to rounded corners.
 */
public class RadiusRelativeLayout extends RelativeLayout {
    private final float radius;

    public RadiusRelativeLayout(Context context) {
        this(context, null);
    }

    public RadiusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10dp is turned into pixels once, for example 30px at density 3.
        radius = 10 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is built from the view's current width and height each time it is
                // requested, so it follows size changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this the outline only shapes shadows, and the children are not clipped.
        setClipToOutline(true);
    }
}
