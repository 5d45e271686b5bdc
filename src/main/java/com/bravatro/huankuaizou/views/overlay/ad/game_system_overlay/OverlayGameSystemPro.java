/*
 * Builds and shows a non-cancelable dialog from overlay_game_system_pro in its constructor; show
 * only constructs one and keeps no reference. The show callback fills the shared parts: element
 * image, remaining times, invite tickets and the close mark. It then hands the view to the
 * strategy, which calls setUp with its texts and a click that plays a video through playVideo.
 * When that video completes, the view is reported, the dialog is dismissed through the overlay
 * saved in the callback, and call runs.
 */
package com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Toast;
import com.android.base.utils.Call;
import com.android.base.utils.Str;
import com.android.base.view.Overlay;
import com.bumptech.glide.Glide;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.interfaces.NoDoubleClickListener;
import com.bravatro.huankuaizou.support_buss.ad.base.AdVideo;
import com.bravatro.huankuaizou.support_buss.ad.interfaces.IRewardVideo;
import com.bravatro.huankuaizou.support_buss.ad.utils.AdReportUtil;
import com.bravatro.huankuaizou.views.overlay.common.HOverlay;

/**
 * The game page's reward dialog: the element's image, today's remaining video times, the invite
 * tickets if any, and the texts and button that the strategy sets for its case. A completed
 * video closes the dialog and runs call.
 */
public class OverlayGameSystemPro {

    public BaseFragment mFragment;
    public String addBlessValue;
    public String leftTimes;
    public String elementUri;
    public int inviteTicket;
    public IGameOverlayStrategy strategy;
    /**
     * Run once the reward video completes, after the dialog closes; may be null.
     */
    public Call call;
    /**
     * Saved in the show callback so playVideo's completion can close the dialog; null before then,
     * which HOverlay.dismiss tolerates.
     */
    public Overlay overlay;

    public OverlayGameSystemPro(BaseFragment fragment, String addBlessValue, String leftTimes, String elementUri,
                                int inviteTicket, IGameOverlayStrategy strategy, Call call) {
        mFragment = fragment;
        this.addBlessValue = addBlessValue;
        this.leftTimes = leftTimes;
        this.elementUri = elementUri;
        this.inviteTicket = inviteTicket;
        this.strategy = strategy;
        this.call = call;
        initOverlay();
    }

    public static void show(BaseFragment fragment, String addBlessValue, String leftTimes, String elementUri,
                            int inviteTicket, IGameOverlayStrategy strategy, Call call) {
        // No reference is returned; the dialog's callbacks capture this instance.
        new OverlayGameSystemPro(fragment, addBlessValue, leftTimes, elementUri, inviteTicket, strategy, call);
    }

    private void initOverlay() {
        Overlay.on(R.layout.overlay_game_system_pro).setCancelable(false).onShowCall((overlay, view) -> {
            this.overlay = overlay;
            ImageView vElement = view.findViewById(R.id.overlay_game_element);
            // Without a uri, the image is left as the layout defines it.
            if (Str.notEmpty(elementUri)) {
                Glide.with(vElement).load(elementUri).into(vElement);
            }
            TextView vLeftTimes = view.findViewById(R.id.overlay_game_left_times);
            // Example: leftTimes "5" gives "今日剩余5次".
            vLeftTimes.setText("今日剩余" + leftTimes + "次");
            // A count of 0 or less leaves the ticket line as the layout has it.
            if (inviteTicket > 0) {
                TextView vTicket = view.findViewById(R.id.overlay_game_ticket);
                vTicket.setText("邀请券 +" + inviteTicket);
                vTicket.setVisibility(View.VISIBLE);
            }
            view.findViewById(R.id.overlay_game_close).setOnClickListener(v -> HOverlay.dismiss(overlay));
            // Runs last, so the strategy sets the title, content and button after the shared parts
            // are filled.
            strategy.config(this, view);
        }).show(mFragment.activity());
    }

    /**
     * Sets the title, the content and the button text; a tap on the button runs click.
     */
    public void setUp(View view, String title, String content, String button, Call click) {
        ((TextView) view.findViewById(R.id.overlay_game_title)).setText(title);
        ((TextView) view.findViewById(R.id.overlay_game_content)).setText(content);
        TextView vBtn = view.findViewById(R.id.overlay_game_btn);
        vBtn.setText(button);
        vBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                click.back();
            }
        });
    }

    /**
     * Plays the reward video; when it completes, the dialog closes and call runs. A failed
     * video leaves the dialog open.
     */
    public void playVideo(String page, int posId) {
        // A video error only shows a toast, so the user can tap the button again.
        AdVideo.with(mFragment, page, 0, new IRewardVideo() {
            @Override
            public void videoComplete() {
                AdReportUtil.reportLookVideo();
                // The dialog closes first, then call runs, so call sees it already dismissed.
                HOverlay.dismiss(overlay);
                if (call != null) {
                    call.back();
                }
            }
        }, posId).errorCall(msg -> Toast.show("视频溜走了，请稍后再试！")).load();
    }
}
