/*
 * Strategy for OverlayGameSystemPro's hourly gold bless case.
 */
package com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay;

import android.view.View;

import com.bravatro.huankuaizou.song.utils.AdPosId;

/**
 * The hourly gold bless: a video collects it.
 */
public class HourBlessConfig implements IGameOverlayStrategy {

    @Override
    public void config(OverlayGameSystemPro pro, View view) {
        // The button only plays the video; the reward is handled by the dialog's call.
        pro.setUp(view, "每小时金福", "本小时的" + pro.addBlessValue + "金福已送达，看视频即可领取", "看视频领取",
                () -> pro.playVideo("每小时金福", AdPosId.VIDEO_TASK));
    }
}
