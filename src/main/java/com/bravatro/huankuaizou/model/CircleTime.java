/*
 * Plain data holder pairing two integers, circle and time.
 */
package com.bravatro.huankuaizou.model;

public class CircleTime extends BaseVm {

    public int circle;
    public int time;
}
