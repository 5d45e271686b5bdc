/*
 * Strategy for OverlayGameSystemPro's treasure box case.
 */
package com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay;

import android.view.View;

import com.bravatro.huankuaizou.song.utils.AdPosId;

/**
 * Treasure box: a video opens it.
 */
public class TreasureBoxConfig implements IGameOverlayStrategy {

    @Override
    public void config(OverlayGameSystemPro pro, View view) {
        // Uses page name "宝箱" and the shared AdPosId.VIDEO_TASK slot.
        pro.setUp(view, "开启宝箱", "看视频打开宝箱，获得" + pro.addBlessValue + "金福", "看视频开宝箱",
                () -> pro.playVideo("宝箱", AdPosId.VIDEO_TASK));
    }
}
