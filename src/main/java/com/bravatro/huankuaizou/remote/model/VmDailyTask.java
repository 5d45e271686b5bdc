/*
 * Daily-task answer: a list of CommonTaskBean entries, each with id, type, state, texts, a jump
 * target, a reward range from rewardMin to rewardMax, and several counters.
 */
package com.bravatro.huankuaizou.remote.model;

import com.bravatro.huankuaizou.model.BaseVm;

import java.util.ArrayList;

public class VmDailyTask extends BaseVm {

    public ArrayList<CommonTaskBean> taskList;

    public static class CommonTaskBean extends BaseVm {

        public int taskId;
        public String type;
        public int state;
        public String title;
        public String desc;
        public String extra;
        public String h5Jump;
        public int rewardMin;
        public int rewardMax;
        public int countTime;
        public int videoCount;
        public int targetCount;
        public int stayTime;
        public boolean inner;
        public int jumpTimes;
    }
}
