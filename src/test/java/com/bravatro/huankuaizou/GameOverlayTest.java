package com.bravatro.huankuaizou;

import static com.bravatro.huankuaizou.OverlayTest.*;
import static org.junit.Assert.*;

import android.view.View;

import com.bravatro.huankuaizou.support_buss.ad.utils.Pos;
import com.bravatro.huankuaizou.views.overlay.ad.double_system_overlay.OverlayAd;
import com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay.*;
import com.bravatro.huankuaizou.walk.fragment.HomeWalk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web pages' dialogs: OverlayAd and OverlayGameSystemPro with its cases, shown as the JS bridge shows them. */
@RunWith(RobolectricTestRunner.class)
public class GameOverlayTest {
    final int[] n = new int[2];

    @Test
    public void rewardAdClosesAfterItsCountdownAndCallsDismissOnce() {
        HomeWalk walk = home();
        OverlayAd.show(walk, 0, "ppb弹窗", OverlayAd.TYPE_GOLD, Pos.STATIC_IMAGE, 5, "1.5").setDismissCall(() -> n[0]++);
        assertEquals("+1.5金币", text(R.id.overlay_ad_title));
        assertEquals("+5", text(R.id.overlay_ad_tip));
        assertEquals("3", text(R.id.overlay_ad_close));
        v(R.id.overlay_ad_close).performClick();
        assertNotNull(top());
        Flows.run(3200);
        assertEquals("✕", text(R.id.overlay_ad_close));
        v(R.id.overlay_ad_close).performClick();
        assertNull(top());
        OverlayAd.show(walk, 30, "任务奖励弹窗", OverlayAd.TYPE_NORMAL, Pos.STATIC_IMAGE)
                .setCountDownTime(0).setDismissCall(() -> n[1]++);
        assertEquals("+30金币", text(R.id.overlay_ad_title));
        assertFalse(v(R.id.overlay_ad_tip).isShown());
        assertEquals("✕", text(R.id.overlay_ad_close));
        View button = v(R.id.overlay_ad_btn);
        button.performClick();
        button.performClick();
        assertNull(top());
        assertArrayEquals(new int[] {1, 1}, n);
    }

    @Test
    public void eachGameCaseSetsItsTextsAndItsVideoClosesAndCallsBackOnce() {
        HomeWalk walk = home();
        SpeedIncomeConfig speed = new SpeedIncomeConfig();
        speed.setCountDownTime("30分钟");
        IGameOverlayStrategy[] cases = {new BlessIsNotEnoughConfig(), new TreasureBoxConfig(), new OfflineConfig(),
                new HourBlessConfig(), speed, new FloatTreasureBoxConfig()};
        String[] want = {"金福不足|看视频可获得8金福|看视频领金福", "开启宝箱|看视频打开宝箱，获得8金福|看视频开宝箱",
                "离线收益|离线期间为你赚取了8金福，看视频即可领取|看视频领取", "每小时金福|本小时的8金福已送达，看视频即可领取|看视频领取",
                "立即加速|看视频立即加速收益，加速时长30分钟|看视频加速", "漂浮宝箱|看视频打开漂浮宝箱，获得8金福|看视频开宝箱"};
        for (int i = 0; i < cases.length; i++) {
            OverlayGameSystemPro.show(walk, "8", "3", "", i, cases[i], () -> n[0]++);
            assertEquals(want[i], text(R.id.overlay_game_title) + "|" + text(R.id.overlay_game_content) + "|"
                    + text(R.id.overlay_game_btn));
            assertEquals("今日剩余3次", text(R.id.overlay_game_left_times));
            assertEquals(i > 0, v(R.id.overlay_game_ticket).isShown());
            v(R.id.overlay_game_close).performClick();
            assertNull(top());
        }
        int videos = videos();
        OverlayGameSystemPro.show(walk, "8", "3", "", 2, new OfflineConfig(), () -> n[0]++);
        assertEquals("邀请券 +2", text(R.id.overlay_game_ticket));
        View button = v(R.id.overlay_game_btn);
        button.performClick();
        button.performClick();
        Flows.run(100);
        assertNotNull(top());
        Flows.run(3000);
        assertNull(top());
        assertEquals(1, n[0]);
        assertEquals(videos + 1, videos());
    }
}
