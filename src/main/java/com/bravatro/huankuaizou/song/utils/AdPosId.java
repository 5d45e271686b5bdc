package com.bravatro.huankuaizou.song.utils;

/**
 * 广告位
 */
public class AdPosId {
    /** 开屏 */
    public static final int SPLASH = 1;
    /** 弹窗静态图 */
    public static final int STATIC_IMAGE = 2;
    /** 激励视频 */
    public static final int VIDEO_TASK = 3;
    /** 我的页静态图 */
    public static final int PAGE_ME_IMAGE = 4;
}
