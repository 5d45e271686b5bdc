/*
 * Robolectric tests of OverlayAd and OverlayGameSystemPro on Home's walk tab, using OverlayTest's
 * helpers to read the texts and views of the shown dialog. The counters in n record how often each
 * dismiss or finish callback runs.
 */
package com.bravatro.huankuaizou;

import static com.bravatro.huankuaizou.BrowserTest.overlay;
import static com.bravatro.huankuaizou.OverlayTest.*;
import static org.junit.Assert.*;

import android.view.View;

import com.bravatro.huankuaizou.support_buss.ad.utils.Pos;
import com.bravatro.huankuaizou.views.overlay.ad.double_system_overlay.OverlayAd;
import com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay.OfflineConfig;
import com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay.OverlayGameSystemPro;
import com.bravatro.huankuaizou.walk.fragment.HomeWalk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web pages' dialogs: OverlayAd and OverlayGameSystemPro with its cases, shown as the JS bridge shows them. */
@RunWith(RobolectricTestRunner.class)
public class GameOverlayTest {
    /**
     * Slot 0 counts the first dialog's callback and slot 1 the second's; JUnit gives each test a
     * fresh array.
     */
    final int[] n = new int[2];

    @Test
    public void rewardAdClosesAfterItsCountdownAndCallsDismissOnce() {
        HomeWalk walk = home();
        // Gold type with 5 and "1.5": the title shows +1.5金币, the tip shows +5, and the close
        // button starts a 3 s countdown during which a click does not close.
        OverlayAd.show(walk, 0, "ppb弹窗", OverlayAd.TYPE_GOLD, Pos.STATIC_IMAGE, 5, "1.5").setDismissCall(() -> n[0]++);
        assertEquals("+1.5金币", text(R.id.overlay_ad_title));
        assertEquals("+5", text(R.id.overlay_ad_tip));
        assertEquals("3", text(R.id.overlay_ad_close));
        v(R.id.overlay_ad_close).performClick();
        assertNotNull(overlay(main));
        Flows.run(3200);
        // Once the countdown ends, the close button shows ✕ and closes the dialog.
        assertEquals("✕", text(R.id.overlay_ad_close));
        v(R.id.overlay_ad_close).performClick();
        assertNull(overlay(main));
        // With countdown 0 the ✕ shows at once and the normal type hides the tip; two clicks on
        // the button close the dialog and run its callback only once.
        OverlayAd.show(walk, 30, "任务奖励弹窗", OverlayAd.TYPE_NORMAL, Pos.STATIC_IMAGE)
                .setCountDownTime(0).setDismissCall(() -> n[1]++);
        assertEquals("+30金币", text(R.id.overlay_ad_title));
        assertFalse(v(R.id.overlay_ad_tip).isShown());
        assertEquals("✕", text(R.id.overlay_ad_close));
        View button = v(R.id.overlay_ad_btn);
        button.performClick();
        button.performClick();
        assertNull(overlay(main));
        assertArrayEquals(new int[] {1, 1}, n);
    }

    @Test
    public void gameCaseVideoClosesAndCallsBackOnce() {
        HomeWalk walk = home();
        int videos = videos();
        // The game case shows the tickets as 邀请券 +2. After a double click, the dialog is still
        // open at 100 ms and gone after about 3 s more, its callback has run once, and the video
        // count has risen by one.
        OverlayGameSystemPro.show(walk, "8", "3", "", 2, new OfflineConfig(), () -> n[0]++);
        assertEquals("邀请券 +2", text(R.id.overlay_game_ticket));
        View button = v(R.id.overlay_game_btn);
        button.performClick();
        button.performClick();
        Flows.run(100);
        assertNotNull(overlay(main));
        Flows.run(3000);
        assertNull(overlay(main));
        assertEquals(1, n[0]);
        assertEquals(videos + 1, videos());
    }
}
