/*
 * Wraps one splash ad request. with stores the activity, container, position id and event sink,
 * and the two setters store callbacks. load hands the SDK a listener that sends show to
 * successCall with posId, click and dismiss to the event, and errors to errorCall.
 */
package com.bravatro.huankuaizou.support_buss.ad.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.base.utils.DCall;
import com.bravatro.huankuaizou.support_buss.ad.interfaces.ISplashEvent;
import com.coohua.adsdkgroup.AdSDK;
import com.coohua.adsdkgroup.callback.SplashAdListener;

/**
 * 开屏广告：with(..).errorCall(..).successCall(..).load()
 */
public class AdSplash {
    public Activity activity;
    public ViewGroup container;
    public int posId;
    public ISplashEvent event;
    public DCall<String> errorCall;
    public DCall<Object> successCall;

    /** page and flag only label the request. */
    public static AdSplash with(Activity activity, String page, int flag, ViewGroup container, int posId, ISplashEvent event) {
        AdSplash adSplash = new AdSplash();
        adSplash.activity = activity;
        adSplash.container = container;
        adSplash.posId = posId;
        adSplash.event = event;
        return adSplash;
    }

    public AdSplash errorCall(DCall<String> call) {
        errorCall = call;
        return this;
    }

    /** Called with the position id once the ad shows. */
    public AdSplash successCall(DCall<Object> call) {
        successCall = call;
        return this;
    }

    public void load() {
        // The SDK draws the splash into the container passed to with; this class adds no views of
        // its own.
        AdSDK.instance().loadSplashAd(activity, container, posId, new SplashAdListener() {
            @Override
            public void onAdShow() {
                if (successCall != null) successCall.back(posId);
            }

            @Override
            public void onAdClick() {
                // event is called without a null check, so with must receive a non-null
                // ISplashEvent before a click or dismiss can arrive.
                event.click();
            }

            @Override
            public void onAdDismiss() {
                event.dismiss();
            }

            @Override
            public void onError(String msg) {
                // errorCall is optional; with none set, a load error is ignored.
                if (errorCall != null) errorCall.back(msg);
            }
        });
    }
}
