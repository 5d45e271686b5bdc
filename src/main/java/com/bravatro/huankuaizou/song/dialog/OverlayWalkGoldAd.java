/*
 * Shows a non-cancelable coin-reward overlay as soon as the object is built, with a static image
 * ad loaded into it and an optional rewarded video. The type value (1 to 4) decides which title,
 * button image, amount and extra controls appear. Types 1 and 4 require a video to double the
 * reward. They also offer a give-up link that counts skips in preferences and forces a video once
 * the count passes a configured limit. The chained setters store callbacks that are read only when
 * later events fire, so they take effect if set right after show(). Every dismissal runs one
 * cleanup step that stops animators, the timer and the ad, then calls dismissCall.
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
import com.android.base.helper.Pref;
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
import com.bravatro.huankuaizou.song.utils.ClickUtils;
import com.bravatro.huankuaizou.support_buss.ad.AdManager;
import com.bravatro.huankuaizou.support_buss.ad.base.AdImage;
import com.bravatro.huankuaizou.support_buss.ad.base.AdVideo;
import com.bravatro.huankuaizou.support_buss.ad.interfaces.IRewardVideo;
import com.bravatro.huankuaizou.support_buss.ad.utils.AdReportUtil;
import com.bravatro.huankuaizou.utils.AnimateUtil;
import com.bravatro.huankuaizou.views.animate.StaticImageAdHelper;
import com.bravatro.huankuaizou.views.overlay.common.HOverlay;

import java.text.MessageFormat;

public class OverlayWalkGoldAd {

    public BaseFragment mFragment;
    /**
     * Holds the value returned by show(). Inside the show callback, a parameter with the same name
     * shadows this field.
     */
    public Overlay overlay;
    /**
     * Base coin amount. Type 2 displays twice this value; the other types display it as is.
     */
    public int gold;
    public String mainTip;
    public String btnText;
    public StaticImageAdHelper staticImageAdHelper;
    /**
     * Chooses the layout variant (1 to 4). Any other value leaves the layout's defaults but still
     * wires the main button to the non-video path.
     */
    public int type;
    /**
     * Set only by setCountDown. It is released both when the ad fails to load and when the overlay
     * is dismissed.
     */
    public CountDownTimer countDownTimer;
    public Call closeCall;
    /**
     * Called when the rewarded video completes. For types other than 1 and 4 it is called directly
     * from the main button, with no video.
     */
    public Call videoAdSuccessCall;

    public AdImage adImage;
    public Call mAdLoadError;
    /**
     * Passed as the click-log page, as the ad source and, for type 1, inserted into the hint text.
     */
    public String sourcePage = "";

    public Call mAdLoadSuccess;

    /**
     * Forwarded to the video loader's setTimeIllegalCall hook.
     */
    public Call timeIlegallClose;

    /**
     * Run from the dismiss handler, so it fires however the overlay was closed.
     */
    public Call dismissCall;

    public Animator lightAnimator;


    /**
     * Reacts only to a view whose id is overlay_close. Unlike the plain close buttons, it also
     * calls closeCall before dismissing and logging the click.
     */
    public View.OnClickListener listener = v -> {
        if (v.getId() == R.id.overlay_close) {
            if (closeCall != null) closeCall.back();
            HOverlay.dismiss(overlay);
            HHit.appClick(sourcePage, "关闭");
        }
    };

    /**
     * Builds and shows the overlay at once. Callbacks set later through the setters are still
     * seen, because they are read only when their events happen.
     */
    public OverlayWalkGoldAd(@NonNull BaseFragment fragment, int gold, int type, String source, Call call) {
        this.mFragment = fragment;
        this.gold = gold;
        this.type = type;
        this.sourcePage = source;
        this.videoAdSuccessCall = call;
        initOverlay();
    }

    /**
     * Shows ✕ and dismisses while logging a click. It does not call closeCall, unlike the shared
     * listener.
     */
    private void configXBtn(TextView vClose) {//关闭按钮
        vClose.setText("✕");

        vClose.setOnClickListener(v -> {
            HOverlay.dismiss(overlay);
            HHit.appClick(sourcePage, "关闭");
        });
    }

    private void initOverlay() {
        overlay = Overlay.on(R.layout.__overlay_walk_gold_get_ad)
                .setCancelable(false)
                .onShowCall(new Overlay.ShowCall() {
                    @Override
                    public void back(Overlay overlay, View view) {

                        // Logs a page view each time the overlay's view is shown.
                        HHit.appPageView("奖励弹窗");

                        ImageView vTopLight = view.findViewById(R.id.overlay_top_light);
                        ImageView vBtn = view.findViewById(R.id.overlay_btn);
                        ViewGroup adContainer = view.findViewById(R.id.gdt_ad_container);
                        TextView vLook = view.findViewById(R.id.look);
                        ImageView vClose = view.findViewById(R.id.iv_close);
                        TextView vTitle = view.findViewById(R.id.overlay_title);
                        TextView vGoldNum = view.findViewById(R.id.tv_gold_num);
                        TextView vHint = view.findViewById(R.id.tv_hint);
                        TextView vGiveUpDouble = view.findViewById(R.id.tv_give_up_double);
                        TextView vSubtitle = view.findViewById(R.id.overlay_subtitle);

                        // Type 1 hides the close icon and shows the hint, so until the give-up
                        // link appears the only way out is the double button.
                        if (type == 1) {
                            vClose.setVisibility(View.GONE);
                            vTitle.setVisibility(View.VISIBLE);
                            vTitle.setText("步步攒金币");
                            vHint.setVisibility(View.VISIBLE);
                            // The limit in the hint is the sourcePage string as passed in, not
                            // gold.
                            vHint.setText("*步步攒每次最多只能攒" + sourcePage + "金币哦");

                            vBtn.setImageResource(R.mipmap.double_btn);
                            vSubtitle.setText("恭喜获得");
                            // The give-up link is revealed 3000 ms after the overlay appears,
                            // which keeps it off screen for the first three seconds.
                            vGiveUpDouble.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    vGiveUpDouble.setVisibility(View.VISIBLE);
                                }
                            }, 3000);
                            vGiveUpDouble.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The stored counter starts at 1 and grows on every give-up.
                                    // When its value before the increment reaches adSkipTimes + 1,
                                    // the video plays anyway and the counter goes back to 1. With
                                    // adSkipTimes 2, give-ups one and two just close, and the
                                    // third plays a video.
                                    final int times = VmConf.rememberedNN().adSkipTimes;
                                    // This key is separate from bubble_skip_times, so type 1 and
                                    // type 4 keep independent skip counts.
                                    int skipTimes = Pref.getInt("SKIP_SONG_TIMES", 1);
                                    Pref.edit().putInt("SKIP_SONG_TIMES", skipTimes + 1).apply();
                                    // The overlay is closed before the branch, so a forced video
                                    // plays with the dialog already gone.
                                    HOverlay.dismiss(overlay);
                                    if (skipTimes >= times + 1) {
                                        playVideo();
                                        // The counter resets as soon as the video is requested,
                                        // whatever the video's outcome turns out to be.
                                        Pref.edit().putInt("SKIP_SONG_TIMES", 1).apply();
                                    } else {
                                        if (closeCall != null) closeCall.back();
                                        HOverlay.dismiss(overlay);
                                    }
                                }
                            });
                            vGoldNum.setText(MessageFormat.format("{0}{1}", gold, "金币"));
                        } else if (type == 2) {
                            vClose.setVisibility(View.VISIBLE);
                            vTitle.setText("翻倍成功");
                            vTitle.setVisibility(View.VISIBLE);
                            vHint.setVisibility(View.GONE);
                            vGiveUpDouble.setVisibility(View.GONE);
                            vBtn.setImageResource(R.mipmap.happy_get);
                            vSubtitle.setText("恭喜共获得");
                            vGoldNum.setText(MessageFormat.format("{0}{1}", gold * 2, "金币"));
                        } else if (type == 3) {
                            vClose.setVisibility(View.VISIBLE);
                            vTitle.setText("金币奖励");
                            vHint.setVisibility(View.GONE);
                            vGiveUpDouble.setVisibility(View.GONE);
                            vBtn.setImageResource(R.mipmap.happy_get);
                            vSubtitle.setText("恭喜获得");
                            vGoldNum.setText(MessageFormat.format("{0}{1}", gold, "金币"));
                        } else if (type == 4) {
                            vClose.setVisibility(View.GONE);
                            vTitle.setText("金币奖励");
                            vHint.setVisibility(View.GONE);
                            vGiveUpDouble.setVisibility(View.GONE);
                            vBtn.setImageResource(R.mipmap.double_btn);
                            vSubtitle.setText("恭喜获得");
                            vGiveUpDouble.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    vGiveUpDouble.setVisibility(View.VISIBLE);
                                }
                            }, 3000);
                            vGiveUpDouble.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Applies the same adSkipTimes rule as type 1: with a limit of
                                    // 2, the third give-up plays a video and resets this key to 1.
                                    final int times = VmConf.rememberedNN().adSkipTimes;
                                    int skipTimes = Pref.getInt("bubble_skip_times", 1);
                                    Pref.edit().putInt("bubble_skip_times", skipTimes + 1).apply();
                                    HOverlay.dismiss(overlay);
                                    if (skipTimes >= times + 1) {
                                        playVideo();
                                        Pref.edit().putInt("bubble_skip_times", 1).apply();
                                    } else {
                                        if (closeCall != null) closeCall.back();
                                        HOverlay.dismiss(overlay);
                                    }
                                }
                            });
                            vGoldNum.setText(MessageFormat.format("{0}{1}", gold, "金币"));
                        }
                        // The close icon only dismisses and does not call closeCall. The dismiss
                        // handler still runs, so dismissCall fires.
                        vClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HOverlay.dismiss(overlay);
                            }
                        });
                        //添加呼吸效果
                        AnimateManager.breatheButton(vBtn);
                        // The animator is kept so the dismiss handler can clear it.
                        lightAnimator = AnimateUtil.goldOverlayLight(vTopLight);
                        // NoDoubleClickListener filters repeat taps on the button, and
                        // ClickUtils.isNoFastClick also gates the video request. The "金币翻倍" click
                        // is logged even when that gate blocks the video.
                        vBtn.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                HOverlay.dismiss(overlay);
                                // Types 1 and 4 grant the reward through the video's completion.
                                // The other types grant it immediately here.
                                if (type == 1 || type == 4) {
                                    if (ClickUtils.isNoFastClick()) {
                                        playVideo();
                                    }
                                    HHit.appClickNeedSend("奖励弹窗", "金币翻倍");
                                } else {//获得额外奖励

                                    if (videoAdSuccessCall != null) videoAdSuccessCall.back();
                                }
                                if (overlay != null) overlay.dismiss();
                            }
                        });
                        //添加广告

                        adImage = AdImage.with(mFragment, sourcePage, 0, adContainer, AdPosId.STATIC_IMAGE, ((int) (148613.0F / Ui.densityDpi)), ((int) (107776.0F / Ui.densityDpi)))
                                .successCall(data -> {
                                    // Runs once the ad image has rendered. The helper is attached
                                    // either to the whole container or to its image_container
                                    // child, depending on the ad type.
                                    AdManager.getDelegate(data.getRenderType()).setRenderImageCallback(() -> {
                                        if (data.getAdType() == 1007 || data.getAdType() == 1014) {
                                            // View.setPadding takes pixels, so this inset is 15 px
                                            // on each side, not 15 dp.
                                            adContainer.setPadding(15, 15, 15, 15);
                                            staticImageAdHelper = new StaticImageAdHelper();
                                            staticImageAdHelper.setContainer(adContainer);
                                            staticImageAdHelper.start();
                                        } else {
                                            // The config value shifts spacing between the two
                                            // views: a distance of 6 passes 16 - 6 = 10 as vLook's
                                            // last margin argument, and 6 to vClose.
                                            int distance = VmConf.rememberedNN().multiAdDistance;
                                            Ui.setMarginsDp(vLook, 0, 15, 0, 16 - distance);
                                            Ui.setMarginsDp(vClose, 0, distance, 0, 0);
                                            ViewGroup vImageAdContainer = adContainer.findViewById(R.id.image_container);
                                            staticImageAdHelper = new StaticImageAdHelper();
                                            staticImageAdHelper.setContainer(vImageAdContainer);
                                            staticImageAdHelper.start();
                                        }
                                    }).setAdClickCallback(() -> HOverlay.dismiss(overlay)).renderAd(data, mFragment, adContainer);

                                    // Choosing a dislike reason hides only the ad container; the
                                    // reward overlay stays open.
                                    data.setDislikeListener(new DislikeListener() {
                                        @Override
                                        public void onSelected(int i, String s) {
                                            Ui.hide(adContainer);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                }).errorCall(error -> {
                                    // On load failure the ad area is hidden and the overlay stays
                                    // without an ad.
                                    HTimer.releaseTimer(countDownTimer);
                                    Ui.hide(adContainer);
                                }).load(false);
                    }
                })
                .setOnResumeCall(() -> {
                    // Forwards the overlay's resume to the image ad.
                    if (adImage != null) adImage.resume();
                })
                .onDismissCall(() -> {
                    AnimateManager.clearAnimator(lightAnimator);
                    HTimer.releaseTimer(countDownTimer);
                    if (dismissCall != null) {
                        dismissCall.back();
                    }

                    // The helper is stopped and the field cleared, so the render callback's
                    // instance is not left running after dismissal.
                    if (staticImageAdHelper != null) {
                        staticImageAdHelper.stop();
                        staticImageAdHelper = null;
                    }
                    if (adImage != null) adImage.destroy();
                }).show(mFragment.activity());
    }

    /**
     * Requests a rewarded video at the VIDEO_TASK position under the label "任务翻倍". Completion
     * reports the view, logs a page view, calls videoAdSuccessCall and dismisses. A load error
     * dismisses and calls mAdLoadError. The time-illegal and success hooks pass straight to their
     * stored callbacks.
     */
    private void playVideo() {
        AdVideo.with(mFragment, "任务翻倍", 0, new IRewardVideo() {
            @Override
            public void videoComplete() {
                AdReportUtil.reportLookVideo();
                HHit.appPageView("激励视频广告");
                if (videoAdSuccessCall != null)
                    videoAdSuccessCall.back();
                HOverlay.dismiss(overlay);
            }
        }, AdPosId.VIDEO_TASK).errorCall(error -> {
            HOverlay.dismiss(overlay);

            if (mAdLoadError != null) mAdLoadError.back();
        }).setTimeIllegalCall(() -> {
            if (timeIlegallClose != null) timeIlegallClose.back();
        }).successCall(data -> {
            if (mAdLoadSuccess != null) mAdLoadSuccess.back();
        })
                .load();

    }

    public static OverlayWalkGoldAd show(@NonNull BaseFragment fragment, int gold, int type, String sourcePage, Call call) {
        return new OverlayWalkGoldAd(fragment, gold, type, sourcePage, call);
    }

    /**
     * With 3100 ms and a 1000 ms tick, onTick shows 3, 2, 1 as whole seconds remain. onFinish then
     * shows ✕ and installs the shared listener, which reacts only if this view's id is
     * overlay_close.
     */
    private void setCountDown(TextView vClose) {
        countDownTimer = new CountDownTimer(3100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                vClose.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                vClose.setText("✕");
                vClose.setOnClickListener(OverlayWalkGoldAd.this.listener);
            }
        }.start();
    }

    /**
     * This and the setters below store one callback each and return this for chaining. A later
     * call replaces the earlier callback.
     */
    public OverlayWalkGoldAd setAdLoadError(Call call) {
        this.mAdLoadError = call;
        return this;
    }


    public OverlayWalkGoldAd setAdLoadSuccess(Call call) {
        this.mAdLoadSuccess = call;
        return this;
    }


    public OverlayWalkGoldAd setColoseCall(Call call) {
        this.closeCall = call;
        return this;
    }

    public OverlayWalkGoldAd setDismissCall(Call call) {
        this.dismissCall = call;
        return this;
    }

    public OverlayWalkGoldAd setTimeCloseCall(Call call) {
        this.timeIlegallClose = call;
        return this;
    }
}
