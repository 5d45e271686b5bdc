/*
 * Plain data holder with two public int arrays, card and egg.
 */
package com.bravatro.huankuaizou.model;

public class AdVideoShow extends BaseVm {

    public int[] card;
    public int[] egg;
}
