/*
 * Hosts a JS-bridge web page whose address depends on the environment and on remote config, and
 * covers it with a loading view until the page is ready. The cover is removed when the page sends
 * "pageLoaded" over the bridge, or 5 s after onPageFinished, whichever comes first. Link clicks
 * are routed to deep links, to the web view itself or to external apps. Resume and pause send
 * "webReload" and "webLeave" messages to the page, skipping the first resume. showAdWithGold opens
 * a gold-reward overlay ad.
 */
package com.bravatro.huankuaizou.controller.homes;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.base.helper.Network;
import com.android.base.helper.Toast;
import com.android.base.helper.Ui;
import com.android.base.helper.download.DownLoadManager;
import com.android.base.jsbridge.BridgeWebView;
import com.android.base.jsbridge.BridgeWebViewClient;
import com.android.base.net.Host;
import com.android.base.utils.Str;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.controller.base.HomeBase;
import com.bravatro.huankuaizou.manager.helper.HDeepLink;
import com.bravatro.huankuaizou.manager.helper.HUrlApp;
import com.bravatro.huankuaizou.manager.helper.hit.HHit;
import com.bravatro.huankuaizou.remote.model.VmConf;
import com.bravatro.huankuaizou.support_buss.ad.utils.Pos;
import com.bravatro.huankuaizou.support_tech.browser.js.JsBridgeData;
import com.bravatro.huankuaizou.views.overlay.ad.double_system_overlay.OverlayAd;
import com.bravatro.huankuaizou.views.overlay.common.HOverlayTask;
import com.qq.e.comm.util.StringUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

public class HomeGame extends HomeBase {
    public ViewGroup vRoot;
    public BridgeWebView vWeb;
    public View vLoadingBg;
    public JsBridgeData toFEData;
    /**
     * Sent to the page on each resume after the first, and jsBridgeWebLeave on each pause.
     */
    public JsBridgeData jsBridgeWebLoad = new JsBridgeData("webReload");
    public JsBridgeData jsBridgeWebLeave = new JsBridgeData("webLeave");
    /**
     * True until the first onResumeCurrent, so the first resume does not reload the page that
     * onInit has just loaded.
     */
    public boolean isFirstLoad = true;

    public static HomeGame nevv(Home home) {
        HomeGame f = new HomeGame();
        f.home = home;
        return f;
    }

    @Override
    public int layoutId() {
        return R.layout.home_game;
    }

    @Override
    public int viewId() {
        return R.id.home_game;
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before the base class tears down the fragment.
        if (vWeb != null) {
            vWeb.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onInit() {
        super.onInit();
        vRoot = findView(R.id.home_game);
        vWeb = findView(R.id.browser_js_web);
        vLoadingBg = findView(R.id.loading);
        initWebView();
        // In production, the remote flag chooses between a hosted page and the bundled asset page;
        // any other environment loads a test server page. Each address gets a "time" parameter set
        // to the current millis, so every load has a different URL.
        if (Str.equals(Host.currentEnv(), "production")) {
            if (VmConf.rememberedNN().remote) {
                String url = HUrlApp.withDefaultHUrl("https://game.example/index.html")
                        .put("time", System.currentTimeMillis())
                        .toUrl();
                vWeb.loadUrl(url);
            } else {
                String url = HUrlApp.withDefaultHUrl("file:////android_asset/web/index.html")
                        .put("time", System.currentTimeMillis())
                        .toUrl();
                vWeb.loadUrl(url);
            }
        } else {
            String url = HUrlApp.withDefaultHUrl("http://test.example:8005/piggame/index.html")
                    .put("time", System.currentTimeMillis())
                    .toUrl();
            vWeb.loadUrl(url);
        }

        // After 2 s the reading guide overlay is shown, but only when the remote config says the
        // user is not new.
        view().postDelayed(() -> {
            if (!VmConf.rememberedNN().newUser) {
                HOverlayTask.showReadGuideOverlay(this);
            }
        }, 2000);
    }

    private void initWebView() {
        vWeb.setWebViewClient(new BridgeWebViewClient(vWeb) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (vLoadingBg != null) {
                    // Fallback that hides the cover 5 s after the page finishes, in case the page
                    // never sends "pageLoaded".
                    view.postDelayed(() -> tryHideLoading(), 5000);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the request, so pages with certificate problems are not
                // shown.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (HDeepLink.jump(HomeGame.this, url, true)) {
                    return true;
                } else if (HDeepLink.isHttp(url) || url.startsWith("ne://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        });
        // 点击下载
        vWeb.setDownloadListener((url, ua, contentDisposition, mimeType, contentLength) -> {
            // Ignored once the fragment is detached, since startActivity needs an attached
            // fragment.
            if (!isAdded()) return;
            // Decided by suffix: addresses ending in ".apk" are downloaded and installed, and
            // everything else is handed to an app that can view it.
            if (url.endsWith(".apk")) {
                Toast.show("开始下载");
                DownLoadManager.getInstance().downloadAndInstallApk(url);
            } else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        vWeb.registerHandler((data, func) -> {
            JsBridgeData bridgeData = JsBridgeData.toModel(data);
            // "pageLoaded" only hides the cover; every other function is passed to
            // JsBridgeData.action with toFEData.
            if (Str.equals(bridgeData.func, "pageLoaded")) {
                tryHideLoading();
            } else {
                bridgeData.action(this, func, toFEData);
            }
        });
    }

    /**
     * Setting vLoadingBg to null makes later calls no-ops, so the 5 s fallback and the bridge
     * message can both fire safely; synchronized keeps them from removing the view twice.
     */
    private synchronized void tryHideLoading() {
        try {
            if (vLoadingBg != null) {
                vRoot.removeView(vLoadingBg);
                vLoadingBg = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResumeCurrent() {
        super.onResumeCurrent();
        if (!isFirstLoad) {
            if (vWeb != null) {// 第一次不做操作
                vWeb.onResume();
                vWeb.callHandler(jsBridgeWebLoad.toJson());
            }
        }
        isFirstLoad = false;
        // Checks the network on every resume, not only on the first.
        netWorkUseful();
        HHit.appPageView("合成");
    }

    @Override
    public void onPauseCurrent() {
        super.onPauseCurrent();
        if (vWeb != null) {
            // The leave message is sent before the web view is paused.
            vWeb.callHandler(jsBridgeWebLeave.toJson());
            vWeb.onPause();
        }
    }

    /**
     * 网络是否可用
     */
    private void netWorkUseful() {
        // When offline, shows the no-network view. A click hides it and reloads the page only once
        // the network is back; otherwise the click does nothing.
        if (Network.with(getContext()).isUnavailable()) {
            View v = findView(R.id.network_none);
            if (v == null) return;
            Ui.show(v);
            v.setOnClickListener(v1 -> {
                if (!Network.with(getContext()).isUnavailable()) {
                    Ui.hide(v);
                    reload();
                }
            });
        }
    }

    public void reload() {
        if (vWeb == null) return;
        vWeb.reload();
    }

    public void showAdWithGold(Fragment f, String amount, String tipAmount, String type) {
        String desc = "ppb弹窗";
        // A type of "0" selects the alternative description; any other or empty type keeps the
        // default.
        if(!StringUtil.isEmpty(type)&&Str.equals("0",type)){
            desc = "悬浮后宝箱";
        }
        // f must be a HomeGame or the cast throws. An empty tipAmount becomes 0, and non-numeric
        // text makes parseInt throw NumberFormatException.
        OverlayAd.show(
                (HomeGame) f,
                0, desc,
                OverlayAd.TYPE_GOLD,
                Pos.STATIC_IMAGE, StringUtil.isEmpty(tipAmount) ? 0 : Integer.parseInt(tipAmount), amount);
    }
}
