/*
 * Launches MainActivity from a launcher intent on a fixed 360x640 dp screen and prints every
 * visible, non-empty text with its screen position, first on Splash and then after it. When the
 * start.user property is "logged-in", it first signs in on one launch and then starts again. The
 * Native subclass runs the same test with native graphics and also draws the decor view into
 * target/screen.png.
 */
package com.bravatro.huankuaizou;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatro.huankuaizou.controller.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a unit test (its name does not match surefire's includes): launches the app from its launcher intent,
 * lets Splash pass and prints the texts of the screen. Run through {@link Start}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ShowScreen {

    /** The same start with native graphics, so that the screen can be drawn into target/screen.png. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Native extends ShowScreen {
    }

    @Test
    public void show() throws Exception {
        // The first launch only signs in; the second launch starts over with the stored session.
        if ("logged-in".equals(System.getProperty("start.user"))) {
            Flows.loginWithWechat(launch().get());
            System.out.println("=== signed in with WeChat; the app starts again ===");
        }
        ActivityController<MainActivity> c = launch();
        View root = c.get().getWindow().getDecorView();
        System.out.println("=== Splash ===");
        dump(root);
        Flows.passSplash();
        System.out.println("=== after Splash ===");
        dump(root);
        // Only the Native subclass has native graphics, so only it draws the screen.
        if (getClass() == Native.class) {
            // The bitmap takes the decor view's laid-out size; PNG is lossless, so the quality of
            // 100 does not change the output.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== wrote target/screen.png ===");
        } else {
            System.out.println("=== target/screen.png needs native graphics, which this machine's Robolectric lacks ===");
        }
    }

    private static ActivityController<MainActivity> launch() {
        // An explicit launcher intent, so the activity receives the same intent a home-screen
        // start sends.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.bravatro.huankuaizou", MainActivity.class.getName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idles the main looper so posted start-up work runs before the texts are dumped.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static void dump(View v) {
        // A hidden view is skipped together with its whole subtree.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            Rect r = new Rect();
            // Prints only texts with content and a visible area on screen, prefixed by their left
            // and top in pixels, for example "[  16,  40] TextView: …".
            if (text.length() > 0 && v.getGlobalVisibleRect(r)) {
                System.out.println(String.format("[%4d,%4d] %s: %s", r.left, r.top, v.getClass().getSimpleName(), text));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i));
            }
        }
    }
}
