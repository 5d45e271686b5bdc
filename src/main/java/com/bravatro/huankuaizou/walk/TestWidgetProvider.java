/*
 * Drives a home-screen widget that shows today's step count and a count derived from it. When the
 * system asks for an update, onUpdate builds the views from the layout and makes a tap open
 * MainActivity. It stores the context, fills the counts from App's current step, and pushes the
 * views to the requested widget ids. updateSteps formats both numbers, writes them into the stored
 * views, and through updateWidget sends them to every placed instance of this provider. Both
 * updateSteps and updateWidget depend on the remoteViews and mContext fields that onUpdate sets.
 */
package com.bravatro.huankuaizou.walk;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.widget.RemoteViews;

import com.android.base.helper.HSpannable;
import com.android.base.helper.Toast;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.controller.MainActivity;

/**
 * <desc>
 * 描述：测试桌面小部件，显示步数与卡数
 */
public class TestWidgetProvider extends AppWidgetProvider {
    public static final String CLICK_ACTION = "com.seewo.appwidgettest.action.CLICK";
    /**
     * Set in onUpdate; updateWidget needs it to reach the AppWidgetManager.
     */
    public Context mContext;
    /**
     * Set only in onUpdate. On an instance where onUpdate has not run, updateSteps changes
     * nothing; afterwards it pushes the new counts to every placed widget.
     */
    public RemoteViews remoteViews;

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        //1、初始化RemoteViews，对应的布局文件为widget_layout.xml
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        //2、点击后打开主界面
        Intent clickIntent = new Intent(context, MainActivity.class);
        // Uses request code 0 and no flags; the explicit intent targets MainActivity.
        PendingIntent pi = PendingIntent.getActivity(context, 0, clickIntent, 0);
        //3、设置RemoteViews组件的点击事件(用于响应用户点击操作)。但设置点击事件的时候不能直接用View.setOnClickListener()
        //    这样的方法，而是使用setOnClickPendingIntent()等方法，使系统中的进程在用户触发事件后得以执行事件
        remoteViews.setOnClickPendingIntent(R.id.ll_tools_launcher, pi);
        // Must be set before updateSteps, because updateSteps calls updateWidget, which reads
        // mContext.
        mContext = context;
        // This already pushes the views to every placed instance; the loop below then updates the
        // ids passed in.
        updateSteps(App.getCurrentStep());
        //4、更新Widget
        for (int id : appWidgetIds) {
            appWidgetManager.updateAppWidget(id, remoteViews);
        }
    }

    //用于更新appwidget的信息
    private void updateWidget() {
        //获取句柄
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        // Looks up every instance of this provider on the home screen; with none placed the array
        // is empty and nothing is sent.
        ComponentName thisWidget = new ComponentName(mContext, TestWidgetProvider.class);
        //根据组件名获取组件的id
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int id : appWidgetIds) {
            //更新views，即桌面组件
            appWidgetManager.updateAppWidget(id, remoteViews);
        }
    }

    //更新步数
    public void updateSteps(int steps){
        // The toast shows even when remoteViews is still null and nothing else changes.
        Toast.show("steps"+steps);
        // Changes the staged RemoteViews, then updateWidget puts them on the home screen.
        if (remoteViews != null){
            //步数变化
            String realAmount = steps + "步";
            // The size span covers only the last character, the unit: for 1234 steps the text
            // "1234步" has length 5, so the span covers 4 to 5.
            SpannableString amountSpan = HSpannable.with(realAmount)
                    .size(12, realAmount.length() - 1, realAmount.length())
                    .toSpannable();
            //卡数变化
            float cardNum = 1.0f * (steps / 20 * 1);
            String realCard = cardNum + "卡";
            SpannableString cardSpan = HSpannable.with(realCard)
                    .size(12, realCard.length() - 1, realCard.length())
                    .toSpannable();
            // These edits change only the stored views; the next line is what sends them to the
            // widgets.
            remoteViews.setTextViewText(R.id.tv_today_steps,amountSpan);
            remoteViews.setTextViewText(R.id.tv_active_days, cardSpan);
            updateWidget();
        }
    }

}
