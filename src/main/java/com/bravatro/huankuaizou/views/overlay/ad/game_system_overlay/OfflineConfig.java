/*
 * Strategy for OverlayGameSystemPro's offline earnings case.
 */
package com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay;

import android.view.View;

import com.bravatro.huankuaizou.song.utils.AdPosId;

/**
 * Offline earnings: a video collects them.
 */
public class OfflineConfig implements IGameOverlayStrategy {

    @Override
    public void config(OverlayGameSystemPro pro, View view) {
        // playVideo gets page "离线挂机", not the title text "离线收益".
        pro.setUp(view, "离线收益", "离线期间为你赚取了" + pro.addBlessValue + "金福，看视频即可领取", "看视频领取",
                () -> pro.playVideo("离线挂机", AdPosId.VIDEO_TASK));
    }
}
