/*
 * Robolectric tests of Home's health tab: the saved BMI and its label, the BMI test page's height
 * and weight rulers, and the sport guide list with its SportDetail page. Each test logs in from a
 * first start and selects the health tab, then drives the rulers with synthetic touch drags.
 * Results are read from the text views and from the resource id the label image was created from.
 */
package com.bravatro.huankuaizou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base.helper.Pref;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.controller.homes.Home;
import com.bravatro.huankuaizou.model.Tab;
import com.bravatro.huankuaizou.views.view.RulerView;
import com.bravatro.huankuaizou.walk.fragment.SportDetail;
import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthTabTest {

    @Test
    public void healthTabShowsDashesThenWhatTheBmiTestSaved() {
        MainActivity main = healthTab();
        // With nothing saved, height, weight and BMI show dashes and the label is has_no_test.
        assertEquals("--CM", text(main, R.id.tv_tall));
        assertEquals("--KG", text(main, R.id.tv_heavy));
        assertEquals("--", text(main, R.id.tv_bmi));
        assertEquals(R.mipmap.has_no_test, label(main));

        openBmiTest(main);
        // The rulers start at 170 cm and 60 kg: +1 then -1 leaves 170, and +5 gives 65. Then 65 /
        // 1.70² = 22.49, shown as 22.5, which falls in the good range.
        drag(main, R.id.rulerView_tall, 1);
        drag(main, R.id.rulerView_tall, -1);
        drag(main, R.id.rulerView_weight, 5);
        main.findViewById(R.id.iv_calculate).performClick();
        // Calculating saves the result and returns to the health tab, which now shows it.
        Flows.until(() -> Flows.isShown(main, R.id.rl_health));
        assertEquals("170.0CM", text(main, R.id.tv_tall));
        assertEquals("65.0KG", text(main, R.id.tv_heavy));
        assertEquals("22.5", text(main, R.id.tv_bmi));
        assertEquals(R.mipmap.health_exam_good, label(main));
    }

    @Test
    public void rulersSetTheBmiAndBackClosesWithoutSaving() {
        MainActivity main = healthTab();
        openBmiTest(main);
        // The guide hand hides on the first drag, and the BMI stays -- until the weight ruler has
        // moved too.
        assertTrue(Flows.isShown(main, R.id.iv_guide_hand));
        drag(main, R.id.rulerView_tall, 1);
        assertFalse(Flows.isShown(main, R.id.iv_guide_hand));
        assertEquals("171.0cm", text(main, R.id.tv_tall_value));
        assertEquals("--", text(main, R.id.tv_bmi_value));
        drag(main, R.id.rulerView_tall, -1);
        drag(main, R.id.rulerView_weight, 5);
        assertEquals("65.0kg", text(main, R.id.tv_weight_value));
        assertEquals("22.5", text(main, R.id.tv_bmi_value));

        // Back leaves without saving: the tab still shows dashes and health_bmi stays empty.
        main.findViewById(R.id.iv_back).performClick();
        Flows.until(() -> Flows.isShown(main, R.id.rl_health));
        assertEquals("--", text(main, R.id.tv_bmi));
        assertEquals("", Pref.get("health_bmi", ""));
    }

    @Test
    public void labelFollowsTheBmiRange() {
        MainActivity main = healthTab();
        // Boundary values: 0 means no test, 18.4 is slim, 18.5 good, 24 big and 28 fat, so each
        // boundary value belongs to the higher range.
        String[] bmis = {"0", "18.4", "18.5", "24", "28"};
        int[] labels = {R.mipmap.has_no_test, R.mipmap.health_exam_slim, R.mipmap.health_exam_good,
                R.mipmap.health_exam_big, R.mipmap.health_exam_fat};
        for (int i = 0; i < bmis.length; i++) {
            Pref.edit().putString("health_bmi", bmis[i]).apply();
            // Switching away and back makes the tab read the saved value again.
            selectTab(main, Tab.WALK);
            selectTab(main, Tab.HEALTH);
            assertEquals(bmis[i], text(main, R.id.tv_bmi));
            assertEquals(bmis[i], labels[i], label(main));
        }
        // The string null shows dashes, as when nothing is saved.
        Pref.edit().putString("health_bmi", "null").apply();
        selectTab(main, Tab.WALK);
        selectTab(main, Tab.HEALTH);
        assertEquals("--", text(main, R.id.tv_bmi));
    }

    @Test
    public void sportGuideListOpensItsDetail() {
        MainActivity main = healthTab();
        RecyclerView list = main.findViewById(R.id.rl_health).findViewById(R.id.recyclerView);
        // Waits for the list to fill from the server; three guides come back and the loading view
        // is hidden.
        Flows.until(() -> list.getChildCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(Flows.isShown(main, R.id.rl_loading));
        View first = list.getChildAt(0);
        assertEquals("快走入门", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("10分钟", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        // Opening the first guide requests its detail with id 1 and shows its list title in the
        // action bar; up returns to the tab.
        first.performClick();
        Flows.until(() -> Flows.isShown(main, R.id.sport_detail));
        Flows.until(() -> text(main, R.id.sport_detail_content).startsWith("抬头挺胸"));
        List<Map<String, String>> sent = TestApp.server.received("shua-day-walk/sport/guide/detail");
        assertEquals("1", sent.get(sent.size() - 1).get("id"));
        assertEquals("快走入门", text(main, R.id.base_actionbar_title));
        main.findViewById(R.id.base_actionbar_up).performClick();
        Flows.until(() -> Flows.isShown(main, R.id.rl_health));
    }

    @Test
    public void unknownSportGuideShowsTheServerMessage() {
        MainActivity main = healthTab();
        // With the unknown id 99, the server's message appears as a toast and the content stays
        // empty.
        home(main).open(SportDetail.nevv("跳绳", "99"));
        Flows.until(() -> "运动指南不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(main, R.id.sport_detail_content));
    }

    private static MainActivity healthTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flows.loginWithWechat(main);
        selectTab(main, Tab.HEALTH);
        return main;
    }

    /**
     * Clicks the view of every tab whose tag is the given Tab, then waits 200 ms.
     */
    private static void selectTab(MainActivity main, Tab tab) {
        TabLayout tabs = main.findViewById(R.id.home_tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getTag() == tab) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        Flows.run(200);
    }

    private static void openBmiTest(MainActivity main) {
        main.findViewById(R.id.iv_begin_test).performClick();
        Flows.until(() -> Flows.isShown(main, R.id.rl_health_info));
    }

    /** Drags the ruler sideways by the given number of units (left, positive, brings larger values). */
    private static void drag(Activity main, int id, int units) {
        RulerView ruler = main.findViewById(id);
        long t = SystemClock.uptimeMillis();
        float x = 500;
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - units * ruler.unitWidth, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - units * ruler.unitWidth, 10, 0));
        Flows.run(50);
    }

    private static Home home(MainActivity main) {
        // Searches the activity's top-level fragments for Home and fails the test if there is
        // none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Home) {
                return (Home) f;
            }
        }
        throw new AssertionError("no Home");
    }

    private static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int label(Activity main) {
        // Returns the resource id the label's drawable was created from, for comparison with the
        // R.mipmap ids.
        return shadowOf(((ImageView) main.findViewById(R.id.iv_label)).getDrawable()).getCreatedFromResId();
    }
}
