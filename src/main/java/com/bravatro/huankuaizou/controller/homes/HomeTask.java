/*
 * Shows a tab with a progress bar toward a cash reward, plus a list of tasks fetched from the
 * server. Each time the tab resumes, requestData loads the business list. On success it draws the
 * progress, sorts the tasks, and binds a fresh adapter whose click listener starts or claims a
 * task. Starting a task opens a timed browser page, or first plays a reward video when the account
 * is restricted. The claim, cash and video paths each call requestData again once they finish, so
 * the screen reloads after every reward. mVmBusinessList is set while sorting and read by the
 * click listener, so sorting must run before any click.
 */
package com.bravatro.huankuaizou.controller.homes;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base.helper.Toast;
import com.android.base.helper.Ui;
import com.android.base.net.exception.ApiException;
import com.android.base.utils.Call;
import com.android.base.utils.DCall;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.controller.base.HomeBase;
import com.bravatro.huankuaizou.controller.task.BrowserReadTask;
import com.bravatro.huankuaizou.manager.helper.hit.HHit;
import com.bravatro.huankuaizou.remote.base.ResponseObserver;
import com.bravatro.huankuaizou.remote.loader.LoaderFarm;
import com.bravatro.huankuaizou.remote.loader.LoaderSong;
import com.bravatro.huankuaizou.remote.model.ErrorLog;
import com.bravatro.huankuaizou.remote.model.VmBusinessList;
import com.bravatro.huankuaizou.remote.model.VmResultInt;
import com.bravatro.huankuaizou.remote.model.VmResultString;
import com.bravatro.huankuaizou.song.adapter.TaskListAdapter;
import com.bravatro.huankuaizou.song.dialog.OverlayFragAd;
import com.bravatro.huankuaizou.song.utils.AdPosId;
import com.bravatro.huankuaizou.song.utils.ClickUtils;
import com.bravatro.huankuaizou.support_buss.ad.base.AdVideo;
import com.bravatro.huankuaizou.support_buss.ad.interfaces.IRewardVideo;
import com.bravatro.huankuaizou.utils.AnimateUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class HomeTask extends HomeBase {

    public TextView vRefreshTime;
    public ProgressBar vProgressBar;
    public ImageView vRedBag;
    public ImageView vLight;
    public TextView vProgressText;
    public TextView vTaskTitle;
    public RecyclerView vRecyclerView;
    public RelativeLayout vLoading;
    /**
     * The latest server response, stored by sortBusinessListData and read by the task click
     * listener to check isRestricted.
     */
    public VmBusinessList mVmBusinessList;
    /**
     * Reused on every refresh; this same list object is handed to the adapter, and it is cleared
     * and refilled on the next response.
     */
    public ArrayList<VmBusinessList.TaskListBean> taskListBeans = new ArrayList<>();
    /**
     * Buckets by task state: 0 goes to goTaskBeans, 1 to receiveTaskBeans, 2 to finishTaskBeans;
     * any other state is left out of the list.
     */
    public ArrayList<VmBusinessList.TaskListBean> goTaskBeans = new ArrayList<>();
    public ArrayList<VmBusinessList.TaskListBean> receiveTaskBeans = new ArrayList<>();
    public ArrayList<VmBusinessList.TaskListBean> finishTaskBeans = new ArrayList<>();
    /**
     * Glow animation on vLight, kept so it can be cleared before a new one starts or ended after
     * the cash reward is claimed.
     */
    public Animator animator;

    /**
     * Only cleared on destroy in this class.
     */
    public ArrayList<Integer> getArrayList = new ArrayList<>();

    /**
     * Stores the host Home on the new instance before it is shown.
     */
    public static HomeTask nevv(Home home) {
        HomeTask homeTask = new HomeTask();
        homeTask.home = home;
        return homeTask;
    }

    @Override
    public int viewId() {
        return R.id.home_task;
    }

    @Override
    public int layoutId() {
        return R.layout.home_task;
    }

    @Override
    public void onInit() {
        super.onInit();
        HHit.appPageView("福利页");
        vRefreshTime = findView(R.id.tv_refresh_time);
        vTaskTitle = findView(R.id.tv_task_title);
        vProgressBar = findView(R.id.progress);
        vRedBag = findView(R.id.iv_red_bag);
        vLight = findView(R.id.iv_task_light);
        vProgressText = findView(R.id.tv_current_progress);
        vRecyclerView = findView(R.id.recyclerview);
        vLoading = findView(R.id.rl_loading);
        // The loading overlay stays visible until the first successful list response hides it; a
        // failed request leaves it showing.
        vLoading.setVisibility(View.VISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        vRecyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
    }

    @Override
    public void onPauseCurrent() {
        super.onPauseCurrent();
    }

    /**
     * Reloads the list each time this tab becomes current, so progress and task states come from
     * the server rather than a cache.
     */
    @Override
    public void onResumeCurrent() {
        super.onResumeCurrent();
        requestData();
    }

    /**
     * 显示任务进度条
     */
    private void renderTaskProgress(VmBusinessList vmBusinessList) {
        // The bar is scaled to the server target; e.g. target 10 and bagCount 7 shows 70% with the
        // text "7/10".
        vProgressBar.setMax(vmBusinessList.taskCash.target);//最大任务配置值
        vProgressBar.setProgress(vmBusinessList.taskCash.bagCount);//当前完成进度
        vProgressText.setText(vmBusinessList.taskCash.bagCount + "/" + vmBusinessList.taskCash.target);//进度文字
        vTaskTitle.setText("集齐金鹅兑换微信红包");

        // Once the count reaches the target (for example 10/10), the glow is shown and animated.
        if(vmBusinessList.taskCash.bagCount >= vmBusinessList.taskCash.target) {
            Ui.show(vLight);
            // The old animator is cleared first so repeated refreshes don't stack glow animations
            // on the same view.
            AnimateUtil.clearAnimator(animator);
            animator = AnimateUtil.goldOverlayLight(vLight);
        }

        // The listener reads this response's counts, so a click is judged against the most recent
        // render.
        vRedBag.setOnClickListener(v -> {
            if(vmBusinessList.taskCash.bagCount >= vmBusinessList.taskCash.target) {
                getCashMoney();
            }else {
                Toast.show("金鹅不足，快去做任务吧");
            }
        });
    }

    /**
     * 获取现金
     */
    private void getCashMoney() {
        // Claims the cash reward; a failure shows the server's display message as a toast.
        LoaderSong.getInstance().getTaskNodeMoney().subscribe(new ResponseObserver<VmResultInt>(disposable) {
            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                Toast.show(e.getDisplayMessage());
            }

            @Override
            public void onSuccess(VmResultInt vmResultInt) {
                // Hides the glow as soon as the claim succeeds, before the overlay with the reward
                // amount appears.
                Ui.hide(vLight);
                OverlayFragAd.show(HomeTask.this, vmResultInt.result, 3,
                        "直客任务", new Call() {
                            @Override
                            public void back() {
                                // Ends and drops the glow animator when the overlay closes, then
                                // reloads so the progress reflects the claim.
                                if (animator != null) {
                                    animator.end();
                                    animator = null;
                                }
                                requestData();
                            }
                        });
            }
        });
    }

    /**
     * 请求后台数据
     */
    private void requestData() {
        // Failure only delegates to the base observer, so the previous list and progress stay on
        // screen.
        LoaderSong.getInstance().getBusinessList().subscribe(new ResponseObserver<VmBusinessList>(disposable) {
            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
            }

            @Override
            public void onSuccess(VmBusinessList vmBusinessList) {
                vLoading.setVisibility(View.GONE);
                renderTaskProgress(vmBusinessList);
                ArrayList<VmBusinessList.TaskListBean> sortTaskArrayList = sortBusinessListData(vmBusinessList);
                // A new adapter is built for every response and bound to the shared taskListBeans
                // list.
                TaskListAdapter taskListAdapter = new TaskListAdapter(getActivity(), sortTaskArrayList);
                /**
                 * 监听adapter中的任务点击（做任务、领取奖励）事件
                 */
                setTaskClick(taskListAdapter);
                vRecyclerView.setAdapter(taskListAdapter);
            }
        });
    }

    /**
     * State 0 means "go do it" and state 1 means "claim"; clicks on any other state do nothing.
     */
    private void setTaskClick(TaskListAdapter taskListAdapter) {
        taskListAdapter.setOnTaskListener(new TaskListAdapter.BusinessTaskListener() {
            @Override
            public void businessClick(VmBusinessList.TaskListBean taskListBean) {
                // Unrestricted accounts go straight to the browser task, while restricted ones
                // must watch a reward video first.
                if(!mVmBusinessList.isRestricted) {
                    //不受限，直接做浏览任务
                    if(taskListBean.state == 0) {
                        toBrowserTask(taskListBean);
                        HHit.appClick("福利页", "直客：" + taskListBean.title + "去完成");
                    }else if(taskListBean.state == 1){
                        // Claims are debounced by ClickUtils so a double tap doesn't request the
                        // same reward twice.
                        if (ClickUtils.isNoFastClick()) {
                            showStaticAd(taskListBean.taskId);
                            HHit.appClick("福利页", "直客：" + taskListBean.title + "去领取");
                        }
                    }
                }else {
                    //受限，先看视频
                    if(taskListBean.state == 0) {
                        toPlayAdVideo(taskListBean);
                        HHit.appClick("福利页", "直客：" + taskListBean.title + "去完成");
                    }else if(taskListBean.state == 1){
                        if (ClickUtils.isNoFastClick()) {
                            showStaticAd(taskListBean.taskId);
                            HHit.appClick("福利页", "直客：" + taskListBean.title + "去领取");
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示静态广告
     */
    private void showStaticAd(int taskId) {
        // Requests the task's reward, then shows the amount in an overlay; closing the overlay
        // reloads the list.
        LoaderSong.getInstance().getBusinessReward(taskId).subscribe(new ResponseObserver<VmResultInt>(disposable) {
            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                Toast.show(e.getMessage());
            }

            @Override
            public void onSuccess(VmResultInt vmResultInt) {
                OverlayFragAd.show(HomeTask.this, vmResultInt.result, 2, "", new Call() {
                    @Override
                    public void back() {
                        requestData();
                    }
                });
            }
        });
    }

    /**
     * 将后台任务列表分类、排序
     */
    private ArrayList<VmBusinessList.TaskListBean> sortBusinessListData(VmBusinessList vmBusinessList) {
        // Returns null without touching the stored response or the lists when the response or its
        // task list is missing.
        if(vmBusinessList == null || vmBusinessList.taskList == null){
            return null;
        }
        mVmBusinessList = vmBusinessList;
        // All four lists are emptied first so tasks from an earlier response are not repeated.
        if(taskListBeans.size() > 0) {
            taskListBeans.clear();
        }
        if(goTaskBeans.size() > 0) {
            goTaskBeans.clear();
        }
        if(receiveTaskBeans.size() > 0) {
            receiveTaskBeans.clear();
        }
        if(finishTaskBeans.size() > 0) {
            finishTaskBeans.clear();
        }
        for(VmBusinessList.TaskListBean bean : vmBusinessList.taskList) {
            if(bean.state == 0) {
                //去完成
                if (bean.luck) {
                    goTaskBeans.add(0, bean);
                } else {
                    goTaskBeans.add(bean);
                }
            }
            if(bean.state == 1 ) {
                //去领取
                if (bean.luck) {
                    receiveTaskBeans.add(0, bean);
                } else {
                    receiveTaskBeans.add(bean);
                }
            }
            if(bean.state == 2 ) {
                //已完成
                if (bean.luck) {
                    finishTaskBeans.add(0, bean);
                } else {
                    finishTaskBeans.add(bean);
                }
            }
        }
        // The final order is claimable, then to-do, then finished. For example A(state 0), B(state
        // 1, luck), C(state 2) and D(state 1) become B, D, A, C.
        taskListBeans.addAll(receiveTaskBeans);
        taskListBeans.addAll(goTaskBeans);
        taskListBeans.addAll(finishTaskBeans);
        return taskListBeans;
    }

    /**
     * 跳转浏览任务
     */
    private void toBrowserTask(VmBusinessList.TaskListBean taskListBean) {
        String url = taskListBean.h5Jump;
        int time = taskListBean.time;
        // A task time of 0 falls back to 60; any other value is passed through unchanged.
        open(BrowserReadTask.nevv(this, url, time == 0 ? 60 : time, taskListBean.taskId, taskListBean.rewardMin, taskListBean.rewardMax, 0, taskListBean.jumpTimes));
    }

    /**
     * 播放视频广告
     */
    private void toPlayAdVideo(final VmBusinessList.TaskListBean taskListBean) {
        // Plays the reward video at the task ad position; the task counts as finished only after
        // the video completes.
        AdVideo
                .with(this, "任务翻倍", 0, new IRewardVideo() {
                    @Override
                    public void videoComplete() {
                        // After the video, the task is reported as finished and the list is
                        // reloaded so its state moves on to claimable.
                        LoaderFarm.getInstance()
                                .getBusinessFinish(taskListBean.taskId)
                                .subscribe(new ResponseObserver<VmResultString>(disposable) {
                                    @Override
                                    public void onFailure(ApiException e) {
                                        super.onFailure(e);
                                        // A failed finish call is uploaded to the error log
                                        // instead of being shown to the user.
                                        ErrorLog.uploadTopicGold("readTask", e.getDisplayMessage());
                                    }

                                    @Override
                                    public void onSuccess(VmResultString s) {
                                        requestData();
                                    }
                                });
                    }
                }, AdPosId.VIDEO_TASK)
                .errorCall(new DCall<String>() {
                    @Override
                    public void back(String s) {

                    }
                })
                .load();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters this fragment from the default EventBus when it is destroyed.
        EventBus.getDefault().unregister(this);
        if(getArrayList != null && getArrayList.size() > 0) {
            getArrayList.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also cleared when the view is torn down, so the list is empty both after destroy and
        // after the view goes away.
        if(getArrayList != null && getArrayList.size() > 0) {
            getArrayList.clear();
        }
    }
}
