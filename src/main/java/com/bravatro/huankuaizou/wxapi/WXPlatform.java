package com.bravatro.huankuaizou.wxapi;

import android.content.Context;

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
    private final Context app;

    private WXPlatform() {
        app = BaseApp.instance();
        api = WXAPIFactory.createWXAPI(app);
    }

    /** One for the running application object. */
    public static WXPlatform instance() {
        if (instance == null || instance.app != BaseApp.instance()) {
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
