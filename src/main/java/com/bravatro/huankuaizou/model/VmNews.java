/*
 * Feed response whose result list holds NewsKH items, which map raw server fields onto the News
 * contract. The priority field picks the source code and the URL form. isVideo and gallery pick
 * the content kind, and thumbMode picks the layout.
 */
package com.bravatro.huankuaizou.model;

import com.android.base.utils.Arr;
import com.android.base.utils.Str;

import java.util.ArrayList;
import java.util.List;

public class VmNews extends BaseVm {

    public List<NewsKH> result;


    public static class NewsKH extends BaseNews {
        public static final String API_NEWS_URL = "https://www.news-share.example/share/xwz_article/article_three_new.html?id=%s&userId=%s&environment=%s";
        public static final String API_NEWS_URL_GALLERY = "https://www.gallery-share.example/share/xwz_article/big_pic.html?id=%s&userId=%s&environment=%s";

        public int commentNum;
        public String duration;
        public String flag;
        public String id;
        /**
         * Compared with TYPE_VIDEO (1); TYPE_ARTICLE is 0.
         */
        public int isVideo;
        public List<Side> items;
        public String lockDesc;
        public String lockPic;
        public long pubTime;
        public String reportUrl;
        public String tags;
        public List<ThumbUrl> thumbArr;
        public String thumbImage;
        public int thumbMode;
        public String title;
        public String typeId;
        public String typeName;
        public int upvoteNum;
        public String url;
        public int views;
        public int viewTimes;
        public String requestId;
        public int imgSize;
        public String uperName;
        public String uperAvatar;
        public long exposureTime; //新闻曝光的时间
        /**
         * Transient, so it stays out of Java serialization; it starts empty.
         */
        public transient List<Integer> avatars = new ArrayList<>();
        public int playMode;

        public boolean isCached = false;
        public double wHScale = -1D;

        public int priority;
        public boolean gallery;

        public boolean hasSelected; //是否被选中

        public boolean hasUpvoted;

        /**
         * A null list yields an empty list; otherwise each thumbnail's url is taken in order.
         */
        private List<String> imgUrls(List<ThumbUrl> thumbArr) {
            List<String> urls = new ArrayList<>();
            if (thumbArr == null) {
                return urls;
            }
            for (ThumbUrl thumbUrl : thumbArr) {
                urls.add(thumbUrl.url);
            }
            return urls;
        }


        @Override
        public String author() {
            return uperName;
        }

        @Override
        public void click(String type, String requestId, int num, boolean isAuto, int watchCount) {
            hasClick = true;
        }

        @Override
        public String desc() {
            return null;
        }

        @Override
        public int contentType() {
            // Video wins over gallery: an item with isVideo 1 and gallery true is CONTENT_VIDEO.
            if (TYPE_VIDEO == isVideo) {
                return CONTENT_VIDEO;
            }
            return gallery ? CONTENT_IMG : CONTENT_DEFAULT;
        }

        @Override
        public int duration() {
            try {
                // The server sends seconds as text, so "95" gives 95000 ms; null or non-numeric
                // text throws, is caught and gives 0.
                return Integer.parseInt(duration) * 1000;
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public int getCommentNum() {
            return commentNum;
        }

        @Override
        public List<String> imgUrls() {
            return imgUrls(thumbArr);
        }

        @Override
        public String id() {
            return id;
        }

        public boolean isGMNews() {
            return priority == SOURCE_GM;
        }

        @Override
        public boolean isPureNews() {
            return Str.equals(tags, "新时代");
        }

        public boolean isThirdNews() {
            // The third-party range is priorities 14 to 99, so SOURCE_ZQ, SOURCE_BQ,
            // SOURCE_TT_VIDEO, SOURCE_HT_VIDEO and SOURCE_YOUKU_VIDEO all fall inside it.
            return priority > SOURCE_DF && priority <= 99;
        }

        public boolean isThirdVideo() {
            return isVideo == TYPE_VIDEO && playMode == 2;
        }

        @Override
        public boolean isTopicPk() {
            // An item counts as a topic PK when its items list holds sides, whatever its other
            // fields are.
            return Arr.any(items);
        }

        public boolean isYoukuVideo() {
            return SOURCE_YOUKU_VIDEO == priority;
        }

        @Override
        public int playMode() {
            return playMode;
        }

        @Override
        public String pubTime() {
            return getPubTime(pubTime);
        }

        @Override
        public int showType() {
            // gallery overrides thumbMode. thumbMode 0, 2 and 3 map to no image, large and multi,
            // and any other value, such as 1, falls back to single IMG.
            if (gallery) {
                return IMG_GALLERY;
            }
            switch (thumbMode) {
                case 0:
                    return IMG_NO;
                case 2:
                    return IMG_LAR;
                case 3:
                    return IMG_MUL;
            }
            return IMG;
        }

        @Override
        public int source() {
            // Example: priority 12 gives SRC_GMW (7), and 26 is in the third-party range, so it is
            // returned as 26. 50 and 51 pass through and equal SRC_BD and SRC_HTT. 5 or 120 fall
            // to SRC_KH.
            switch (priority) {
                case SOURCE_GM:
                    return SRC_GMW;
                case SOURCE_DF:
                    return SRC_DF;
                case SOURCE_ZQ:
                    return SRC_ZQ;
                case SOURCE_BQ:
                    return SRC_BQ;
                case SOURCE_TT_VIDEO:
                    return SRC_TT;
                case SOURCE_HT_VIDEO:
                    return SRC_HT;
                default:
                    if (isThirdNews()) {
                        return priority;
                    }
                    return SRC_KH;
            }
        }

        @Override
        public String title() {
            return title;
        }

        @Override
        public String typeName() {
            return typeName;
        }

        @Override
        public String url() {
            // Video and topic items use the server url as is. Third-party items get the article id
            // and fixed query parameters appended. The rest build a share link from the article or
            // gallery template with the id, userId "1" and environment "production".
            if (TYPE_VIDEO == isVideo || isTopicPk()) {
                return url;
            }
            if (isThirdNews()) {
                return url + "?cArticleId=" + this.id + "&userId=1&environment=production";
            }
            return gallery ? String.format(API_NEWS_URL_GALLERY, id, "1", "production") : String.format(VmNews.NewsKH.API_NEWS_URL, id, "1", "production");
        }

        @Override
        public int viewTimes() {
            return views;
        }

        public static final int TYPE_ARTICLE = 0;
        public static final int TYPE_VIDEO = 1;

        /**
         * Priority codes read from the priority field and translated by source(). Their values
         * need not match the SRC_ codes: SOURCE_GM 12 maps to SRC_GMW 7.
         */
        public static final int SOURCE_BQ = 15;

        public static final int SOURCE_HT_VIDEO = 21;
        public static final int SOURCE_DF = 13;
        public static final int SOURCE_YOUKU_VIDEO = 26; //优酷视频
        public static final int SOURCE_ZQ = 14;
        public static final int SOURCE_TT_VIDEO = 20;
        public static final int SOURCE_GM = 12; //光明网

        /**
         * One side of a topic PK; isTopicPk checks for a non-empty items list of these.
         */
        public static class Side extends BaseVm {
            public int num;
            public String name;
            public long id;
            public boolean selected;
        }
    }

    /**
     * Holds one thumbnail address; imgUrls collects these.
     */
    public static class ThumbUrl extends BaseVm {
        public String url;
    }
}
