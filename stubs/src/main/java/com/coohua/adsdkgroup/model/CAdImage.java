// Stand-in for the maker's ad aggregator SDK: a loaded image ad. This SDK's ad is a plain text view
// labelled "广告" that the SDK draws itself; a long press is the user's "not interested".
package com.coohua.adsdkgroup.model;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coohua.adsdkgroup.callback.DislikeListener;

public class CAdImage {
    /** The SDK draws the ad view itself. */
    public static final int RENDER_TEMPLATE = 1;
    /** A text ad of this SDK's own. */
    public static final int AD_TYPE_TEXT = 1000;

    private final int width;
    private final int height;
    private DislikeListener dislikeListener;
    private TextView view;

    public CAdImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getRenderType() {
        return RENDER_TEMPLATE;
    }

    public int getAdType() {
        return AD_TYPE_TEXT;
    }

    public void setDislikeListener(DislikeListener listener) {
        this.dislikeListener = listener;
    }

    /** Adds the ad view (width x height dp) to the container; a click runs onClick. */
    public void render(ViewGroup container, Runnable onClick) {
        view = new TextView(container.getContext());
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> onClick.run());
        view.setOnLongClickListener(v -> {
            if (dislikeListener != null) {
                dislikeListener.onSelected(0, "不感兴趣");
            }
            destroy();
            return true;
        });
        container.addView(view, new ViewGroup.LayoutParams(dp(container, width), dp(container, height)));
    }

    /** A text ad has no video or animation to resume. */
    public void resume() {
    }

    public void destroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        dislikeListener = null;
    }

    private static int dp(ViewGroup container, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                container.getResources().getDisplayMetrics());
    }
}
