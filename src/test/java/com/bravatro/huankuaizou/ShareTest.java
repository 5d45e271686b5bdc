/*
 * Checks the invite share from the ME tab. Tapping invite renders a card into the external cache
 * and starts an ACTION_SEND to the messaging app's image share screen, with the card passed as a
 * content URI from the app's file provider. It then leaves a share page before its card is drawn,
 * checking that no error reaches RxJava and no share starts. Finally it removes the messaging
 * app's package to get the not-installed toast.
 */
package com.bravatro.huankuaizou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.manager.helper.HDeepLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import io.reactivex.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** The next share the app sends (earlier starts, like the sign-in answer, are passed over). */
    static Intent sent(MainActivity main) {
        // Each poll drains the intents started for result and skips those that are not ACTION_SEND
        // until one turns up; the one-element array lets the lambda hand back the result.
        Intent[] found = new Intent[1];
        Flows.until(() -> {
            ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(main).getNextStartedActivityForResult()) != null) {
                if (Intent.ACTION_SEND.equals(next.intent.getAction())) found[0] = next.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void inviteSharesTheCardToWechat() {
        MainActivity main = ProfileTest.openMe(null);
        main.findViewById(R.id.home_profile_invite).performClick();
        Intent send = sent(main);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
        assertEquals("image/*", send.getType());
        // The card must exist and be non-empty at the path the URI points to.
        File card = new File(main.getExternalCacheDir(), "sharePic/share_0.png");
        assertTrue(card.length() > 0);
        assertEquals("content://com.bravatro.huankuaizou.utils.AppFileProvider/share_pic/share_0.png",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // a share whose page is left before the card is drawn sends nothing, and nothing crashes
        Throwable[] crash = new Throwable[1];
        // Errors RxJava cannot deliver go to this handler, so a null afterwards shows that none
        // happened.
        RxJavaPlugins.setErrorHandler(e -> crash[0] = e);
        HDeepLink.jump(BrowserTest.top(main), HDeepLink.INVITE_PAGE, false);
        Flows.run(300);
        main.findViewById(R.id.invite_friends_share).performClick();
        // Closing the page right after the tap removes it before the card drawing finishes.
        BrowserTest.top(main).close();
        Flows.run(2000);
        assertNull(crash[0]);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // With the package removed, the invite tap shows a toast instead of sharing.
        shadowOf(main.getPackageManager()).removePackage("com.tencent.mm");
        main.findViewById(R.id.home_profile_invite).performClick();
        Flows.until(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }
}
