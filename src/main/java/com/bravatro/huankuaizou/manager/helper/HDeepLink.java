package com.bravatro.huankuaizou.manager.helper;

import com.android.base.controller.BaseFragment;
import com.android.base.utils.FragmentUtils;
import com.android.base.utils.Str;
import com.coohua.adsdkgroup.AdSDK;
import com.bravatro.huankuaizou.controller.page.ComputeAbilityPage;
import com.bravatro.huankuaizou.controller.page.InviteFriendsPage;
import com.bravatro.huankuaizou.controller.user.Login;
import com.bravatro.huankuaizou.support_tech.browser.BrowserManor;
import com.bravatro.huankuaizou.support_tech.browser.BrowserNoActionBar;
import com.bravatro.huankuaizou.views.overlay.common.OverlayBindMaster;

import java.net.URLDecoder;
import java.util.HashMap;

/* 协议地址 */
public class HDeepLink {

    public static final String LOGIN = "ne://login";
    /**
     * Schemes that have no case in jump, such as these, make it return false, so
     * jumpNativeOrBrowser sends them to the browser.
     */
    public static final String REWARD_VIDEO = "ne://reward_video";
    public static final String COMPUTE_ABILITY = "ne://my-calculature";
    public static final String CHECK_APP_TASK = "ne://check_app_task";
    public static final String READ_TASK = "ne://read_task";
    public static final String BATTERY_TASK = "ne://battery_task";
    public static final String NOTIFICATION_TASK = "ne://notification_task";

    /* 以ne:// 开头的 */
    public static final String GO_CARD = "ne://go-card";
    public static final String SETTING_WHITELIST = "ne://setting-whitelist";      // 设置白名单
    public static final String OPEN_WEB = "ne://open-web";                        // 打开网页(带标题栏)
    public static final String OPEN_WEB_NO_ACTIONBAR = "ne://open-web-no-actionbar"; // 打开网页(没有标题栏)

    public static final String INVITE_CODE = "ne://invite-code";                  // 绑定邀请码
    public static final String INVITE_PAGE = "ne://invite-page";                  // 邀请页

    public static final String GO_HOME = "ne://go-home";                // 首页
    public static final String GO_WHEEL = "ne://go-wheel";
    public static final String GO_RANK = "ne://go-rank";                // 排行
    public static final String OPEN_60_TASKS = "ne://open60sTasks";     // 打开阅读任务页面

    public static final String FARM_LOGIN = "ne://login";  // 登录
    public static final String OPEN_IMPROVE_INSTALL = "ne://openImproveInstall";  // 安装应用任务

    public static final String TAB_TASK = "ne://tab_task";  // 任务
    public static final String TAB_LUCKY = "ne://tab_lucky";  // 幸运
    public static final String TAB_ME = "ne://tab_me";  // 我的

    /**
     * 打开 url：jump() 能处理的直接跳转，否则用内置浏览器打开
     */
    public static void jumpNativeOrBrowser(BaseFragment fragment, String url, boolean isUnSelected) {
        // An invalid fragment opens nothing, not even the browser.
        if (!FragmentUtils.isValid(fragment)) return;

        if (jump(fragment, url, isUnSelected)) return;

        fragment.open(BrowserManor.nevv(getCompleteUrl(url)));
    }

    public static boolean jump(BaseFragment fragment, String url, boolean isUnSelected) {
        // False here lets jumpNativeOrBrowser fall back to the browser.
        if (Str.empty(url) || fragment == null) return false; // 不跳转

        HashMap<String, String> map = new HashMap<>();
        String scheme = parse(url, map);

        switch (scheme) {
            case INVITE_CODE:  // 绑定邀请码
                OverlayBindMaster.showInsertInviteCode(fragment, null);
                return true;

            case FARM_LOGIN:
                fragment.navigator().closeAll();
                fragment.open(Login.nevv(false));
                return true;

            case INVITE_PAGE:
                fragment.open(InviteFriendsPage.nevv());
                return true;

            case OPEN_WEB:
                // Needs a url parameter, which parseParam has already decoded.
                fragment.open(BrowserManor.nevv(getCompleteUrl(map.get("url"))));
                return true;

            case OPEN_WEB_NO_ACTIONBAR:
                // Same as OPEN_WEB but without a title bar.
                fragment.open(BrowserNoActionBar.nevv(getCompleteUrl(map.get("url"))));
                return true;

            case COMPUTE_ABILITY:
                fragment.open(ComputeAbilityPage.nevv());
                return true;

            case OPEN_60_TASKS:
                String readUrl = map.get("url");
                // If the link has no url parameter, readUrl is null and is passed on as is.
                AdSDK.instance().startReadTask(fragment.activity(), readUrl, null);
                return true;

            case OPEN_IMPROVE_INSTALL:
                AdSDK.instance().startDownLoadAdTask(fragment.activity());
                return true;

            // Consumed without any action, so a go-home link never falls through to the browser.
            case GO_HOME:
                return true;
            case TAB_LUCKY:
                // When isUnSelected is false the current fragment closes first; the tab switch
                // itself is left to whatever subscribes to the posted string.
                if (!isUnSelected) fragment.close();
                HEventBus.postOpenLucky();
                return true;
            case TAB_ME:
                if (!isUnSelected) fragment.close();
                HEventBus.postOpenMe();
                return true;
            case TAB_TASK:
                if (!isUnSelected) fragment.close();
                HEventBus.postOpenTaskHall();
                return true;
        }
        // Any other scheme, including plain http links, is left to the caller.
        return false;
    }

    public static String getCompleteUrl(String url) {
        return isHttp(url) ? HUrlApp.withDefault(url) : HUrlApp.withDefaultForShort(url);
    }

    public static boolean isHttp(String s) {
        if (Str.notEmpty(s)) {
            s = s.toLowerCase();
            if (s.startsWith("http://") || s.startsWith("https://")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNe(String s){
        // Unlike isHttp this prefix check is case-sensitive; null gives false.
        return s != null && s.startsWith("ne://");
    }

    /**
     * 解析高级URL, 将解析出的参数保存至map
     *
     * @param url 待解析的地址
     * @param map 保存参数的容器
     * @return 去除参数后的 URL
     */
    public static String parse(String url, HashMap<String, String> map) {
        String result = url, strUrl = null, params = null;
        // Only the first '?' splits; a later '?' stays inside params.
        if (url.contains("?")) {
            int start = url.indexOf("?");
            strUrl = url.substring(0, start);
            start = url.indexOf("?");
            params = url.substring(start + 1, url.length());
            result = strUrl;
        }
        // Without '?', the url is returned unchanged and map is untouched.
        if (params == null) return result;

        // "a=1&b=2" gives two parseParam calls; a repeated key keeps the value of its last
        // occurrence, because HashMap.put overwrites.
        if (params.contains("&")) {
            String[] parameters = params.split("&");
            for (String parameter : parameters) {
                parseParam(parameter, map);
            }
        } else {
            parseParam(params, map);
        }
        return result;
    }

    public static void parseParam(String parameter, HashMap<String, String> result) {
        // Splits at the first '=' only: "a=b=c" stores "b=c". A part with no '=' is skipped.
        String[] keyValue = parameter.split("=", 2);
        try {
            if (keyValue.length > 1) {
                // The one-argument URLDecoder.decode also turns '+' into a space.
                result.put(keyValue[0], URLDecoder.decode(keyValue[1]));
            }
        } catch (Exception e) {
            // 出现value里有非法字符
            e.printStackTrace();
            try {
                // The retry rewrites any '%' not followed by two hex digits as "%25", so "50%off"
                // decodes to "50%off"; if that also fails, the key is left out of the map.
                result.put(keyValue[0], URLDecoder.decode(keyValue[1].replaceAll("%(?![0-9a-fA-F]{2})", "%25")));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
