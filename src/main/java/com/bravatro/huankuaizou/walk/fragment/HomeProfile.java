/*
 * Account page showing gold, balance, nickname, id and avatar, plus a custom static image ad. It
 * also has entries for withdrawal, gold history, sharing, settings, login, invite-code input and
 * pinning a home-screen widget. On each resume it reloads account info, which updates the shared
 * App.user() object and renders into the text views. It also destroys the previous ad and builds a
 * new one; onDestroyView destroys the last ad. Every clickable view uses the single onClick
 * switch, where some entries open Login instead of acting when getWxCode is empty.
 */
package com.bravatro.huankuaizou.walk.fragment;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.application.BaseApp;
import com.android.base.glide.GlideRoundTransform;
import com.android.base.helper.HClipboard;
import com.android.base.helper.Toast;
import com.android.base.helper.Ui;
import com.android.base.net.exception.ApiException;
import com.android.base.utils.Call;
import com.android.base.utils.StatusBars;
import com.android.base.view.radius.RadiusRelativeLayout;
import com.bumptech.glide.request.RequestOptions;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.controller.base.HomeBase;
import com.bravatro.huankuaizou.controller.homes.Home;
import com.bravatro.huankuaizou.controller.homes.InviteFrag;
import com.bravatro.huankuaizou.controller.settings.Settings;
import com.bravatro.huankuaizou.controller.user.Login;
import com.bravatro.huankuaizou.manager.helper.HImages;
import com.bravatro.huankuaizou.manager.helper.HShare;
import com.bravatro.huankuaizou.manager.helper.HUrlApp;
import com.bravatro.huankuaizou.manager.helper.hit.HHit;
import com.bravatro.huankuaizou.remote.base.ResponseObserver;
import com.bravatro.huankuaizou.remote.loader.LoaderFarm;
import com.bravatro.huankuaizou.song.model.VmAccountInfo;
import com.bravatro.huankuaizou.song.utils.AdPosId;
import com.bravatro.huankuaizou.support_buss.ad.base.AdImage;
import com.bravatro.huankuaizou.support_tech.browser.BrowserActivity;
import com.bravatro.huankuaizou.support_tech.browser.BrowserNoActionBar;
import com.bravatro.huankuaizou.walk.PinnedReceiver;
import com.bravatro.huankuaizou.walk.TestWidgetProvider;

public class HomeProfile extends HomeBase implements View.OnClickListener {

    public TextView goldNum;
    public TextView amount;
    public TextView name;
    public TextView userid;
    public ImageView avator;
    public ShortcutManager mShortcutManager;
    public RadiusRelativeLayout radiusRelativeLayout;
    public TextView inviteCode;
    public TextView setting;
    public TextView mInviteRewardGold;
    public RelativeLayout vLoading;
    // 输入邀请码
    public TextView vInputCode;
    /**
     * 欢快走添加静态图广告banner
     */

    public ViewGroup vStaticImageAd;
    public AdImage adImage;
    public TextView vTools;
    public ViewGroup vStaticImageAdContainer;


    public static HomeProfile nevv(Home home) {
        HomeProfile profile = new HomeProfile();
        // Stores the host in the inherited home field.
        profile.home = home;
        return profile;
    }

    @Override
    public int layoutId() {
        return R.layout.home_profile;
    }

    @Override
    public int viewId() {
        return R.id.home_me;
    }

    @Override
    public void onInit() {
        HHit.appPageView("我的");
        inviteCode = findView(R.id.home_profile_inviteid);
        setting = findView(R.id.home_profile_setting);
        vTools = findView(R.id.profile_tools);
        vTools.setOnClickListener(this);
        // Local only; it is needed just to attach the click listener.
        TextView goldList = findView(R.id.profile_gold_list);
        mInviteRewardGold = findView(R.id.home_profile_invite);
        vLoading = findView(R.id.rl_loading);
        // Hidden only when account info loads successfully.
        vLoading.setVisibility(View.VISIBLE);
        /**
         * 添加输入邀请码功能
         */
        vInputCode = findView(R.id.profile_input_code);
        vInputCode.setOnClickListener(this);
        //提现
        findView(R.id.home_profile_windraw).setOnClickListener(this);
        //余额明细
        findView(R.id.home_profile_con1).setOnClickListener(this);

        avator = findView(R.id.home_profile_avator);
        vStaticImageAd = findView(R.id.gdt_ad_container);
        vStaticImageAdContainer = findView(R.id.profile_static_image_ad_container);
        goldNum = findView(R.id.home_profile_goldnum);
        amount = findView(R.id.home_profile_money);
        name = findView(R.id.home_profile_username);
        // Looked up by the same id as inviteCode, so clicks reach the home_profile_inviteid case.
        userid = findView(R.id.home_profile_inviteid);
        radiusRelativeLayout = findView(R.id.home_profile_coin_con);
        findView(R.id.home_profile_con2).setOnClickListener(this);
        goldList.setOnClickListener(this);
        mInviteRewardGold.setOnClickListener(this);
        inviteCode.setOnClickListener(this);
        setting.setOnClickListener(this);
        name.setOnClickListener(this);
        findView(R.id.home_profile_topbg).setOnClickListener(this);
        userid.setOnClickListener(this);
        avator.setOnClickListener(this);
    }

    @Override
    public void onResumeCurrent() {
        super.onResumeCurrent();
        // Account data, then the ad, then status bar settings, which are reapplied on every
        // resume.
        loadAccountInfo();
        loadStaticImageAd();
        StatusBars.fullScreenStatusBar(getActivity());
        StatusBars.setStatusBarTextColor(getActivity(), true);
    }


    /**
     * 加载数据
     */
    private void loadAccountInfo() {
        LoaderFarm.getInstance().getAccountInfo()
                .subscribe(new ResponseObserver<VmAccountInfo>(disposable) {
                    @Override
                    public void onSuccess(VmAccountInfo info) {
                        vLoading.setVisibility(View.GONE);
                        // The invite-code entry is shown only while the server's showInvite flag
                        // is set, so each reload can show it again.
                        if (info.userData.showInvite) {
                            vInputCode.setVisibility(View.VISIBLE);
                        } else {
                            vInputCode.setVisibility(View.GONE);

                        }
                        // The chained calls on App.user() set photo and gold, then render gold,
                        // credit and id. The nickname is set before it is rendered, with a
                        // placeholder used when getWxCode is empty.
                        App.user().setPhotoUrl(info.userData.photoUrl)
                                .setGold(info.userData.goldAmount)
                                .renderGold(goldNum)
                                .renderCredit(amount)
                                .renderId(userid)
                                .setNickName(TextUtils.isEmpty(App.user().getWxCode()) ? "点击登录" : info.userData.nickName)
                                .renderNickname(name);
                        // Loaded with a rounded transform of 48 and no animation.
                        HImages.glideAvatar(HomeProfile.this, info.userData.photoUrl)
                                .apply(new RequestOptions().transform(new GlideRoundTransform(48)).dontAnimate())
                                .into(avator);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Only the base handling runs; the loading overlay stays as it is.
                        super.onFailure(e);
                    }
                });
    }

    /**
     * 加载图片广告----》欢快走自定义广告
     **/

    private void loadStaticImageAd() {

        // Width is the screen width after Ui.px2dip, minus 40; for example, 360 becomes 320.
        // Height is fixed at 280. The ad of the previous resume is destroyed first.
        if (adImage != null) {
            adImage.destroy();
        }
        // On error both the ad view and its container are hidden; on success only the container is
        // shown.
        adImage = AdImage.with(this, "钱包页_静态图", 0, vStaticImageAd,
                AdPosId.PAGE_ME_IMAGE, Ui.px2dip(BaseApp.instance().getResources(), Ui.getScreenWidth()) - 40, 280)
                .errorCall(data ->
                        Ui.hide(vStaticImageAd, vStaticImageAdContainer))
                .successCall(data ->
                        Ui.show(vStaticImageAdContainer))
                .load();
    }

    @Override
    public void onDestroyView() {
        // Destroyed before the base teardown runs.
        if (adImage != null) {
            adImage.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Asks the launcher to pin a TestWidgetProvider widget. If pinning is done, the system
     * broadcasts the PendingIntent to PinnedReceiver. Nothing happens when the launcher reports
     * that pinning is not supported.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void startAppWidget() {
        // 固定桌面小部件的接口仅在 Android 8.0 及以上可用
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        AppWidgetManager appWidgetManager = getActivity().getSystemService(AppWidgetManager.class);
        ComponentName myProvider = new ComponentName(getContext(), TestWidgetProvider.class);

        if (appWidgetManager.isRequestPinAppWidgetSupported()) {
            Intent pinnedWidgetCallbackIntent = new Intent(getActivity(), PinnedReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and
            // updates its extras.
            PendingIntent successCallback = PendingIntent.getBroadcast(getActivity(), 0, pinnedWidgetCallbackIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            // No extra options bundle is passed.
            appWidgetManager.requestPinAppWidget(myProvider, null, successCallback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_profile_windraw:
            // Both entries open the mall page in the browser fragment without an action bar.
            case R.id.home_profile_con2:
                HHit.appClick("我的", "提现");
                open(BrowserNoActionBar.nevv(HUrlApp.withDefaultForShort("mall.html")));
                break;
            case R.id.home_profile_con1:
            case R.id.profile_gold_list:
                // Opens gold history in a separate browser activity with a title.
                BrowserActivity.invoke(getActivity(), HUrlApp.withDefaultForShort("gold.html"), "金币明细");
                break;
            case R.id.home_profile_invite:
                HShare.share(this, "wechat");
                break;
            case R.id.home_profile_setting:
                open(Settings.nevv());
                break;
            case R.id.back:
                close();
                break;
            case R.id.home_profile_inviteid:
                // With no getWxCode value this opens Login and exits the switch; otherwise it
                // copies App.userId() and shows a toast.
                if (TextUtils.isEmpty(App.user().getWxCode())) {
                    open(Login.nevv());
                    break;
                }
                HClipboard.copy(App.userId());
                Toast.show("已复制我的邀请码");
                break;
            case R.id.home_profile_topbg:
            case R.id.home_profile_avator:
                // Opens Login only when getWxCode is empty; otherwise the click does nothing.
                if (TextUtils.isEmpty(App.user().getWxCode())) {
                    open(Login.nevv());
                }
                break;
            case R.id.home_profile_username:
                // Uses App.isAnonymous as the login check, not getWxCode.
                if (App.isAnonymous()) {
                    open(Login.nevv());
                }
                break;
            case R.id.profile_tools:
                startAppWidget();
                break;
            case R.id.profile_input_code:
                // 添加邀请码保存功能
                open(InviteFrag.nevv(
                        new Call() {
                            @Override
                            public void back() {
                                // Hides the entry when InviteFrag calls back; the next account
                                // reload sets visibility from showInvite again.
                                vInputCode.setVisibility(View.GONE);
                            }
                        }
                ));
                break;
        }
    }
}
