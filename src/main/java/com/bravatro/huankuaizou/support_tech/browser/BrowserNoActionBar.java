/*
 * Shows the BrowserManor page without an action bar and adds a loading overlay for championship
 * pages and a calendar-state message for lottery pages. onInit calls the base first, so the views
 * exist and the url is already loading before these extras run. On championship pages, a handler
 * removes the overlay when the page sends pageLoaded and passes every other message on as a
 * JsBridgeData action.
 */
package com.bravatro.huankuaizou.support_tech.browser;

import android.view.View;
import android.widget.RelativeLayout;

import com.android.base.helper.Actionbar;
import com.android.base.helper.Pref;
import com.android.base.utils.Str;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.support_tech.browser.js.JsBridgeData;

/**
 * 某个webView加载类
 */
public class BrowserNoActionBar extends BrowserManor {

    public JsBridgeData jsBridgeData;
    public View vLoadingBg;

    /**
     * The calendar message is built once with the openCalendar function name and reused by
     * loadOpenCalender.
     */
    public BrowserNoActionBar(){
        jsBridgeData = new JsBridgeData("openCalendar");
    }

    public static BrowserNoActionBar nevv(String url) {
        BrowserNoActionBar browser = new BrowserNoActionBar();
        browser.url = url;
        browser.setRandomTag();
        return browser;
    }
    /**
     * Sends isOpenCalendar to the page as 1 or 0, taken from the calender_open preference, which
     * counts as false when unset. Does nothing before onInit has found vWeb.
     */
    public void loadOpenCalender(){
        if(jsBridgeData == null || vWeb == null){
            return;
        }
        boolean isOpenCalender = Pref.getBoolean("calender_open",false);
        jsBridgeData.put("isOpenCalendar",isOpenCalender?1:0);
        vWeb.callHandler(jsBridgeData.toJson());
    }

    @Override
    public Actionbar.WebActionbar initActionbar() {
        // With a null action bar, the base skips page titles and the close button.
        return null;
    }

    @Override
    public void onInit() {
        super.onInit();
        vLoadingBg = this.findView(R.id.loading);
        // Captured by the handler so the overlay can be removed from this container.
        RelativeLayout browser = this.findView(R.id.bridge_browser);
        if (url.contains("huankuaizou_championship/web/index.html") || url.contains("championship/index.html")) {
            //域名里面包含竞赛页面地址 初始黑屏处理
            vLoadingBg.setVisibility(View.VISIBLE);
            vWeb.registerHandler((data, function) -> {
                JsBridgeData toData = JsBridgeData.toModel(data);
                if (Str.equals(toData.func, "pageLoaded")) {
                    try {
                        if (vLoadingBg != null) {
                            //移除该loading页ui，模板界面加载完全，去除黑屏
                            browser.removeView(vLoadingBg);
                            // Cleared so that a repeated pageLoaded message does nothing.
                            vLoadingBg = null;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    // Other messages run as in the base handler, but with no toFEData.
                    toData.action(BrowserNoActionBar.this, function,null);
                }
            });
        }
        if(url.contains("lottery.html")){
            loadOpenCalender();
        }
    }

    @Override
    public int layoutId() {
        return R.layout.browser_no_actionbar;
    }
}
