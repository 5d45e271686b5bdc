package com.android.base.helper;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner laid over a view (its body) that also blocks touches on it while shown.
 */
public class Loading {
    private final ViewGroup host;
    private FrameLayout vMask;

    private Loading(ViewGroup host) {
        this.host = host;
    }

    /**
     * body should be a frame-like group (FrameLayout, RelativeLayout); any other view is covered
     * through its parent.
     */
    public static Loading web(View body) {
        return new Loading(body instanceof ViewGroup ? (ViewGroup) body : (ViewGroup) body.getParent());
    }

    public void begin() {
        if (vMask != null) {
            return;
        }
        vMask = new FrameLayout(host.getContext());
        vMask.setBackgroundColor(Color.parseColor("#33000000"));
        vMask.setClickable(true);
        ProgressBar vProgress = new ProgressBar(host.getContext());
        vMask.addView(vProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        host.addView(vMask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void end() {
        if (vMask == null) {
            return;
        }
        host.removeView(vMask);
        vMask = null;
    }
}
