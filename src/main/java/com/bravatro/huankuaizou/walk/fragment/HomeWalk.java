/*
 * Drives the walking page: it reads the phone's step count, or a remembered substitute count when
 * no step counter is available, and shows it as a number and a progress bar. Each refresh sends
 * the count to the walk service, and the reply (vmWalkStepMessage) feeds the ladder rewards, the
 * saved-gold button, the timed gold bubbles and new-account popups. Live step callbacks from App
 * repaint the count and re-request at most once every seven seconds, while isRequest keeps only
 * one walk request in flight. A separate daily-task list is fetched on each resume, sorted into
 * claim, go and done groups, and each row's tap is routed by task type and state. Timers,
 * animators and the step callback registered in onInit are released in onDestroy.
 */
package com.bravatro.huankuaizou.walk.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.base.application.BaseApp;
import com.android.base.helper.HSpannable;
import com.android.base.helper.HSystem;
import com.android.base.helper.Log;
import com.android.base.helper.Pref;
import com.android.base.helper.Toast;
import com.android.base.helper.Ui;
import com.android.base.net.Host;
import com.android.base.net.exception.ApiException;
import com.android.base.utils.Call;
import com.coohua.stepcounter.OnStepChangedCall;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.controller.base.HomeBase;
import com.bravatro.huankuaizou.controller.homes.Home;
import com.bravatro.huankuaizou.controller.task.BrowserReadTask;
import com.bravatro.huankuaizou.manager.AnimateManager;
import com.bravatro.huankuaizou.manager.helper.HEventBus;
import com.bravatro.huankuaizou.manager.helper.HShare;
import com.bravatro.huankuaizou.manager.helper.HTimer;
import com.bravatro.huankuaizou.manager.helper.HUrlApp;
import com.bravatro.huankuaizou.manager.helper.hit.HHit;
import com.bravatro.huankuaizou.model.MockWalkStep;
import com.bravatro.huankuaizou.remote.base.ResponseObserver;
import com.bravatro.huankuaizou.remote.loader.LoaderFarm;
import com.bravatro.huankuaizou.remote.loader.LoaderWalk;
import com.bravatro.huankuaizou.remote.model.VmBubbleGold;
import com.bravatro.huankuaizou.remote.model.VmCheckVersion;
import com.bravatro.huankuaizou.remote.model.VmDailyTask;
import com.bravatro.huankuaizou.remote.model.VmResultInt;
import com.bravatro.huankuaizou.remote.model.VmResultString;
import com.bravatro.huankuaizou.remote.model.VmWalkMessage;
import com.bravatro.huankuaizou.song.dialog.OverlayNewAccout;
import com.bravatro.huankuaizou.song.dialog.OverlayStepRules;
import com.bravatro.huankuaizou.song.dialog.OverlayUpgradeAccout;
import com.bravatro.huankuaizou.song.dialog.OverlayWalkGoldAd;
import com.bravatro.huankuaizou.song.utils.AdPosId;
import com.bravatro.huankuaizou.support_buss.ad.base.AdVideo;
import com.bravatro.huankuaizou.support_buss.ad.interfaces.IRewardVideo;
import com.bravatro.huankuaizou.support_buss.ad.utils.AdReportUtil;
import com.bravatro.huankuaizou.support_tech.browser.BrowserNoActionBar;
import com.bravatro.huankuaizou.utils.AnimateUtil;
import com.bravatro.huankuaizou.views.other.BBDNotification;
import com.bravatro.huankuaizou.walk.adapter.DailyTaskAdapter;

import java.util.ArrayList;

public class HomeWalk extends HomeBase implements View.OnClickListener, OnStepChangedCall {
    public static final String TAG = "HomeWalk";
    public ProgressBar vProgress;
    public TextView vWalkNum;
    public TextView vLimitWalk;
    public ImageView vSmallPeople;
    public TextView vWalkLadderDesc;
    public TextView vBuBuGoldBtn;
    public TextView vGold1;
    public TextView vGold2;
    public TextView vGold3;
    public LinearLayout vLlDaka;
    public LinearLayout vLlBenefits;
    public LinearLayout vLlBuBuStateDesc;
    public TextView vBuBuStateDesc;
    public LinearLayout vLlCompetition;
    public LinearLayout vLlRank;
    public LinearLayout vLlHealth;
    public ArrayList<TextView> bubbleViews = new ArrayList<>();
    public ImageView vLadder1Gold;
    public ImageView vLadder2Gold;
    public ImageView vLadder3Gold;
    public ImageView vLadder4Gold;
    public SwipeRefreshLayout vSwipe;
    public TextView vGoldHint;

    /**
     * Step count sent to the walk service. It only rises on non-callback renders, but refreshStep,
     * tryRequestStep and the seven-second throttle may overwrite it with a fresh value.
     */
    public int requestStep;
    /**
     * True while the shown count comes from MockWalkStep rather than the hardware counter.
     * isMockStep(int) sets it, and renderWalkNum clears it on the first live callback.
     */
    public boolean isMockStep;
    /**
     * Last count drawn on screen. isSafeStep uses it as a floor, so a smaller count from any
     * source is ignored; it starts at 0, so the first count is always accepted.
     */
    public int currentShowStepNum;
    /**
     * Loaded lazily by getMockStepNum and kept for the fragment's lifetime.
     */
    public MockWalkStep mockWalkStep;

    /**
     * Countdowns for the three gold bubbles. Each is cancelled before being replaced, and all
     * three are cancelled in onDestroy.
     */
    public CountDownTimer mBubble1Timer;
    public CountDownTimer mBubble2Timer;
    public CountDownTimer mBubble3Timer;

    /**
     * Latest walk-service reply. It stays null until the first successful request, and most render
     * methods return early or depend on it being set.
     */
    public VmWalkMessage vmWalkStepMessage;

    /**
     * Set when a walk request starts and cleared in both the success and failure callbacks, so
     * overlapping calls to request() are dropped instead of queued.
     */
    public boolean isRequest;

    public ImageView vGetBtn;
    public RecyclerView vTaskRecyclerview;
    /**
     * dailyTaskBeans is the list handed to the adapter; the other three are scratch buckets. All
     * four are cleared and refilled by sortBusinessListData, so the adapter's list is the same
     * instance each time.
     */
    public ArrayList<VmDailyTask.CommonTaskBean> dailyTaskBeans = new ArrayList<>();
    public ArrayList<VmDailyTask.CommonTaskBean> goTaskBeans = new ArrayList<VmDailyTask.CommonTaskBean>();
    public ArrayList<VmDailyTask.CommonTaskBean> receiveTaskBeans = new ArrayList<VmDailyTask.CommonTaskBean>();
    public ArrayList<VmDailyTask.CommonTaskBean> finishTaskBeans = new ArrayList<VmDailyTask.CommonTaskBean>();

    /**
     * Static factory: builds the fragment and stores the owning Home before it is attached.
     */
    public static HomeWalk nevv(Home home) {
        HomeWalk fragment = new HomeWalk();
        fragment.home = home;
        return fragment;
    }

    /**
     * Opens the timed browser task for a task row. The task's id, reward range and jump count are
     * passed through unchanged.
     */
    private void toBrowserTask(VmDailyTask.CommonTaskBean bean) {
        String url = bean.h5Jump;
        int stayTime = bean.stayTime;
        // A stay time of 0 falls back to 60, so a row with no stay time still gets a nonzero stay
        // requirement.
        if (stayTime == 0) {
            stayTime = 60;
        }
        open(BrowserReadTask.nevv(this, url, stayTime, bean.taskId, bean.rewardMin, bean.rewardMax, 1, bean.jumpTimes));
    }

    /**
     * Wall-clock millis of the last throttled request. It starts at 0, so the first step callback
     * always qualifies.
     */
    public long lastOnStepChangeRequestTime;
    public Animator animatorBubble1;
    public Animator animatorBubble2;
    public Animator animatorBubble3;
    public Animator animatorBubbleFuli;
    public Animator animatorBubbleDaka;

    public Animator vBuBuBtnAnimator;

    public Animator ladderGold1Animator, ladderGold2Animator, ladderGold3Animator, ladderGold4Animator;

    @Override
    public int layoutId() {
        return R.layout.home_walk_layout;
    }

    @Override
    public int viewId() {
        return R.id.rl_walk_root;
    }

    /**
     * Looks up the views, wires the click listeners, starts the decorative scenery and
     * walking-figure animations, prepares the task list and registers for step callbacks. The
     * version check is also fired here, once per init.
     */
    @Override
    public void onInit() {
        super.onInit();
        HHit.appPageView("走路页");
        checkVersion();
        vLlCompetition = findView(R.id.ll_jingbiaosai);
        vLlRank = findView(R.id.ll_paihan);
        vLlHealth = findView(R.id.ll_jiankan);
        vLlCompetition.setOnClickListener(this);
        vLlRank.setOnClickListener(this);
        vLlHealth.setOnClickListener(this);

        vSwipe = findView(R.id.home_walk_swipe);
        vSwipe.setColorSchemeResources(R.color.color_1C79FF);
        vSwipe.setOnRefreshListener(() -> refresh());

        vProgress = findView(R.id.home_walk_progress);
        vWalkNum = findView(R.id.home_Walk_num);
        vSmallPeople = findView(R.id.home_walk_person);
        vLimitWalk = findView(R.id.tv_ladder_limit_walk);
        vWalkLadderDesc = findView(R.id.home_walk_ladder_desc);
        vBuBuGoldBtn = findView(R.id.home_walk_btn);
        vGold1 = findView(R.id.walk_gold_1);
        vGold2 = findView(R.id.walk_gold_2);
        vGold3 = findView(R.id.walk_gold_3);

        vLlDaka = findView(R.id.ll_daka);
        vLlBenefits = findView(R.id.ll_fuli);

        vLadder1Gold = findView(R.id.iv_ladder1_gold);
        vLadder2Gold = findView(R.id.iv_ladder2_gold);
        vLadder3Gold = findView(R.id.iv_ladder3_gold);
        vLadder4Gold = findView(R.id.iv_ladder4_gold);
        vGoldHint = findView(R.id.tv_gold_hint);

        vLlBuBuStateDesc = findView(R.id.ll_bubu_state_desc);
        vBuBuStateDesc = findView(R.id.tv_bubu_state_desc);
        vLlBuBuStateDesc.setOnClickListener(this);

        vGold1.setOnClickListener(this);
        vGold2.setOnClickListener(this);
        vGold3.setOnClickListener(this);
        vLadder1Gold.setOnClickListener(this);
        vLadder2Gold.setOnClickListener(this);
        vLadder3Gold.setOnClickListener(this);
        vLadder4Gold.setOnClickListener(this);
        vLlDaka.setOnClickListener(this);

        // The check-in entry is hidden, but its bubble animator is still created so onDestroy can
        // clear it with the others.
        vLlDaka.setVisibility(View.GONE);
        animatorBubbleDaka = AnimateUtil.homeWalkBubble(vLlDaka);

        ImageView vCityOut = findView(R.id.walk_city_out);
        ImageView vCityIn = findView(R.id.walk_city_in);
        Animation cityOut = AnimationUtils.loadAnimation(BaseApp.instance(), R.anim.city_anim_out);
        Animation cityIn = AnimationUtils.loadAnimation(BaseApp.instance(), R.anim.city_anim_in);
        vCityOut.startAnimation(cityOut);
        vCityIn.startAnimation(cityIn);

        ImageView vTreeOut = findView(R.id.walk_tree_out);
        ImageView vTreeIn = findView(R.id.walk_tree_in);
        Animation treeOut = AnimationUtils.loadAnimation(BaseApp.instance(), R.anim.tree_anim_out);
        Animation treeIn = AnimationUtils.loadAnimation(BaseApp.instance(), R.anim.tree_anim_in);
        vTreeOut.startAnimation(treeOut);
        vTreeIn.startAnimation(treeIn);

        // small man
        vSmallPeople.setImageResource(R.drawable.anim_walk_people);
        AnimationDrawable drawable = (AnimationDrawable) vSmallPeople.getDrawable();
        drawable.start();

        vGetBtn = findView(R.id.iv_get_btn);

        vTaskRecyclerview = findView(R.id.task_rec_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        vTaskRecyclerview.setLayoutManager(layoutManager);

        // Registers this fragment for live step counts; onDestroy removes it, so callbacks stop
        // once the fragment is gone.
        App.addOnStepChangeCall(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs each time this page becomes the current one: it re-reads steps, which may trigger a
     * walk request, and reloads the daily tasks.
     */
    @Override
    public void onResumeCurrent() {
        super.onResumeCurrent();
        refresh();
        requestTaskData();
    }

    /**
     * Single entry point used by timers, overlays and swipe-to-refresh, so every path re-reads the
     * step counter before asking the service.
     */
    private void refresh() {
        refreshStep();
    }

    /**
     * Sends requestStep to the walk service. On success it stores the reply and renders bubbles,
     * ladder, count and new-account rewards, in that order. On failure it still redraws the count
     * locally.
     */
    private void request() {
        // Drops the call while an earlier request is unanswered; the throttle in renderWalkNum can
        // fire during a refresh, and this keeps them from doubling up.
        if (isRequest) {
            return;
        }
        isRequest = true;
        LoaderWalk.getInstance().getWalkMessage(requestStep).subscribe(new ResponseObserver<VmWalkMessage>(disposable) {
            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                // Both outcomes stop the swipe spinner and clear the in-flight flag before doing
                // anything else, so a later refresh can run even if the rendering below throws.
                vSwipe.setRefreshing(false);
                isRequest = false;
                // Shows the locally known count without a server reply. renderWalkNum stops before
                // the reward UI when no reply has ever arrived.
                renderWalkNum(requestStep, false);
            }

            @Override
            public void onSuccess(VmWalkMessage vmWalkStepMessage) {

                vSwipe.setRefreshing(false);
                isRequest = false;

                HomeWalk.this.vmWalkStepMessage = vmWalkStepMessage;
                // setBubbleShow and render both read the reply just stored, so the assignment must
                // come first.
                setBubbleShow();
                render();
                showNewAccountReward();
            }
        });
    }

    /**
     * Fetches the task list and replaces the adapter with a new one each time, rather than
     * updating the old one.
     */
    private void requestTaskData() {
        LoaderWalk.getInstance().getDailyTask().subscribe(new ResponseObserver<VmDailyTask>(disposable) {
            @Override
            public void onSuccess(VmDailyTask vmDailyTask) {
                // sortBusinessListData returns null when the reply has no task list, and that null
                // goes straight to the adapter.
                ArrayList<VmDailyTask.CommonTaskBean> list = sortBusinessListData(vmDailyTask.taskList);
                DailyTaskAdapter adapter = new DailyTaskAdapter(getContext(), list);
                setTaskClick(adapter);
                vTaskRecyclerview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reports a moments share to the service as soon as the share screen is launched. The result
     * is ignored, and failures go only to the base observer.
     */
    private void postShare() {
        LoaderWalk.getInstance().postCommonShare().subscribe(new ResponseObserver<VmResultString>(disposable) {
            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
            }

            @Override
            public void onSuccess(VmResultString vmResultString) {

            }
        });
    }

    /**
     * Reports a finished task video to the service; the result is ignored here.
     */
    private void postAdVideo() {
        LoaderWalk.getInstance().postAdVideo().subscribe(new ResponseObserver<VmResultString>(disposable) {
            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
            }

            @Override
            public void onSuccess(VmResultString vmResultString) {

            }
        });
    }

    /**
     * Orders tasks so rows waiting to be claimed (state 1) come first, then rows still to do
     * (state 0), then finished ones (state 2). For example, states [0, 2, 1] come out as [1, 0,
     * 2]. A finished task of type "2_4" is put with the to-do rows, and any other state value is
     * dropped.
     */
    private ArrayList<VmDailyTask.CommonTaskBean> sortBusinessListData(ArrayList<VmDailyTask.CommonTaskBean> businessList) {
        // A null list yields null and leaves the four lists holding the previous sort.
        if (businessList == null) {
            return null;
        }
        // The same field lists are reused, so they must be emptied first or tasks from the last
        // load would repeat.
        if (dailyTaskBeans.size() > 0) {
            dailyTaskBeans.clear();
        }
        if (goTaskBeans.size() > 0) {
            goTaskBeans.clear();
        }
        if (receiveTaskBeans.size() > 0) {
            receiveTaskBeans.clear();
        }
        if (finishTaskBeans.size() > 0) {
            finishTaskBeans.clear();
        }
        for (VmDailyTask.CommonTaskBean dailyTaskBean : businessList) {


            // 去完成
            if (dailyTaskBean.state == 0) {
                goTaskBeans.add(dailyTaskBean);
            }

            // 领取
            if (dailyTaskBean.state == 1) {
                receiveTaskBeans.add(dailyTaskBean);
            }

            // 已完成
            if (dailyTaskBean.state == 2) {

                // 标兵赛任务已完成仍可前往
                if (dailyTaskBean.type.equals("2_4")) {
                    goTaskBeans.add(dailyTaskBean);
                } else {
                    finishTaskBeans.add(dailyTaskBean);
                }

            }


        }

        // Concatenating the buckets in this order gives the claim, go, done ordering. Within each
        // bucket the server's order is kept.
        dailyTaskBeans.addAll(receiveTaskBeans);
        dailyTaskBeans.addAll(goTaskBeans);
        dailyTaskBeans.addAll(finishTaskBeans);

        // Returns the field itself, so the list shown by the adapter is cleared and refilled by
        // the next sort.
        return dailyTaskBeans;

    }

    /**
     * Routes a task-row tap by type string and state. State 1 always claims the reward via
     * getDailyReward; state 0 starts the task's action; state 2 only acts for "2_4". Types not
     * listed do nothing, and a null type would throw on equals.
     */
    private void setTaskClick(DailyTaskAdapter dailyTaskAdapter) {

        dailyTaskAdapter.setOnTaskListener(new DailyTaskAdapter.DailyTaskListener() {
            @Override
            public void onDailyClick(VmDailyTask.CommonTaskBean task) {
                // For "2_1", state 0 plays a reward video whose completion is reported by
                // postAdVideo; the row only changes after the next task reload.
                if (task.type.equals("2_1")) {
                    if (task.state == 0) {
                        HHit.appClick("走路页", "立即领取");
                        playAdVideo();
                    } else if (task.state == 1) {
                        getDailyReward(task.taskId);
                    }
                } else if (task.type.equals("2_4")) {

                    if (task.state == 0) {
                        jumpToChampion();
                    } else if (task.state == 1) {
                        getDailyReward(task.taskId);
                    } else if (task.state == 2) {
                        // 已完成
                        jumpToChampion();
                    }
                } else if (task.type.equals("2_2")) {
                    if (task.state == 1) {
                        getDailyReward(task.taskId);
                    }
                } else if (task.type.equals("2_3")) {
                    // 朋友圈
                    if (task.state == 0) {
                        // The share is launched and reported together; the report does not wait
                        // for the share to finish.
                        HShare.share(HomeWalk.this, "moment");
                        postShare();
                    } else if (task.state == 1) {
                        getDailyReward(task.taskId);
                    }
                } else if (task.type.equals("2_5")) {
                    // 分享链接
                    if (task.state == 0) {
                        HShare.share(HomeWalk.this, "wechat");
                    } else {
                        // For "2_5" any non-zero state claims the reward, including state 2.
                        getDailyReward(task.taskId);
                    }
                } else if (task.type.equals("3_1")) {
                    if (task.state == 0) {
                        HHit.appClick("走路页", "直客：" + task.title + "去完成");
                        toBrowserTask(task);
                    } else {
                        // As with "2_5", any state other than 0 tries to claim, and the click is
                        // logged after the claim request is sent.
                        getDailyReward(task.taskId);
                        HHit.appClick("走路页", "直客：" + task.title + "去领取");
                    }
                }
            }
        });
    }

    /**
     * Asks the service whether a newer app version exists. A failure shows the server's message as
     * a toast.
     */
    private void checkVersion() {
        // 检测版本。
        LoaderFarm.getInstance().checkAppVersion().subscribe(new ResponseObserver<VmCheckVersion>(disposable) {
            @Override
            public void onSuccess(VmCheckVersion vmCheckVersion) {
                // The cast requires the hosting activity to be MainActivity; any other host would
                // throw ClassCastException here.
                vmCheckVersion.renderUpgrade((MainActivity) activity());
            }

            @Override
            public void onFailure(ApiException apiException) {
                super.onFailure(apiException);
                Toast.show(apiException.getDisplayMessage());
            }
        });
    }

    /**
     * Claims a daily task's reward and shows the gold overlay. Closing it through its callback
     * reloads the task list, so the claimed row moves to its new group.
     */
    private void getDailyReward(int taskId) {
        LoaderWalk.getInstance().getDailyTaskReward(taskId).subscribe(new ResponseObserver<VmResultInt>(disposable) {
            @Override
            public void onSuccess(VmResultInt vmResultInt) {
                // 展示领取成功界面
                OverlayWalkGoldAd.show(HomeWalk.this, vmResultInt.result, 3, "每日任务", new Call() {
                    @Override
                    public void back() {
                        // 领取完后重新请求任务界面数据
                        requestTaskData();
                    }
                });

            }
        });
    }

    /**
     * Opens the championship page. In the "test" environment a fixed test address is used;
     * otherwise a short path is resolved through HUrlApp.
     */
    private void jumpToChampion() {
        // 前往标兵赛
        if (Host.currentEnv().equals("test")) {
            open(BrowserNoActionBar.nevv(HUrlApp.withHealthWalk("http://walk-test.example:8502/championship/web/index.html", 1)));
        } else {
            String path = "championship/index.html";
            open(BrowserNoActionBar.nevv(HUrlApp.withDefaultForShort(path)));
        }
    }

    /**
     * Only the three bubble views are toggled, which blocks a second bubble claim while one is
     * being shown.
     */
    private void setBubbleEnable(boolean enabled) {
        vGold1.setEnabled(enabled);
        vGold2.setEnabled(enabled);
        vGold3.setEnabled(enabled);
    }

    /**
     * Starts a countdown of ms milliseconds with a one-second tick that does nothing. Only
     * onFinish matters: it refreshes so the bubble can be re-rendered from the new reply. The
     * caller must keep and cancel the returned timer.
     */
    private CountDownTimer configBubbleTimer(int ms, final TextView vGold) {
        return new CountDownTimer(ms, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                refresh();
            }
        }.start();
    }

    /**
     * Until the benefits bubble has been tapped once, it is animated and the third gold bubble is
     * not rendered. After the tap, which is stored in Pref, every later render takes the else
     * branch and shows the third bubble from paopao.
     */
    private void renderFuliBubbleUI() {

        // The flag persists across launches, so the benefits bubble shows only until its first
        // tap.
        boolean isClicked = Pref.getBoolean("fuli_bubble_clicked", false);
        if (!isClicked) {
            Pref.edit().putBoolean("fuli_bubble_clicked", false).apply();
            // The old animator is cleared before a new one starts, so repeated renders don't stack
            // animations on the same view.
            AnimateUtil.clearAnimator(animatorBubbleFuli);
            animatorBubbleFuli = AnimateUtil.homeWalkBubble(vLlBenefits);
            vLlBenefits.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pref.edit().putBoolean("fuli_bubble_clicked", true).apply();
                    HEventBus.postOpenTaskHall();
                    Ui.hide(vLlBenefits);
                    if (animatorBubbleFuli != null) {
                        AnimateUtil.clearAnimator(animatorBubbleFuli);
                    }
                }
            });
        } else {
            // 第三个泡泡

            if (vmWalkStepMessage.paopao.size() >= 3) {
                // A zero countdown means the bubble can be claimed now. Otherwise it is hidden and
                // a timer for the remaining milliseconds refreshes the page when it ends.
                if (vmWalkStepMessage.paopao.get(2).countdown == 0) {
                    vGold3.setVisibility(View.VISIBLE);
                    vGold3.setTag(vmWalkStepMessage.paopao.get(2));
                    vGold3.setText(String.valueOf(vmWalkStepMessage.paopao.get(2).gold));
                    AnimateUtil.clearAnimator(animatorBubble3);
                    animatorBubble3 = AnimateUtil.homeWalkBubble(vGold3);

                } else {
                    vGold3.setVisibility(View.GONE);
                    HTimer.releaseTimer(mBubble3Timer);
                    mBubble3Timer = configBubbleTimer(vmWalkStepMessage.paopao.get(2).countdown, vGold3);
                }
            }
        }

    }

    /**
     * Draws ladder state and the step count from the current reply; it does nothing until a reply
     * exists.
     */
    private void render() {

        if (vmWalkStepMessage == null)
            return;

        // The ladder runs before renderWalkNum because renderWalkNum returns early when the count
        // is below the shown one, and the ladder should still update.
        setLadderUI();

        renderWalkNum(vmWalkStepMessage.curSteps, false);
    }

    /**
     * Sets the saved-gold button by curSaveGold. A value of -1 means nothing more today; 0 up to
     * minSaveGold - 1 is a gray, not-yet-claimable state; minSaveGold or more can be claimed. For
     * example, with minSaveGold 20, a value of 15 shows "15金币" and "每满20金币可领取", while 25 shows
     * "领取25金币".
     */
    private void renderSaveGolds() {

        // The breathing animator is ended and nulled in both non-claimable branches, so the
        // claimable branch creates a fresh one next time.
        if (vmWalkStepMessage.curSaveGold == -1) {
            if (vBuBuBtnAnimator != null) {
                vBuBuBtnAnimator.end();
                vBuBuBtnAnimator = null;
            }
            vBuBuGoldBtn.setBackgroundResource(R.mipmap.bubu_end_btn_bg);
            vBuBuGoldBtn.setText("明日再来哦");
            vBuBuGoldBtn.setTextColor(Color.parseColor("#333333"));
            vBuBuStateDesc.setText("今日奖励已领完～");
            vGoldHint.setVisibility(View.GONE);

            vBuBuGoldBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.show("明天有更多奖励，等你来拿");
                }
            });

        } else if (vmWalkStepMessage.curSaveGold < vmWalkStepMessage.minSaveGold && vmWalkStepMessage.curSaveGold >= 0) {
            // Each branch installs its own click listener, so the button's action always matches
            // the state drawn last.
            if (vBuBuBtnAnimator != null) {
                vBuBuBtnAnimator.end();
                vBuBuBtnAnimator = null;
            }
            vBuBuGoldBtn.setTextColor(Color.parseColor("#333333"));
            vBuBuGoldBtn.setBackgroundResource(R.mipmap.bubu_gray_btn_bg);
            vBuBuGoldBtn.setText(vmWalkStepMessage.curSaveGold + "金币");
            vBuBuStateDesc.setText("每满" + vmWalkStepMessage.minSaveGold + "金币可领取");
            vGoldHint.setVisibility(View.VISIBLE);
            vGoldHint.setTextColor(Color.parseColor("#333333"));
            vGoldHint.setText("(" + vmWalkStepMessage.goldRate + "步=1金币）");

            vBuBuGoldBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.show("步数不足，快去走路吧");
                }
            });
        } else if (vmWalkStepMessage.curSaveGold >= vmWalkStepMessage.minSaveGold) {
            // Claimable state: the tap sends getSaveGolds, and the result overlay then offers the
            // double reward.
            vBuBuGoldBtn.setTextColor(Color.parseColor("#333333"));
            vBuBuGoldBtn.setBackgroundResource(R.mipmap.bubu_receive_btn_bg);
            vBuBuGoldBtn.setText("领取" + vmWalkStepMessage.curSaveGold + "金币");
            vBuBuStateDesc.setText("金币已满快来领取吧");
            vGoldHint.setVisibility(View.GONE);
            // The breathing animation is created each time the gold becomes claimable. Later
            // renders in the claimable state reuse it.
            if (vBuBuBtnAnimator == null) {
                vBuBuBtnAnimator = AnimateManager.breatheButton(vBuBuGoldBtn);
            }

            vBuBuGoldBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSaveGolds();
                    HHit.appClick("走路页", "步步攒领取");
                }
            });
        }
    }


    /**
     * Claims whichever ladder reward the service grants; all four rung icons call this same
     * method. Closing the overlay through its callback refreshes, which hides the claimed rung.
     */
    private void getLadderReward() {
        // 获取阶梯奖励接口
        LoaderWalk.getInstance().getLadderReward().subscribe(new ResponseObserver<VmResultInt>(disposable) {
            @Override
            public void onFailure(ApiException apiException) {
                super.onFailure(apiException);
                Toast.show(apiException.getDisplayMessage());
            }

            @Override
            public void onSuccess(VmResultInt vmResultInt) {
                // The integer argument 3 is the overlay kind used for ladder and daily-task
                // rewards.
                OverlayWalkGoldAd.show(HomeWalk.this, vmResultInt.result, 3, "", new Call() {
                    @Override
                    public void back() {
                        refresh();
                    }
                });
            }
        });
    }

    /**
     * Claims the saved gold. The overlay's main callback goes on to getDoubleGold, while closing
     * it or an ad load error just refreshes.
     */
    private void getSaveGolds() {
        // 攒金币领取结算
        LoaderWalk.getInstance().getSaveGold().subscribe(new ResponseObserver<VmResultInt>(disposable) {
            @Override
            public void onFailure(ApiException apiException) {
                super.onFailure(apiException);
                Toast.show(apiException.getDisplayMessage());
            }

            @Override
            public void onSuccess(VmResultInt vmResultInt) {
                // Overlay kind 1 is given maxSaveGold as its text, so vmWalkStepMessage must still
                // be set when the reply arrives.
                OverlayWalkGoldAd.show(HomeWalk.this, vmResultInt.result, 1, vmWalkStepMessage.maxSaveGold + "", new Call() {
                    @Override
                    public void back() {
                        // 再来一次
                        getDoubleGold();
                    }

                })
                .setColoseCall(() -> refresh())
                .setAdLoadError(() -> refresh());
            }
        });

    }

    /**
     * Requests the doubled reward and shows it with overlay kind 2. Both failure and the overlay's
     * callback re-enable the bubbles, which openBubbleGold disabled while the bubble reward flow
     * was running.
     */
    private void getDoubleGold() {
        // 获取双倍奖励
        LoaderWalk.getInstance().getGoldDouble().subscribe(new ResponseObserver<VmResultInt>(disposable) {
            @Override
            public void onFailure(ApiException apiException) {
                super.onFailure(apiException);
                Toast.show(apiException.getDisplayMessage());
                // Re-enabled on failure as well, or the bubbles would stay untappable until the
                // next successful flow.
                setBubbleEnable(true);
            }

            @Override
            public void onSuccess(VmResultInt vmResultInt) {
                // 展示广告后领取对应金币
                OverlayWalkGoldAd.show(HomeWalk.this, vmResultInt.result, 2, vmWalkStepMessage.maxSaveGold + "", new Call() {
                    @Override
                    public void back() {
                        setBubbleEnable(true);
                        refresh();
                    }

                });

            }
        });
    }

    /**
     * Needs at least four rungs in walkLadderList, or get throws IndexOutOfBoundsException. The
     * text targets the first rung not yet reached by curSteps. For rungs 1000, 3000, 6000 and
     * 10000 with 4500 steps, renderLadderDesc(2) is called. The icons then compare requestStep,
     * not curSteps, with each rung.
     */
    private void setLadderUI() {
        // 设置阶梯状态文案
        ArrayList<VmWalkMessage.WalkLadderBean> walkLadderList = vmWalkStepMessage.walkLadderList;
        // The ranges are half-open, so reaching a rung's exact step count counts as reached. At
        // 3000 steps on the rungs above, the text targets rung 2, not rung 1.
        if (vmWalkStepMessage.curSteps < walkLadderList.get(0).step) {
            renderLadderDesc(0);
        } else if (vmWalkStepMessage.curSteps >= walkLadderList.get(0).step && vmWalkStepMessage.curSteps < walkLadderList.get(1).step) {
            renderLadderDesc(1);
        } else if (vmWalkStepMessage.curSteps >= walkLadderList.get(1).step && vmWalkStepMessage.curSteps < walkLadderList.get(2).step) {
            renderLadderDesc(2);
        } else if (vmWalkStepMessage.curSteps >= walkLadderList.get(2).step && vmWalkStepMessage.curSteps < walkLadderList.get(3).step) {
            renderLadderDesc(3);
        } else {
            vWalkLadderDesc.setText("今日已达标，明天继续努力哦");
        }

        // The top rung's step count is shown as the day's step limit, and renderWalkNum uses it as
        // the progress bar's maximum.
        vLimitWalk.setText(vmWalkStepMessage.walkLadderList.get(vmWalkStepMessage.walkLadderList.size() - 1).step + "步");

        // A rung's icon shows when the step count has reached it and its state is not 1. Any
        // showing icon replaces the ladder text with "领取金币", overriding the text set just above.
        if (vmWalkStepMessage.walkLadderList != null && vmWalkStepMessage.walkLadderList.size() > 0) {
            // 设置阶梯赚金币状态
            if (requestStep >= walkLadderList.get(0).step && walkLadderList.get(0).state != 1) {
                // 金币可领取
                vLadder1Gold.setVisibility(View.VISIBLE);
                // This listener replaces the fragment-wide one set in onInit, whose switch has no
                // case for the ladder icons.
                vWalkLadderDesc.setText("领取金币");
                // Each rung's animator is created once and cleared when its icon is hidden, to be
                // created again when the icon shows.
                if (ladderGold1Animator == null) {
                    ladderGold1Animator = AnimateUtil.openAnimator(vLadder1Gold);
                }
                vLadder1Gold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getLadderReward();
                    }
                });
            } else {
                vLadder1Gold.setVisibility(View.GONE);
                if (ladderGold1Animator != null) {
                    AnimateUtil.clearAnimator(ladderGold1Animator);
                    ladderGold1Animator = null;
                }
            }

            if (requestStep >= walkLadderList.get(1).step && walkLadderList.get(1).state != 1) {
                // 金币可领取
                vLadder2Gold.setVisibility(View.VISIBLE);
                vWalkLadderDesc.setText("领取金币");
                if (ladderGold2Animator == null) {
                    ladderGold2Animator = AnimateUtil.openAnimator(vLadder2Gold);
                }
                vLadder2Gold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getLadderReward();
                    }
                });
            } else {
                vLadder2Gold.setVisibility(View.GONE);
                if (ladderGold2Animator != null) {
                    AnimateUtil.clearAnimator(ladderGold2Animator);
                    ladderGold2Animator = null;
                }
            }

            if (requestStep >= walkLadderList.get(2).step && walkLadderList.get(2).state != 1) {
                // 金币可领取
                vLadder3Gold.setVisibility(View.VISIBLE);
                vWalkLadderDesc.setText("领取金币");

                if (ladderGold3Animator == null) {
                    ladderGold3Animator = AnimateUtil.openAnimator(vLadder3Gold);
                }
                vLadder3Gold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getLadderReward();
                    }
                });
            } else {
                vLadder3Gold.setVisibility(View.GONE);
                if (ladderGold3Animator != null) {
                    AnimateUtil.clearAnimator(ladderGold3Animator);
                    ladderGold3Animator = null;
                }
            }

            if (requestStep >= walkLadderList.get(3).step && walkLadderList.get(3).state != 1) {
                // 金币可领取
                vLadder4Gold.setVisibility(View.VISIBLE);
                vWalkLadderDesc.setText("领取金币");

                if (ladderGold4Animator == null) {
                    ladderGold4Animator = AnimateUtil.openAnimator(vLadder4Gold);
                }

                vLadder4Gold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getLadderReward();
                    }
                });
            } else {
                vLadder4Gold.setVisibility(View.GONE);
                if (ladderGold4Animator != null) {
                    AnimateUtil.clearAnimator(ladderGold4Animator);
                    ladderGold4Animator = null;
                }
            }
        }
    }

    /**
     * Fills the ladder text with the steps left to the given rung and that rung's gold. For
     * example, rung step 6000 with 4500 current steps gives 1500. The format string must take two
     * integer arguments in that order.
     */
    private void renderLadderDesc(int index) {
        ArrayList<VmWalkMessage.WalkLadderBean> walkLadderList = vmWalkStepMessage.walkLadderList;
        // index is never past a rung already reached, so the difference is positive.
        int step = walkLadderList.get(index).step - vmWalkStepMessage.curSteps;
        int gold = walkLadderList.get(index).gold;

        String desc = String.format(getString(R.string.ladder_steps_desc), step, gold);

        vWalkLadderDesc.setText(desc);

    }

    // 展示气泡金币
    private void setBubbleShow() {

        // Draws the three gold bubbles. The third one comes from renderFuliBubbleUI, and only once
        // the benefits bubble has been tapped. The first two are drawn below only when paopao
        // holds that many entries, and a missing entry leaves that view as it was.
        renderFuliBubbleUI();

        // 第一个泡泡
        if (vmWalkStepMessage.paopao.size() >= 1) {

            // A non-zero countdown hides the bubble and starts a timer in place of the one before.
            // When the timer ends it refreshes and the bubble is rebuilt. Each render likewise
            // replaces the bubble's animator.
            if (vmWalkStepMessage.paopao.get(0).countdown == 0) {
                vGold1.setVisibility(View.VISIBLE);
                vGold1.setText(String.valueOf(vmWalkStepMessage.paopao.get(0).gold));
                vGold1.setTag(vmWalkStepMessage.paopao.get(0));
                AnimateUtil.clearAnimator(animatorBubble1);
                animatorBubble1 = AnimateUtil.homeWalkBubble(vGold1);
            } else {
                vGold1.setVisibility(View.GONE);
                HTimer.releaseTimer(mBubble1Timer);
                mBubble1Timer = configBubbleTimer(vmWalkStepMessage.paopao.get(0).countdown, vGold1);
            }

        }

        // 第二个泡泡
        if (vmWalkStepMessage.paopao.size() >= 2) {
            if (vmWalkStepMessage.paopao.get(1).countdown == 0) {
                vGold2.setVisibility(View.VISIBLE);
                vGold2.setText(String.valueOf(vmWalkStepMessage.paopao.get(1).gold));
                vGold2.setTag(vmWalkStepMessage.paopao.get(1));
                AnimateUtil.clearAnimator(animatorBubble2);
                animatorBubble2 = AnimateUtil.homeWalkBubble(vGold2);
            } else {
                vGold2.setVisibility(View.GONE);
                HTimer.releaseTimer(mBubble2Timer);
                mBubble2Timer = configBubbleTimer(vmWalkStepMessage.paopao.get(1).countdown, vGold2);
            }
        }
    }

    /**
     * Claims the bubble whose id is given. On success it starts a countdown, disables all bubbles
     * and shows overlay kind 4. Its main callback asks for the double reward, and closing it or
     * any ad load result re-enables the bubbles.
     */
    private void openBubbleGold(int adsKindId, final TextView textView) {
        HHit.appClick("走路页", "气泡金币");

        // Uses getDisposable() rather than the disposable field used elsewhere in this class.
        LoaderWalk.getInstance().getBubbleGold(adsKindId).subscribe(new ResponseObserver<VmBubbleGold>(getDisposable()) {

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
            }

            @Override
            public void onSuccess(VmBubbleGold vmBubbleGold) {

                // 对应泡泡开启倒计时并且取消点击事件
                configBubbleTimer(vmBubbleGold.reward, textView);
                // Disabled before the overlay shows, so a second tap can't claim another bubble
                // while this one is open.
                setBubbleEnable(false);
                OverlayWalkGoldAd.show(HomeWalk.this, vmBubbleGold.reward, 4, "", new Call() {
                    @Override
                    public void back() {
                        getDoubleGold();
                    }
                })
                .setColoseCall(() -> {
                    refresh();
                    setBubbleEnable(true);
                })
                .setAdLoadSuccess(() -> setBubbleEnable(true))
                .setAdLoadError(() -> setBubbleEnable(true));

            }
        });

    }

    /**
     * Central drawing step for any count. It gates stale values, records the highest non-callback
     * count, keeps the mock store in sync, draws the save-gold button and progress, throttles
     * re-requests for live counts and updates the notification. add is true only for live step
     * callbacks.
     */
    private void renderWalkNum(int stepNum, boolean add) {
        /**
         * 请求走路步数时，
         * 如果请求后数据小于当前缓存的数据，将忽略。
         */
        if (!isSafeStep(stepNum)) {
            return;
        }

        // 非步数变化回调时，记录更大的步数
        if (!add && stepNum > requestStep) {
            // The count is also saved through App.setTodayStep, so later reads start from at least
            // this value.
            App.setTodayStep(stepNum);
            requestStep = stepNum;
        }

        // A live callback proves the real counter works, so mock mode ends. Otherwise the shown
        // count is written back to the mock store so it is remembered.
        if (isMockStep) {
            if (add) {
                isMockStep = false;
            } else {
                setMockStep(stepNum);
            }
        }

        android.util.Log.e(TAG, "=====" + vmWalkStepMessage);
        // Without a server reply the reward UI cannot be drawn. The notification below is skipped
        // too.
        if (vmWalkStepMessage == null) {
            return;
        }

        // 攒到XX金币可领取
        renderSaveGolds();

        // The on-screen widgets are only touched while the page's view is showing. The
        // notification update below happens either way.
        if (Ui.isShow(view())) {

            // The floor for isSafeStep rises only here, so counts arriving while hidden never
            // raise it.
            currentShowStepNum = stepNum;
            if (vmWalkStepMessage != null && vmWalkStepMessage.walkLadderList != null) {
                // The progress maximum is the top rung's step count. For example, with a top rung
                // of 10000, 4500 steps fills 45% of the bar.
                vProgress.setMax(vmWalkStepMessage.walkLadderList.get(vmWalkStepMessage.walkLadderList.size() - 1).step);
            }
            vProgress.setProgress(currentShowStepNum);
            String num = currentShowStepNum + "步";
            // The last character, "步", is set to size 20, while the number keeps the view's own
            // size.
            vWalkNum.setText(HSpannable.with(num).size(20, num.length() - 1, num.length()).toSpannable());

            // 步数变化时最多每7秒请求一次
            if (add) {
                long now = System.currentTimeMillis();
                // Throttles live counts to one request every 7000 ms. A callback at t = 5000 after
                // a request at t = 0 only repaints, and one at t = 7000 requests again. request()
                // itself also drops the call while one is in flight.
                if (now - lastOnStepChangeRequestTime >= 7L * 1000) {
                    requestStep = stepNum;
                    request();
                    lastOnStepChangeRequestTime = now;
                }
            }
        }

        // Passes the count and two values derived from it. For example, 6000 steps gives 200.0
        // (divided by 30) and 3.0 (divided by 2000).
        BBDNotification.abt.getInstance().update(stepNum, stepNum / 30f, stepNum / 2000f);
    }

    /**
     * Loads the remembered mock counter on first use and reuses it afterwards.
     */
    private int getMockStepNum() {
        if (mockWalkStep == null) {
            mockWalkStep = MockWalkStep.rememberedNN();
        }
        return mockWalkStep.getStepNum();
    }

    /**
     * Has side effects: for a count of zero or less it switches to mock mode, loads the remembered
     * count into requestStep and saves it as today's step. Any positive count turns mock mode off.
     */
    private boolean isMockStep(int stepNum) {
        if (stepNum <= 0) {
            isMockStep = true;
            requestStep = getMockStepNum();
            App.setTodayStep(requestStep);
        } else {
            isMockStep = false;
        }

        return isMockStep;
    }

    /**
     * Does nothing until getMockStepNum has loaded the store.
     */
    private void setMockStep(int stepNum) {
        if (mockWalkStep != null) {
            mockWalkStep.setStepNum(stepNum);
        }
    }

    /**
     * Reads the current count from App. With a hardware counter the count is sent only if it is
     * not below the shown one. Without one, a non-positive count switches to the mock count and
     * always requests, skipping the stale check; a positive count follows the normal path.
     */
    private void refreshStep() {
        // 获取当前步数；
        int todayStep = App.getCurrentStep();
        if (HSystem.isStepCounter()) {
            tryRequestStep(todayStep);
        } else {
            if (isMockStep(todayStep)) {
                vSwipe.setRefreshing(true);
                request();
            } else {
                tryRequestStep(todayStep);
            }

            Log.e("================== 手机计步器不可用 ==================");
        }
    }

    /**
     * A count below the one on screen only stops the spinner; no request is sent and requestStep
     * is left as it was.
     */
    private void tryRequestStep(int todayStep) {
        if (isSafeStep(todayStep)) {
            requestStep = todayStep;
            vSwipe.setRefreshing(true);
            request();
        } else {
            vSwipe.setRefreshing(false);
        }
    }

    /**
     * Equal counts pass, so a refresh with no new steps still reaches the server.
     */
    private boolean isSafeStep(int todaySteps) {
        return todaySteps >= currentShowStepNum;
    }

    /**
     * Runs after each successful walk request, so each overlay shows whenever a reply carries a
     * positive value. Both may show in the same pass.
     */
    private void showNewAccountReward() {
        if (vmWalkStepMessage.newerGold > 0) {
            OverlayNewAccout.show(this, vmWalkStepMessage, new Call() {
                @Override
                public void back() {

                }
            });
        }
        if (vmWalkStepMessage.upGold > 0) {
            OverlayUpgradeAccout.show(this, vmWalkStepMessage, new Call() {
                @Override
                public void back() {

                }
            });
        }
    }

    /**
     * Loads a reward video at the task video position. Only a completed video is reported, both
     * through AdReportUtil and postAdVideo.
     */
    private void playAdVideo() {

        AdVideo.with(this, "", 0, new IRewardVideo() {
            @Override
            public void videoComplete() {
                // 广告看完上报接口
                AdReportUtil.reportLookVideo();
                postAdVideo();
            }
        }, AdPosId.VIDEO_TASK).load();
    }

    /**
     * Despite the name, no ad is loaded here; it goes straight to openBubbleGold with the bubble's
     * id.
     */
    private void playBubbleAdVideo(TextView v) {

        // The tag is the BubbleBean stored when the bubble was rendered. It is null until then,
        // and in that case a tap does nothing.
        VmWalkMessage.BubbleBean bubbleBean = (VmWalkMessage.BubbleBean) v.getTag();

        if (bubbleBean != null) {
            openBubbleGold(bubbleBean.id, v);
        }

    }

    /**
     * May arrive from a non-UI thread, so drawing is posted to the UI thread. Calls are ignored
     * while the fragment has no activity.
     */
    @Override
    public void onStepChanged(int stepNum) {

        if (activity() != null) {

            android.util.Log.e(TAG, "======" + stepNum);
            android.util.Log.e(TAG, "======" + stepNum);

            // add = true marks this as a live count, which can end mock mode and triggers the
            // throttled re-request.
            activity().runOnUiThread(() -> renderWalkNum(stepNum, true));

        }
    }


    /**
     * One listener serves the bubbles, the shortcut rows, check-in and the rules entry. The
     * benefits bubble and the ladder icons get their own listeners elsewhere, and the ladder icons
     * fall through to default here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.walk_gold_1:// 泡泡1

                playBubbleAdVideo(vGold1);

                break;
            case R.id.walk_gold_2:// 泡泡2
                playBubbleAdVideo(vGold2);
                break;
            case R.id.walk_gold_3:// 泡泡3
                playBubbleAdVideo(vGold3);
                break;
            case R.id.ll_jingbiaosai:// 冠军赛

                jumpToChampion();

                break;
            case R.id.ll_jiankan:// 健康功能

                HEventBus.postOpenLucky();

                break;
            case R.id.ll_daka:
                // 打开打卡页面
                HHit.appClick("走路页", "打卡");
                open(BrowserNoActionBar.nevv(HUrlApp.withDefaultForShort("punchCard.html")));

                break;

            // vmWalkStepMessage is passed as is, and it is null if no walk request has succeeded
            // yet.
            case R.id.ll_bubu_state_desc: // 规则说明
                OverlayStepRules.show(this, vmWalkStepMessage, new Call() {
                    @Override
                    public void back() {

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {

        // Ends every animator this class started, including those created only once, like the
        // check-in bubble animator.
        AnimateUtil.clearAnimator(animatorBubble1, animatorBubble2, animatorBubble3, animatorBubbleFuli, animatorBubbleDaka, vBuBuBtnAnimator, ladderGold1Animator, ladderGold2Animator, ladderGold3Animator, ladderGold4Animator);

        // Unregistered before the timers are cancelled, so a late step callback can't start a new
        // throttled request during teardown.
        App.removeOnStepChangeCall(this);

        // Cancelling stops onFinish from calling refresh on a destroyed fragment. Timers started
        // in openBubbleGold are not held in these fields.
        if (mBubble1Timer != null) {
            mBubble1Timer.cancel();
            mBubble1Timer = null;
        }

        if (mBubble2Timer != null) {
            mBubble2Timer.cancel();
            mBubble2Timer = null;
        }

        if (mBubble3Timer != null) {
            mBubble3Timer.cancel();
            mBubble3Timer = null;
        }

        super.onDestroy();
    }
}
