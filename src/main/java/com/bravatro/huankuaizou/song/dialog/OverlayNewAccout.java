/*
 * Runs a two-step reward flow for new accounts. The constructor shows a non-cancelable popup with
 * an open button, but only if the fragment is still valid. Tapping the button flips it with a
 * rotation animation; when the animation ends, the first popup closes and a result popup opens.
 * The result popup shows the money amount taken from mStepMessage. Its withdraw button opens a
 * mall page in a browser fragment, and its close button just dismisses it.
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

public class OverlayNewAccout {

    public BaseFragment mFragment;
    public Call mCall;
    /**
     * May be null; the result popup then leaves the money text as the layout sets it.
     */
    public final VmWalkMessage mStepMessage;

    public OverlayNewAccout(@NonNull BaseFragment fragment, VmWalkMessage stepMessage, Call call) {
        mFragment = fragment;
        mCall = call;
        mStepMessage = stepMessage;
        initOverlay();
    }

    public void initOverlay() {
        // If the fragment is no longer valid, nothing is shown and the result popup is never
        // reached.
        if (FragmentUtils.isValid(mFragment)) {
            Overlay.on(R.layout.overlay_new_accout_reward).setCancelable(false).onShowCall(
                    (overlay, contentView) -> {
                        ImageView vOpenBtn = contentView.findViewById(R.id.iv_open);
                        vOpenBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // One flip per dialog: further taps while it turns do nothing.
                                vOpenBtn.setOnClickListener(null);
                                ObjectAnimator animator = openAnimator(vOpenBtn);
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // The open popup is dismissed before the result popup is
                                        // shown, so the two never stack.
                                        HOverlay.dismiss(overlay);
                                        showRewardResult();
                                    }
                                });
                                animator.start();
                            }
                        });
                    }
            ).show(mFragment.getActivity());
        }
    }

    /**
     * Rotates 0 to 360 degrees over 900 ms, and one repeat plays it twice, giving two full turns
     * in about 1800 ms. Each pass eases in and out.
     */
    public static ObjectAnimator openAnimator(View view) {
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotationY", 0, 360).setDuration(900);
        objectAnimator.setRepeatCount(1);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return objectAnimator;
    }

    public static OverlayNewAccout show(@NonNull BaseFragment fragment, VmWalkMessage stepMessage, Call call) {
        return new OverlayNewAccout(fragment, stepMessage, call);
    }

    final void showRewardResult() {
        Overlay.on(R.layout.overlay_new_accout_result).setCancelable(false).onShowCall(
                (overlay, contentView) -> {
                    ImageView vTixian = contentView.findViewById(R.id.iv_tixian);
                    ImageView vClose = contentView.findViewById(R.id.iv_close);
                    TextView vMoney = contentView.findViewById(R.id.tv_money);

                    vClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HOverlay.dismiss(overlay);
                        }
                    });
                    vTixian.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The withdraw button opens mall.html in a browser fragment and then
                            // closes the result popup.
                            mFragment.open(BrowserNoActionBar.nevv(HUrlApp.withDefaultForShort("mall.html")));
                            HOverlay.dismiss(overlay);
                        }
                    });
                    if (mStepMessage != null) {
                        // Float division keeps the fraction: newerGold 12345 becomes 1.2345 before
                        // the "#.##" pattern is applied, whereas integer division would give 1.
                        vMoney.setText(HMoney.format("#.##", mStepMessage.newerGold * 1.0f / 10000));
                    }
                }
        ).show(mFragment.getActivity());
    }
}
