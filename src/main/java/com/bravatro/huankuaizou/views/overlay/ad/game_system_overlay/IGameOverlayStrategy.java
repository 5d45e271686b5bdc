package com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay;

import android.view.View;

/**
 * One case of OverlayGameSystemPro: fills in its texts and its button.
 */
public interface IGameOverlayStrategy {

    void config(OverlayGameSystemPro pro, View view);
}
