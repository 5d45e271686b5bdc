/*
 * Shows a non-cancelable overlay with a gold count, a light animation and one receive button, but
 * only while the fragment is still valid. The button just dismisses the overlay, and the dismiss
 * callback clears the animation and then runs the caller's callback.
 */
package com.bravatro.huankuaizou.song.dialog;

import android.animation.Animator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.base.controller.BaseFragment;
import com.android.base.utils.Call;
import com.android.base.utils.FragmentUtils;
import com.android.base.view.Overlay;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.utils.AnimateUtil;
import com.bravatro.huankuaizou.views.overlay.common.HOverlay;

public class OverlayGold {

    /**
     * Static, so one animator slot is shared by every instance, and the latest show callback's
     * animator is the one cleared on dismiss.
     */
    public static Animator lightAnimator;
    public Fragment mFragment;
    public Call mCall;
    public int mGoldNum;

    public OverlayGold(@NonNull BaseFragment fragment, int gold, Call call) {
        mFragment = fragment;
        mGoldNum = gold;
        mCall = call;
        initOverlay();
    }

    public static OverlayGold show(@NonNull BaseFragment fragment, int gold,Call call) {
        return new OverlayGold(fragment,gold,call);
    }

    public void initOverlay() {
        // When the fragment is not valid, nothing is shown and mCall never runs.
        if (FragmentUtils.isValid(mFragment)){
            Overlay.on(R.layout.overlay_gold_get)
                    .setCancelable(false)
                    .onShowCall(((overlay, view) -> {
                        TextView tvMoneyNum = view.findViewById(R.id.tv_money_num);
                        ImageView btnReceive = view.findViewById(R.id.button);
                        ImageView blink = view.findViewById(R.id.iv_blink);
                        // mCall must be non-null. A tap dismisses, and the dismiss callback runs it.
                        btnReceive.setOnClickListener(v->{
                            HOverlay.dismiss(overlay);
                        });
                        lightAnimator = AnimateUtil.goldOverlayLight(blink);
                        // The count appears as a bare number with no unit.
                        tvMoneyNum.setText(mGoldNum+"");
                    }))
                    .onDismissCall(()->{
                        AnimateUtil.clearAnimator(lightAnimator);
                        mCall.back();
                    })
                    .show(mFragment.getActivity());
        }

    }
}
