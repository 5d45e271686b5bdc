/*
 * Startup screen that either shows a splash ad or waits briefly, then routes to login or home.
 * onInit chooses the path. On first install, or when HMarket.isNoAdMarket() is true, it schedules
 * jump(800). Otherwise loadAd() starts an AdSplash whose click, dismiss and error callbacks each
 * call jump(0). jump posts a delayed runnable that opens Login (with back disabled) for a new,
 * id-less or anonymous user and Home otherwise, then closes this fragment.
 */
package com.bravatro.huankuaizou.controller.splash;

import android.os.Handler;
import android.widget.FrameLayout;

import com.android.base.utils.FragmentUtils;
import com.android.base.utils.Str;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.controller.base.HomeBase;
import com.bravatro.huankuaizou.controller.homes.Home;
import com.bravatro.huankuaizou.controller.user.Login;
import com.bravatro.huankuaizou.manager.helper.HMarket;
import com.bravatro.huankuaizou.manager.helper.hit.HHit;
import com.bravatro.huankuaizou.song.utils.AdPosId;
import com.bravatro.huankuaizou.support_buss.ad.base.AdSplash;
import com.bravatro.huankuaizou.support_buss.ad.interfaces.ISplashEvent;

/** 开屏广告
 *
 */
public class Splash extends HomeBase{

    public FrameLayout mContainer;
    public boolean isFirstInstall;

    /**
     * Several ad callbacks can reach this, and each call posts its own delayed runnable on a new
     * Handler.
     */
    private synchronized void jump(long delay){
        new Handler().postDelayed(() -> {
            // The runnable may fire after the fragment is gone, and this check stops it from
            // opening screens then.
            if (FragmentUtils.isUnvalid(Splash.this))return;
            if (isFirstInstall || Str.empty(App.user().getUserId()) || App.isAnonymous()){
                open(Login.nevv(false));
            }else {
                open(Home.nevv());
            }
            close();
        }, delay);

    }

    private void loadAd(){
        AdSplash.with(activity(),"Splash",0,mContainer, AdPosId.SPLASH, new ISplashEvent() {
            @Override
            public void click() {
                jump(0);
            }

            @Override
            public void dismiss() {
                jump(0);
            }
        })
                .errorCall(error -> jump(0))
                .successCall(data -> HHit.appPageView("开屏广告"))
                .load();
    }

    /**
     * isFirstInstall both skips the ad in onInit and forces the Login route in jump.
     */
    public static Splash nevv(boolean isFirstInstall){
        final Splash splash = new Splash();
        splash.isFirstInstall = isFirstInstall;
        return splash;
    }

    @Override
    public int viewId() {
        return R.id.layout_splash_root;
    }

    @Override
    public int layoutId() {
        return R.layout.layout_splash;
    }

    @Override
    public void onInit() {
        super.onInit();

        mContainer = findView(R.id.layout_splash_container);
        //验证是否首次安装
        if (isFirstInstall || HMarket.isNoAdMarket()){
            jump(800);
        }else{
            loadAd();
        }
        HHit.appPageView("启动图");
    }
}
