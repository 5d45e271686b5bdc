package com.bravatro.huankuaizou.support_buss.ad;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.base.controller.BaseFragment;
import com.android.base.utils.Call;
import com.android.base.utils.FragmentUtils;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.application.App;
import com.coohua.adsdkgroup.AdSDK;
import com.coohua.adsdkgroup.callback.DislikeListener;
import com.coohua.adsdkgroup.model.CAdImage;

/**
 * 广告SDK的入口：用户、图片广告的数据和渲染
 */
public class AdManager {

    /** Tells the ad SDK which user earns the rewards; called after login. */
    public static void updateUserId() {
        AdSDK.instance().setUserId(App.userId());
    }

    /** The delegate that draws ads of this render type; a new one per ad, holding that ad's callbacks. */
    public static Delegate getDelegate(int renderType) {
        return new Delegate();
    }

    /**
     * 加载好的图片广告
     */
    public static class AdData {
        public final CAdImage ad;

        public AdData(CAdImage ad) {
            this.ad = ad;
        }

        public int getRenderType() {
            return ad.getRenderType();
        }

        public int getAdType() {
            return ad.getAdType();
        }

        public void setDislikeListener(DislikeListener listener) {
            ad.setDislikeListener(listener);
        }
    }

    /**
     * Draws an ad into a container. The SDK draws every render type it serves itself, so one
     * delegate fits them all. The ad goes inside an image_container box, the part the overlays
     * animate.
     */
    public static class Delegate {
        private Call renderImageCallback;
        private Call adClickCallback;

        public Delegate setRenderImageCallback(Call call) {
            renderImageCallback = call;
            return this;
        }

        public Delegate setAdClickCallback(Call call) {
            adClickCallback = call;
            return this;
        }

        /** Nothing is drawn once the fragment is gone. */
        public void renderAd(AdData data, BaseFragment fragment, ViewGroup container) {
            if (FragmentUtils.isUnvalid(fragment)) return;
            container.removeAllViews();
            FrameLayout box = new FrameLayout(container.getContext());
            box.setId(R.id.image_container);
            container.addView(box);
            data.ad.render(box, () -> {
                if (adClickCallback != null) adClickCallback.back();
            });
            if (renderImageCallback != null) renderImageCallback.back();
        }
    }
}
