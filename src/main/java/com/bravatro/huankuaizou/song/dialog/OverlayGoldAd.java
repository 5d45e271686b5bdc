/*
 * Builds and shows a non-cancelable reward popup as soon as it is constructed. The popup shows the
 * gold amount, a breathing action button and a light animation, and it loads a static image ad
 * into a container inside the popup. With type 0 the button starts a rewarded video, and
 * completing that video runs videoAdSuccessCall; with any type, tapping the button closes the
 * popup. Because callbacks are read only when a click or dismiss happens, setCloseCall and
 * setDismissCall can be chained after show. Dismissing the popup clears the animator, releases the
 * timer, runs dismissCall, stops the image helper and destroys the ad.
 */
package com.bravatro.huankuaizou.song.dialog;

import android.animation.Animator;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Ui;
import com.android.base.utils.Call;
import com.android.base.view.Overlay;
import com.coohua.adsdkgroup.callback.DislikeListener;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.interfaces.NoDoubleClickListener;
import com.bravatro.huankuaizou.manager.AnimateManager;
import com.bravatro.huankuaizou.manager.helper.HTimer;
import com.bravatro.huankuaizou.manager.helper.hit.HHit;
import com.bravatro.huankuaizou.remote.model.VmConf;
import com.bravatro.huankuaizou.song.utils.AdPosId;
import com.bravatro.huankuaizou.support_buss.ad.AdManager;
import com.bravatro.huankuaizou.support_buss.ad.base.AdImage;
import com.bravatro.huankuaizou.support_buss.ad.base.AdVideo;
import com.bravatro.huankuaizou.support_buss.ad.interfaces.IRewardVideo;
import com.bravatro.huankuaizou.utils.AnimateUtil;
import com.bravatro.huankuaizou.views.animate.StaticImageAdHelper;
import com.bravatro.huankuaizou.views.overlay.common.HOverlay;

import java.text.MessageFormat;

public class OverlayGoldAd {

    /**
     * Type 0 sets the double image and makes the button play a video; types 1 and 2 set the
     * collect image and the button only dismisses the popup.
     */
    public final int mType;
    /**
     * Assigned from the builder chain, and read later by lambdas and listeners, which is why the
     * button click null-checks it.
     */
    public Overlay overlay;
    /**
     * Only setCountDown assigns it; it is released on ad load error and on dismiss.
     */
    public CountDownTimer countDownTimer;
    public BaseFragment mFragment;
    public int gold;
    public Call videoAdSuccessCall;
    public Call closeCall;
    public Call dismissCall;
    /**
     * Kept so the dismiss callback can clear the looping light animation.
     */
    public Animator lightAnimator;
    public String btnText;
    public String mainTip;
    public String sourcePage = "";
    /**
     * Created in the ad render callback and stopped and nulled on dismiss, so a second dismiss
     * does not stop it twice.
     */
    public StaticImageAdHelper staticImageAdHelper;

    public OverlayGoldAd(@NonNull BaseFragment fragment, int gold, String sourcePage, int type, Call videoAdSuccessCall) {
        mFragment = fragment;
        this.gold = gold;
        this.sourcePage = sourcePage;
        mType = type;
        this.videoAdSuccessCall = videoAdSuccessCall;
        initOverlay();
    }

    /**
     * Assigned inside the show callback, so resume and dismiss guard against null in case they run
     * before it exists.
     */
    public AdImage adImage;

    private void initOverlay() {
        // With cancel disabled, the popup closes only through the close icon, the button, an ad
        // click or the video callbacks.
        overlay = Overlay.on(R.layout.__overlay_chance_gold_ad).setCancelable(false).onShowCall((overlay, chanceView) -> {
            HHit.appPageView(sourcePage);
            final TextView vTitle = chanceView.findViewById(R.id.overlay_title);
            ImageView ivBtn = chanceView.findViewById(R.id.iv_btn);
            final ViewGroup adContainer = chanceView.findViewById(R.id.gdt_ad_container);
            TextView lookView = chanceView.findViewById(R.id.look);
            ImageView vClose = chanceView.findViewById(R.id.iv_close);
            ImageView ivLight = chanceView.findViewById(R.id.iv_light);
            vClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HOverlay.dismiss(overlay);
                }
            });
            if (mType == 0) {
                ivBtn.setImageResource(R.mipmap.double_btn);
                HHit.appPageView("看视频翻倍静态图广告弹窗");
            } else if (mType == 1) {
                ivBtn.setImageResource(R.mipmap.farm_ad_get_btn);
                HHit.appPageView("开心收下静态图广告弹窗");
            } else if (mType == 2) {
                ivBtn.setImageResource(R.mipmap.farm_ad_get_btn);
                HHit.appPageView("开心收下静态图广告弹窗");
            }
            AnimateManager.breatheButton(ivBtn);

            // MessageFormat formats the number with the locale's grouping, e.g. gold 1200 gives
            // "+1,200个" in an English locale.
            vTitle.setText(MessageFormat.format("+{0}{1}", gold, "个"));

            lightAnimator = AnimateUtil.goldOverlayLight(ivLight);

            ivBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    if (mType == 0) {
                        HHit.appClickNeedSend("静态图弹窗", "看视频翻倍");
                        playVideo();
                    }
                    if (overlay != null) {
                        overlay.dismiss();
                    }
                }
            });

            // Width and height come from integer division by Ui.densityDpi, so the requested ad
            // size gets smaller as screen density gets higher.
            adImage = AdImage.with(mFragment,
                            sourcePage,
                            0,
                            adContainer,
                            AdPosId.STATIC_IMAGE,
                            148613 / Ui.densityDpi,
                            107776 / Ui.densityDpi)
                    .successCall(advert -> {
                        // Runs after the ad image renders. Ad types 1007 and 1014 pad the whole
                        // container and animate it. Other types move the text and the close icon
                        // by the configured distance and animate only the inner image_container.
                        AdManager.getDelegate(advert.getRenderType()).setRenderImageCallback(() -> {
                            if (advert.getAdType() == 1007 || advert.getAdType() == 1014) {
                                adContainer.setPadding(15, 15, 15, 15);
                                staticImageAdHelper = new StaticImageAdHelper();
                                staticImageAdHelper.setContainer(adContainer);
                                staticImageAdHelper.start();
                            } else {
                                int closeMarginTop = VmConf.rememberedNN().multiAdDistance;
                                // The bottom margin and the close icon's top margin always add up
                                // to 16dp; for example, a distance of 6 gives a 10dp bottom margin
                                // and a 6dp top margin.
                                Ui.setMarginsDp(lookView, 0, 15, 0, 16 - closeMarginTop);
                                Ui.setMarginsDp(vClose, 0, closeMarginTop, 0, 0);
                                ViewGroup imageContainer = adContainer.findViewById(R.id.image_container);
                                staticImageAdHelper = new StaticImageAdHelper();
                                staticImageAdHelper.setContainer(imageContainer);
                                staticImageAdHelper.start();
                            }
                        }).setAdClickCallback(() -> {
                            // Tapping the ad closes the popup along with it.
                            HOverlay.dismiss(overlay);
                        }).renderAd(advert, mFragment, adContainer);

                        // Choosing a dislike reason hides only the ad container; the popup and its
                        // button stay.
                        advert.setDislikeListener(new DislikeListener() {
                            @Override
                            public void onSelected(int i, String s) {
                                Ui.hide(adContainer);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    })
                    .errorCall(error -> {
                        // If the ad fails, the popup stays with its title and button, and only the
                        // ad area is hidden.
                        HTimer.releaseTimer(countDownTimer);
                        Ui.hide(adContainer);
                    })
                    .load(false);

        }).setOnResumeCall(() -> {
            // Forwards the host's resume to the ad so it can refresh after the user returns.
            if (adImage != null) {
                adImage.resume();
            }
        }).onDismissCall(() -> {
            //广告弹窗消失回调
            AnimateManager.clearAnimator(lightAnimator);
            // Cleanup runs on every dismiss path: close icon, button, ad click or video callback.
            HTimer.releaseTimer(countDownTimer);
            if (dismissCall != null) {
                dismissCall.back();
            }
            if (staticImageAdHelper != null) {
                staticImageAdHelper.stop();
                staticImageAdHelper = null;
            }
            if (adImage != null) {
                adImage.destroy();
            }
        }).show(mFragment.activity());

    }

    /**
     * Loads a rewarded video. Completing it fires videoAdSuccessCall and then dismisses the popup,
     * while a load error only dismisses it, with no success call.
     */
    private void playVideo() {
        AdVideo.with(mFragment, "任务翻倍", 0, new IRewardVideo() {
            @Override
            public void videoComplete() {
                HHit.appPageView("激励视频广告");
                if (videoAdSuccessCall != null) {
                    videoAdSuccessCall.back();
                }
                HOverlay.dismiss(overlay);
            }
        }, AdPosId.VIDEO_TASK).errorCall(s -> {
            HOverlay.dismiss(overlay);
        }).load();
    }

    private void setCountDown(TextView vClose) {
        // The extra 100 ms keeps integer division from dropping a second too early, e.g. 3099 ms
        // still shows 3.
        countDownTimer = new CountDownTimer(3 * 1000 + 100, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                vClose.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                vClose.setText("✕");
                // After the countdown the view gets the shared listener, which acts only when the
                // view's id is overlay_close.
                vClose.setOnClickListener(listener);
            }
        }.start();
    }

    /**
     * Makes the close view active at once; unlike the shared listener, this path does not run
     * closeCall.
     */
    public void configXBtn(TextView vClose) {
        vClose.setText("✕");
        vClose.setOnClickListener(view -> {
            HOverlay.dismiss(overlay);
            HHit.appClick(sourcePage, "关闭");
        });
    }

    /**
     * Runs closeCall before dismissing, so closeCall fires before the dismiss cleanup and
     * dismissCall.
     */
    public View.OnClickListener listener = v -> {
        if (v.getId() == R.id.overlay_close) {
            if (closeCall != null) {
                closeCall.back();
            }
            HOverlay.dismiss(overlay);
            HHit.appClick(sourcePage, "关闭");
        }
    };

    /**
     * Constructing the object already shows the popup, so this factory just returns it for
     * chaining.
     */
    public static OverlayGoldAd show(@NonNull BaseFragment fragment, int gold, String sourcePage, int type, Call videoAdSuccessCall) {
        return new OverlayGoldAd(fragment, gold, sourcePage, type, videoAdSuccessCall);
    }

    /**
     * Returns this, so the setter can be chained onto show.
     */
    public OverlayGoldAd setCloseCall(Call call) {
        closeCall = call;
        return this;
    }

    /**
     * Read when the popup is dismissed, so it can be set after show.
     */
    public OverlayGoldAd setDismissCall(Call call) {
        dismissCall = call;
        return this;
    }
}
