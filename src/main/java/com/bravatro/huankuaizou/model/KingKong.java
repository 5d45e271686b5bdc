/*
 * Plain data holder: description, id, icon, gold as text, countdown, rank and jump URL.
 */
package com.bravatro.huankuaizou.model;

public class KingKong extends BaseVm {

    public String desc;
    public int id;
    public String icon;
    public String gold;
    public int countDown;
    public int rank;
    public String jumpUrl;
}
