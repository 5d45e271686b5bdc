package com.bravatro.huankuaizou.controller.base;

import com.android.base.jsbridge.BridgeWebView;
import com.android.base.jsbridge.BridgeWebViewClient;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.manager.helper.HDeepLink;
import com.bravatro.huankuaizou.support_tech.browser.js.JsBridgeData;
import com.tencent.smtt.sdk.WebView;

/**
 * A tab page showing the H5 page at url in its browser_js_web view. Subclasses set url in
 * initLoadUrl() before calling super. ne:// links open native pages; the page's bridge calls go
 * to JsBridgeData.
 */
public abstract class HomeWebBase extends HomeBase {

    public String url;
    public BridgeWebView vWeb;

    @Override
    public void onInit() {
        super.onInit();
        vWeb = findView(R.id.browser_js_web);
        vWeb.setWebViewClient(new BridgeWebViewClient(vWeb) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (HDeepLink.jump(HomeWebBase.this, url, true)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        vWeb.registerHandler((data, function) -> JsBridgeData.toModel(data).action(HomeWebBase.this, function, null));
        initLoadUrl();
    }

    public void initLoadUrl() {
        if (vWeb != null) {
            vWeb.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (vWeb != null) {
            vWeb.destroy();
            vWeb = null;
        }
    }
}
