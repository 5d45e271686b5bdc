/*
 * Shows a non-cancelable reward overlay with the gold amount, a breathing action button, a light
 * animation and a static image ad. The overlay is built and shown as soon as an instance is
 * constructed. The type value picks the icon and the button image, and decides whether the button
 * starts a rewarded video (0 and 2) or runs the close callback (any other value). The ad load, the
 * light animator, the countdown timer and the image-ad helper are kept in fields so the dismiss
 * callback can release them. Callbacks set through setCloseCall after show still take effect,
 * because each click reads the field at the moment it happens.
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

public class OverlayDropAd {

    public Overlay overlay;
    public BaseFragment mFragment;
    /**
     * Only used for display: the title reads "+<gold>g".
     */
    public int gold;

    /**
     * Assigned only by setCountDown; the ad error path and the dismiss path both release whatever
     * it holds.
     */
    public CountDownTimer countDownTimer;
    public String sourcePage = "";
    public Call closeCall;
    public Call dismissCall;
    /**
     * Created once the ad image has rendered, then stopped and cleared on dismiss.
     */
    public StaticImageAdHelper staticImageAdHelper;
    public Call rewardCall;
    public Animator lightAnimator;

    public AdImage adImage;
    public String mainTip;
    public String btnText;
    /**
     * Type -1 from the short show overload matches no branch, so the layout's default icon and
     * button stay and the button only runs closeCall.
     */
    public final int mType;
    /**
     * Runs after a rewarded video completes; it is null when the short overload is used.
     */
    public Call videoSuccessCall;

    public OverlayDropAd(@NonNull BaseFragment fragment, int gold, String sourcePage, int type, Call successCall) {
        mFragment = fragment;
        this.gold = gold;
        this.sourcePage = sourcePage;
        mType = type;
        videoSuccessCall = successCall;
        // Building happens inside the constructor, so the overlay is already showing when show
        // returns, and any chained setter runs after it.
        initOverlay();
    }

    public static OverlayDropAd show(@NonNull BaseFragment fragment, int gold, String sourcePage) {
        // Uses type -1 and no video callback, so the button acts only as a close.
        return new OverlayDropAd(fragment, gold, sourcePage, -1, null);
    }

    public static OverlayDropAd show(@NonNull BaseFragment fragment, int gold, String sourcePage, int type, Call videoCall) {
        return new OverlayDropAd(fragment, gold, sourcePage, type, videoCall);
    }

    private void initOverlay() {
        // The show callback runs on the inflated layout and wires every view; the fields it fills
        // are released in onDismissCall.
        overlay = Overlay.on(R.layout.__overlay_farm_drop_ad)
                .setCancelable(false)
                .onShowCall(new Overlay.ShowCall() {
                    @SuppressWarnings({"deprecation", "ConstantConditions"})
                    @Override
                    public void back(Overlay overlay, View view) {

                        // Logs a page view under the caller-supplied page name each time the
                        // overlay is shown.
                        HHit.appPageView(sourcePage);

                        TextView vTitle = view.findViewById(R.id.overlay_title);
                        ImageView ivBtn = view.findViewById(R.id.iv_btn);
                        ViewGroup vGdtADPlaceHolder = view.findViewById(R.id.gdt_ad_container);


                        TextView look = view.findViewById(R.id.look);
                        ImageView close = view.findViewById(R.id.iv_close);
                        ImageView light = view.findViewById(R.id.iv_light);
                        ImageView iconImg = view.findViewById(R.id.overlay_top_icon);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The X icon dismisses without running closeCall.
                                HOverlay.dismiss(overlay);
                            }
                        });
                        // Types 0 and 2 get the double button and types 1 and 3 the get button,
                        // and all four share the same top icon.
                        if (mType == 0) {
                            iconImg.setImageResource(R.mipmap.farm_top_drop_icon);
                            ivBtn.setImageResource(R.mipmap.double_btn);
                        } else if (mType == 1) {
                            iconImg.setImageResource(R.mipmap.farm_top_drop_icon);
                            ivBtn.setImageResource(R.mipmap.farm_ad_get_btn);
                        } else if (mType == 2){
                            iconImg.setImageResource(R.mipmap.farm_top_drop_icon);
                            ivBtn.setImageResource(R.mipmap.double_btn);
                        }else if (mType == 3){
                            iconImg.setImageResource(R.mipmap.farm_top_drop_icon);
                            ivBtn.setImageResource(R.mipmap.farm_ad_get_btn);
                        }
                        // Kept in a field so that onDismissCall can clear it.
                        lightAnimator = AnimateUtil.goldOverlayLight(light);
                        AnimateManager.breatheButton(ivBtn);
                        // MessageFormat formats the number with grouping, so gold 50 gives "+50g"
                        // and gold 1500 gives "+1,500g" in a locale that uses comma separators.
                        vTitle.setText(MessageFormat.format("+{0}{1}", gold, "g"));

                        ivBtn.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                // Types 0 and 2 start the rewarded video; every other type,
                                // including -1, only runs closeCall.
                                if (mType == 0 || mType == 2){
                                    HHit.appClickNeedSend("静态图弹窗","看视频翻倍");
                                    playVideo();
                                }else{
                                    if (closeCall != null) {
                                        closeCall.back();
                                    }
                                }
                                // Both branches dismiss right after the click, while playVideo has
                                // only started loading; videoComplete and errorCall later call
                                // HOverlay.dismiss on the same overlay again.
                                if (overlay != null) {
                                    overlay.dismiss();
                                }
                            }
                        });

                        // The ad size is a constant divided by densityDpi and then truncated, so
                        // at densityDpi 480 the width is (int) 309.6 = 309 and the height is (int)
                        // 224.5 = 224.
                        adImage = AdImage.with(mFragment, sourcePage, 0, vGdtADPlaceHolder, AdPosId.STATIC_IMAGE,
                                (int) (148613.0F / Ui.densityDpi), (int) (107776.0F / Ui.densityDpi))
                                .successCall(cAdData -> {
                                    AdManager.getDelegate(cAdData.getRenderType()).setRenderImageCallback(()->{
                                       // Two ad types get padding on the whole container and
                                       // animate it; all other types adjust margins and animate
                                       // the inner image_container instead.
                                       if (cAdData.getAdType() == 1007 || cAdData.getAdType() == 1014){
                                           vGdtADPlaceHolder.setPadding(15,15,15,15);
                                           staticImageAdHelper = new StaticImageAdHelper();
                                           staticImageAdHelper.setContainer(vGdtADPlaceHolder);
                                           staticImageAdHelper.start();
                                       }else{
                                           // The remote distance moves the close icon down and
                                           // takes the same amount off the look text's bottom
                                           // margin, so a distance of 6 gives a top of 6 and a
                                           // bottom of 10.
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
                                    // Choosing a dislike reason hides only the ad slot, and the
                                    // overlay stays open.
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
                    // Forwards the host's resume to the ad; adImage is null until the show
                    // callback has created it.
                    if (adImage != null) {
                        adImage.resume();
                    }
                })
                .onDismissCall(() -> {
                    // Releases what the show callback and setCountDown started; the helper is
                    // nulled after stop so a later dismiss won't stop it twice.
                    AnimateManager.clearAnimator(lightAnimator);
                    HTimer.releaseTimer(countDownTimer);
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
     * On completion this logs a page view, runs videoSuccessCall and dismisses; a load error only
     * dismisses.
     */
    private void playVideo() {
        AdVideo.with(mFragment, "任务翻倍", 0,new IRewardVideo() {
            @Override
            public void videoComplete() {
                HHit.appPageView("激励视频广告");
                if (videoSuccessCall != null) {
                    videoSuccessCall.back();
                }
                HOverlay.dismiss(overlay);
            }
        },AdPosId.VIDEO_TASK).errorCall(msg -> {
            HOverlay.dismiss(overlay);
        }).load();
    }


    private void setCountDown(final TextView vClose) {
        // The timer runs 3100 ms with 1 s ticks, and the extra 100 ms makes the first tick's
        // integer division show 3 instead of 2, followed by 2 and 1 before onFinish.
        countDownTimer = new CountDownTimer(3100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                vClose.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The view becomes a close button through listener only after the countdown ends.
                vClose.setText("✕");
                vClose.setOnClickListener(listener);
            }
        }.start();
    }

    /**
     * Acts only when the clicked view has the id overlay_close: it runs closeCall, then dismisses
     * and logs the close.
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
     * Shows the X at once with no countdown, and unlike listener it does not run closeCall.
     */
    public void configXBtn(TextView vClose) {
        vClose.setText("✕");
        vClose.setOnClickListener(v -> {
            HOverlay.dismiss(overlay);
            HHit.appClick(sourcePage, "关闭");
        });
    }

    /**
     * Returns this for chaining after show; because the field is read at click time, setting it
     * after the overlay appears still works.
     */
    public OverlayDropAd setCloseCall(Call closeCall) {
        this.closeCall = closeCall;
        return this;
    }


}
