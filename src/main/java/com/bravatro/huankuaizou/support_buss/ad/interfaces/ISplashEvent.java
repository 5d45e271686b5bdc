/*
 * Splash ad listener with one callback for a tap and one for the end.
 */
package com.bravatro.huankuaizou.support_buss.ad.interfaces;

/**
 * 开屏广告被点击或结束
 */
public interface ISplashEvent {
    void click();

    void dismiss();
}
