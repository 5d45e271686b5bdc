package com.bravatro.huankuaizou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.base.helper.Pref;
import com.android.base.view.Overlay;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.controller.homes.HomeTask;
import com.bravatro.huankuaizou.manager.helper.HDeepLink;
import com.bravatro.huankuaizou.manager.helper.HDeepLinkHandler;
import com.bravatro.huankuaizou.support_buss.ad.AdManager;
import com.bravatro.huankuaizou.support_buss.ad.base.AdImage;
import com.bravatro.huankuaizou.support_buss.ad.base.AdVideo;
import com.bravatro.huankuaizou.views.overlay.common.HOverlayTask;
import com.bravatro.huankuaizou.walk.fragment.HomeWalk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

/** The overlay layer, the guides and the invite-code dialog, and the ad wrappers. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    static MainActivity main;

    /** From the first start: splash, Login skipped as a guest, Home with the walk tab. */
    static HomeWalk home() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flows.passSplash();
        main.findViewById(R.id.skip).performClick();
        Flows.until(() -> Flows.isShown(main, R.id.home_pager));
        Flows.closeRewards(main);
        return find(main.getSupportFragmentManager(), HomeWalk.class);
    }

    static <T> T find(FragmentManager fm, Class<T> c) {
        for (Fragment f : fm.getFragments()) {
            T t = c.isInstance(f) ? c.cast(f) : find(f.getChildFragmentManager(), c);
            if (t != null) return t;
        }
        return null;
    }

    /** The topmost overlay's view, or null when none is shown. */
    static View top() {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        View v = decor.getChildAt(decor.getChildCount() - 1);
        return v.getTag() instanceof Overlay ? v : null;
    }

    static View v(int id) {
        return top().findViewById(id);
    }

    static String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    static int videos() {
        return TestApp.server.received("shua-day-walk/ad/look/video").size();
    }

    @Test
    public void taskGuideOpensTaskTabThenReadGuideStoresDontTipAndOpensPage() {
        HomeWalk walk = home();
        HOverlayTask.showReadGuideOverlay(walk);
        main.onBackPressed();
        assertNull(top());
        HOverlayTask.showReadGuideOverlay(walk);
        ((View) top()).performClick();
        assertNull(top());
        HOverlayTask.showReadGuideOverlay(walk);
        v(R.id.h_overlay_task_btn).performClick();
        Flows.run(100);
        assertNull(top());
        HomeTask task = find(main.getSupportFragmentManager(), HomeTask.class);
        assertTrue(task.isVisible());

        HDeepLinkHandler.abt.getInstance().outerReadTask(task, "http://127.0.0.1/read", "30", 7);
        assertEquals("打开页面后浏览满30秒，返回即可领取奖励", text(R.id.h_overlay_content));
        ((CheckBox) v(R.id.h_overlay_dont_tip)).setChecked(true);
        v(R.id.h_overlay_btn).performClick();
        assertNull(top());
        assertTrue(Pref.getBoolean("read_guide_dont_tip7", false));
        assertEquals("http://127.0.0.1/read", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        HDeepLinkHandler.abt.getInstance().outerReadTask(task, "http://127.0.0.1/read", "30", 7);
        assertNull(top());
    }

    @Test
    public void inviteCodeDialogBindsAMasterAndStaysOpenOnErrors() throws Exception {
        String ak = new Scanner(new URL(TestApp.server.url() + "bp/user/register").openStream()).nextLine();
        String master = ak.replaceAll(".*ak_(\\d+)_.*", "$1");
        HomeWalk walk = home();
        assertTrue(HDeepLink.jump(walk, HDeepLink.INVITE_CODE, false));
        v(R.id.overlay_bind_master_btn).performClick();
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        ((EditText) v(R.id.overlay_bind_master_code)).setText("x" + master);
        v(R.id.overlay_bind_master_btn).performClick();
        Flows.until(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(top());
        ((EditText) v(R.id.overlay_bind_master_code)).setText(master);
        v(R.id.overlay_bind_master_btn).performClick();
        Flows.until(() -> top() == null);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adWrappersRenderCallBackAndReportErrors() {
        HomeWalk walk = home();
        String[] got = new String[4];
        FrameLayout box = new FrameLayout(main);
        AdImage.with(walk, "p", 0, box, 0, 100, 50).errorCall(e -> got[0] = e).load();
        AdImage image = AdImage.with(walk, "p", 0, box, 2, 100, 50)
                .successCall(d -> got[1] = d.getRenderType() + "/" + d.getAdType()).load();
        Flows.run(50);
        assertEquals("广告位无效：0", got[0]);
        assertEquals("1/1000", got[1]);
        ViewGroup ad = box.findViewById(R.id.image_container);
        assertEquals("广告", ((TextView) ad.getChildAt(0)).getText());
        image.adData.setDislikeListener(new com.coohua.adsdkgroup.callback.DislikeListener() {
            public void onSelected(int i, String s) { got[2] = s; }
            public void onCancel() { }
        });
        ad.getChildAt(0).performLongClick();
        assertEquals("不感兴趣", got[2]);
        assertEquals(0, ad.getChildCount());
        AdImage late = AdImage.with(walk, "p", 0, box, 2, 100, 50).successCall(d -> got[3] = "late").load();
        late.destroy();
        Flows.run(50);
        assertNull(got[3]);

        int[] n = new int[3];
        AdVideo.with(walk, "p", 0, () -> n[0]++, 3).successCall(p -> n[1]++).load();
        AdVideo.with(walk, "p", 0, () -> n[0]++, 0).errorCall(e -> got[3] = e).load();
        Flows.run(50);
        assertArrayEquals(new int[] {0, 1, 0}, n);
        assertEquals("广告位无效：0", got[3]);
        Flows.run(3000);
        assertEquals(1, n[0]);
        AdVideo.lastCompleteTime = System.currentTimeMillis() + 3600_000;
        try {
            AdVideo.with(walk, "p", 0, () -> n[0]++, 3).setTimeIllegalCall(() -> n[2]++).load();
            Flows.run(3100);
            assertArrayEquals(new int[] {1, 1, 1}, n);
        } finally {
            AdVideo.lastCompleteTime = 0;
        }
    }
}
