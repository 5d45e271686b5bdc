/*
 * Holds the function-name strings that a web page sends in the bridge `func` field.
 * `JsBridgeData.action` uses them as switch case labels, so each value must match the page's text
 * exactly, including case and hyphens.
 */
package com.bravatro.huankuaizou.support_tech.browser.js;

import com.android.base.proguard.Keep;

public class JsData implements Keep {
    /**
     * Has no fields.
     */
    public static class Empty {

    }

    /**
     * Compile-time String constants, which lets them serve as case labels in a switch on the
     * incoming name.
     */
    public static class Func {
        public static final String VIDEO_AD = "videoAd";
        public static final String VIDEO_AD_CALLBACK = "videoAdCallback";
        public static final String ADD_BLESS_OVERLAY = "add_bless_overlay";
        public static final String popAdNoCD = "popAdNoCD";
        public static final String HAS_IMPROVE_INSTALL = "hasImproveInstall";
        public static final String QUICK_BUY_VIDEO_AD = "quickBuyVideoAd";
        public static final String SPEED_INCOME_AD = "speedIncomeAd";
        /**
         * The constant name says PBB but the wire value is "quickBuyAddPpb"; the value is what
         * must match.
         */
        public static final String QUICK_BUY_ADD_PBB = "quickBuyAddPpb";
        public static final String webLeave = "webLeave";
        public static final String NATIVE_SIGN = "nativeSign";
        public static final String TASK_COMPLETE = "taskComplete";
        public static final String TASK_OVERLAY_COMPLETE = "taskOverlayComplete";
        public static final String VIDEO_PAOPAO_REWARD = "videoPaoPaoReward";
        public static final String AD_PAOPAO_REWARD = "adPaoPaoReward";
        public static final String GOTO_WITHDRAWAL = "goto_withdrawal";
        public static final String WATER_NOT_ENOUGH = "waterNotEnough";
        public static final String VIDEO_TASK = "videoTask";
        /**
         * Hyphenated values such as this one are matched verbatim, not converted from camelCase.
         */
        public static final String OPEN_WEB = "open-web";
        public static final String REWARD_ALERT = "rewardAlert";
        public static final String BACK_LAST_PAGE = "backLastPage";
        public static final String GORECORD = "goRecord";
        public static final String WATCH_AD_VIDEO = "watchADVideo";
        public static final String GOTO_REWARD_VIDEO = "goto_reward_video";
        public static final String MALL_CLICK = "mallClick";
        public static final String CALL_SHARE = "callShareChannel";
        public static final String WECHAT_LOGIN = "wechatlogin";
        public static final String OPEN_WEB_NO_ACTIONBAR = "open-web-no-actionbar";
        /**
         * The page triggers the calendar reminder by sending "signRemind", not a name based on the
         * constant.
         */
        public static final String OPEN_SIGN = "signRemind";
        public static final String QUIT_CHAMPION = "quit_champion";
        public static final String READ_COMPLETE = "readComplete";
        public static final String CLICKSECOD = "clickSecond";
        public static final String OPEN_TASK_TAB = "open_task_tab";           //打开任务面板
        public static final String webReload = "webReload";                           //web重新加载
        public static final String callH5UpdateHomeUI = "callH5UpdateHomeUI";
        public static final String closeCurPage = "closeCurPage";                //关闭当前页面
        public static final String openCalendar = "openCalendar";                //打开日历
    }
}
