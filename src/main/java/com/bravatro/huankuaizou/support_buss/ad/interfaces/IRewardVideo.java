/*
 * One-method callback; OverlayGameSystemPro's implementation closes its dialog and runs its call.
 */
package com.bravatro.huankuaizou.support_buss.ad.interfaces;

/**
 * 激励视频看完
 */
public interface IRewardVideo {
    void videoComplete();
}
