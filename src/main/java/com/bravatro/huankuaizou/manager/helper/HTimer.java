/*
 * Stops a CountDownTimer with cancel(); a null timer is ignored.
 */
package com.bravatro.huankuaizou.manager.helper;

import android.os.CountDownTimer;

public class HTimer {


    public static void  releaseTimer(CountDownTimer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }
}
