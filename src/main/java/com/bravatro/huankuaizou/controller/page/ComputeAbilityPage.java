package com.bravatro.huankuaizou.controller.page;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Actionbar;
import com.bravatro.huankuaizou.R;

/**
 * 我的算力, opened by the ne://my-calculature link.
 */
public class ComputeAbilityPage extends BaseFragment {

    public static ComputeAbilityPage nevv() {
        return new ComputeAbilityPage();
    }

    @Override
    public int layoutId() {
        return R.layout.compute_ability_page;
    }

    @Override
    public int viewId() {
        return R.id.compute_ability_page;
    }

    @Override
    public void onInit() {
        Actionbar.web(this).onUp(v -> close()).hideMore().setTitle("我的算力");
    }
}
