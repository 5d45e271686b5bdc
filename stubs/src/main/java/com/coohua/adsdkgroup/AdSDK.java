// Stand-in for the maker's ad aggregator SDK (com.coohua.adsdkgroup): it serves one kind of ad, a plain
// text ad labelled "广告", and answers every request on the main looper.
package com.coohua.adsdkgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.coohua.adsdkgroup.callback.ImageAdListener;
import com.coohua.adsdkgroup.callback.RewardVideoListener;
import com.coohua.adsdkgroup.callback.SplashAdListener;
import com.coohua.adsdkgroup.model.CAdImage;

public class AdSDK {
    /** How long a reward video plays before it reports completion. */
    public static final long VIDEO_MILLIS = 3000;
    /** How long a splash ad stays before it dismisses itself. */
    public static final long SPLASH_MILLIS = 3000;

    private static final AdSDK INSTANCE = new AdSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The user the ad networks credit rewards to. */
    private String userId;

    public static AdSDK instance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Shows a reward video: onAdShow at once, onVideoComplete after VIDEO_MILLIS, both posted on the
     * main looper. A gone activity or an invalid position answers onError.
     */
    public void loadRewardVideo(Activity activity, int posId, RewardVideoListener listener) {
        handler.post(() -> {
            String error = check(activity, posId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            listener.onAdShow();
            handler.postDelayed(listener::onVideoComplete, VIDEO_MILLIS);
        });
    }

    /** Loads an image ad of the given size (dp) and hands it over on the main looper. */
    public void loadImageAd(Activity activity, int posId, int width, int height, ImageAdListener listener) {
        handler.post(() -> {
            String error = check(activity, posId);
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onAdLoad(new CAdImage(width, height));
            }
        });
    }

    /**
     * Puts a splash ad into the container; it dismisses itself after SPLASH_MILLIS unless it was
     * clicked first.
     */
    public void loadSplashAd(Activity activity, ViewGroup container, int posId, SplashAdListener listener) {
        handler.post(() -> {
            String error = check(activity, posId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            Runnable dismiss = listener::onAdDismiss;
            TextView ad = new TextView(container.getContext());
            ad.setText("广告");
            ad.setOnClickListener(v -> {
                handler.removeCallbacks(dismiss);
                listener.onAdClick();
            });
            container.removeAllViews();
            container.addView(ad);
            listener.onAdShow();
            handler.postDelayed(dismiss, SPLASH_MILLIS);
        });
    }

    /** Opens the reading task's page; a link without a page has nothing to read. */
    public void startReadTask(Activity activity, String url, Object callback) {
        if (url == null || url.isEmpty()) {
            Toast.makeText(activity, "暂无阅读任务", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** This SDK serves no app-install ads. */
    public void startDownLoadAdTask(Activity activity) {
        Toast.makeText(activity, "暂无安装任务", Toast.LENGTH_SHORT).show();
    }

    public boolean hasDownLoadAdTask() {
        return false;
    }

    private static String check(Context context, int posId) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return "页面已关闭";
        }
        if (posId <= 0) {
            return "广告位无效：" + posId;
        }
        return null;
    }
}
