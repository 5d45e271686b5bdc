/*
 * Strategy for OverlayGameSystemPro's floating treasure box case.
 */
package com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay;

import android.view.View;

import com.bravatro.huankuaizou.song.utils.AdPosId;

/**
 * The floating treasure box: a video opens it.
 */
public class FloatTreasureBoxConfig implements IGameOverlayStrategy {

    @Override
    public void config(OverlayGameSystemPro pro, View view) {
        // addBlessValue is a string and goes into the text as is.
        pro.setUp(view, "漂浮宝箱", "看视频打开漂浮宝箱，获得" + pro.addBlessValue + "金福", "看视频开宝箱",
                () -> pro.playVideo("漂浮宝箱", AdPosId.VIDEO_TASK));
    }
}
