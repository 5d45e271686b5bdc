/*
 * Shows a reward dialog in two stages over the fragment's activity, starting as soon as the object
 * is constructed. The first overlay cannot be cancelled; tapping its open button spins the button
 * and, once the spin ends, swaps that overlay for a second one. The second overlay shows the money
 * amount taken from the walk message and offers two buttons: one closes it and the other opens the
 * mall page in a browser fragment.
 */
package com.bravatro.huankuaizou.song.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.HMoney;
import com.android.base.utils.Call;
import com.android.base.utils.FragmentUtils;
import com.android.base.view.Overlay;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.manager.helper.HUrlApp;
import com.bravatro.huankuaizou.remote.model.VmWalkMessage;
import com.bravatro.huankuaizou.support_tech.browser.BrowserNoActionBar;
import com.bravatro.huankuaizou.views.overlay.common.HOverlay;

public class OverlayUpgradeAccout {
    public BaseFragment mFragment;
    public Call mCall;
    /**
     * May be null; in that case the result overlay keeps whatever amount text its layout provides.
     */
    public final VmWalkMessage mStepMessage;

    /**
     * Building the object shows the first overlay as a side effect, so callers use show() and do
     * not make a separate call to display it.
     */
    public OverlayUpgradeAccout(@NonNull BaseFragment fragment, VmWalkMessage message, Call call) {
        mFragment = fragment;
        mCall = call;
        mStepMessage = message;
        initOverlay();
    }

    public static OverlayUpgradeAccout show(@NonNull BaseFragment fragment, VmWalkMessage message, Call call) {
        return new OverlayUpgradeAccout(fragment, message, call);
    }

    /**
     * Runs only from the end of the open-button spin. By then the first overlay has already been
     * dismissed.
     */
    final void showRewardResult() {
        Overlay.on(R.layout.overlay_new_accout_result)
                .setCancelable(false)
                .onShowCall((overlay, view) -> {
                    ImageView vTixian = view.findViewById(R.id.iv_tixian);
                    ImageView vClose = view.findViewById(R.id.iv_close);
                    TextView vMoney = view.findViewById(R.id.tv_money);
                    vClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HOverlay.dismiss(overlay);
                        }
                    });
                    vTixian.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds the mall.html address through HUrlApp, opens it in the
                            // browser fragment, then closes this overlay so it is not left behind
                            // the page.
                            mFragment.open(BrowserNoActionBar.nevv(HUrlApp.withDefaultForShort("mall.html")));
                            HOverlay.dismiss(overlay);
                        }
                    });
                    if (mStepMessage != null) {
                        // The 1F factor forces float division, so an upGold of 5000 gives 0.5
                        // rather than 0. An upGold of 12345 gives 1.2345, which is passed to
                        // HMoney.format with the "#.##" pattern.
                        vMoney.setText(HMoney.format("#.##", mStepMessage.upGold * 1F / 10000F));
                    }
                })
                .show(mFragment.getActivity());
    }

    /**
     * Rotates the view 0 to 360 degrees about the Y axis over 900 ms. A repeat count of 1 plays
     * the turn twice, so the end listener fires after about 1800 ms.
     */
    public static ObjectAnimator openAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 0.0f, 360.0f).setDuration(900);
        animator.setRepeatCount(1);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    public void initOverlay() {
        // If the fragment fails FragmentUtils.isValid, no overlay appears and the object does
        // nothing further.
        if (FragmentUtils.isValid(mFragment)) {
            Overlay.on(R.layout.overlay_upgrade_reward)
                    .setCancelable(false)
                    .onShowCall((overlay, view) -> {
                        final ImageView vOpenBtn = view.findViewById(R.id.iv_open);
                        vOpenBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // One spin per dialog: further taps while it turns do nothing.
                                vOpenBtn.setOnClickListener(null);
                                ObjectAnimator openAnimator = OverlayUpgradeAccout.openAnimator(vOpenBtn);
                                openAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // The first overlay is closed before the result is shown,
                                        // so only one of the two overlays is on screen at a time.
                                        HOverlay.dismiss(overlay);
                                        showRewardResult();
                                    }
                                });
                                openAnimator.start();
                            }
                        });
                    })
                    .show(mFragment.getActivity());
        }
    }
}
