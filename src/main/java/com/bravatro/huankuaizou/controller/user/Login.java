/*
 * Login screen offering WeChat sign-in, agreement links and a skip option; it also registers a
 * guest account when no access key is stored. After the agreement box is ticked, the WeChat button
 * calls WXPlatform.wxLogin. The result arrives in onResp, which is hooked up through
 * WXEntryActivity.add in onInit and removed in onDestroyView. A valid auth code goes to bindWx,
 * which waits up to 3 s for Tongdun.tdBlackBox. Then login sends the code, stores the access key
 * and user id, and optionally binds a clipboard invite code. Finally open() closes this page or
 * replaces it with Home, depending on canGoBack.
 */
package com.bravatro.huankuaizou.controller.user;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.HApk;
import com.android.base.helper.HClipboard;
import com.android.base.helper.Toast;
import com.android.base.net.exception.ApiException;
import com.android.base.utils.Str;
import com.coohua.lib_tongdun.Tongdun;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.controller.homes.Home;
import com.bravatro.huankuaizou.manager.helper.HEventBus;
import com.bravatro.huankuaizou.manager.helper.HTimer;
import com.bravatro.huankuaizou.manager.helper.HUrlApp;
import com.bravatro.huankuaizou.manager.helper.hit.HHit;
import com.bravatro.huankuaizou.remote.base.ResponseObserver;
import com.bravatro.huankuaizou.remote.loader.LoaderInvite;
import com.bravatro.huankuaizou.remote.loader.LoaderUser;
import com.bravatro.huankuaizou.remote.model.ErrorLog;
import com.bravatro.huankuaizou.remote.model.VmAccessKey;
import com.bravatro.huankuaizou.remote.model.VmResultString;
import com.bravatro.huankuaizou.support_buss.ad.AdManager;
import com.bravatro.huankuaizou.support_tech.browser.BrowserManor;
import com.bravatro.huankuaizou.wxapi.WXEntryActivity;
import com.bravatro.huankuaizou.wxapi.WXPlatform;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/** 登录
 *
 */
public class Login extends BaseFragment implements View.OnClickListener, IWXAPIEventHandler {
    public CheckBox vCheckBox;
    public ImageView vFilm;
    /**
     * Timer that polls for Tongdun.tdBlackBox, released in onDestroyView.
     */
    public CountDownTimer countDownTimer;
    /**
     * When true, leaving closes this page back to its caller; when false, leaving goes to Home,
     * and back asks MainActivity to finish.
     */
    public boolean canGoBack;
    /**
     * Blocks a second bindWx until the server answers the current one.
     */
    public boolean isBindingRequest;
    /**
     * Blocks repeated taps on the WeChat button; cleared in onResp or when WeChat is not
     * installed.
     */
    public boolean isClickRequest;
    /**
     * The default login can go back to whatever opened it.
     */
    public static Login nevv(){
        return nevv(true);
    }
    public static Login nevv(boolean canGoBack){
        final Login login = new Login();
        login.canGoBack = canGoBack;
        return login;
    }

    /** 绑定微信
     *
     */
    private void bindWx(String wxCode){
        if (isBindingRequest)return;
        isBindingRequest = true;
        loading().begin();

        // If the black box value is not ready, this polls every 500 ms for up to 3000 ms. The
        // first tick that finds it logs in and releases the timer. onFinish substitutes the value
        // "default" so login still runs.
        if (Str.empty(Tongdun.tdBlackBox)){
            countDownTimer = new CountDownTimer(3000,500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (Str.notEmpty(Tongdun.tdBlackBox)){
                        login(wxCode);
                        HTimer.releaseTimer(countDownTimer);
                    }
                }
                @Override
                public void onFinish() {
                    if (Str.empty(Tongdun.tdBlackBox))Tongdun.tdBlackBox = "default";
                    login(wxCode);
                }
            }.start();
        }else {
            login(wxCode);
        }
    }

    /**
     * Binds an invite code on the server. Success and failure both continue with open(); a failure
     * is only reported through CrashReport.
     */
    private void fillInviteCode(String inviteCode) {
        LoaderInvite.getInstance()
                .invite("shua-day-walk/friend/bound", inviteCode)
                .subscribe(new ResponseObserver<VmResultString>(disposable) {
                    @Override
                    public void onSuccess(VmResultString vrs) {
                        open();
                    }
                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        CrashReport.postCatchedException(
                                new RuntimeException("绑定师傅失败" + e.getMessage()));
                        open();
                    }
                });
    }

    /**
     * The loading indicator started here is ended in onResp.
     */
    private void getWxCode(){
        if (HApk.isInstalledWx()){
            loading().begin();
            WXPlatform.instance().wxLogin();
        }else {
            Toast.show("未安装微信");
            // Resets the tap guard so the user can try again.
            isClickRequest = false;
        }
    }

    private void login(String wxCode){
        LoaderUser.getInstance()
                .bindWx(wxCode)
                .subscribe(new ResponseObserver<VmAccessKey>(disposable) {
                    @Override
                    public void onSuccess(VmAccessKey data) {
                        loading().end();
                        isBindingRequest = false;
                        // Stores the WeChat code and the access key, which also sets the user id,
                        // then persists both with remember().
                        App.user().setWxCode(wxCode).setAccessKeyAndUserId(data.accessKey).remember();
                        AdManager.updateUserId();
                        setResultOk();
                        // The invite code comes from the clipboard; when one is present,
                        // navigation waits until fillInviteCode finishes.
                        if (HClipboard.getInviteCode() != null){
                            //绑定师傅
                            fillInviteCode(HClipboard.getInviteCode());
                        }else {
                            open();
                        }
                        HHit.appClickNeedSend("登录","微信登录");
                        HEventBus.postLoginSuccess();
                        // Also posts a plain string event carrying the access key for EventBus
                        // subscribers.
                        EventBus.getDefault().post("login_sucess#"+data.accessKey);
                    }
                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        loading().end();
                        // Clears the guard so a fresh WeChat code can be bound.
                        isBindingRequest = false;
                        ErrorLog.uploadTopicUser("login",e.getDisplayMessage());
                    }
                });
    }

    private void open() {
        if (canGoBack){
            close();
        }else {
            replaceCurrent(Home.nevv());
        }
    }

    /**
     * Creates a guest account so an access key exists before any WeChat login; errors are only
     * logged.
     */
    private void register(){
        LoaderUser.getInstance()
                .register()
                .subscribe(new ResponseObserver<VmAccessKey>(disposable) {
                    @Override
                    public void onSuccess(VmAccessKey data) {
                        App.user().setAccessKeyAndUserId(data.accessKey).remember();
                        HEventBus.postLoginSuccess();
                    }
                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        ErrorLog.uploadTopicUser("register",e.getDisplayMessage());
                    }
                });
    }

    @Override
    public boolean onBackPressed() {
        if (canGoBack){
            close();
        }else if (activity() instanceof MainActivity){
            ((MainActivity) activity()).tryFinish();
        }
        // Back is always consumed; if canGoBack is false and the activity is not MainActivity,
        // nothing happens.
        return true;
    }

    @Override
    public int viewId() {
        return R.id.login;
    }

    @Override
    public int layoutId() {
        return R.layout.login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wechat_login: {
                // The agreement checkbox must be ticked before WeChat login starts.
                if (vCheckBox.isChecked()) {
                    if (!isClickRequest) {
                        isClickRequest = true;
                        getWxCode();
                        HHit.appClick("登录","微信登录");
                    }
                } else {
                    Toast.show("请阅读并勾选同意《隐私协议》和《用户协议》");
                }
                break;
            }
            case R.id.agreement: {
                open(BrowserManor.nevv(HUrlApp.withDefaultForShort("agreement.html")));
                HHit.appClick("登录","用户协议");
                break;
            }
            case R.id.privacy: {
                open(BrowserManor.nevv(HUrlApp.withDefaultForShort("privacy.html")));
                HHit.appClick("登录","隐私协议");
                break;
            }
            // Skip uses the same open() as a completed login, so with canGoBack false it reaches
            // Home without logging in.
            case R.id.skip: {
                open();
                HHit.appClick("登录","跳过");
                break;
            }
        }
    }

    @Override
    public void onInit() {
        // With swipe-back off, the page can only be left through back handling or its buttons.
        setSwipeBackEnable(false);

        //初始化控件，注册点击事件
        final ImageView vWechatLogin = findView(R.id.wechat_login);
        final TextView vAgreement = findView(R.id.agreement);
        final TextView vPrivacy = findView(R.id.privacy);
        final View vSkip = findView(R.id.skip);
        vCheckBox = findView(R.id.agreement_checkbox);
        vWechatLogin.setOnClickListener(this);
        vAgreement.setOnClickListener(this);
        vPrivacy.setOnClickListener(this);
        vSkip.setOnClickListener(this);

        // Registers for WeChat callbacks so onResp reaches this fragment; this is undone in
        // onDestroyView.
        WXEntryActivity.add(this);
        HHit.appPageView("登录");
        //注册游客
        if (Str.empty(App.user().getAccessKey())){
            register();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WXEntryActivity.remove(this);
        HTimer.releaseTimer(countDownTimer);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Ends the loading started in getWxCode and re-enables the button for any response.
        loading().end();
        isClickRequest = false;
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.show("取消登录");
                    break;
                case BaseResp.ErrCode.ERR_OK: {
                    // Only codes from a request carrying the login state are bound; other
                    // successful responses are ignored.
                    if (WXPlatform.STATE_LOGIN.equals(resp.state)) {
                        bindWx(resp.code);
                    }
                    break;
                }
                default: {
                    Toast.show("登录失败");
                    // Any other error code shows a failure toast and is logged with the response
                    // code.
                    ErrorLog.uploadTopicUser("wxLogin",resp.code);
                }
            }
        }
    }

    /**
     * Requests from WeChat are not handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }
}
