/*
 * Tests the reading tasks that open BrowserReadTask from the task tab and from the walk tab,
 * sharing set-up and teardown with TaskTabTest. read() taps a row and visits the page's URL
 * through visit(), which plays the WebView engine's part by calling the client's callbacks. Time
 * is driven two ways: idle() advances the looper clock for countdowns, while sleep() lets real
 * time pass for page rules that read the wall clock. Finish requests to the test server are
 * counted before and after, to show a task is reported exactly when it should be.
 */
package com.bravatro.huankuaizou;

import static com.bravatro.huankuaizou.TaskTabTest.idle;
import static com.bravatro.huankuaizou.TaskTabTest.page;
import static com.bravatro.huankuaizou.TaskTabTest.received;
import static com.bravatro.huankuaizou.TaskTabTest.rows;
import static com.bravatro.huankuaizou.TaskTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.controller.task.BrowserReadTask;
import com.bravatro.huankuaizou.model.Tab;
import com.bravatro.huankuaizou.walk.adapter.DailyTaskAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadTaskTest {
    /**
     * Server path that the business reading tasks report completion to.
     */
    static final String FINISH = "shua-day-walk/task/business/finish";

    /**
     * Reuses TaskTabTest's teardown so each test leaves the shared state as that class expects.
     */
    @After
    public void leave() throws Exception {
        new TaskTabTest().leave();
    }

    /** Opens the reading task of the row on the task tab (rows: 102 lucky 60 s, 101 30 s, 103 20 s with 2 pages). */
    static BrowserReadTask read(MainActivity main, int row) {
        tap(main, row);
        BrowserReadTask read = page(main, BrowserReadTask.class);
        visit(read, read.url);
        return read;
    }

    /** The page's part: the engine asks the client about a link, loads it unless the client took it, then reports it finished. */
    static void visit(BrowserReadTask read, String url) {
        // Without a real engine nothing calls the client, so the test calls
        // shouldOverrideUrlLoading and onPageFinished itself.
        WebViewClient client = shadowOf(read.vWeb).getWebViewClient();
        if (!client.shouldOverrideUrlLoading(read.vWeb, url)) {
            read.vWeb.loadUrl(url);
        }
        client.onPageFinished(read.vWeb, url);
        // 10 ms lets the work posted from onPageFinished run.
        Flows.run(10);
    }

    /** The page rules measure the wall clock. */
    static void sleep(long ms) {
        try {
            // Blocks the test thread in real time; the looper clock does not move.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static String countdown(BrowserReadTask read) {
        return read.vCountDownTime.getText().toString();
    }

    @Test
    public void taskReadingCountsDownAndCompletesAfterItsTime() {
        MainActivity main = TaskTabTest.taskTab(true);
        int finished = received(FINISH);
        BrowserReadTask read = read(main, 1);
        // Row 1 is the 30 s task. Right after opening, the countdown shows 29 s, and one more
        // second of looper time brings it to 28.
        assertEquals("还需阅读 29秒可完成任务", countdown(read));
        idle(1000);
        assertEquals("还需阅读 28秒可完成任务", countdown(read));
        // At about 29.8 s in total no finish has been sent yet; the next second passes 30 s and
        // the report follows.
        idle(28800);
        assertEquals(finished, received(FINISH));
        idle(1000);
        Flows.until(() -> "恭喜已完成任务!".equals(countdown(read)));
        // The first new finish request carries the row's task id, 101.
        assertEquals("101", TestApp.server.received(FINISH).get(finished).get("taskId"));

        main.onBackPressed();
        // Going back from a finished task closes the page without the unfinished warning, and the
        // row then offers the reward.
        Flows.until(() -> page(main, BrowserReadTask.class) == null && rows(main).startsWith("101:去领取"));
        assertTrue(!"未达到任务要求哦~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pageTargetCountsDistinctPagesReadAfterTheFirstSecondsAndApart() {
        MainActivity main = TaskTabTest.taskTab(true);
        int finished = received(FINISH);
        BrowserReadTask read = read(main, 2);
        // Two distinct pages of row 103, which needs 2 pages.
        String a = read.url + "&page=a", b = read.url + "&page=b";
        assertEquals("0/2", read.vReadPageCount.getText().toString());
        idle(1000);
        // A visit 1 s after opening counts nothing, while page a after 3 more seconds counts,
        // giving 1/2.
        visit(read, a);
        assertEquals("0/2", read.vReadPageCount.getText().toString());
        idle(3000);
        visit(read, a);
        assertEquals("1/2", read.vReadPageCount.getText().toString());
        visit(read, b);
        sleep(1100);
        visit(read, a);
        // Page b right after a did not count, and a again is not a new page. Visiting b once more,
        // after the 1.1 s real pause, gives 2/2.
        assertEquals("1/2", read.vReadPageCount.getText().toString());
        visit(read, b);
        assertEquals("2/2", read.vReadPageCount.getText().toString());
        // Reaching 2/2 alone sends no finish; the report comes only once the time target is met as
        // well.
        assertEquals(finished, received(FINISH));
        idle(15000);
        Flows.until(() -> "恭喜已完成任务!".equals(countdown(read)));
        assertEquals(finished + 1, received(FINISH));
    }

    @Test
    public void backWarnsOnceAndLeavingUnfinishedEarnsNothing() {
        MainActivity main = TaskTabTest.taskTab(true);
        int finished = received(FINISH);
        BrowserReadTask read = read(main, 1);
        // The first back shows a warning toast and keeps the page. After 2.1 s of real time the
        // next back warns again and the page still stays, while an immediate third back leaves
        // with a no-reward toast.
        main.onBackPressed();
        assertEquals("还未达到要求，现在退出将无法获得奖励，确定退出么", ShadowToast.getTextOfLatestToast());
        sleep(2100);
        ShadowToast.reset();
        main.onBackPressed();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNotNull(page(main, BrowserReadTask.class));
        main.onBackPressed();
        Flows.run(100);
        assertNull(page(main, BrowserReadTask.class));
        assertEquals("未达到任务要求哦~", ShadowToast.getTextOfLatestToast());
        // Even after the full 30 s, nothing is reported for the task that was left.
        idle(30000);
        Flows.run(100);
        assertEquals(finished, received(FINISH));
    }

    @Test
    public void commonReadingTaskOfTheWalkTabCompletesThroughItsOwnPath() {
        MainActivity main = TaskTabTest.home(true);
        TaskTabTest.openTab(main, Tab.WALK);
        RecyclerView list = main.findViewById(R.id.task_rec_view);
        Flows.until(() -> list.getAdapter() != null);
        DailyTaskAdapter adapter = (DailyTaskAdapter) list.getAdapter();
        // Builds and binds a holder for each row of type "3_1" and taps its action button, which
        // opens the common reading task.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if ("3_1".equals(adapter.mDailyTaskDatas.get(i).type)) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                holder.itemView.findViewById(R.id.task_action).performClick();
            }
        }
        Flows.run(100);
        BrowserReadTask read = page(main, BrowserReadTask.class);
        assertEquals(BrowserReadTask.TYPE_COMMON_TASK, read.type);
        // Common tasks report to their own finish path, not to FINISH.
        int finished = received("shua-day-walk/task/common/finish");
        visit(read, read.url);
        idle(30000);
        Flows.until(() -> "恭喜已完成任务!".equals(countdown(read)));
        assertEquals(finished + 1, received("shua-day-walk/task/common/finish"));
    }
}
