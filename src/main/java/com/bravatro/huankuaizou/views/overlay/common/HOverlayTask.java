package com.bravatro.huankuaizou.views.overlay.common;

import com.android.base.controller.BaseFragment;
import com.android.base.utils.FragmentUtils;
import com.android.base.view.Overlay;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.manager.helper.HEventBus;

public class HOverlayTask {

    /**
     * Points the user to the reading tasks; "go" closes the guide and opens the task tab.
     * Nothing is shown for a fragment that is no longer valid.
     */
    public static void showReadGuideOverlay(BaseFragment fragment) {
        if (!FragmentUtils.isValid(fragment)) {
            return;
        }
        Overlay.on(R.layout.h_overlay_task).setCancelable(true).onShowCall((overlay, view) -> {
            view.findViewById(R.id.h_overlay_task_close).setOnClickListener(v -> HOverlay.dismiss(overlay));
            view.findViewById(R.id.h_overlay_task_btn).setOnClickListener(v -> {
                HOverlay.dismiss(overlay);
                HEventBus.postOpenTaskHall();
            });
        }).show(fragment.activity());
    }
}
