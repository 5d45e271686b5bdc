/*
 * Builds and immediately shows a non-cancelable reward overlay for the song game. The integer type
 * picks the images, texts and visible controls, and the gold or song count fills the reward line.
 * While the overlay is open it loads a static image ad into gdtAdContainer and can start a
 * rewarded video, whose completion runs videoSuccessCall. The constructor shows the overlay before
 * any setter runs. closeCall and dismissCall still take effect when set right after construction,
 * because they are read only when a click or dismissal happens. The overlay, the ad, the light
 * animator, the ad helper and the timer are kept in fields so the dismiss callback can release
 * them.
 */
package com.bravatro.huankuaizou.song.dialog;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.bravatro.huankuaizou.support_buss.ad.AdManager;
import com.bravatro.huankuaizou.support_buss.ad.base.AdImage;
import com.bravatro.huankuaizou.support_buss.ad.base.AdVideo;
import com.bravatro.huankuaizou.support_buss.ad.interfaces.IRewardVideo;
import com.bravatro.huankuaizou.utils.AnimateUtil;
import com.bravatro.huankuaizou.views.animate.StaticImageAdHelper;
import com.bravatro.huankuaizou.views.overlay.common.HOverlay;

import java.text.MessageFormat;

/**
 * One instance backs one shown overlay; its fields are read later by click, ad and dismiss
 * callbacks, so they outlive initOverlay.
 */
public class OverlaySongAd {
    public String mainTip;
    public String btnText;
    public Call closeCall;
    public BaseFragment mFragment;
    public Overlay overlay;
    /**
     * Created only by setCountDown and released both on dismiss and when the image ad fails to
     * load.
     */
    public CountDownTimer countDownTimer;
    /**
     * Chooses one of the variants 1 to 7 in the show callback and decides which button plays a
     * video; any other value leaves the layout's default images and texts.
     */
    public final int mType;
    public AdImage adImage;
    public ImageView vGuideHand;
    public Call videoSuccessCall;
    /**
     * Read only by type 2, where it shows the guide hand and swaps the title text.
     */
    public final boolean guide;
    public Animator lightAnimator;
    public Call rewardCall;
    /**
     * Shown as "+gold" followed by the coin unit, or by the red-packet unit for type 7; type 3 and
     * type 5 do not show it.
     */
    public int gold;
    /**
     * Created when the ad image renders, then stopped and set to null on dismiss.
     */
    public StaticImageAdHelper staticImageAdHelper;
    public String sourcePage = "";
    public Call dismissCall;
    /**
     * Used only in the type 3 text; the shorter show overload passes an empty string.
     */
    public String mSongNum = "";

    /**
     * All fields must be assigned before initOverlay, because it shows the overlay and its
     * callbacks read gold, mType, guide and mSongNum.
     */
    public OverlaySongAd(@NonNull BaseFragment fragment, int gold, String songNum, boolean guide, String sourcePage
            , int type, Call call) {
        this.mFragment = fragment;
        this.gold = gold;
        this.sourcePage = sourcePage;
        mType = type;
        this.guide = guide;
        mSongNum = songNum;
        videoSuccessCall = call;

        initOverlay();
    }

    @SuppressLint("SetTextI18n")
    private void initOverlay() {
        // The whole layout is set up in the show callback, so the views exist only after the
        // overlay is inflated on the activity.
        overlay = Overlay.on(R.layout.__overlay_song_ad)
                .setCancelable(false)
                .onShowCall(new Overlay.ShowCall() {
                    @Override
                    public void back(Overlay overlay, View view) {
                        // Every show logs a page view for sourcePage; type 1 also logs a second
                        // page view.
                        HHit.appPageView(sourcePage);
                        ImageView blinkView = view.findViewById(R.id.iv_blink);
                        TextView rewardValue = view.findViewById(R.id.tv_reward_value);
                        ImageView getButton = view.findViewById(R.id.iv_get_btn);
                        ViewGroup gdtAdContainer = view.findViewById(R.id.gdt_ad_container);
                        TextView lookView = view.findViewById(R.id.look);
                        ImageView iv_light = view.findViewById(R.id.iv_light);
                        ImageView center_img = view.findViewById(R.id.iv_center_img);
                        TextView tv_title = view.findViewById(R.id.tv_title);
                        TextView vContinue = view.findViewById(R.id.tv_continue);
                        vGuideHand = view.findViewById(R.id.iv_guide_hand);
                        // Type 1 is the doubling variant: its get button plays a video, and the
                        // skip link appears only after a 3000 ms delay.
                        if (mType == 1) {
                            HHit.appPageView("奖励页");

                            vContinue.setText("放弃翻倍");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    vContinue.setVisibility(View.VISIBLE);
                                }
                            },3000);

                            iv_light.setImageResource(R.mipmap.song_ad_light);
                            center_img.setImageResource(R.mipmap.song_ad_img);
                            rewardValue.setTextSize(24);
                            rewardValue.setText(MessageFormat.format("+{0}{1}", gold, "金币"));
                            tv_title.setVisibility(View.VISIBLE);
                            tv_title.setText("恭喜获得");
                            getButton.setImageResource(R.mipmap.play_ad_video_btn);
                            blinkView.setImageResource(R.mipmap.light_blink);
                            blinkView.setVisibility(View.VISIBLE);
                        } else if (mType == 2) {
                            vContinue.setVisibility(View.GONE);
                            iv_light.setImageResource(R.mipmap.song_ad_light);
                            center_img.setImageResource(R.mipmap.happy_get_center_img);
                            rewardValue.setTextSize(24);
                            rewardValue.setText(MessageFormat.format("+{0}{1}", gold, "金币"));
                            tv_title.setVisibility(View.VISIBLE);

                            getButton.setImageResource(R.mipmap.song_ad_get_btn);
                            tv_title.setText("看视频辛苦了\n额外金币请收下");
                            if (guide) {
                                vGuideHand.setVisibility(View.VISIBLE);
                                tv_title.setText("恭喜获得");
                            } else {
                                vGuideHand.setVisibility(View.GONE);
                            }
                            blinkView.setVisibility(View.GONE);
                            blinkView.setImageResource(R.mipmap.light_blink);
                        } else if (mType == 3) {
                            vContinue.setText("放弃复活");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    vContinue.setVisibility(View.VISIBLE);
                                }
                            },3000);

                            iv_light.setImageResource(R.mipmap.song_fail_light);
                            center_img.setImageResource(R.mipmap.song_ad_fail_img);
                            rewardValue.setText("继续猜对" + mSongNum + "首可以获得提现机会哦");
                            rewardValue.setTextSize(16);
                            tv_title.setVisibility(View.GONE);
                            getButton.setImageResource(R.mipmap.ad_video_relife_btn);
                            vGuideHand.setVisibility(View.GONE);
                            blinkView.setImageResource(R.mipmap.error_blink);
                            blinkView.setVisibility(View.VISIBLE);
                        } else if (mType == 4) {
                            vContinue.setVisibility(View.GONE);
                            iv_light.setImageResource(R.mipmap.song_ad_light);
                            center_img.setImageResource(R.mipmap.song_ad_img);
                            rewardValue.setTextSize(24);
                            rewardValue.setText(MessageFormat.format("+{0}{1}", gold, "金币"));
                            tv_title.setVisibility(View.VISIBLE);
                            tv_title.setText("恭喜获得");
                            getButton.setImageResource(R.mipmap.song_ad_get_btn);
                            vGuideHand.setVisibility(View.GONE);
                            blinkView.setImageResource(R.mipmap.light_blink);
                            blinkView.setVisibility(View.VISIBLE);
                        } else if (mType == 5) {
                            vContinue.setVisibility(View.GONE);
                            iv_light.setImageResource(R.mipmap.song_fail_light);
                            center_img.setImageResource(R.mipmap.song_ad_fail_img);
                            rewardValue.setText("看视频多选几组号码可大大增加中奖概率");
                            rewardValue.setTextSize(16);
                            blinkView.setImageResource(R.mipmap.error_blink);
                            tv_title.setVisibility(View.VISIBLE);
                            tv_title.setText("很遗憾未中奖");
                            getButton.setImageResource(R.mipmap.ad_i_konw_btn);
                            vGuideHand.setVisibility(View.GONE);
                        } else if (mType == 6) {
                            vContinue.setVisibility(View.GONE);
                            iv_light.setImageResource(R.mipmap.song_ad_light);
                            center_img.setImageResource(R.mipmap.song_ad_img);
                            rewardValue.setTextSize(24);
                            rewardValue.setText(MessageFormat.format("+{0}{1}", gold, "金币"));
                            tv_title.setVisibility(View.VISIBLE);
                            getButton.setImageResource(R.mipmap.song_ad_get_btn);
                            tv_title.setText("恭喜获得");
                            vGuideHand.setVisibility(View.GONE);
                            blinkView.setImageResource(R.mipmap.light_blink);
                            blinkView.setVisibility(View.VISIBLE);
                        } else if (mType == 7) {
                            vContinue.setVisibility(View.GONE);
                            iv_light.setImageResource(R.mipmap.song_ad_light);
                            center_img.setImageResource(R.mipmap.center_red_bag);
                            rewardValue.setTextSize(24);
                            rewardValue.setText(MessageFormat.format("+{0}{1}", gold, "个小红包"));
                            tv_title.setVisibility(View.VISIBLE);
                            getButton.setImageResource(R.mipmap.song_ad_get_btn);
                            tv_title.setText("恭喜获得");
                            vGuideHand.setVisibility(View.GONE);
                            blinkView.setImageResource(R.mipmap.light_blink);
                            blinkView.setVisibility(View.VISIBLE);
                        }

                        vContinue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The count is read before it is incremented, so the comparison
                                // below uses the pre-click value; it is stored in preferences and
                                // carries over between overlays and app runs.
                                int adSkipTimes = VmConf.rememberedNN().adSkipTimes;
                                int skipTimes = Pref.getInt("SKIP_SONG_TIMES", 1);

                                Pref.edit().putInt("SKIP_SONG_TIMES", skipTimes + 1).apply();
                                // The overlay is dismissed before the video or closeCall runs, so
                                // the dismiss cleanup and dismissCall always come first.
                                HOverlay.dismiss(overlay);
                                // Every (adSkipTimes + 1)th skip plays a video instead of closing.
                                // With adSkipTimes 2, skips 1 and 2 call closeCall and skip 3
                                // plays the video and resets the count to 1. closeCall is not
                                // called on that skip. A count already past the mark, after the
                                // setting was lowered, plays it too.
                                if (skipTimes >= adSkipTimes + 1) {
                                    playVideo();
                                    Pref.edit().putInt("SKIP_SONG_TIMES", 1).apply();
                                } else if (closeCall != null) {
                                    closeCall.back();
                                }
                            }
                        });
                        // Kept in a field so the dismiss callback can clear the animation.
                        lightAnimator = AnimateUtil.goldOverlayLight(iv_light);
                        // Types 1 and 3 play a video and every other type calls closeCall; in
                        // every case the overlay is then dismissed.
                        getButton.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                if (mType == 1) {
                                    HHit.appClickNeedSend("奖励页", "翻倍");
                                    playVideo();
                                } else if (mType == 3) {
                                    playVideo();
                                } else if (closeCall != null) {
                                    closeCall.back();
                                }
                                // The overlay is already dismissed when the video callbacks later
                                // call HOverlay.dismiss on it.
                                if (overlay != null) {
                                    overlay.dismiss();
                                }
                            }
                        });

                        // Ad image size scaled by screen density
                        adImage = AdImage.with(mFragment, sourcePage, 0, gdtAdContainer, AdPosId.STATIC_IMAGE
                                , (int) (148613.0F / Ui.densityDpi)
                                , (int) (107776.0F / Ui.densityDpi)).successCall(data -> {

                            // Once the ad renders, ad types 1007 and 1014 get 15 px padding and
                            // the helper animates the whole container. Other types animate only
                            // the inner image_container and set lookView's bottom margin to 16
                            // minus multiAdDistance dp; for example, a multiAdDistance of 6 gives
                            // 10 dp.
                            AdManager.getDelegate(data.getRenderType()).setRenderImageCallback(() -> {
                                if (data.getAdType() == 1007 || data.getAdType() == 1014) {
                                    gdtAdContainer.setPadding(15, 15, 15, 15);
                                    staticImageAdHelper = new StaticImageAdHelper();
                                    staticImageAdHelper.setContainer(gdtAdContainer);
                                    staticImageAdHelper.start();
                                } else {
                                    Ui.setMarginsDp(lookView, 0, 15, 0, 16 - VmConf.rememberedNN().multiAdDistance);
                                    ViewGroup imageContainer = gdtAdContainer.findViewById(R.id.image_container);
                                    staticImageAdHelper = new StaticImageAdHelper();
                                    staticImageAdHelper.setContainer(imageContainer);
                                    staticImageAdHelper.start();
                                }
                            }).setAdClickCallback(() -> HOverlay.dismiss(overlay)).renderAd(data, mFragment, gdtAdContainer);
                            // Choosing a dislike option only hides the ad container; the overlay
                            // stays open.
                            data.setDislikeListener(new DislikeListener() {
                                @Override
                                public void onSelected(int i, String s) {
                                    Ui.hide(gdtAdContainer);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }).errorCall(error -> {
                            // On a load failure the overlay stays open without an ad, and the
                            // timer is released here as well as on dismiss.
                            HTimer.releaseTimer(countDownTimer);
                            Ui.hide(gdtAdContainer);
                        }).load(false);

                    }
                }).setOnResumeCall(() -> {
                    // Forwards the host's resume to the loaded ad, if one exists.
                    if (adImage != null) {
                        adImage.resume();
                    }
                })
                .onDismissCall(() -> {
                    // Runs on every dismissal path: the skip link, the get button, an ad click and
                    // both video callbacks. It stops animations, releases the timer, notifies
                    // dismissCall, then frees the ad resources.
                    AnimateManager.clearAnimator(lightAnimator);
                    HTimer.releaseTimer(countDownTimer);
                    if (dismissCall != null) dismissCall.back();
                    if (staticImageAdHelper != null) {
                        staticImageAdHelper.stop();
                        // Set to null so a later dismissal does not stop the same helper twice.
                        staticImageAdHelper = null;
                    }
                    if (adImage != null) {
                        adImage.destroy();
                    }
                })
                .show(mFragment.activity());
    }

    /**
     * Loads a rewarded video at the task position. Only a completed video runs videoSuccessCall; a
     * load error just dismisses the overlay.
     */
    private void playVideo() {
        AdVideo.with(mFragment, "任务翻倍", 0, new IRewardVideo() {
            @Override
            public void videoComplete() {
                HHit.appPageView("激励视频广告");
                if (videoSuccessCall != null) {
                    videoSuccessCall.back();
                }
                HOverlay.dismiss(overlay);
            }
        }, AdPosId.VIDEO_TASK).errorCall(error -> HOverlay.dismiss(overlay)).load();
    }

    /**
     * With 3100 ms and 1000 ms ticks, the label shows seconds by integer division: 3100 shows 3,
     * about 2100 shows 2 and about 1100 shows 1. On finish the label becomes ✕ and only then
     * accepts clicks through listener.
     */
    private void setCountDown(final TextView vClose) {
        countDownTimer = new CountDownTimer(3100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                vClose.setText(String.valueOf(millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                vClose.setText("✕");
                vClose.setOnClickListener(listener);
            }
        }.start();
    }

    /**
     * Acts only for the overlay_close view; unlike configXBtn it calls closeCall before
     * dismissing.
     */
    public View.OnClickListener listener = view -> {
        if (view.getId() == R.id.overlay_close) {
            if (closeCall != null) {
                closeCall.back();
            }
            HOverlay.dismiss(overlay);
            HHit.appClick(sourcePage, "关闭");
        }
    };

    /**
     * Uses an empty song number and no guide hand.
     */
    public static OverlaySongAd show(@NonNull BaseFragment fragment, int gold, String sourcePage, int type
            , Call call) {
        return new OverlaySongAd(fragment, gold, "", false, sourcePage, type, call);
    }

    /**
     * Makes the close label clickable at once; it dismisses and logs the click but does not call
     * closeCall.
     */
    public void configXBtn(TextView vClose) {
        vClose.setText("✕");
        vClose.setOnClickListener(v -> {
            HOverlay.dismiss(overlay);
            HHit.appClick(sourcePage, "关闭");
        });
    }

    /**
     * Returns this for chaining after show; the value is used only when a click later reads it.
     */
    public OverlaySongAd setCloseCall(Call call) {
        closeCall = call;
        return this;
    }

    /**
     * The callback runs inside the dismiss handler, after the animator and timer are released and
     * before the ad is freed.
     */
    public OverlaySongAd setDismissCall(Call call) {
        dismissCall = call;
        return this;
    }

    /**
     * Same as the shortest overload, but keeps the song number used by type 3.
     */
    public static OverlaySongAd show(@NonNull BaseFragment fragment, int gold, String songNum, String sourcePage
            , int type, Call call) {
        return new OverlaySongAd(fragment, gold, songNum, false, sourcePage, type, call);
    }

    /**
     * The only overload that passes guide, which matters only for type 2.
     */
    public static OverlaySongAd show(@NonNull BaseFragment fragment, int gold, String songNum, boolean guide
            , String sourcePage, int type, Call call) {
        return new OverlaySongAd(fragment, gold, songNum, guide, sourcePage, type, call);
    }

}
