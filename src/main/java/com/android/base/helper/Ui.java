/*
 * Static helpers for inflating, showing and hiding views, and for unit conversions based on
 * display metrics.
 */
package com.android.base.helper;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View and screen-unit helpers. Units follow the device's display metrics.
 */
public class Ui {

    /**
     * Read once at class load, so later density changes are not seen here.
     */
    public static int densityDpi = metrics().densityDpi;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Inflates with the parent's layout params but does not attach.
     */
    public static View inflateOnly(int layoutId, ViewGroup parent) {
        // Passing parent with false gives the root the parent's layout params without adding it.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public static void show(View... views) {
        for (View v : views) {
            // Null entries are skipped, so optional views can be passed as they are.
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void hide(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    public static boolean isShow(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setMarginsDp(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are left unchanged.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(dip2px(left), dip2px(top), dip2px(right), dip2px(bottom));
        view.setLayoutParams(lp);
    }

    public static float sp2px(int sp) {
        // Unlike dip2px, this applies the user's font scale and returns an unrounded float.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static int dip2px(int dp) {
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 2.75 gives 8.25 + 0.5 =
        // 8.75, so 8 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int px2dip(Resources resources, int px) {
        // Uses the given resources, not system metrics; 30 px at density 2 gives 15.5, so 15.
        return (int) (px / resources.getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }
}
