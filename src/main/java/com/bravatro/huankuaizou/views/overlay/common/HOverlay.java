package com.bravatro.huankuaizou.views.overlay.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Pref;
import com.android.base.utils.Call;
import com.android.base.view.Overlay;
import com.bravatro.huankuaizou.R;

public class HOverlay {

    /**
     * Null-tolerant, so callers may pass an overlay that was never shown.
     */
    public static void dismiss(Overlay overlay) {
        if (overlay != null) {
            overlay.dismiss();
        }
    }

    /**
     * Tells the user how long to read before the reward can be taken. "Start" closes the guide
     * and runs call; with "don't tell me again" ticked, "read_guide_dont_tip" + id is stored so
     * the caller skips this guide for that task next time.
     */
    public static void showReadGuideOverlay(BaseFragment fragment, Call call, String readTime, int id) {
        Overlay.on(R.layout.h_overlay).setCancelable(true).onShowCall((overlay, view) -> {
            TextView vContent = view.findViewById(R.id.h_overlay_content);
            CheckBox vDontTip = view.findViewById(R.id.h_overlay_dont_tip);
            vContent.setText("打开页面后浏览满" + readTime + "秒，返回即可领取奖励");
            view.findViewById(R.id.h_overlay_close).setOnClickListener(v -> dismiss(overlay));
            view.findViewById(R.id.h_overlay_btn).setOnClickListener(v -> {
                if (vDontTip.isChecked()) {
                    Pref.edit().putBoolean("read_guide_dont_tip" + id, true).apply();
                }
                dismiss(overlay);
                if (call != null) {
                    call.back();
                }
            });
        }).show(fragment.activity());
    }
}
