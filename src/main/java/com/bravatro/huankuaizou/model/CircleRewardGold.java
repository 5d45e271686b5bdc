/*
 * Data holder for a circle reward: award count, gold, and a nested object with a count and a
 * total.
 */
package com.bravatro.huankuaizou.model;

public class CircleRewardGold extends BaseVm {

    public int circleAwardTimes;
    public CircleGoldenEgg goldenEggCount;
    public int gold;

    public static class CircleGoldenEgg extends BaseVm {

        public int count;
        public int total;
    }
}
