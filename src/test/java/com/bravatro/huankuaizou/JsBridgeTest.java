package com.bravatro.huankuaizou;

import static com.bravatro.huankuaizou.BrowserTest.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.bravatro.huankuaizou.support_tech.browser.BrowserManor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private static final String OK = "\"success\")";

    @Test
    public void rewardVideosAnswerThePage() throws Exception {
        BrowserManor page = mall();
        Activity a = page.getActivity();
        for (String f : new String[]{"videoAd", "videoAdCallback", "watchADVideo", "videoTask", "quickBuyVideoAd"}) {
            assertTrue(f, send(page.vWeb, f, "posName", "任务", "leftTimes", "2").endsWith(OK));
        }
        ShadowToast.reset();
        send(page.vWeb, "quickBuyVideoAd", "leftTimes", "0");
        assertEquals("视频次数已用完，每天20:00更新视频次数~", ShadowToast.getTextOfLatestToast());

        send(page.vWeb, "goto_reward_video");
        assertEquals(1, TestApp.server.received("shua-day-walk/activity/join").size());
        assertTrue(dismiss(a, R.id.overlay_top_light));
        send(page.vWeb, "waterNotEnough", "water", "5");
        assertEquals(1, TestApp.server.received("shua-day-walk/get/video/water").size());
        assertTrue(dismiss(a, R.id.overlay_top_icon));
        send(page.vWeb, "videoPaoPaoReward", "gold", "30");
        assertTrue(dismiss(a, R.id.overlay_top_icon));
    }
}
