/*
 * Wraps one image ad request. with fills the fields, and load asks the SDK for the ad. When it
 * arrives, the ad is wrapped in AdData, drawn through an AdManager Delegate if render is true, and
 * then handed to successCall. The destroyed flag is shared by destroy and the SDK callbacks, so an
 * ad or an error that arrives after destroy is discarded. resume and destroy reach the ad only
 * once adData has been set.
 */
package com.bravatro.huankuaizou.support_buss.ad.base;

import android.view.ViewGroup;

import com.android.base.controller.BaseFragment;
import com.android.base.utils.DCall;
import com.bravatro.huankuaizou.support_buss.ad.AdManager;
import com.coohua.adsdkgroup.AdSDK;
import com.coohua.adsdkgroup.callback.ImageAdListener;
import com.coohua.adsdkgroup.model.CAdImage;

/**
 * 图片广告：with(..).successCall(..).errorCall(..).load()
 */
public class AdImage {
    public BaseFragment fragment;
    public ViewGroup container;
    public int posId;
    public int width;
    public int height;
    public DCall<AdManager.AdData> successCall;
    public DCall<String> errorCall;
    public AdManager.AdData adData;
    public boolean destroyed;

    /** page and flag only label the request; width and height are in dp. */
    public static AdImage with(BaseFragment fragment, String page, int flag, ViewGroup container, int posId, int width, int height) {
        AdImage adImage = new AdImage();
        adImage.fragment = fragment;
        adImage.container = container;
        adImage.posId = posId;
        adImage.width = width;
        adImage.height = height;
        return adImage;
    }

    public AdImage successCall(DCall<AdManager.AdData> call) {
        successCall = call;
        return this;
    }

    public AdImage errorCall(DCall<String> call) {
        errorCall = call;
        return this;
    }

    /** Loads and draws the ad into the container. */
    public AdImage load() {
        return load(true);
    }

    /**
     * With render false the ad is only loaded and successCall's receiver draws it (AdManager.getDelegate).
     * An ad that arrives after destroy() is dropped.
     */
    public AdImage load(boolean render) {
        // Needs the fragment given to with, and its activity is read when load is called. Width
        // and height go to the SDK as passed.
        AdSDK.instance().loadImageAd(fragment.getActivity(), posId, width, height, new ImageAdListener() {
            @Override
            public void onAdLoad(CAdImage ad) {
                // destroy may run before the SDK answers. A late ad is destroyed at once, and
                // neither adData nor successCall is touched.
                if (destroyed) {
                    ad.destroy();
                    return;
                }
                adData = new AdManager.AdData(ad);
                if (render) {
                    AdManager.getDelegate(adData.getRenderType()).renderAd(adData, fragment, container);
                }
                // Runs after drawing, so with render true the receiver finds the ad already in the
                // container.
                if (successCall != null) successCall.back(adData);
            }

            @Override
            public void onError(String msg) {
                // After destroy an error is swallowed, the same way a late ad is dropped;
                // errorCall is optional.
                if (!destroyed && errorCall != null) errorCall.back(msg);
            }
        });
        return this;
    }

    public void resume() {
        if (adData != null) adData.ad.resume();
    }

    public void destroy() {
        // Set before the ad is destroyed, so a load still pending is dropped when its answer
        // comes.
        destroyed = true;
        if (adData != null) adData.ad.destroy();
    }
}
