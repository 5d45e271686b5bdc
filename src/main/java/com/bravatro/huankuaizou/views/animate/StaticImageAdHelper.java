/*
 * Keeps at most one breathing animator on a container; start and stop may be called repeatedly.
 */
package com.bravatro.huankuaizou.views.animate;

import android.animation.Animator;
import android.view.ViewGroup;

import com.bravatro.huankuaizou.manager.AnimateManager;

/**
 * Draws attention to a rendered image ad by letting its container breathe until stopped.
 */
public class StaticImageAdHelper {

    public ViewGroup container;
    public Animator animator;

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void start() {
        // Does nothing without a container or while an animator is already running.
        if (container == null || animator != null) {
            return;
        }
        animator = AnimateManager.breatheButton(container);
    }

    public void stop() {
        AnimateManager.clearAnimator(animator);
        animator = null;
        // Cancelling leaves the view at whatever scale it had reached, so both axes are put back
        // to 1.
        if (container != null) {
            container.setScaleX(1f);
            container.setScaleY(1f);
        }
    }
}
