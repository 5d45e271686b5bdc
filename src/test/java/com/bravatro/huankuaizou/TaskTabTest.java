/*
 * Exercises Home's task tab against the test server, which keeps its state for the whole JVM run.
 * Each test reaches the tab through home and openTab. It reads the list through rows and button,
 * which bind a fresh holder per row, and changes the account with serverCall as a second client
 * would. controller is static so leave can tear down whichever activity the test built. Request
 * counts are taken before an action and compared after it, since earlier tests have already added
 * to them.
 */
package com.bravatro.huankuaizou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.controller.homes.HomeTask;
import com.bravatro.huankuaizou.controller.task.BrowserReadTask;
import com.bravatro.huankuaizou.model.Tab;
import com.bravatro.huankuaizou.song.adapter.TaskListAdapter;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TaskTabTest {
    /**
     * Static so the helpers and leave reach the running test's activity; each home call replaces
     * it.
     */
    static ActivityController<MainActivity> controller;

    /** From the start to Home: a WeChat user signs in, a guest skips the login. */
    @After
    public void leave() {
        // Takes the activity to the end of its life after each test, so the next test starts from
        // a new one.
        controller.pause().stop().destroy();
    }

    /**
     * Builds MainActivity from a launcher intent. A WeChat user then logs in and
     * Flows.closeRewards is called; a guest skips the login instead.
     */
    static MainActivity home(boolean wechat) {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        MainActivity main = controller.get();
        if (wechat) {
            Flows.loginWithWechat(main);
            Flows.closeRewards(main);
        } else {
            Flows.skipLogin(main);
        }
        return main;
    }

    static void openTab(MainActivity main, Tab tag) {
        TabLayout tabs = main.findViewById(R.id.home_tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs are matched by identity with the given Tab constant; if no tab carries it,
            // nothing is clicked, but the 200 ms still run.
            if (tabs.getTabAt(i).getTag() == tag) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        Flows.run(200);
    }

    static MainActivity taskTab(boolean wechat) {
        MainActivity main = home(wechat);
        openTab(main, Tab.TASK);
        // The list fills only when the server's answer arrives, so this waits for at least one
        // row.
        Flows.until(() -> tasks(main) > 0);
        return main;
    }

    static int tasks(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // Returns 0 while the list view or its adapter does not exist yet, so it can be polled
        // before the tab is built.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** "taskId:button" of every row, in the order shown. */
    static String rows(MainActivity main) {
        // Task ids come from the adapter's list and texts from freshly bound holders, so rows not
        // laid out on screen are included too.
        TaskListAdapter adapter = (TaskListAdapter) main.<RecyclerView>findViewById(R.id.recyclerview).getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            b.append(i > 0 ? " " : "").append(adapter.mList.get(i).taskId).append(':').append(button(main, i).getText());
        }
        return b.toString();
    }

    /** The action button of row i, bound the way the list binds it. */
    static TextView button(MainActivity main, int i) {
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // A new holder of view type 0 is created and bound at position i, whatever the
        // RecyclerView has laid out. A click on the returned view reaches whatever listener the
        // adapter set while binding.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView.findViewById(R.id.task_list_action);
    }

    static void tap(MainActivity main, int row) {
        button(main, row).performClick();
        Flows.run(100);
    }

    static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        return page(main.getSupportFragmentManager(), type);
    }

    static <T extends Fragment> T page(androidx.fragment.app.FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            // Depth first: an added fragment of the wanted type is returned, otherwise its child
            // fragments are searched. Fragments not added are skipped along with their children,
            // and null means no match anywhere.
            T found = type.isInstance(f) && f.isAdded() ? type.cast(f) : f.isAdded() ? page(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Another client of the same account, changing the account on the server. */
    static void serverCall(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestApp.server.url() + pathAndQuery).openConnection();
        // The request carries the signed-in user's access key, so the server changes the same
        // account the app shows.
        c.setRequestProperty("accessKey", App.user().getAccessKey());
        // Reading the body to its end means the server has answered before the test goes on.
        c.getInputStream().readAllBytes();
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs whatever falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(MainActivity main, int id) {
        return main.<TextView>findViewById(id).getText().toString();
    }

    /** Requests so far on the path (the server serves the whole run, so tests compare counts). */
    static int received(String path) {
        return TestApp.server.received(path).size();
    }

    @Test
    public void listShowsGooseProgressAndSortedTasksAndReloadsOnResume() throws Exception {
        MainActivity main = taskTab(true);
        // A fresh account has nothing claimed, so progress is 0 of 3, and the rows come back as
        // 102, 101, 103.
        assertEquals("0/3", text(main, R.id.tv_current_progress));
        assertEquals("102:去完成 101:去完成 103:去完成", rows(main));

        serverCall("shua-day-walk/task/business/finish?taskId=101");
        serverCall("shua-day-walk/task/business/receive?taskId=101");
        serverCall("shua-day-walk/task/business/finish?taskId=103");
        // Pause and resume make the tab reload, picking up the three changes made by the other
        // client.
        controller.pause().resume();
        Flows.until(() -> rows(main).startsWith("103"));
        // Claimable 103 comes first, open 102 next, and done 101 last. Only the claimed 101
        // counts, giving 1/3.
        assertEquals("103:去领取 102:去完成 101:已完成", rows(main));
        assertEquals("1/3", text(main, R.id.tv_current_progress));
        assertFalse(button(main, 2).isEnabled());
    }

    @Test
    public void unrestrictedTaskOpensTheReadingPageAndClaimsOnce() throws Exception {
        MainActivity main = taskTab(true);
        // Row 0 is task 102, which opens the reading page at once, with a 60 s timer and its task
        // id in the URL.
        tap(main, 0);
        BrowserReadTask read = page(main, BrowserReadTask.class);
        assertEquals(60, read.time);
        assertEquals(102, read.taskId);
        assertTrue(shadowOf(read.vWeb).getLastLoadedUrl().endsWith("h5/read.html?taskId=102"));
        int finished = received("shua-day-walk/task/business/finish");

        serverCall("shua-day-walk/task/business/finish?taskId=101");
        // Exactly one more finish means the app itself sent none while the reading page was open.
        assertEquals(finished + 1, received("shua-day-walk/task/business/finish"));
        main.onBackPressed();
        main.onBackPressed();
        // Two back presses leave the reading page, and the tab reloads with 101, now finished by
        // the other client, at the top.
        Flows.until(() -> page(main, BrowserReadTask.class) == null && rows(main).startsWith("101"));
        int claims = received("shua-day-walk/task/business/receive");
        // Two quick clicks on the claim button must yield a single receive request, checked once
        // the dialog is up and 200 ms more have run.
        button(main, 0).performClick();
        button(main, 0).performClick();
        Flows.until(() -> Flows.isShown(main, R.id.tv_gold_num));
        Flows.run(200);
        assertEquals(claims + 1, received("shua-day-walk/task/business/receive"));
        assertEquals("200个金靴", text(main, R.id.tv_gold_num));
        main.findViewById(R.id.iv_close).performClick();
        // Closing the dialog reloads the list: 101 moves to the end as done and progress reads
        // 1/3.
        Flows.until(() -> rows(main).endsWith("101:已完成"));
        assertEquals("1/3", text(main, R.id.tv_current_progress));
    }

    @Test
    public void restrictedTaskPlaysTheVideoFirstAndAFailedClaimSaysWhy() throws Exception {
        // As a guest, row 1 is task 101; tapping it opens no reading page.
        MainActivity main = taskTab(false);
        int finished = received("shua-day-walk/task/business/finish");
        tap(main, 1);
        assertNull(page(main, BrowserReadTask.class));
        Flows.until(() -> rows(main).startsWith("101:去领取"));
        // The first finish request the server got after the tap names task 101, sent by the app
        // itself before the row turned claimable.
        assertEquals("101", TestApp.server.received("shua-day-walk/task/business/finish").get(finished).get("taskId"));

        // The other client claims 101 first, so the app's own claim later fails.
        serverCall("shua-day-walk/task/business/receive?taskId=101");
        idle(1000);
        tap(main, 0);
        // The failed claim ends in a toast and no reward dialog.
        Flows.until(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Flows.isShown(main, R.id.tv_gold_num));
    }

    @Test
    public void redBagClaimsCashOnlyAtTheTarget() throws Exception {
        MainActivity main = taskTab(true);
        main.findViewById(R.id.iv_red_bag).performClick();
        // Below the target the red bag only shows a toast, and the light stays hidden.
        assertEquals("金鹅不足，快去做任务吧", ShadowToast.getTextOfLatestToast());
        assertFalse(Flows.isShown(main, R.id.iv_task_light));

        // Finishing and claiming all three tasks as the other client brings progress to the 3/3
        // target.
        for (int id = 101; id <= 103; id++) {
            serverCall("shua-day-walk/task/business/finish?taskId=" + id);
            serverCall("shua-day-walk/task/business/receive?taskId=" + id);
        }
        controller.pause().resume();
        Flows.until(() -> "3/3".equals(text(main, R.id.tv_current_progress)));
        assertTrue(Flows.isShown(main, R.id.iv_task_light));
        HomeTask tab = page(main, HomeTask.class);
        // At the target the tab runs its light animator, which must be released again once the
        // cash is paid.
        assertNotNull(tab.animator);

        int cash = received("shua-day-walk/task/cash");
        main.findViewById(R.id.iv_red_bag).performClick();
        Flows.until(() -> Flows.isShown(main, R.id.tv_gold_num));
        // One tap sends one cash request, and the dialog shows the cash amount.
        assertEquals(cash + 1, received("shua-day-walk/task/cash"));
        assertEquals("0.3元", text(main, R.id.tv_gold_num));
        assertFalse(Flows.isShown(main, R.id.iv_task_light));
        main.findViewById(R.id.iv_close).performClick();
        // Closing the dialog reloads progress, which starts again at 0/3, and the animator field
        // is cleared.
        Flows.until(() -> "0/3".equals(text(main, R.id.tv_current_progress)));
        assertNull(tab.animator);
    }
}
