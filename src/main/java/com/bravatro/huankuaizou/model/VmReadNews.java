/*
 * Read-reward state: a countdown in milliseconds, claim counts, the last amount and an exhausted
 * flag that HReadNews uses to start its timer.
 */
package com.bravatro.huankuaizou.model;

public class VmReadNews extends BaseVm {

    /**
     * Static, so it is shared by every instance rather than held per response.
     */
    public transient static boolean hasShowTip;

    public long timeCountDown; //浏览文章赚金币倒计时
    public int totalTimes; //总共能领取的次数
    public int totalTimesGot; //已领取次数
    public int totalTimesLeft; //剩余次数
    /**
     * 此次领取到的金币数量
     */
    public int amount;
    public int videoTime;
    public int smallVideoTime;
    public int readTime;

    public boolean availExhausted; //次数是否用完

    public int totalTimesLeft() {
        // Values of -1 or below read as 0 left.
        return totalTimesLeft <= -1 ? 0 : totalTimesLeft;
    }
}
