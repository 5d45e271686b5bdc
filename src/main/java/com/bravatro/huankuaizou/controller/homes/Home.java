/*
 * Hosts the home screen's bottom TabLayout and shows the fragment for whichever tab is selected.
 * renderTabs builds the tabs from TabManager and selects toTab, or else the first tab. Each
 * selection runs onTabSelected, which creates the tab's fragment once through tab(), caches it in
 * fragmentMap and opens it into home_pager. String events from HEventBus pick a tab through
 * openHome, or rebuild the tabs on "RESTRICT_CHANGE". vTabs and fragmentMap are set in onInit
 * before the first renderTabs, and every later call relies on that.
 */
package com.bravatro.huankuaizou.controller.homes;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.base.controller.BaseFragment;
import com.android.base.helper.Toast;
import com.android.base.helper.Ui;
import com.google.android.material.tabs.TabLayout;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.manager.TabManager;
import com.bravatro.huankuaizou.manager.helper.HEventBus;
import com.bravatro.huankuaizou.model.Tab;
import com.bravatro.huankuaizou.walk.fragment.HomeHealth;
import com.bravatro.huankuaizou.walk.fragment.HomeProfile;
import com.bravatro.huankuaizou.walk.fragment.HomeWalk;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

public class Home extends BaseFragment {
    public static final String TAG = "Home";
    public TabLayout vTabs;
    public TabManager tabManager;
    /**
     * Set from tabManager.getTabCount() on each full render; nothing in this class reads it.
     */
    public int homeCount;
    public Tab currentTab;
    /**
     * Tab to select on the next renderTabs. It is set by nevv and, on "RESTRICT_CHANGE", to
     * currentTab so a rebuild keeps the same tab selected.
     */
    public Tab toTab;
    public View vTaskTabPointer;
    /**
     * Set only when tab() creates a fragment, so it holds the most recently created fragment, not
     * necessarily the one on screen.
     */
    public BaseFragment currentFragment;
    public LottieAnimationView vTaskIconView;
    /**
     * Number of fragments created so far; openTab compares it with 1 to build its third argument.
     */
    public int openedTabsNum;
    /**
     * One fragment per Tab, filled lazily by tab(). Entries are never removed here, so revisiting
     * a tab reuses its fragment.
     */
    public Map<Tab, BaseFragment> fragmentMap;

    /**
     * With no target tab, renderTabs falls back to selecting the tab at index 0.
     */
    public static Home nevv() {
        return nevv(null);
    }

    public static Home nevv(Tab toTab) {
        Home fragment = new Home();
        fragment.setRandomTag();
        fragment.toTab = toTab;
        return fragment;
    }

    @Override
    public int layoutId() {
        return R.layout.home;
    }

    @Override
    public int viewId() {
        return R.id.home;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with HEventBus.register in onInit, so no event reaches this fragment after it is
        // destroyed.
        HEventBus.unRegister(this);
    }

    /**
     * Delivered on the main thread, so tab changes touch views safely; strings not listed below
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventArrive(String arg) {
        switch (arg) {
            case "openWalk":
                openHome(Tab.WALK);
                break;
            case "openTask":
                openHome(Tab.TASK);
                break;
            // "openLucky" maps to the HEALTH tab.
            case "openLucky":
                openHome(Tab.HEALTH);
                break;
            case "openMe":
                openHome(Tab.ME);
                break;
            case "RESTRICT_CHANGE":
                toTab = currentTab;
                renderTabs();
                break;
        }
    }

    @Override
    public void onInit() {
        // Disables the swipe-back gesture so horizontal swipes on the home screen do not close it.
        getSwipeBackLayout().setEnableGesture(false);
        vTabs = findView(R.id.home_tab);
        findView(R.id.iv_win_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Toast.show("抽卡赢手机");
            }
        });
        HEventBus.register(this);
        vTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only tabs built by renderTabs carry a Tab tag; a tab without one is ignored.
                Tab tag = (Tab) tab.getTag();
                if (tag == null) {
                    return;
                }
                openTab(tag);
                // currentTab is updated before renderTaskTabAnimation, which reads it to pick the
                // animated or static task icon.
                currentTab = tag;
                Log.e(TAG, "select tab ==" + currentTab.getName());
                renderTaskTabAnimation();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does nothing, so its fragment is not reopened.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Must exist before renderTabs, because selecting a tab there synchronously calls
        // onTabSelected and then tab(), which reads fragmentMap.
        fragmentMap = new HashMap<>();
        renderTabs();
    }

    private void openTab(Tab tag) {
        Log.e(TAG, "====" + tag.getName());
        // Arguments are evaluated left to right, so tab(tag) raises the counter before the
        // comparison. Opening WALK first gives 1 and passes true; opening TASK next gives 2 and
        // passes false; returning to the cached WALK leaves 2 and still passes false.
        openTab(tab(tag), R.id.home_pager, openedTabsNum == 1);
    }

    /**
     * vTaskIconView stays null until tabView builds a TASK tab. While another tab is current, the
     * icon loops the task animation from assets; when TASK is current, the animation stops and a
     * static selected icon is shown.
     */
    private void renderTaskTabAnimation() {
        if (vTaskIconView != null) {
            if (currentTab != Tab.TASK) {
                vTaskIconView.setVisibility(View.VISIBLE);
                vTaskIconView.setAnimation("json/task.json");
                vTaskIconView.setImageAssetsFolder("images/");
                vTaskIconView.loop(true);
                vTaskIconView.playAnimation();
            } else {
                vTaskIconView.cancelAnimation();
                vTaskIconView.setImageResource(R.mipmap.home_task_select);
            }
        }
    }

    public void openHome(Tab tag) {
        openHome(tag, false);
    }

    private BaseFragment tab(Tab tag) {
        BaseFragment fragment = fragmentMap.get(tag);
        // A cached fragment is returned without touching openedTabsNum, so each tab is created
        // only once.
        if (fragment != null) return fragment; // 只打开一次
        openedTabsNum++;

        switch (tag) {
            case WALK:
                currentFragment = HomeWalk.nevv(this);
                break;
            case HEALTH:
                currentFragment = HomeHealth.nevv(this);
                break;
            case TASK:
                currentFragment = HomeTask.nevv(this);
                break;
            case ME:
                currentFragment = HomeProfile.nevv(this);
                break;
            default:
                break;
        }
        fragmentMap.put(tag, currentFragment);
        return currentFragment;
    }

    private View tabView(Tab tag) {
        String name = tag.getName();
        int icon = tag.getIcon();
        View v;
        // TASK gets a layout with a pointer view and a Lottie icon, HEALTH has its own layout, and
        // the rest share one layout. In those two, the icon is drawn above the label as a top
        // compound drawable.
        if (tag == Tab.TASK) {
            v = Ui.inflateOnly(R.layout.home_tab_view_pointer, vTabs);
            TextView vName = v.findViewById(R.id.home_tab_text);
            // Reassigned on every render, so it always points at the icon in the current TASK tab
            // view.
            vTaskIconView = v.findViewById(R.id.iv_task_img);
            vTaskIconView.setImageResource(icon);
            vTaskTabPointer = v.findViewById(R.id.home_tab_pointer);
            vName.setText(name);
        } else if (tag == Tab.HEALTH) {
            v = Ui.inflateOnly(R.layout.home_tab_health_view, vTabs);
            TextView vName = v.findViewById(R.id.home_tab_text);
            vName.setText(name);
            vName.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        } else {
            v = Ui.inflateOnly(R.layout.home_tab_view, vTabs);
            TextView vName = v.findViewById(R.id.home_tab_text);
            vName.setText(name);
            vName.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        return v;
    }

    @Override
    public void setBackground(View v) {
        // Fills in a transparent colour only when the view has no background, leaving any set
        // background alone.
        if (v != null && v.getBackground() == null) {
            v.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void openHome(Tab tag, boolean needRenderTabs) {
        // Returns quietly before the view exists or after it is gone, because the selection is
        // posted on the view.
        if (view() == null) {
            return;
        }

        // Runs the selection 100 ms later. Tabs are matched by Tab identity, and if no tab carries
        // the tag, nothing is selected.
        view().postDelayed(() -> {
            if (vTabs != null) {
                int count = vTabs.getTabCount();
                for (int i = 0; i < count; i++) {
                    TabLayout.Tab tab = vTabs.getTabAt(i);
                    if (tab!=null&&tab.getTag() == tag) {
                        tab.select();
                        break;
                    }
                }
            }
        }, 100);
    }

    /**
     * Synchronized so two rebuilds cannot interleave removing and adding tabs.
     */
    public synchronized void renderTabs() {
        if (vTabs == null) {
            return;
        }

        boolean needRender = true;
        // The first call creates TabManager and always renders. Later calls rebuild only when
        // generateTabs() reports a change.
        if (tabManager == null) {
            tabManager = new TabManager();
        } else {
            needRender = tabManager.generateTabs();
        }

        if (needRender) {
            if (vTabs.getTabCount() > 0) {
                vTabs.removeAllTabs();
            }

            homeCount = tabManager.getTabCount();
            TabLayout.Tab newToTab = null;
            for (Tab tag : tabManager.getTabs()) {
                TabLayout.Tab tab = vTabs
                        .newTab()
                        .setTag(tag)
                        .setCustomView(tabView(tag));
                // Added with setSelected false so that adding the tabs does not fire a selection;
                // the single select below decides which fragment opens.
                vTabs.addTab(tab, false);

                if (toTab == tag) {
                    newToTab = tab;
                }
            }
            if (newToTab != null) {
                newToTab.select();
            } else {
                vTabs.getTabAt(0).select();
            }
        }
    }
}
