/*
 * Contract for one feed item: integer codes for display layout, content kind and source, plus
 * accessors and hooks for click, exposure and last comment time. BaseNews supplies defaults for
 * most of these.
 */
package com.bravatro.huankuaizou.model;

import java.io.Serializable;
import java.util.List;

public interface News extends Serializable {

    //新闻展示类型
    int IMG = 0; //图文单图
    int IMG_MUL = 1; //图文多图
    int IMG_LAR = 2; //图文大图
    int IMG_GALLERY = 3; //图集模式
    int IMG_NO = -1; //图文无图
    int NEWS_TOPIC = 4; //新闻PK

    //内容类型
    int CONTENT_DEFAULT = 0; //默认
    int CONTENT_IMG = 1; //图集
    int CONTENT_VIDEO = 2; //视频

    /**
     * Source codes returned by source(). VmNews.NewsKH maps its priority field onto them and
     * passes some priorities through unchanged.
     */
    int SRC_KB = 1;
    int SRC_UC = 2;
    int SRC_TT = 3;
    int SRC_KH = 4;
    int SRC_DF = 5;
    int SRC_HT = 6;
    int SRC_GMW = 7;
    int SRC_ZQ = 14;
    int SRC_BQ = 15;
    int SRC_BD = 50;
    int SRC_HTT = 51;

    String author();

    void click(String id, String requestId);

    int contentType();

    String desc();

    int duration();

    void exposure(String id);

    int getCommentNum();

    boolean hasClick();

    String id();

    List<String> imgUrls();

    boolean isPureNews();

    boolean isTopicPk();

    long lastCommentTime();

    int networkShowType();

    int playMode();

    String pubTime();

    void setLastCommentTime(long lastCommentTime);

    int showType();

    int source();

    String title();

    String typeName();

    String url();

    int viewTimes();
}
