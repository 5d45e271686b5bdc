package com.bravatro.huankuaizou.manager;

import com.bravatro.huankuaizou.model.Tab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decides the home tabs: every Tab constant, in declaration order.
 */
public class TabManager {

    public List<Tab> tabs = new ArrayList<>();

    public TabManager() {
        generateTabs();
    }

    /**
     * Rebuilds the tab list; returns true only when it differs from the previous one.
     */
    public boolean generateTabs() {
        List<Tab> newTabs = new ArrayList<>(Arrays.asList(Tab.values()));
        if (newTabs.equals(tabs)) {
            return false;
        }
        tabs = newTabs;
        return true;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public List<Tab> getTabs() {
        return tabs;
    }
}
