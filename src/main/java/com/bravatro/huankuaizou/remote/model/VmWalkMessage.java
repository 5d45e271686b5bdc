package com.bravatro.huankuaizou.remote.model;

import com.bravatro.huankuaizou.model.BaseVm;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's walk state: steps, saved gold, the step ladder and the gold bubbles.
 */
public class VmWalkMessage extends BaseVm {

    public int curSteps;
    public int curSaveGold;
    public int minSaveGold;
    public int maxSaveGold;
    public int totalSaveGold;
    public int goldRate;
    public int newerGold;
    public int upGold;
    public ArrayList<WalkLadderBean> walkLadderList;
    public List<BubbleBean> paopao;

    /**
     * A gold bubble; countdown 0 means it can be collected now.
     */
    public static class BubbleBean extends BaseVm {

        public int id;
        public int gold;
        public int countdown;
    }

    /**
     * One rung of the step ladder: reaching step pays gold; state tells whether it was claimed.
     */
    public static class WalkLadderBean extends BaseVm {

        public int step;
        public int state;
        public int gold;
    }
}
