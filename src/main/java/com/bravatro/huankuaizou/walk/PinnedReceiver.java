/*
 * Shows a short fixed toast message whenever this broadcast is received; it ignores the intent's
 * contents.
 */
package com.bravatro.huankuaizou.walk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * <desc>
 * 描述：接收固定桌面快捷方式成功的回调
 */
public class PinnedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        /*
         * 在这里处理成功添加桌面快捷方式后需要进行的事项
         */
        Toast.makeText(context, "固定快捷方式成功", Toast.LENGTH_SHORT).show();
    }
}
