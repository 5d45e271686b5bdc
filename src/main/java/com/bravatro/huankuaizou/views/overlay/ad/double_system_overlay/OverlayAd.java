/*
 * Builds a non-cancelable dialog from overlay_ad and shows it inside the constructor, so the show
 * factories and setters act on a dialog that is already showing. The show callback fills the
 * title, starts the close countdown and loads an image ad into its container, where an ad click
 * also closes the dialog and a load error hides the container. On resume the ad is resumed. On
 * dismissal the timer is released, the ad destroyed, and dismissCall run. If setCountDownTime
 * comes before the show callback, vClose is still null and the new time is picked up when the
 * callback runs.
 */
package com.bravatro.huankuaizou.views.overlay.ad.double_system_overlay;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Ui;
import com.android.base.utils.Call;
import com.android.base.view.Overlay;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.manager.helper.HTimer;
import com.bravatro.huankuaizou.manager.helper.hit.HHit;
import com.bravatro.huankuaizou.support_buss.ad.AdManager;
import com.bravatro.huankuaizou.support_buss.ad.base.AdImage;
import com.bravatro.huankuaizou.views.overlay.common.HOverlay;

/**
 * Reward dialog with an image ad, shown as soon as it is built. TYPE_NORMAL shows "+gold金币";
 * TYPE_GOLD shows "+amount金币" and, when tipAmount is above 0, "+tipAmount" as a tip line. The
 * close mark counts down from the countdown time (3 s unless set) before it can be tapped; the
 * button closes at once. Closing by either way runs the dismiss call.
 */
public class OverlayAd {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_GOLD = 1;

    public BaseFragment mFragment;
    public int gold;
    public String sourcePage;
    public int type;
    public int posId;
    public int tipAmount;
    public String amount;
    public int countDownTime = 3;
    /**
     * Assigned from the chain's result and again in the show callback, so enableClose has it
     * whichever comes first.
     */
    public Overlay overlay;
    public TextView vClose;
    /**
     * Held so startCountDown and dismissal can release a running timer.
     */
    public CountDownTimer countDownTimer;
    public AdImage adImage;
    /**
     * Run after the ad is destroyed when the dialog closes; null means nothing runs.
     */
    public Call dismissCall;

    public OverlayAd(BaseFragment fragment, int gold, String sourcePage, int type, int posId, int tipAmount, String amount) {
        mFragment = fragment;
        this.gold = gold;
        this.sourcePage = sourcePage;
        this.type = type;
        this.posId = posId;
        this.tipAmount = tipAmount;
        this.amount = amount;
        // Shows the dialog at once; callers get the object only after showing has begun.
        initOverlay();
    }

    public static OverlayAd show(BaseFragment fragment, int gold, String sourcePage, int type, int posId) {
        // Passes tipAmount 0 and a null amount.
        return new OverlayAd(fragment, gold, sourcePage, type, posId, 0, null);
    }

    public static OverlayAd show(BaseFragment fragment, int gold, String sourcePage, int type, int posId, int tipAmount, String amount) {
        return new OverlayAd(fragment, gold, sourcePage, type, posId, tipAmount, amount);
    }

    private void initOverlay() {
        // Not cancelable, so only the button, the enabled close mark or an ad click closes it.
        overlay = Overlay.on(R.layout.overlay_ad).setCancelable(false).onShowCall((overlay, view) -> {
            this.overlay = overlay;
            HHit.appPageView(sourcePage);
            TextView vTitle = view.findViewById(R.id.overlay_ad_title);
            TextView vTip = view.findViewById(R.id.overlay_ad_tip);
            ViewGroup vAdContainer = view.findViewById(R.id.overlay_ad_container);
            vClose = view.findViewById(R.id.overlay_ad_close);
            // Example: TYPE_GOLD, amount "88" and tipAmount 20 show "+88金币" and a visible "+20";
            // tipAmount 0 leaves the tip line as the layout has it.
            if (type == TYPE_GOLD) {
                vTitle.setText("+" + amount + "金币");
                if (tipAmount > 0) {
                    vTip.setText("+" + tipAmount);
                    vTip.setVisibility(View.VISIBLE);
                }
            } else {
                vTitle.setText("+" + gold + "金币");
            }
            view.findViewById(R.id.overlay_ad_btn).setOnClickListener(v -> overlay.dismiss());
            // Must come after vClose is found, since startCountDown returns early while vClose is
            // null.
            startCountDown();

            // Width and height are fixed numbers divided by Ui.densityDpi; at densityDpi 480 they
            // come to 309 and 224.
            adImage = AdImage.with(mFragment, sourcePage, 0, vAdContainer, posId,
                    (int) (148613f / Ui.densityDpi), (int) (107776f / Ui.densityDpi))
                    .successCall(data -> AdManager.getDelegate(data.getRenderType())
                            .setAdClickCallback(() -> overlay.dismiss())
                            .renderAd(data, mFragment, vAdContainer))
                    .errorCall(error -> Ui.hide(vAdContainer))
                    .load(false);
        }).setOnResumeCall(() -> {
            // adImage stays null until the show callback has run.
            if (adImage != null) {
                adImage.resume();
            }
        }).onDismissCall(() -> {
            // Released here so the countdown does not keep running after the dialog is gone.
            HTimer.releaseTimer(countDownTimer);
            if (adImage != null) {
                adImage.destroy();
            }
            if (dismissCall != null) {
                dismissCall.back();
            }
        }).show(mFragment.activity());
    }

    /**
     * (Re)starts the close mark's countdown with the current countDownTime; 0 or less makes it
     * tappable at once.
     */
    private void startCountDown() {
        if (vClose == null) {
            return;
        }
        // Releasing the old timer and click listener lets a second call restart instead of running
        // two countdowns.
        HTimer.releaseTimer(countDownTimer);
        vClose.setOnClickListener(null);
        if (countDownTime <= 0) {
            enableClose();
            return;
        }
        vClose.setText(String.valueOf(countDownTime));
        // The extra 100 ms makes the first tick show the full count: for 3 s it starts near 3100,
        // so ticks show 3, 2, 1 before onFinish.
        countDownTimer = new CountDownTimer(countDownTime * 1000L + 100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                vClose.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                enableClose();
            }
        }.start();
    }

    private void enableClose() {
        vClose.setText("✕");
        // From here the close mark goes through HOverlay.dismiss, which skips a null overlay.
        vClose.setOnClickListener(v -> HOverlay.dismiss(overlay));
    }

    /**
     * May be chained after show(): the countdown restarts with the new time.
     */
    public OverlayAd setCountDownTime(int seconds) {
        countDownTime = seconds;
        startCountDown();
        return this;
    }

    /**
     * Read when the dialog closes, so it can be set after show().
     */
    public OverlayAd setDismissCall(Call call) {
        dismissCall = call;
        return this;
    }
}
