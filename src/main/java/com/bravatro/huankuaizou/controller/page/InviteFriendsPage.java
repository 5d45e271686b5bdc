package com.bravatro.huankuaizou.controller.page;

import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Actionbar;
import com.android.base.helper.HClipboard;
import com.android.base.helper.Toast;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.manager.helper.HShare;

/**
 * 邀请好友, opened by the ne://invite-page link: shows my invite code (the user id, as on the
 * profile tab) to copy, and shares the invite to WeChat.
 */
public class InviteFriendsPage extends BaseFragment {

    public static InviteFriendsPage nevv() {
        return new InviteFriendsPage();
    }

    @Override
    public int layoutId() {
        return R.layout.invite_friends_page;
    }

    @Override
    public int viewId() {
        return R.id.invite_friends_page;
    }

    @Override
    public void onInit() {
        Actionbar.web(this).onUp(v -> close()).hideMore().setTitle("邀请好友");
        TextView vCode = findView(R.id.invite_friends_code);
        vCode.setText(App.userId());
        findView(R.id.invite_friends_copy).setOnClickListener(v -> {
            HClipboard.copy(App.userId());
            Toast.show("已复制我的邀请码");
        });
        findView(R.id.invite_friends_share).setOnClickListener(v -> HShare.share(this, "wechat"));
    }
}
