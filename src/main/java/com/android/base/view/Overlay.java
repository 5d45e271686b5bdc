package com.android.base.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.base.utils.Call;

/**
 * Dialog-like layer: a layout shown centred over a dimmed screen, on top of everything in the
 * activity's window. The activity (BaseActivity) routes the back key and its resume to the
 * topmost overlay, which it finds as a window child tagged with its Overlay.
 */
public class Overlay {
    private int layoutId;
    private boolean cancelable = true;
    private ShowCall showCall;
    private Call resumeCall;
    private Call dismissCall;
    private FrameLayout vRoot;

    public interface ShowCall {
        void back(Overlay overlay, View view);
    }

    public static Overlay on(int layoutId) {
        Overlay overlay = new Overlay();
        overlay.layoutId = layoutId;
        return overlay;
    }

    /**
     * A cancelable overlay is dismissed by the back key or a tap outside its layout.
     */
    public Overlay setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public Overlay onShowCall(ShowCall call) {
        this.showCall = call;
        return this;
    }

    /**
     * Runs each time the activity resumes while the overlay is shown.
     */
    public Overlay setOnResumeCall(Call call) {
        this.resumeCall = call;
        return this;
    }

    public Overlay onDismissCall(Call call) {
        this.dismissCall = call;
        return this;
    }

    public Overlay show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        vRoot = new FrameLayout(activity);
        vRoot.setTag(this);
        vRoot.setBackgroundColor(Color.parseColor("#99000000"));
        vRoot.setOnClickListener(v -> {
            if (cancelable) {
                dismiss();
            }
        });
        View view = LayoutInflater.from(activity).inflate(layoutId, vRoot, false);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            lp.gravity = Gravity.CENTER;
        }
        view.setClickable(true);
        vRoot.addView(view, lp);
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        window.addView(vRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (showCall != null) {
            showCall.back(this, view);
        }
        return this;
    }

    private boolean isShowing() {
        return vRoot != null && vRoot.getParent() != null;
    }

    /**
     * Removes the overlay; the dismiss call runs once, on the dismiss that removes it.
     */
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        ((ViewGroup) vRoot.getParent()).removeView(vRoot);
        if (dismissCall != null) {
            dismissCall.back();
        }
    }

    /**
     * Back key: a cancelable overlay closes; either way the key stops here.
     */
    public boolean onBackPressed() {
        if (cancelable) {
            dismiss();
        }
        return true;
    }

    public void onResume() {
        if (resumeCall != null) {
            resumeCall.back();
        }
    }
}
