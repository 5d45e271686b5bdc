package com.bravatro.huankuaizou.controller.settings;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Actionbar;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.controller.user.Login;

/**
 * 设置: logging out ends the user and leaves every open page for Login.
 */
public class Settings extends BaseFragment {

    public static Settings nevv() {
        return new Settings();
    }

    @Override
    public int layoutId() {
        return R.layout.settings;
    }

    @Override
    public int viewId() {
        return R.id.settings;
    }

    @Override
    public void onInit() {
        Actionbar.web(this).onUp(v -> close()).hideMore().setTitle("设置");
        findView(R.id.settings_logout).setOnClickListener(v -> logout());
    }

    private void logout() {
        App.logout();
        Navigator navigator = navigator();
        navigator.closeAll();
        navigator.open(Login.nevv(false));
    }
}
