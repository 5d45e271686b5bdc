package com.bravatro.huankuaizou.support_buss.ad.utils;

/**
 * 网页里用到的广告位
 */
public class Pos {
    /** 静态图弹窗 */
    public static final int STATIC_IMAGE = 5;
    /** 网页没给广告位时的激励视频 */
    public static final int VIDEO_TASK_VIDEO_OTHER = 6;
    /** 金福不足时的激励视频 */
    public static final int VIDEO_TASK_VIDEO_BLESS_EMPTY = 7;
}
