package com.android.base.helper;

/**
 * Time marks of the app start.
 */
public class HAppInitTime {

    // 应用加载结束时间
    public static long appEnd;
}
