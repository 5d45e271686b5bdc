/*
 * Task-list answer: a restriction flag, the progress of the task-cash bag, and the reward tasks
 * that TaskListAdapter shows one row each.
 */
package com.bravatro.huankuaizou.remote.model;

import com.bravatro.huankuaizou.model.BaseVm;

import java.util.List;

public class VmBusinessList extends BaseVm {

    public boolean isRestricted;
    public TaskCash taskCash;
    public List<TaskListBean> taskList;

    /**
     * Progress of the task-cash bag: bagCount of target.
     */
    public static class TaskCash extends BaseVm {

        public int target;
        public int bagCount;
    }

    public static class TaskListBean extends BaseVm {

        public int taskId;
        /**
         * TaskListAdapter reads state 0 as to do and 1 as claimable; any other value shows as
         * done.
         */
        public int state;
        public String title;
        public boolean luck;
        public String h5Jump;
        /**
         * Seconds to browse; TaskListAdapter shows 60 when this is 0.
         */
        public int time;
        public int rewardMin;
        public int rewardMax;
        public int jumpTimes;
    }
}
