/*
 * Shows a short web page, named by "howEarn.html", through HomeWebBase and sets its action bar
 * title; nevv attaches the owning Home.
 */
package com.bravatro.huankuaizou.controller.homes;

import android.widget.TextView;

import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.controller.base.HomeWebBase;
import com.bravatro.huankuaizou.manager.helper.HUrlApp;

/**
 * 怎么赚钱
 */
public class HomeHowGetMoney extends HomeWebBase {

    public static HomeHowGetMoney nevv(Home home) {
        HomeHowGetMoney f = new HomeHowGetMoney();
        f.home = home;
        return f;
    }

    @Override
    public void initLoadUrl() {
        // url is assigned before the base initLoadUrl runs, so the base class sees this page's
        // address.
        url = HUrlApp.withDefaultForShort("howEarn.html");
        super.initLoadUrl();
    }

    @Override
    public void onInit() {
        super.onInit();
        TextView title = findView(R.id.base_actionbar_title);
        title.setText("怎么赚钱");
    }

    @Override
    public int layoutId() {
        return R.layout.home_how_eran;
    }

    @Override
    public int viewId() {
        return R.layout.bridge_browser;
    }
}
