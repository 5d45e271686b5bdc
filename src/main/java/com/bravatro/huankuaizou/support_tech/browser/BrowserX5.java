/*
 * Shows a page in an X5WebView fragment with an optional title and share button, but without a JS
 * bridge or deep-link handling. onInit builds the action bar, finds the views, installs the
 * clients and then loads url. Non-http links go to external apps, .apk downloads are installed
 * in-app and other downloads are offered to other apps. Back presses step through web history
 * before closing, and the web view is destroyed along with the fragment's view.
 */
package com.bravatro.huankuaizou.support_tech.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Actionbar;
import com.android.base.helper.Loading;
import com.android.base.helper.Toast;
import com.android.base.helper.Ui;
import com.android.base.helper.download.DownLoadManager;
import com.android.base.utils.Str;
import com.android.base.x5.X5WebView;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.manager.helper.HDeepLink;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BrowserX5 extends BaseFragment {

    public String url;
    /**
     * Shown in the action bar only when non-empty; unlike BrowserManor, the page's own title is
     * never used.
     */
    public String title;
    public boolean sharable; //是否可分享
    public ProgressBar vProgress;
    public X5WebView webView;
    public View vClose;


    /**
     * Same as the two-argument form with an empty title, so initActionbar sets no title.
     */
    public static BrowserX5 nevv(String url) {
        return nevv(url, "");
    }

    public static BrowserX5 nevv(String url, String title) {
        BrowserX5 browser = new BrowserX5();
        browser.url = url;
        browser.title = title;
        browser.setRandomTag();
        return browser;
    }

    /**
     * Steps back in web history, and on the first step reveals the action bar close button and
     * wires it; vClose is then cached, so this happens once. With no history, the fragment closes.
     */
    private void up() {
        if (webView.canGoBack()) {
            webView.goBack();
            if (vClose == null) {
                vClose = actionbar.findView(R.id.base_actionbar_close);
                vClose.setEnabled(true);
                vClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
                Ui.show(vClose);
            }
        } else {
            close();
        }
    }

    /**
     * The title is set only when non-empty, and the more button calls openShare only if sharable
     * was set before onInit.
     */
    public Actionbar.WebActionbar initActionbar() {
        Actionbar.WebActionbar help = Actionbar.web(this);
        if (Str.notEmpty(title)) {
            help.setTitle(title);
        }
        help.onUp(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                up();
            }
        });

        if (this.sharable) {
            help.onMore(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openShare();
                }
            });
        } else {
            help.hideMore();
        }

        return help;
    }

    @Override
    public int viewId() {
        return R.id.browser_x5;
    }

    @Override
    public int layoutId() {
        return R.layout.browser_x5;
    }

    @Override
    public void onInit() {
        actionbar = initActionbar();
        webView = findView(R.id.browser_x5_web);
        vProgress = findView(R.id.browser_x5_progress);
        // Clients are installed before the first load so that its links and downloads are handled.
        initWebView();
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hidden at 100 and shown again with the reported value for any later load.
                if (newProgress == 100) {
                    vProgress.setVisibility(View.GONE);
                } else {
                    if (vProgress.getVisibility() == View.GONE) {
                        vProgress.setVisibility(View.VISIBLE);
                    }
                    vProgress.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Any scheme that HDeepLink.isHttp rejects goes to an external app through
                // ACTION_VIEW; a missing app only prints the error, and the link counts as handled
                // either way.
                if (!HDeepLink.isHttp(url)) {//跳转手机上的外部应用
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // http addresses keep the default WebViewClient decision.
                    return super.shouldOverrideUrlLoading(webView, url);
                }

            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Ignored once the fragment is detached, when startActivity would fail.
                if(!isAdded()){
                    return;
                }
                // Only .apk addresses are downloaded and installed; others open through
                // ACTION_VIEW.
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
            }
        });
    }

    @Override
    public Loading loading() {
        // Created on first use over the browser_x5_body view and kept in the inherited loading
        // field, so later calls reuse it.
        if (loading == null) {
            View vBody = findView(R.id.browser_x5_body);
            loading = Loading.web(vBody);
        }
        return loading;
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed, and up chooses between history and closing.
        up();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // Destroyed when the view goes, and the field cleared so the released view is not
            // reused.
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Share hook for subclasses, reached from the more button.
     */
    public void openShare() {}


    /**
     * Fluent setter whose F is picked by the caller with an unchecked cast, so assigning the
     * result to a subclass type the object is not fails with ClassCastException at the call site.
     * It must run before onInit to affect the load.
     */
    public <F extends BrowserX5> F url(String url) {
        this.url = url;
        return (F) this;
    }

    /**
     * Fluent setter read only by initActionbar, so it shows the share button only if called before
     * onInit.
     */
    public <F extends BrowserX5> F sharable(boolean sharable) {
        this.sharable = sharable;
        return (F) this;
    }
}
