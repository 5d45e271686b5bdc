/*
 * Plain data holder pairing circel, which starts at 2, with a gold amount.
 */
package com.bravatro.huankuaizou.model;

public class CircleGold extends BaseVm {

    public int circel = 2;
    public int gold;
}
