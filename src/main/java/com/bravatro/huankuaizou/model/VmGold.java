/*
 * Plain data holder pairing a gold amount with a type string.
 */
package com.bravatro.huankuaizou.model;

public class VmGold extends BaseVm {

    public int gold;
    public String type;
}
