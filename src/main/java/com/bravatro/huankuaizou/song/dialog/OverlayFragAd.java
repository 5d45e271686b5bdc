/*
 * Shows a non-cancelable reward overlay naming what was gained, with a breathing confirm button, a
 * light animation and a static image ad. The overlay is built and shown from the constructor.
 * Types 0 to 2 show a count with different pictures and units, and type 3 shows a cash amount
 * derived from gold. The X and the confirm button both dismiss and then run the success callback,
 * so the caller receives it on either path. Resources started in the show callback are kept in
 * fields and released on dismiss, where dismissCall also runs.
 */
package com.bravatro.huankuaizou.song.dialog;

import android.animation.Animator;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.HMoney;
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

public class OverlayFragAd {

    public Overlay overlay;
    public BaseFragment mFragment;
    public String sourcePage = "";

    public Call closeCall;
    public Call dismissCall;
    public CountDownTimer countDownTimer;
    public StaticImageAdHelper staticImageAdHelper;
    public Animator lightAnimator;

    public AdImage adImage;
    public String mainTip;
    public String btnText;
    /**
     * type picks the display in the show callback; gold is the raw count, which type 3 divides by
     * 10000.
     */
    public int type,gold;
    public Call videoAdSuccessCall;
    /**
     * Runs when the rewarded video reports a time-illegal close; it is set through
     * setTimeCloseCall.
     */
    public Call timeIlegallClose;

    public OverlayFragAd(@NonNull BaseFragment fragment, int gold,int type,String sourcePage,Call success) {
        mFragment = fragment;
        this.type = type;
        this.gold = gold;
        this.sourcePage = sourcePage;
        this.videoAdSuccessCall = success;
        // The overlay is built and shown here, so setters chained on the result run after it is
        // visible.
        initOverlay();
    }

    public static OverlayFragAd show(@NonNull BaseFragment fragment, int gold,int type,String sourcePage,Call success) {
        return new OverlayFragAd(fragment, gold,type,sourcePage,success);
    }


    private void initOverlay() {
        overlay = Overlay.on(R.layout.__overlay_frag_get_ad)
                .setCancelable(false)
                .onShowCall(new Overlay.ShowCall() {
                    @SuppressWarnings({"deprecation", "ConstantConditions"})
                    @Override
                    public void back(Overlay overlay, View view) {

                        // Logs a fixed page name; sourcePage is passed only to the ad load and the
                        // click logs.
                        HHit.appPageView("奖励弹窗");

                        ImageView ivLight = view.findViewById(R.id.iv_light);
                        ImageView img = view.findViewById(R.id.iv_center_img);
                        ImageView mButton = view.findViewById(R.id.overlay_btn);
                        ViewGroup vGdtADPlaceHolder = view.findViewById(R.id.gdt_ad_container);
                        TextView look = view.findViewById(R.id.look);
                        ImageView close = view.findViewById(R.id.iv_close);

                        TextView title = view.findViewById(R.id.overlay_title);
                        TextView tvHint = view.findViewById(R.id.tv_hint);
                        TextView tvGoldNum = view.findViewById(R.id.tv_gold_num);
                        TextView tip = view.findViewById(R.id.overlay_subtitle);

                        // Types 0 to 3 each set the title, picture and amount text; any other type
                        // leaves the layout's defaults in place.
                        if (type == 0){
                            title.setText("恭喜获得");
                            img.setImageResource(R.mipmap.frag_gold);
                            tvGoldNum.setText(gold+"金币");
                            tvGoldNum.setTextColor(Color.parseColor("#8E8E8E"));
                            tvHint.setVisibility(View.GONE);
                        }else if(type == 1){
                            title.setText("恭喜获得");
                            tvHint.setVisibility(View.GONE);
                            img.setImageResource(R.mipmap.center_frag);
                            tvGoldNum.setText(gold+"个碎片");
                            tvGoldNum.setTextColor(Color.parseColor("#8E8E8E"));
                        }else if(type == 2){
                            title.setText("恭喜获得");
                            tvHint.setVisibility(View.GONE);
                            img.setImageResource(R.mipmap.gold_shoes);
                            tvGoldNum.setText(gold+"个金靴");
                            tvGoldNum.setTextColor(Color.parseColor("#8E8E8E"));
                        }else if(type == 3){
                            title.setText("恭喜获得");
                            tvHint.setVisibility(View.VISIBLE);
                            img.setImageResource(R.mipmap.task_red_bag_ad_img);
                            // Cash is gold divided by 10000 as a float, so gold 12345 gives 1.2345
                            // and gold 5000 gives 0.5 before the '#.##' pattern formats it.
                            String cash = HMoney.format("#.##",gold*1.0f/10000.0f);
                            tvGoldNum.setText(cash+"元");
                            tvGoldNum.setTextColor(Color.parseColor("#FC3B40"));
                        }
                        // Closing also runs videoAdSuccessCall after dismissing, so the caller
                        // gets the result even without tapping the main button.
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HOverlay.dismiss(overlay);
                                if (videoAdSuccessCall != null){
                                    videoAdSuccessCall.back();
                                }
                            }
                        });
                        AnimateManager.breatheButton(mButton);
                        lightAnimator = AnimateUtil.goldOverlayLight(ivLight);
                        // Has the same effect as the X: dismiss, then run the success callback.
                        mButton.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                HOverlay.dismiss(overlay);

                                if (videoAdSuccessCall != null) {
                                    videoAdSuccessCall.back();
                                }
                            }
                        });

                        // The width and height are constants divided by densityDpi and truncated,
                        // so at 320 dpi the result is 464 by 336.
                        adImage = AdImage.with(mFragment, sourcePage, 0, vGdtADPlaceHolder, AdPosId.STATIC_IMAGE,
                                (int) (148613.0F / Ui.densityDpi), (int) (107776.0F / Ui.densityDpi))
                                .successCall(cAdData -> {
                                    AdManager.getDelegate(cAdData.getRenderType()).setRenderImageCallback(()->{
                                        // Two ad types pad the whole container and animate it; the
                                        // rest shift the margins and animate the inner
                                        // image_container.
                                        if (cAdData.getAdType() == 1007 || cAdData.getAdType() == 1014){
                                            vGdtADPlaceHolder.setPadding(15,15,15,15);
                                            staticImageAdHelper = new StaticImageAdHelper();
                                            staticImageAdHelper.setContainer(vGdtADPlaceHolder);
                                            staticImageAdHelper.start();
                                        }else{
                                            // A remote distance of 10 puts the close icon 10 down
                                            // and leaves the look text a bottom margin of 6.
                                            int adMarginTop = VmConf.rememberedNN().multiAdDistance;
                                            Ui.setMarginsDp(look,0,15,0,16-adMarginTop);
                                            Ui.setMarginsDp(close,0,adMarginTop,0,0);
                                            ViewGroup imageContainer = vGdtADPlaceHolder.findViewById(R.id.image_container);
                                            staticImageAdHelper = new StaticImageAdHelper();
                                            staticImageAdHelper.setContainer(imageContainer);
                                            staticImageAdHelper.start();
                                        }
                                    }).setAdClickCallback(()->{
                                        // Clicking the ad closes the overlay.
                                        HOverlay.dismiss(overlay);
                                    }).renderAd(cAdData,mFragment,vGdtADPlaceHolder);
                                    // A dislike choice hides only the ad slot, and the overlay
                                    // stays open.
                                    cAdData.setDislikeListener(new DislikeListener() {
                                        @Override
                                        public void onSelected(int i, String s) {
                                            Ui.hide(vGdtADPlaceHolder);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                })
                                .errorCall(msg -> {
                                    // When loading fails, the ad slot is hidden and the countdown
                                    // timer is released.
                                    HTimer.releaseTimer(countDownTimer);
                                    Ui.hide(vGdtADPlaceHolder);
                                }).load(false);


                    }
                })
                .setOnResumeCall(() -> {
                    // adImage is null until the show callback has assigned it.
                    if (adImage != null) {
                        adImage.resume();
                    }
                })
                .onDismissCall(() -> {
                    // Runs on every dismissal that reaches this callback, whichever control
                    // started it, and also calls dismissCall before stopping the image helper.
                    AnimateManager.clearAnimator(lightAnimator);
                    HTimer.releaseTimer(countDownTimer);
                    if (dismissCall != null) {
                        dismissCall.back();
                    }
                    if (staticImageAdHelper != null){
                        staticImageAdHelper.stop();
                        staticImageAdHelper = null;
                    }
                    if (adImage != null) {
                        adImage.destroy();
                    }
                })
                .show(mFragment.activity());
    }

    /**
     * On completion this logs, runs videoAdSuccessCall and dismisses; a load error dismisses
     * without it; a time-illegal close runs timeIlegallClose and leaves the overlay alone.
     */
    private void playVideo() {
        AdVideo.with(mFragment, "任务翻倍", 0, new IRewardVideo() {
            @Override
            public void videoComplete() {
                HHit.appPageView("激励视频广告");
                if (videoAdSuccessCall != null){
                    videoAdSuccessCall.back();
                }
                HOverlay.dismiss(overlay);
            }
        }, AdPosId.VIDEO_TASK).errorCall(msg -> {
            HOverlay.dismiss(overlay);
        }).setTimeIllegalCall(()->{
            if (timeIlegallClose != null){
                timeIlegallClose.back();
            }
        }).load();
    }

    private void setCountDown(final TextView vClose) {
        // The extra 100 ms on 3000 lets the integer division show 3, then 2, then 1 before
        // onFinish.
        countDownTimer = new CountDownTimer(3100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                vClose.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                vClose.setText("✕");
                // The close listener is attached only when the countdown finishes.
                vClose.setOnClickListener(listener);
            }
        }.start();
    }

    /**
     * Only reacts to the view with the id overlay_close: it runs closeCall, then dismisses and
     * logs.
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
     * Shows the X immediately and dismisses without running closeCall.
     */
    private void configXBtn(TextView vClose) {
        vClose.setText("✕");
        vClose.setOnClickListener(v -> {
            HOverlay.dismiss(overlay);
            HHit.appClick(sourcePage, "关闭");
        });
    }


    /**
     * Stores the callback that only listener runs, and returns this for chaining.
     */
    public OverlayFragAd setColoseCall(Call closeCall) {
        this.closeCall = closeCall;
        return this;
    }

    /**
     * Read inside onDismissCall, so it can be set after show as long as the overlay has not yet
     * been dismissed.
     */
    public OverlayFragAd setDismissCall(Call dismissCall) {
        this.dismissCall = dismissCall;
        return this;
    }

    /**
     * Read only by the time-illegal callback in playVideo.
     */
    public OverlayFragAd setTimeCloseCall(Call timeIlegallClose) {
        this.timeIlegallClose = timeIlegallClose;
        return this;
    }
}
