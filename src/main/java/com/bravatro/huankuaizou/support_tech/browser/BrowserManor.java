package com.bravatro.huankuaizou.support_tech.browser;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Actionbar;
import com.android.base.helper.Network;
import com.android.base.helper.Toast;
import com.android.base.helper.Ui;
import com.android.base.helper.download.DownLoadManager;
import com.android.base.jsbridge.BridgeWebView;
import com.android.base.jsbridge.BridgeWebViewClient;
import com.android.base.utils.Str;
import com.bravatro.huankuaizou.BuildConfig;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.manager.helper.HDeepLink;
import com.bravatro.huankuaizou.manager.helper.HUrl;
import com.bravatro.huankuaizou.support_tech.browser.js.JsBridgeData;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URLDecoder;

/**
 * 某个webView加载类
 */
public class BrowserManor extends BaseFragment {

    public static final String TAG = "BrowserManor";

    /**
     * The page address is loaded by onInit and by the offline retry, and loginToChangeUrlReload
     * rewrites it in place; nevv sets it before the fragment is shown.
     */
    public String url = "";
    /**
     * When non-empty, this fixed title wins; otherwise onReceivedTitle may show the page's own
     * title.
     */
    public String title;
    /**
     * Extra data handed to every JsBridgeData action run by the bridge handler registered in
     * initWebView.
     */
    public JsBridgeData toFEData;
    /**
     * Read only in initActionbar, so it must be set before onInit for the share button to appear.
     */
    public boolean sharable; //是否可分享
    public TextView vCountDownTime;
    public ProgressBar vProgress;
    public TextView vReadPageCount;
    public RelativeLayout vRlCountDown;
    public BridgeWebView vWeb;
    public View vClose;
    /**
     * Passed to HDeepLink.jump for each intercepted link and set through setIsHomeTab.
     */
    public boolean isHomeTab;
    //是否要更新登录信息，判断登录前是否有用过登录信息
    public boolean isLoginLoadUrlAgain;

    private void initWebView() {
        vWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden when a load completes and shown again for the next one, so
                // reported values of 40 and then 100 show it at 40 and then hide it.
                if (newProgress == 100) {
                    vProgress.setVisibility(View.GONE);
                } else {
                    if (vProgress.getVisibility() == View.GONE) {
                        vProgress.setVisibility(View.VISIBLE);
                    }
                    vProgress.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                //因为只要界面没关闭，标题都统一 如果没有设置标题，采用webView的标题，若标题是url地址的话，不设置
                if (Str.empty(BrowserManor.this.title) && actionbar != null) {
                    // A title that starts with http, such as a bare address, is skipped; actionbar
                    // is null when a subclass's initActionbar returns null, hence the check above.
                    if (title != null && !title.startsWith("http")) {
                        actionbar.setTitle(title);
                    }
                }
            }
        });
        vWeb.setWebViewClient(new BridgeWebViewClient(vWeb) {
                                  @Override
                                  public void onPageFinished(WebView webView, String url) {
                                      super.onPageFinished(webView, url);
                                      // Only a finished load of the exact rewritten url clears
                                      // history; any other address leaves the flag set for a later
                                      // match.
                                      if (isLoginLoadUrlAgain && Str.equals(url, BrowserManor.this.url)) {
                                          //再次登陆后的文章链接 会二次刷新 清空已经看过的回退链接
                                          vWeb.clearHistory();
                                          isLoginLoadUrlAgain = false;
                                      }
                                      // The subclass hook runs after the flag is handled, so it
                                      // already sees the cleared history.
                                      BrowserManor.this.onPageFinished(webView, url);
                                  }

                                  @Override
                                  public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                                      if (BuildConfig.DEBUG) {
                                          Log.e(TAG, "======" + URLDecoder.decode(url));
                                      }
                                      // Deep links are checked first, and when jump reports it
                                      // handled the address the web view does not navigate.
                                      if (HDeepLink.jump(BrowserManor.this, url, isHomeTab)) {
                                          return true;
                                      }

                                      if (!HDeepLink.isHttp(url) && !url.startsWith("ne://")) {//跳转手机上的外部应用
                                          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                          // Without an app for the scheme, startActivity throws;
                                          // the error is only printed and the link still counts as
                                          // handled.
                                          try {
                                              startActivity(intent);
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                          }
                                          return true;
                                      } else {
                                          return super.shouldOverrideUrlLoading(webView, url);
                                      }
                                  }
                              }
        );
        vWeb.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // A download can be reported after the fragment is detached, when startActivity would
            // fail, so it is dropped then.
            if(!isAdded()){
                return;
            }
            // Only addresses ending in .apk are downloaded and installed in-app; anything else,
            // such as a .pdf, is offered to other apps through ACTION_VIEW.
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
        // Each page message is parsed into JsBridgeData, and its action runs with this fragment,
        // the reply callback and toFEData.
        vWeb.registerHandler((data, function) -> JsBridgeData.toModel(data).action(BrowserManor.this,function,toFEData));
    }

    /**
     * Checked once during onInit: when offline, it shows the network_none view, and a tap reloads
     * url only if the network is back, otherwise the view stays. If the layout has no such view,
     * nothing happens.
     */
    private void netWorkUseful(){
        if(Network.with(getContext()).isUnavailable()){
            View vNetWorkNone = findView(R.id.network_none);
            if (vNetWorkNone == null) {
                return;
            }
            Ui.show(vNetWorkNone);
            vNetWorkNone.setOnClickListener(v -> {
                if (!Network.with(getContext()).isUnavailable()) {
                    Ui.hide(vNetWorkNone);
                    vWeb.loadUrl(url);
                }
            });
        }
    }
    /**
     * Creates the fragment for a url, which must be set here because onInit loads it.
     */
    public static BrowserManor nevv(String url) {
        BrowserManor browser = new BrowserManor();
        browser.url = url;
        browser.setRandomTag();
        return browser;
    }

    /**
     * Goes one page back when history allows, and the first time it reveals and wires the action
     * bar's close button so the user can leave without stepping back through every page. vClose is
     * then cached, so the button is wired once. With no history, the fragment closes.
     */
    private void up() {
        if (vWeb.canGoBack()) {
            vWeb.goBack();
            if (vClose == null && actionbar != null) {
                vClose = actionbar.findView(R.id.base_actionbar_close);
                vClose.setEnabled(true);
                vClose.setOnClickListener(v -> close());
                Ui.show(vClose);
            }
        } else {
            close();
        }
    }

    /**
     * The up arrow runs up, and the more button calls openShare only when sharable was set
     * beforehand; otherwise it is hidden.
     */
    public Actionbar.WebActionbar initActionbar() {
        Actionbar.WebActionbar help = Actionbar.web(this);
        if (Str.notEmpty(title)) {
            help.setTitle(title);
        }
        help.onUp((v) -> up());
        if (this.sharable) {
            help.onMore((v) -> openShare());
        } else {
            help.hideMore();
        }

        return help;
    }

    @Override
    public int viewId() {
        return R.id.bridge_browser;
    }

    @Override
    public int layoutId() {
        return R.layout.bridge_browser;
    }

    @Override
    public void onInit() {
        // The action bar is created before the web view is set up because the title callback and
        // up read the actionbar field.
        actionbar = initActionbar();
        vWeb = findView(R.id.browser_js_web);
        vProgress = findView(R.id.browser_js_progress);
        vRlCountDown = findView(R.id.rl_task_countdown);
        vCountDownTime = findView(R.id.tv_countdown_time);
        vReadPageCount = findView(R.id.read_page_count);
        // Clients and the bridge handler are installed before the first load; otherwise the first
        // page would skip deep-link and download handling.
        initWebView();
        initLoadUrl();
        netWorkUseful();
    }

    /**
     * vWeb is null before onInit and after onDestroy, so this loader and the ones below do nothing
     * then.
     */
    public void initLoadUrl() {
        if (vWeb != null) {
            vWeb.loadUrl(url);
        }
    }

    /**
     * 刷新页面
     **/
    public void reload() {
        if (vWeb != null) {
            vWeb.reload();
        }
    }

    /**
     * 加载网页或js
     **/
    public void loadUrl(String url) {
        if (vWeb != null) {
            vWeb.loadUrl(url);
        }
    }

    /**
     * 登录后更新url中的用户参数并重新加载
     **/
    public void loginToChangeUrlReload() {
        // Replaces the userId and accessKey query values with the logged-in user's values and
        // stores the new url. It then marks the url so that onPageFinished clears the pre-login
        // history once it loads; for example, a url carrying an earlier userId gets App.userId()
        // in its place.
        if (vWeb != null && Str.notEmpty(url)) {
            url = HUrl.with(url)
                    .replaceParam("userId", App.userId())
                    .replaceParam("accessKey", App.user().getAccessKey())
                    .toUrl();
            isLoginLoadUrlAgain = true;
            vWeb.loadUrl(url);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The back press is always reported as consumed, and up decides between going back and
        // closing.
        up();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (vWeb != null) {
            // The view is destroyed and the field cleared, which turns the null-checked loaders
            // into no-ops.
            vWeb.destroy();
            vWeb = null;
        }
    }

    /**
     * Share hook for subclasses, run from the more button when sharable is set.
     */
    public void openShare() {}

    /**
     * Hook called after each page finishes; its result is ignored here.
     */
    public boolean onPageFinished(WebView webView, String url) {
        return false;
    }
    /**
     * Returns this so the call can be chained after nevv.
     */
    public BrowserManor setIsHomeTab(boolean isFromHome){
        this.isHomeTab = isFromHome;
        return this;
    }
}
