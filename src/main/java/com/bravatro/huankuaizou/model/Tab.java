/*
 * Four tabs, each with an id, a display label and a drawable icon.
 */
package com.bravatro.huankuaizou.model;

import com.bravatro.huankuaizou.R;

public enum Tab {

    WALK(1, "走路", R.drawable.home_walk),
    HEALTH(2, "健康", R.drawable.home_health),
    TASK(3, "福利", R.drawable.home_task),
    ME(4, "我的", R.drawable.home_me);

    public int id;
    public String name;
    public int icon;

    Tab(int id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Enum constants are single shared instances, so changing the icon or name here changes it for
     * every user of that constant for the rest of the process.
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Tab setName(String name) {
        this.name = name;
        return this;
    }
}
