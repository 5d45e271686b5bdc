package com.bravatro.huankuaizou.controller.base;

import com.android.base.controller.BaseFragment;
import com.bravatro.huankuaizou.controller.homes.Home;

/**
 * A tab page of Home (and the splash). home is the Home that holds the tab; the splash has none.
 */
public abstract class HomeBase extends BaseFragment {

    public Home home;

    @Override
    public void onInit() {
    }
}
