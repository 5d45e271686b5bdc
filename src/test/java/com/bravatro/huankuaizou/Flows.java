package com.bravatro.huankuaizou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.robolectric.RuntimeEnvironment;

import com.android.base.view.Overlay;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The steps of the app's own flows that tests share: waiting for the main looper and the server, splash, login. */
public final class Flows {
    private Flows() {
    }

    /** Runs the main looper for ms of app time, letting answers of the server stand-in arrive meanwhile. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            idleNet();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
        }
        idleNet();
    }

    /** Runs the main looper until the condition holds (app time advances by 50 ms steps, at most 10 s). */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            run(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    private static void idleNet() {
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void passSplash() {
        run(3500);
    }

    public static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** From the first start: Login, agreement ticked, WeChat login answered by the sign-in stand-in, Home. */
    public static void loginWithWechat(Activity main) {
        installApp("com.tencent.mm");
        passSplash();
        CheckBox agree = main.findViewById(R.id.agreement_checkbox);
        agree.setChecked(true);
        main.findViewById(R.id.wechat_login).performClick();
        answerWechat();
        until(() -> isShown(main, R.id.home_pager));
    }

    /** From the first start: Login skipped as a guest once the guest account is registered, Home, rewards closed. */
    public static void skipLogin(Activity main) {
        passSplash();
        until(() -> !App.user().getAccessKey().isEmpty());
        main.findViewById(R.id.skip).performClick();
        until(() -> isShown(main, R.id.home_pager));
        closeRewards(main);
    }

    /** Delivers the sign-in stand-in's answer the way the system would: WXEntryActivity is created, finishes, is destroyed. */
    public static void answerWechat() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, intent).create().destroy();
        run(100);
    }

    /** On Home: waits for the walk message and closes the reward dialogs a new account gets, as the user would. */
    public static void closeRewards(Activity main) {
        run(500);
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i).getTag() instanceof Overlay) {
                ((Overlay) decor.getChildAt(i).getTag()).dismiss();
            }
        }
        run(100);
    }

    public static boolean isShown(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }
}
