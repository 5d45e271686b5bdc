/*
 * Plain data holder for a gold amount and a page number.
 */
package com.bravatro.huankuaizou.model;

public class GoldenEgg extends BaseVm {


    public int gold;
    public int page;
}
