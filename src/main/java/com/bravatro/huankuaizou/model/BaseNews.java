/*
 * Base for feed items that keeps per-item UI state and gives neutral defaults (0, false, null or
 * no-op) for most News methods. Subclasses such as VmNews.NewsKH then override only what their
 * data supplies. getPubTime turns a millisecond timestamp into a relative Chinese label.
 */
package com.bravatro.huankuaizou.model;

import com.android.base.helper.Json;
import com.android.base.proguard.Keep;

public abstract class BaseNews implements News, Keep {

    public static final String ZERO = "0";

    /**
     * These flags are transient, so click, exposure and comment state stay out of Java
     * serialization of this Serializable item.
     */
    public transient boolean hasClick;
    public transient boolean isExposure;
    public transient long lastCommentTime; //最后一次评论时间

    private String getRequestId() {
        if (this instanceof VmNews.NewsKH) {
            return ((VmNews.NewsKH) this).requestId;
        }
        return "";
    }

    @Override
    public void click(String id, String source) {
        hasClick = true;
    }

    /**
     * Overload that takes extra play data; here it only marks the item clicked and ignores the
     * other arguments.
     */
    public void click(String id, String source, int num, boolean isAuto, int watchCount) {
        this.hasClick = true;
    }

    @Override
    public int duration() {
        return 0;
    }

    @Override
    public void exposure(String id) {

    }

    @Override
    public boolean hasClick() {
        return hasClick;
    }

    @Override
    public boolean isPureNews() {
        return false;
    }

    @Override
    public boolean isTopicPk() {
        return false;
    }

    @Override
    public long lastCommentTime() {
        return lastCommentTime;
    }

    @Override
    public int networkShowType() {
        return 0;
    }

    public void onViewHide(String id, String requestId, int position, boolean is_hot, int realPlayCount) {

    }

    @Override
    public void setLastCommentTime(long lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    @Override
    public String toString() {
        return Json.gson().toJson(this);
    }

    @Override
    public String typeName() {
        return null;
    }

    @Override
    public int viewTimes() {
        return 0;
    }

    /**
     * Example: 3 days and 5 hours ago gives days 3, a remainder of 18000 s and hours 5, so "5小时前".
     * Anything under one day returns "最新". If the remainder is under two hours, only the minutes
     * past any whole hour are shown: 1 h 30 min gives "30分钟前", and 0 minutes is reported as 1.
     */
    public String getPubTime(long time) {
        float seconds = (System.currentTimeMillis() - time) / 1000L;
        int days = (int) (seconds / (24 * 60 * 60F));
        if (days == 0) {
            return "最新";
        }
        //天数换算
        seconds -= days * (3600 * 24); //小时和分钟
        int hours = (int) seconds / 3600;
        if (hours > 1) {
            return hours + "小时前";
        }
        //小时换算
        int mins = (int) ((seconds - hours * 3600) / 60F); //分钟
        return (mins == 0 ? 1 : mins) + "分钟前";
    }
}
