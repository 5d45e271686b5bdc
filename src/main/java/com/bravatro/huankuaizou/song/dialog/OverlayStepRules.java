/*
 * Shows a non-cancelable rules overlay for step-based coin earning, filled from a VmWalkMessage.
 * The text gives the coins per step, the amount needed before claiming, the cap per accumulation
 * and the daily step limit. Construction shows it at once, unless the fragment fails the validity
 * check.
 */
package com.bravatro.huankuaizou.song.dialog;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.base.controller.BaseFragment;
import com.android.base.utils.Call;
import com.android.base.utils.FragmentUtils;
import com.android.base.view.Overlay;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.remote.model.VmWalkMessage;
import com.bravatro.huankuaizou.views.overlay.common.HOverlay;

import java.text.MessageFormat;

public class OverlayStepRules {

    public Call mCall;
    public Fragment mFragment;
    /**
     * Read only inside the show callback, so it must be non-null by the time the overlay inflates.
     */
    public final VmWalkMessage mStepMessage;

    public OverlayStepRules(@NonNull BaseFragment fragment, VmWalkMessage stepRules, Call call) {
        mFragment = fragment;
        mCall = call;
        mStepMessage = stepRules;
        initOverlay();
    }

    public static OverlayStepRules show(@NonNull BaseFragment fragment, VmWalkMessage stepRules, Call call) {
        return new OverlayStepRules(fragment, stepRules, call);
    }

    @SuppressLint("StringFormatInvalid")
    public void initOverlay() {
        // Skips showing entirely for an invalid fragment, so no overlay appears and nothing else
        // runs.
        if (!FragmentUtils.isValid(mFragment)) {
            return;
        }
        Overlay.on(R.layout.overlay_step_rule)
                .setCancelable(false)
                .onShowCall(new Overlay.ShowCall() {
                    @Override
                    public void back(Overlay overlay, View view) {
                        TextView vText = view.findViewById(R.id.tv_content);

                        // Coins per step are the inverse of goldRate: a goldRate of 50 gives 0.02.
                        // A goldRate of zero or below leaves 0 and avoids a division by zero.
                        float stepRate = 0f;
                        if (mStepMessage.goldRate > 0) {
                            stepRate = 1 / (float) mStepMessage.goldRate;
                        }
                        int minSaveGold = mStepMessage.minSaveGold;
                        int maxSaveGold = mStepMessage.maxSaveGold;
                        int totalSaveGold = mStepMessage.totalSaveGold;
                        // MessageFormat prints the float with at most three decimals, so a
                        // goldRate of 3 shows 0.333, and it groups larger integers, for example
                        // 10000 as 10,000 in English locales. Html.fromHtml then renders the font
                        // colors and line breaks.
                        vText.setText(Html.fromHtml(MessageFormat.format("1.用户使用欢快走期间，每1步都可以产生<font color='#FC3B40'>{0}金币</font>;<br>" +
                                "2.产生的金币累积到<font color='#FC3B40'>{1}</font>后即可领取；<br>" +
                                "3.单次累积最多<font color='#FC3B40'>{2}金币</font>，到达上限后金币不再累积；<br>" +
                                "4.每日<font color='#FC3B40'>{3}步</font>后不再产生金币；<br>" +
                                "5.每日24:00，步步攒进度清零；<br>" +
                                "6.请及时领取你的步步攒金币。", stepRate, minSaveGold, maxSaveGold, totalSaveGold)));

                        // The close icon only dismisses the overlay.
                        view.findViewById(R.id.iv_close).setOnClickListener(v -> HOverlay.dismiss(overlay));
                    }
                })
                .show(mFragment.getActivity());
    }
}
