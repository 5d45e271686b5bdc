/*
 * Covers Home's walk tab against the test server: the step count sent and shown, ladder rungs,
 * saved gold, bubbles, daily tasks, dialogs and the version check. Each test builds MainActivity
 * through start, which sets whether the device reports a step counter, puts today's steps on App
 * and logs in with WeChat. Later counts come either from walkSensor, feeding the bound step
 * service a running total, or from pull, which sets the count on App and fires the refresh
 * listener. Server requests are read back from TestApp.server, which keeps them for the whole run,
 * so tests compare sizes before and after an action.
 */
package com.bravatro.huankuaizou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.controller.task.BrowserReadTask;
import com.bravatro.huankuaizou.model.MockWalkStep;
import com.bravatro.huankuaizou.manager.helper.HStep;
import com.bravatro.huankuaizou.walk.adapter.DailyTaskAdapter;
import com.bravatro.huankuaizou.walk.fragment.HomeWalk;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The walk tab: today's steps, the ladder, the dialogs it opens. */
@RunWith(RobolectricTestRunner.class)
public class WalkTest {
    /**
     * Set by start, or directly by a test that skips it; every helper reads its views from here.
     */
    MainActivity main;

    /** From the start with a step counter holding today's steps: WeChat login, Home on the walk tab. */
    void start(int steps) {
        start(steps, true, steps);
    }

    /**
     * counter switches the step counter system feature before the activity exists. shown is the
     * count the walk text must reach, which differs from steps when the app takes its count
     * elsewhere, as with MockWalkStep and no counter.
     */
    void start(int steps, boolean counter, int shown) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, counter);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flows.run(100);
        // The count is put on App before login, so the walk page rendered after login already
        // carries it.
        App.setTodayStep(steps);
        Flows.loginWithWechat(main);
        Flows.until(() -> (shown + "步").equals(text(R.id.home_Walk_num))); // the walk message arrived
        Flows.run(300);
    }

    List<Map<String, String>> steps() {
        return TestApp.server.received("shua-day-walk/walk/update/step");
    }

    String lastSent() {
        // Throws if no step update has reached the server yet.
        return steps().get(steps().size() - 1).get("stepCount");
    }

    /** Pull to refresh: on release the layout calls its listener. */
    SwipeRefreshLayout pull(int steps) {
        App.setTodayStep(steps);
        SwipeRefreshLayout swipe = main.findViewById(R.id.home_walk_swipe);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        Flows.run(500);
        return swipe;
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    void walkSensor(float counter) {
        // The value is the counter's running total since boot, not a step delta.
        HStep.getInstance().todayStepService.onSensorChanged(SensorEventBuilder.newBuilder(
                ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER), new float[]{counter}).build());
    }

    <T extends View> T find(View v, Class<T> type) {
        // Depth first over the view tree. A matching view that is hidden is passed over, but its
        // children are still searched.
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps a view and lets the server answer. */
    void tap(int id) {
        main.findViewById(id).performClick();
        Flows.run(500);
    }

    boolean shown(int id) {
        return Flows.isShown(main, id);
    }

    int tab() {
        // 0 is the walk tab; the tests select it to come back.
        return ((TabLayout) main.findViewById(R.id.home_tab)).getSelectedTabPosition();
    }

    @Test
    public void todaysStepsAreSentAndShown() {
        start(2500);
        assertEquals("2500", steps().get(steps().size() - 1).get("stepCount"));
        assertEquals("2500步", text(R.id.home_Walk_num));
        // The progress bar holds the raw step count, not a percentage: 2500 reads as 2500.
        assertEquals(2500, ((ProgressBar) main.findViewById(R.id.home_walk_progress)).getProgress());
        assertEquals("8000步", text(R.id.tv_ladder_limit_walk));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is the step notification, with today's count in its title.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("dragon_notifycation", n.getChannelId());
        assertEquals("今日步数 2500步", shadowOf(n).getContentTitle().toString());
        // sensor steps: the first callback is sent at once, the next only after 7 s
        int sent = steps().size();
        // The totals 100 and 400 differ by 300, so the shown count rises from 2500 to 2800. Only
        // one update reaches the server, and it carries 2800.
        walkSensor(100);
        walkSensor(400);
        Flows.run(300);
        assertEquals("2800步", text(R.id.home_Walk_num));
        assertEquals(sent + 1, steps().size());
        assertEquals("2800", steps().get(sent).get("stepCount"));
        // 500 adds 100 more to reach 2900, shown at once, but no second update is sent within the
        // 7 s.
        walkSensor(500);
        Flows.run(300);
        assertEquals("2900步", text(R.id.home_Walk_num));
        assertEquals(sent + 1, steps().size());
    }

    @Test
    public void ladderRungPaysOnceAndLowSavedGoldWaits() {
        start(1500);
        // At 1500 steps the saved gold is 15, at 100 steps per gold (1500 / 100 = 15). A tap at
        // this amount only gets a toast.
        assertEquals("15金币", text(R.id.home_walk_btn));
        assertEquals("(100步=1金币）", text(R.id.tv_gold_hint));
        tap(R.id.home_walk_btn);
        assertEquals("步数不足，快去走路吧", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.iv_ladder1_gold));
        assertEquals("领取金币", text(R.id.home_walk_ladder_desc));
        // Claiming rung 1 pays 10. The icon hides, the description points to rung 2 at 1500 + 1500
        // = 3000 steps for 20, and the server sees one reward request.
        tap(R.id.iv_ladder1_gold);
        assertEquals("10金币", text(R.id.tv_gold_num));
        tap(R.id.overlay_btn);
        assertEquals("再走1500步可领20金币", text(R.id.home_walk_ladder_desc));
        assertTrue(!shown(R.id.iv_ladder1_gold));
        assertEquals(1, TestApp.server.received("shua-day-walk/receive/walk/reward").size());
        // a pull sends the higher count; the next rung's dialog closed by its cross leaves the icon: a second claim fails
        pull(3000);
        assertEquals("3000", lastSent());
        assertEquals("3000步", text(R.id.home_Walk_num));
        // At 3000 steps rung 2 is reached and pays 20 in the same dialog.
        tap(R.id.iv_ladder2_gold);
        assertEquals("20金币", text(R.id.tv_gold_num));
        tap(R.id.iv_close);
        tap(R.id.iv_ladder2_gold);
        assertEquals("阶梯奖励已领取", ShadowToast.getTextOfLatestToast());
        // at exactly a claimed rung's count the text names the next rung
        pull(3000);
        // With rung 2 claimed at 3000, the next rung is 2000 steps away (3000 + 2000 = 5000) and
        // pays 30.
        assertEquals("再走2000步可领30金币", text(R.id.home_walk_ladder_desc));
        // a lower count is neither sent nor shown
        int sent = steps().size();
        // Even a refused lower count ends the refresh spinner.
        assertTrue(!pull(2000).isRefreshing());
        assertEquals(sent, steps().size());
        assertEquals("3000步", text(R.id.home_Walk_num));
    }

    @Test
    public void withoutStepCounterZeroStepsUseTheMockCount() {
        // MockWalkStep is given 4321 before the activity starts. With no counter and 0 on App,
        // that value is the one shown and sent.
        new MockWalkStep().setStepNum(4321);
        start(0, false, 4321);
        assertEquals("4321", lastSent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the same version: no upgrade prompt
        // The check was requested, so the missing dialog comes from a matching version and not
        // from a check that never ran.
        assertTrue(!TestApp.server.received("shua-day-walk/version/check").isEmpty());
    }

    @Test
    public void savedGoldPaysAndDoublesOnce() {
        start(12000);
        // At 12000 steps the gold would be 12000 / 100 = 120, but the button offers the cap of
        // 100.
        assertEquals("领取100金币", text(R.id.home_walk_btn));
        tap(R.id.home_walk_btn);
        assertEquals("100金币", text(R.id.tv_gold_num));
        assertEquals("*步步攒每次最多只能攒100金币哦", text(R.id.tv_hint));
        tap(R.id.overlay_btn);
        Flows.run(3500); // the video plays
        // The video doubles the same payout to 200.
        assertEquals("200金币", text(R.id.tv_gold_num));
        int doubles = TestApp.server.received("shua-day-walk/gold/double/reward").size();
        tap(R.id.overlay_btn);
        // A second tap sends no further double request; each claim doubles once.
        assertEquals(doubles, TestApp.server.received("shua-day-walk/gold/double/reward").size());
        // Once paid, the button changes its text and a tap only shows a toast.
        assertEquals("明日再来哦", text(R.id.home_walk_btn));
        tap(R.id.home_walk_btn);
        assertEquals("明天有更多奖励，等你来拿", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bubblesPayDoubleHideAndComeBack() throws InterruptedException {
        start(2500);
        assertEquals("15", text(R.id.walk_gold_1));
        assertTrue(shown(R.id.ll_fuli) && !shown(R.id.walk_gold_3));
        long back = System.currentTimeMillis() + 5000;
        // The server hides the bubble for 5 s instead of 180 s. finally puts the 180 s back for
        // later tests in the same JVM. back is when the bubble is due.
        TestApp.server.bubbleWait = 5000;
        try {
            tap(R.id.walk_gold_1);
        } finally {
            TestApp.server.bubbleWait = 180_000;
        }
        assertEquals("15金币", text(R.id.tv_gold_num));
        // The claimed bubble hides and the next one takes its place.
        assertTrue(!shown(R.id.walk_gold_1) && shown(R.id.walk_gold_2));
        tap(R.id.overlay_btn);
        Flows.run(3500); // the video plays
        assertEquals("30金币", text(R.id.tv_gold_num));
        tap(R.id.overlay_btn);
        // Sleeps in real time until back, so the server's 5 s have passed before the app's timer
        // fires and asks again.
        Thread.sleep(Math.max(0, back - System.currentTimeMillis()));
        Flows.run(5500); // the bubble's timer ends
        assertTrue(shown(R.id.walk_gold_1));
        tap(R.id.ll_fuli);
        // The ll_fuli shortcut switches Home to tab index 2.
        assertEquals(2, tab());
        ((TabLayout) main.findViewById(R.id.home_tab)).getTabAt(0).select();
        Flows.run(1000);
        // Back on the walk tab, the third bubble shows 25 and has replaced the shortcut.
        assertEquals("25", text(R.id.walk_gold_3));
        assertTrue(shown(R.id.walk_gold_3) && !shown(R.id.ll_fuli));
    }

    @Test
    public void aRenderReplacesTheTimerOfACountingDownBubble() {
        start(2500);
        tap(R.id.walk_gold_1); // hidden for the server's 180 s
        CountDownTimer first = TaskTabTest.page(main, HomeWalk.class).mBubble1Timer;
        // mStopTimeInFuture is the elapsed-realtime at which the first countdown ends.
        long firstEnds = ReflectionHelpers.getField(first, "mStopTimeInFuture");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        pull(2500); // a render while it counts down
        // Advances to one second before that end; the pull's render has already started a new
        // timer for the same bubble.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(firstEnds - SystemClock.elapsedRealtime() - 1000));
        // Counts step updates just before the old end; a refresh fired there would add one.
        int sent = steps().size();
        Flows.run(2000);
        assertEquals(sent, steps().size()); // the first timer was replaced: its end refreshes nothing
    }

    @Test
    public void walkDialogsAndShortcutsOpen() {
        start(2500);
        assertTrue(shown(R.id.iv_open));
        tap(R.id.iv_open);
        Flows.run(2000);
        // For this WeChat account the dialog shows 0.5; the guest in guestGetsTheNewAccountReward
        // sees 0.3.
        assertEquals("0.5", text(R.id.tv_money));
        tap(R.id.ll_bubu_state_desc);
        assertTrue(text(R.id.tv_content).contains("金币"));
        tap(R.id.ll_jiankan);
        // The ll_jiankan shortcut switches Home to tab index 1.
        assertEquals(1, tab());
        ((TabLayout) main.findViewById(R.id.home_tab)).getTabAt(0).select();
        Flows.run(500);
        tap(R.id.ll_jingbiaosai);
        // The WebView is searched from the window's decor view down and must have loaded the
        // championship page.
        assertTrue(shadowOf(find(main.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().contains("championship/index.html"));
    }

    @Test
    public void guestGetsTheNewAccountReward() {
        // Bypasses start: no step feature is set and there is no WeChat login. passSplash and the
        // skip button make a guest.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flows.passSplash();
        tap(R.id.skip);
        Flows.until(() -> shown(R.id.iv_open));
        tap(R.id.iv_open);
        Flows.run(2000);
        assertEquals("0.3", text(R.id.tv_money));
    }

    /** Taps the action button of the i-th daily task. */
    void task(int i) {
        ((RecyclerView) main.findViewById(R.id.task_rec_view)).getChildAt(i).findViewById(R.id.task_action).performClick();
        // Uses the laid-out child at i, a screen position, so only rows on screen can be tapped.
        Flows.run(500);
    }

    /**
     * Reads the title of the laid-out child at i, which is not always adapter position i.
     */
    String taskTitle(int i) {
        return ((TextView) ((RecyclerView) main.findViewById(R.id.task_rec_view)).getChildAt(i).findViewById(R.id.task_title)).getText().toString();
    }

    @Test
    public void dailyTasksDoWhatTheirTypeSays() {
        start(2500);
        // The row 0 task drops to row 5 once claimed, and a video task with a 0/5 counter takes
        // row 0.
        assertEquals("每日签到", taskTitle(0));
        task(0);
        assertEquals("50金币", text(R.id.tv_gold_num));
        tap(R.id.overlay_btn);
        assertEquals("看视频领金币(0/5)", taskTitle(0));
        assertEquals("每日签到", taskTitle(5));
        int videos = TestApp.server.received("shua-day-walk/task/common/adVideo").size();
        // Tapping the video row plays a video and then reports it once.
        task(0);
        Flows.run(3500); // the video plays
        assertEquals(videos + 1, TestApp.server.received("shua-day-walk/task/common/adVideo").size());
        // back on the tab the video row counts down; bound to another task, the row shows that task and can be tapped
        ((TabLayout) main.findViewById(R.id.home_tab)).getTabAt(1).select();
        ((TabLayout) main.findViewById(R.id.home_tab)).getTabAt(0).select();
        Flows.run(1000);
        RecyclerView list = main.findViewById(R.id.task_rec_view);
        DailyTaskAdapter.DailyTaskHolder row = (DailyTaskAdapter.DailyTaskHolder) list.getChildViewHolder(list.getChildAt(0));
        // The video row's button is disabled while its countdown runs.
        assertTrue(!row.vActionBtn.isEnabled());
        list.getAdapter().bindViewHolder(row, 5);
        // 1.1 s covers at least one countdown tick. That tick must not write the video row's state
        // into a holder now bound to row 5.
        Flows.run(1100);
        assertEquals("每日签到", row.vTitle.getText().toString());
        assertTrue(row.vActionBtn.isEnabled() && "已完成".equals(row.vActionBtn.getText().toString()));
        // Binds row 0 back, so the holder matches its position again before the share taps.
        list.getAdapter().bindViewHolder(row, 0);
        // 2_3 shares to moments and reports it, 2_5 shares the link, 3_1 opens its timed reading
        int shares = TestApp.server.received("shua-day-walk/task/common/share").size();
        task(1);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", ShareTest.sent(main).getComponent().getClassName());
        // Task 1 starts the timeline sharing screen and adds exactly one share report.
        assertEquals(shares + 1, TestApp.server.received("shua-day-walk/task/common/share").size());
        task(3);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", ShareTest.sent(main).getComponent().getClassName());
        // The link share leaves the share count unchanged.
        assertEquals(shares + 1, TestApp.server.received("shua-day-walk/task/common/share").size());
        task(4);
        BrowserReadTask read = TaskTabTest.page(main, BrowserReadTask.class);
        assertEquals(30, read.time);
        // Task 4 opens a reading page of 30 s for task id 6.
        assertTrue(read.url.endsWith("read.html?taskId=6"));
    }

    @Test
    public void newerVersionOffersTheDownload() {
        // The newer version is set only for start and restored in finally, so other tests see no
        // upgrade.
        TestApp.server.latestVersion = "9.9.9";
        try {
            start(2500);
        } finally {
            TestApp.server.latestVersion = "1.0.0";
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本 9.9.9 已发布", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flows.run(100);
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // Accepting the dialog queues a DownloadManager request whose URI ends with an APK name
        // that carries the new version.
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getUri().toString().endsWith("huankuaizou-9.9.9.apk"));
    }
}
