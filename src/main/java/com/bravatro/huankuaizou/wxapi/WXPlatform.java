package com.bravatro.huankuaizou.wxapi;

import com.android.base.application.BaseApp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信：登录请求，WeChat's answer comes back through WXEntryActivity
 */
public class WXPlatform {
    /** state of a login request; answers with another state are not logins. */
    public static final String STATE_LOGIN = "login";

    private static WXPlatform instance;

    public final IWXAPI api;

    private WXPlatform() {
        api = WXAPIFactory.createWXAPI(BaseApp.instance());
    }

    public static WXPlatform instance() {
        if (instance == null) {
            instance = new WXPlatform();
        }
        return instance;
    }

    public void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = STATE_LOGIN;
        api.sendReq(req);
    }
}
