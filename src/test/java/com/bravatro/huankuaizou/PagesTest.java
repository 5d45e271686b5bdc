/*
 * Opens three in-app pages through the BrowserTest helpers and checks what each loads or shows.
 * These are the show-order sheet, opened from the mall page's web bridge; the game page, with its
 * local asset, its overlays and its leave and reload notifications; and the dragon list. Each page
 * is reached through top(), and time advances through Flows.run.
 */
package com.bravatro.huankuaizou;

import static com.bravatro.huankuaizou.BrowserTest.*;
import static org.junit.Assert.*;

import com.android.base.view.RecyclerView;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.controller.homes.Home;
import com.bravatro.huankuaizou.controller.homes.HomeDragon;
import com.bravatro.huankuaizou.controller.homes.HomeGame;
import com.bravatro.huankuaizou.remote.model.VmConf;
import com.bravatro.huankuaizou.support_tech.browser.BrowserManor;
import com.bravatro.huankuaizou.walk.fragment.CircleSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void circleSheetListsTheShowOrders() throws Exception {
        BrowserManor page = mall();
        // Counts the earlier order requests first, because other steps may already have asked; the
        // click must add exactly one.
        int asked = TestApp.server.received("shua-day-walk/shai/order").size();
        send(page.vWeb, "mallClick");
        CircleSheet sheet = (CircleSheet) top(page.getActivity());
        assertEquals(asked + 1, TestApp.server.received("shua-day-walk/shai/order").size());
        assertFalse(sheet.vLoading.isShown());
        // An adapter count equal to the sheet's list size means every fetched order is bound.
        assertEquals(sheet.circleItemList.size(), sheet.adapter.getItemCount());
    }

    @Test
    public void gamePageLoadsItsAssetAndTalksToThePage() throws Exception {
        MainActivity main = home(0);
        Home home = (Home) top(main);
        home.open(HomeGame.nevv(home));
        // 2500 ms lets the game page finish opening before it is taken as the top page.
        Flows.run(2500);
        HomeGame game = (HomeGame) top(main);
        assertTrue(web(game.vWeb).getLastLoadedUrl().startsWith("file:////android_asset/web/index.html?env="));
        loaded(game.vWeb);
        // A task overlay is expected only when the remembered config marks the user as not new;
        // dismiss reports whether one was shown.
        assertEquals(!VmConf.rememberedNN().newUser, dismiss(main, R.id.h_overlay_task_btn));
        send(game.vWeb, "pageLoaded");
        assertNull(main.findViewById(R.id.loading));
        // Passes key/value pairs to the page's bridge; the quick-buy message ends in an ad
        // overlay.
        send(game.vWeb, "quickBuyAddPpb", "gold", "100", "ppb", "5", "type", "0");
        assertTrue(dismiss(main, R.id.overlay_ad_title));

        // Opening another page over the game sends webLeave to its script, and closing that page
        // sends webReload.
        game.open(BrowserManor.nevv("http://127.0.0.1/a.html"));
        Flows.run(300);
        assertTrue(web(game.vWeb).getLastEvaluatedJavascript().contains("webLeave"));
        top(main).close();
        Flows.run(300);
        assertTrue(web(game.vWeb).getLastEvaluatedJavascript().contains("webReload"));
    }

    @Test
    public void dragonPageShowsElevenDragonsTwoUnlocked() {
        MainActivity main = home(0);
        Home home = (Home) top(main);
        home.open(HomeDragon.nevv(home));
        Flows.run(300);
        RecyclerView.Adapter adapter = ((HomeDragon) top(main)).vRecycler.adapter();
        assertEquals(11, adapter.getItemCount());
        // The view type changes from 0 to 1 between positions 1 and 2, the boundary the test name
        // ties to two unlocked dragons.
        assertEquals(0, adapter.getItemViewType(1));
        assertEquals(1, adapter.getItemViewType(2));
    }
}
