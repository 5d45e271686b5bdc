/*
 * Checks small app rules. Mock steps are seeded, grow with time in app and reset on a new day.
 * User takes its id from the access key and renders itself, deep-link queries are split and
 * decoded, and server errors carry the address of their request.
 */
package com.bravatro.huankuaizou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.base.net.exception.ServerException;
import com.bravatro.huankuaizou.application.User;
import com.bravatro.huankuaizou.manager.helper.HDeepLink;
import com.bravatro.huankuaizou.model.MockWalkStep;
import com.bravatro.huankuaizou.remote.loader.LoaderInvite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void mockStepsAreSeededGrowWithTimeInAppAndResetOnANewDay() {
        MockWalkStep mock = MockWalkStep.rememberedNN().init();
        int seed = mock.getStepNum();
        // A fresh seed lies between 100 and 500.
        assertTrue(seed >= 100 && seed <= 500);
        // Adding 12000 and then 3500 ms of stay gives seed + 15. Reading twice or reloading the
        // remembered copy gives the same number, so the growth is stored rather than recomputed on
        // each read.
        mock.setStayInAppTime(12000).setStayInAppTime(3500);
        assertEquals(seed + 15, mock.getStepNum());
        assertEquals(seed + 15, mock.getStepNum());
        assertEquals(seed + 15, MockWalkStep.rememberedNN().init().stepNum);

        MockWalkStep yesterday = MockWalkStep.rememberedNN();
        // Sets a different day, 2 when today is day 1, so init sees a new day, clears steps and
        // stay time, and adopts today.
        yesterday.dayOfYear = mock.dayOfYear == 1 ? 2 : mock.dayOfYear - 1;
        yesterday.setStayInAppTime(60000).init();
        assertEquals(0, yesterday.stepNum);
        assertEquals(0, yesterday.stayInAppTime);
        assertEquals(mock.dayOfYear, yesterday.dayOfYear);
    }

    @Test
    public void userTakesItsIdFromTheAccessKeyAndRendersItself() {
        assertTrue(User.recent().isRestricted());
        User user = User.recent();
        // The access key "k_100123_x" yields the user id 100123, the digits between the
        // underscores, and an empty key yields null.
        user.begin("k_100123_x", "13800000000", null, "走走", 1L, false);
        User stored = User.recent();
        assertEquals("100123", stored.getUserId());
        assertFalse(stored.isRestricted());
        assertEquals("100777", new User().setAccessKeyAndUserId("a_100777_b").getUserId());
        assertNull(new User().setAccessKeyAndUserId("").getUserId());

        TextView text = new TextView(RuntimeEnvironment.getApplication());
        text.setVisibility(View.GONE);
        // renderId makes a hidden view visible and writes the invite text into it.
        stored.renderId(text);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("邀请码: 100123", text.getText().toString());
        // 12345 gold renders as "1.23", which matches 12345 / 10000 shown to two decimals.
        stored.setGold(12345).renderCredit(text);
        assertEquals("1.23", text.getText().toString());

        user.end();
        assertNull(User.recent().getUserId());
    }

    @Test
    public void deepLinkQueriesAreSplitAndDecoded() {
        HashMap<String, String> map = new HashMap<>();
        // The part before "?" is returned. Values are decoded once, so "%2520" becomes "%20", and
        // a value may contain "=" after the first one. A key without "=" is dropped, and "n2" is
        // decoded from its percent escapes.
        assertEquals("ne://open-web", HDeepLink.parse("ne://open-web?url=a%2520b&n=1=2&flag&n2=%E8%B5%B0", map));
        assertEquals(Map.of("url", "a%20b", "n", "1=2", "n2", "走"), map);
        map.clear();
        assertEquals("ne://go-home", HDeepLink.parse("ne://go-home", map));
        assertTrue(map.isEmpty());
        // Malformed escapes survive: "100%" is kept as it is, and in "%zz%41" the "%zz" is kept
        // while "%41" becomes "A".
        HDeepLink.parseParam("rate=100%", map);
        HDeepLink.parseParam("bad=%zz%41", map);
        assertEquals("100%", map.get("rate"));
        assertEquals("%zzA", map.get("bad"));
    }

    @Test
    public void serverErrorsCarryTheAddressOfTheirOwnRequest() {
        Throwable[] error = new Throwable[1];
        // An empty invite code sent to the bound path fails with a ServerException whose object is
        // the host and path of that request.
        LoaderInvite.getInstance().invite("shua-day-walk/friend/bound", "").subscribe(r -> { }, e -> error[0] = e);
        Flows.until(() -> error[0] != null);
        assertEquals("127.0.0.1/shua-day-walk/friend/bound", ((ServerException) error[0]).getObject());
    }
}
