/*
 * Times an external reading task: it opens a link outside the app and, after the given number of
 * seconds, sets a flag marking the reward as claimable. abt supplies the instance, and its Handler
 * delays the flag change.
 */
package com.bravatro.huankuaizou.manager.helper;

import android.os.Bundle;
import android.os.Handler;

import com.android.base.controller.AbstractSingleTon;
import com.android.base.controller.BaseFragment;
import com.android.base.helper.Pref;
import com.bravatro.huankuaizou.controller.homes.HomeTask;
import com.bravatro.huankuaizou.utils.WebUtils;
import com.bravatro.huankuaizou.views.overlay.common.HOverlay;

import java.util.concurrent.atomic.AtomicBoolean;

public class HDeepLinkHandler {

    /**
     * The bundle passed to newObj is ignored.
     */
    public static AbstractSingleTon<HDeepLinkHandler> abt = new AbstractSingleTon<HDeepLinkHandler>() {
        @Override
        public HDeepLinkHandler newObj(Bundle bundle) {
            return new HDeepLinkHandler();
        }
    };

    /**
     * Built with no looper argument, it binds to the looper of the thread that constructs the
     * handler, and the delayed flag runs there.
     */
    public Handler handler = new Handler();

    /**
     * The reward flag of the latest outer read task; it turns true once its reading time is over.
     */
    public AtomicBoolean canTakeReward;

    /**
     * 外部阅读任务：打开链接，阅读时长到后标记可领取
     */
    public void outerReadTask(BaseFragment fragment, String url, String readTime, int id) {
        // Each call replaces the field; the runnable captures the local, so an older task's timer
        // sets only its own flag.
        AtomicBoolean canTakeReward = this.canTakeReward = new AtomicBoolean(false);

        Runnable runnable = () -> canTakeReward.set(true);

        // A non-HomeTask fragment returns after the flag reset, without opening the link.
        if (!(fragment instanceof HomeTask)) return;

        HomeTask what = (HomeTask) fragment;

        // The key is per task, e.g. id 7 reads "read_guide_dont_tip7"; true skips the guide
        // overlay.
        boolean haveRead = Pref.getBoolean("read_guide_dont_tip" + id, false);
        if (haveRead) {
            WebUtils.openUrl(url);
            // readTime is seconds as a decimal string: "30" gives 30000 ms, and a non-numeric
            // value throws NumberFormatException.
            handler.postDelayed(runnable, Long.parseLong(readTime) * 1000);
        } else {
            HOverlay.showReadGuideOverlay(fragment, () -> {
                WebUtils.openUrl(url);
                handler.postDelayed(runnable, Long.parseLong(readTime) * 1000);
            }, readTime, id);
        }
    }

}
