package com.bravatro.huankuaizou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.walk.TestWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /** Delivers an explicit broadcast the way the system would: to the receiver the manifest declares for it. */
    static void deliver(Context context, Intent intent) throws Exception {
        String name = context.getPackageManager().getReceiverInfo(intent.getComponent(), 0).name;
        ((BroadcastReceiver) Class.forName(name).newInstance()).onReceive(context, intent);
        Flows.run(100);
    }

    @Test
    public void toolsEntryPinsTheWidgetThatShowsTodaysSteps() throws Exception {
        MainActivity main = ProfileTest.openMe(null);
        AppWidgetManager manager = AppWidgetManager.getInstance(main);
        ShadowAppWidgetManager launcher = shadowOf(manager);
        ComponentName provider = new ComponentName(main, TestWidgetProvider.class);
        main.findViewById(R.id.profile_tools).performClick();
        assertEquals(0, manager.getAppWidgetIds(provider).length);

        launcher.setRequestPinAppWidgetSupported(true);
        main.findViewById(R.id.profile_tools).performClick();
        int[] ids = manager.getAppWidgetIds(provider);
        assertEquals(1, ids.length);
        List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
        deliver(main, sent.get(sent.size() - 1));
        assertEquals("固定快捷方式成功", ShadowToast.getTextOfLatestToast());

        App.setTodayStep(1234);
        deliver(main, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        View widget = launcher.getViewFor(ids[0]);
        assertEquals("1234步", ((TextView) widget.findViewById(R.id.tv_today_steps)).getText().toString());
        assertEquals("61.0卡", ((TextView) widget.findViewById(R.id.tv_active_days)).getText().toString());
        widget.findViewById(R.id.ll_tools_launcher).performClick();
        Intent open = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        TestWidgetProvider placed = new TestWidgetProvider();
        placed.onUpdate(main, manager, ids);
        placed.updateSteps(2000);
        assertEquals("2000步", ((TextView) launcher.getViewFor(ids[0]).findViewById(R.id.tv_today_steps)).getText().toString());
    }
}
