package com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay;

import android.view.View;

import com.bravatro.huankuaizou.song.utils.AdPosId;

/**
 * Speed up earnings at once: a video starts the speed-up, which lasts speedTimes.
 */
public class SpeedIncomeConfig implements IGameOverlayStrategy {

    public String speedTimes;

    public void setCountDownTime(String speedTimes) {
        this.speedTimes = speedTimes;
    }

    @Override
    public void config(OverlayGameSystemPro pro, View view) {
        pro.setUp(view, "立即加速", "看视频立即加速收益，加速时长" + speedTimes, "看视频加速",
                () -> pro.playVideo("立即加速收益", AdPosId.VIDEO_TASK));
    }
}
