/*
 * Tests of the reward dialogs in song.dialog, each shown over the HomeWalk returned by home() and
 * read through v and text from OverlayTest. The array n counts callback calls by slot: each test
 * wires its own callbacks to slots 0 to 2 and checks all three at once with assertArrayEquals.
 * videos() counts rewarded videos played, and Flows.run(3100) gives callbacks that come after a
 * video time to fire. overlay(main) being null shows that a click closed the dialog.
 */
package com.bravatro.huankuaizou;

import static com.bravatro.huankuaizou.BrowserTest.overlay;
import static com.bravatro.huankuaizou.OverlayTest.*;
import static org.junit.Assert.*;

import android.animation.Animator;
import android.view.View;

import com.android.base.helper.Pref;
import com.bravatro.huankuaizou.remote.model.VmConf;
import com.bravatro.huankuaizou.song.dialog.*;
import com.bravatro.huankuaizou.support_tech.browser.BrowserNoActionBar;
import com.bravatro.huankuaizou.walk.fragment.HomeWalk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reward dialogs of song.dialog, each shown the way its caller shows it. */
@RunWith(RobolectricTestRunner.class)
public class OverlayGoldTest {
    /**
     * A new test instance starts every test with the counts at 0, 0, 0.
     */
    final int[] n = new int[3];

    /**
     * isShown is false when the view or any of its ancestors is not visible, so this also checks
     * that the dialog holding the view is present.
     */
    boolean shown(int id) {
        return v(id).isShown();
    }

    @Test
    public void savedGoldDoublesByVideoAndClearsItsAnimatorsOnce() {
        HomeWalk walk = home();
        int videos = videos();
        // Type 1 with limit "100" shows the saving title and hint and 50 gold. The reward goes to
        // slot 0, closing to slot 1 and dismissing to slot 2.
        OverlayWalkGoldAd d = OverlayWalkGoldAd.show(walk, 50, 1, "100", () -> n[0]++)
                .setColoseCall(() -> n[1]++).setDismissCall(() -> n[2]++);
        assertEquals("步步攒金币", text(R.id.overlay_title));
        assertEquals("*步步攒每次最多只能攒100金币哦", text(R.id.tv_hint));
        assertEquals("50金币", text(R.id.tv_gold_num));
        // Neither a close button nor the give-up option is available at first.
        assertFalse(shown(R.id.iv_close) || shown(R.id.tv_give_up_double));
        assertTrue(d.lightAnimator.isRunning());
        Flows.run(100);
        assertNotNull(d.staticImageAdHelper.animator);
        // The button dismisses at once: slot 2 fires and staticImageAdHelper is dropped along with
        // its animator. Only after 3100 does slot 0 fire, together with one more video. Closing
        // never fires.
        v(R.id.overlay_btn).performClick();
        assertNull(overlay(main));
        assertNull(d.staticImageAdHelper);
        assertArrayEquals(new int[] {0, 0, 1}, n);
        Flows.run(3100);
        assertArrayEquals(new int[] {1, 0, 1}, n);
        assertEquals(videos + 1, videos());
    }

    @Test
    public void giveUpShowsAfterThreeSecondsAndEveryThirdPlaysTheVideo() {
        HomeWalk walk = home();
        VmConf conf = new VmConf();
        // adSkipTimes 2 is stored with remember. In each of the three rounds, give-up stays hidden
        // until 3100 has passed, and pressing it closes the dialog.
        conf.adSkipTimes = 2;
        conf.remember();
        for (int i = 1; i <= 3; i++) {
            OverlayWalkGoldAd.show(walk, 50, 1, "100", () -> n[0]++).setColoseCall(() -> n[1]++);
            assertFalse(shown(R.id.tv_give_up_double));
            Flows.run(3100);
            v(R.id.tv_give_up_double).performClick();
            assertNull(overlay(main));
            Flows.run(3100);
        }
        // After three give-ups there is one reward from a video and two plain closes, and the
        // stored skip count is 1.
        assertArrayEquals(new int[] {1, 2, 0}, n);
        assertEquals(1, Pref.getInt("SKIP_SONG_TIMES", 0));
        // a count already past the mark, as after the setting was lowered, plays the video too
        Pref.edit().putInt("SKIP_SONG_TIMES", 5).apply();
        OverlaySongAd.show(walk, 20, "奖励页", 1, () -> n[2]++);
        Flows.run(3100);
        v(R.id.tv_continue).performClick();
        Flows.run(3100);
        assertArrayEquals(new int[] {1, 2, 1}, n);
        assertEquals(1, Pref.getInt("SKIP_SONG_TIMES", 0));
    }

    @Test
    public void claimTypesCallBackAtOnceAndBubbleGoldDoublesByVideo() {
        HomeWalk walk = home();
        int videos = videos();
        // Type 2 shows the title for the doubled reward and 100 for 50 gold. Type 3 shows the
        // plain title and 30. Together they fire the reward once and dismiss once, without any
        // video.
        OverlayWalkGoldAd.show(walk, 50, 2, "100", () -> n[0]++);
        assertEquals("翻倍成功", text(R.id.overlay_title));
        assertEquals("100金币", text(R.id.tv_gold_num));
        v(R.id.overlay_btn).performClick();
        OverlayWalkGoldAd.show(walk, 30, 3, "每日任务", () -> n[0]++).setDismissCall(() -> n[1]++);
        assertEquals("金币奖励", text(R.id.overlay_title));
        assertEquals("30金币", text(R.id.tv_gold_num));
        v(R.id.iv_close).performClick();
        Flows.run(3100);
        assertNull(overlay(main));
        assertArrayEquals(new int[] {1, 1, 0}, n);
        assertEquals(videos, videos());
        // Type 4 has no close button, and its button plays one video before slot 2 fires.
        OverlayWalkGoldAd.show(walk, 40, 4, "", () -> n[2]++);
        assertEquals("金币奖励", text(R.id.overlay_title));
        assertFalse(shown(R.id.iv_close));
        v(R.id.overlay_btn).performClick();
        Flows.run(3100);
        assertEquals(1, n[2]);
        assertEquals(videos + 1, videos());
    }

    @Test
    public void fragDialogShowsEachPrizeAndCallsBackOnce() {
        HomeWalk walk = home();
        // Types 0 to 3 show gold, fragments, boots and money. Money is divided by 10000, so 100
        // shows 0.01 and 25000 shows 2.5. Only type 3 shows the hint.
        String[] want = {"50金币", "50个碎片", "50个金靴", "0.01元"};
        for (int type = 0; type < 4; type++) {
            OverlayFragAd.show(walk, type == 3 ? 100 : 50, type, "", () -> n[0]++).setDismissCall(() -> n[1]++);
            assertEquals(want[type], text(R.id.tv_gold_num));
            assertEquals(type == 3, shown(R.id.tv_hint));
            // Even types close through iv_close and odd types through the button. Either way, each
            // dialog fires the reward and dismiss once, which gives 4 and 4. A null callback is
            // accepted.
            v(type % 2 == 0 ? R.id.iv_close : R.id.overlay_btn).performClick();
            assertNull(overlay(main));
        }
        OverlayFragAd.show(walk, 25000, 3, "直客任务", null);
        assertEquals("2.5元", text(R.id.tv_gold_num));
        assertArrayEquals(new int[] {4, 4, 0}, n);
    }

    @Test
    public void dropAndChanceDialogsDoubleByVideoOrJustClose() {
        HomeWalk walk = home();
        // The drop dialog shows 50 as "+50g". It is shown twice, with type 0 and type 1. The gold
        // dialog shows 12 as "+12个".
        OverlayDropAd.show(walk, 50, "签到", 0, () -> n[0]++);
        assertEquals("+50g", text(R.id.overlay_title));
        v(R.id.iv_btn).performClick();
        OverlayDropAd.show(walk, 20, "每日水滴", 1, () -> n[0]++).setCloseCall(() -> n[1]++);
        v(R.id.iv_btn).performClick();
        OverlayGoldAd d = OverlayGoldAd.show(walk, 12, "x", 0, () -> n[0]++).setDismissCall(() -> n[2]++);
        assertEquals("+12个", text(R.id.overlay_title));
        Animator light = d.lightAnimator;
        assertTrue(light.isRunning());
        // Pressing iv_btn stops the light animation and closes the dialog. After 3100 the totals
        // are two rewards, one close call and one dismiss.
        v(R.id.iv_btn).performClick();
        assertFalse(light.isRunning());
        assertNull(overlay(main));
        Flows.run(3100);
        assertArrayEquals(new int[] {2, 1, 1}, n);
    }

    @Test
    public void goldAndSongDialogsCallBackOnceAndStopTheirLight() {
        HomeWalk walk = home();
        OverlayGold.show(walk, 30, () -> n[0]++);
        assertEquals("30", text(R.id.tv_money_num));
        // lightAnimator is read from the class, OverlayGold, not from an instance, and pressing
        // the button stops it.
        Animator light = OverlayGold.lightAnimator;
        v(R.id.button).performClick();
        assertFalse(light.isRunning());
        OverlaySongAd song = OverlaySongAd.show(walk, 20, "奖励页", 1, () -> n[1]++).setDismissCall(() -> n[2]++);
        assertEquals("+20金币", text(R.id.tv_reward_value));
        light = song.lightAnimator;
        v(R.id.iv_get_btn).performClick();
        assertFalse(light.isRunning());
        Flows.run(3100);
        assertArrayEquals(new int[] {1, 1, 1}, n);
        // With type 3 and "5", the text names five more songs in place of a gold amount.
        OverlaySongAd.show(walk, 0, "5", "复活", 3, null);
        assertEquals("继续猜对5首可以获得提现机会哦", text(R.id.tv_reward_value));
    }

    @Test
    public void newAccountRewardOpensToItsAmountAndRulesShowTheWalkMessage() {
        HomeWalk walk = home();
        // The test waits until the walk page has loaded its step message, because both account
        // dialogs and the rules read it.
        Flows.until(() -> walk.vmWalkStepMessage != null);
        OverlayNewAccout.show(walk, walk.vmWalkStepMessage, null);
        // After opening, 1900 passes before the withdraw button is pressed. That button closes the
        // dialog and adds a BrowserNoActionBar, which back then removes.
        v(R.id.iv_open).performClick();
        Flows.run(1900);
        v(R.id.iv_tixian).performClick();
        Flows.run(100);
        assertNull(overlay(main));
        assertNotNull(find(main.getSupportFragmentManager(), BrowserNoActionBar.class));
        main.onBackPressed();
        Flows.run(100);
        OverlayUpgradeAccout.show(walk, walk.vmWalkStepMessage, null);
        v(R.id.iv_open).performClick();
        Flows.run(1900);
        // The upgrade dialog shows 0 after opening.
        assertEquals("0", text(R.id.tv_money));
        v(R.id.iv_close).performClick();
        // The rules dialog opened from the step-state area must state the per-step gold, the
        // threshold of 20, the cap of 100 and the 10,000-step mark.
        main.findViewById(R.id.ll_bubu_state_desc).performClick();
        String rules = text(R.id.tv_content);
        assertTrue(rules, rules.contains("每1步都可以产生0.01金币") && rules.contains("累积到20后")
                && rules.contains("最多100金币") && rules.contains("每日10,000步后"));
        v(R.id.iv_close).performClick();
        assertNull(overlay(main));
    }
}
