/*
 * Strategy for OverlayGameSystemPro's case where gold bless runs short.
 */
package com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay;

import android.view.View;

import com.bravatro.huankuaizou.support_buss.ad.utils.Pos;

/**
 * Not enough gold bless: a video gives addBlessValue.
 */
public class BlessIsNotEnoughConfig implements IGameOverlayStrategy {

    @Override
    public void config(OverlayGameSystemPro pro, View view) {
        // Uses Pos.VIDEO_TASK_VIDEO_BLESS_EMPTY rather than AdPosId.VIDEO_TASK as the other
        // strategies do.
        pro.setUp(view, "金福不足", "看视频可获得" + pro.addBlessValue + "金福", "看视频领金福",
                () -> pro.playVideo("金福不足", Pos.VIDEO_TASK_VIDEO_BLESS_EMPTY));
    }
}
