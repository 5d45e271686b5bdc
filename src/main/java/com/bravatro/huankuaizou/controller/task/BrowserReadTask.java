/*
 * In-app browser page for a reading task that pays a reward once a reading time and, optionally, a
 * page count are both met. onInit loads the URL, starts a CountDownTimer that shows the remaining
 * seconds, and posts a runnable that fires after the same time. onPageFinished counts distinct
 * pages. The reward is claimed by whichever of the timed runnable or the page counter is satisfied
 * second. It goes through finishBusinessTask for TYPE_TASK or getCommonBusinessGold for
 * TYPE_COMMON_TASK. Success sets isReadTaskFinish, which relaxes back handling and makes
 * onDestroyView notify the FinishTaskListener.
 */
package com.bravatro.huankuaizou.controller.task;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Toast;
import com.android.base.net.exception.ApiException;
import com.bravatro.huankuaizou.manager.helper.HTimer;
import com.bravatro.huankuaizou.remote.base.ResponseObserver;
import com.bravatro.huankuaizou.remote.loader.LoaderFarm;
import com.bravatro.huankuaizou.remote.loader.LoaderWalk;
import com.bravatro.huankuaizou.remote.model.ErrorLog;
import com.bravatro.huankuaizou.remote.model.VmResultString;
import com.bravatro.huankuaizou.support_tech.browser.BrowserManor;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class BrowserReadTask extends BrowserManor {
    /**
     * Selects the reward call: TYPE_TASK claims through LoaderFarm.getBusinessFinish, and
     * TYPE_COMMON_TASK claims through LoaderWalk.getCommonBusinessGold.
     */
    public static final int TYPE_TASK = 0;
    public static final int TYPE_COMMON_TASK = 1;

    public BaseFragment baseFragment;
    public CountDownTimer counter;
    public int taskId, waterMin, waterMax;
    public boolean isReadTaskFinish;
    public int time;
    public int type;
    /**
     * Whole seconds left on the countdown, written on each tick and set to 0 in onFinish.
     * finishPageReach reads 0 as "time already reached".
     */
    public int currentRemainTime;
    /**
     * Time of the last back press that was refused, used for the two-press exit within 2000 ms.
     */
    public long lastBackPressTime;

    public Handler handler = new Handler();
    public Runnable runnable;
    public int gold;
    public FinishTaskListener mListener;

    public int minRequestPages;
    public int currentReadPage;
    public String firstUrl;
    /**
     * URLs already counted, with key and value the same, so revisiting a page never counts twice.
     */
    public Map<String, String> jumpMaps = new HashMap<>();
    /**
     * Time of the last counted page; any page finishing within 1000 ms of it is ignored.
     */
    public long addPageTime;
    public boolean isIndex = true;
    /**
     * While true, no page is counted; onInit clears it 4 s after start when minRequestPages > 0.
     */
    public boolean isNewPlayHome = true;

    private CountDownTimer counterInit(int time) {

        // Ticks once per second for time seconds; for example time 30 gives 30000 ms. Integer
        // division truncates the remainder, so 29950 ms shows as 29.
        counter = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long remain) {
                currentRemainTime = (int) (remain / 1000);
                // If either view is missing, only currentRemainTime is updated, which keeps the
                // completion logic working.
                if (vRlCountDown == null || vCountDownTime == null) {
                    return;
                }

                vRlCountDown.setVisibility(View.VISIBLE);
                vCountDownTime.setVisibility(View.VISIBLE);
                if (minRequestPages > 0) {
                    vCountDownTime.setText(Html.fromHtml("还需阅读 <font color = \"#F9ECC7\">" + currentRemainTime + "</font>秒并阅读" + minRequestPages + "篇可完成任务"));
                } else {
                    vCountDownTime.setText(Html.fromHtml("还需阅读 <font color = \"#F9ECC7\">" + currentRemainTime + "</font>秒可完成任务"));
                }
            }

            @Override
            public void onFinish() {
                // Setting 0 here lets a later page-count completion in finishPageReach claim at
                // once.
                currentRemainTime = 0;
                if (vRlCountDown == null || vCountDownTime == null) {
                    return;
                }
                vRlCountDown.setVisibility(View.VISIBLE);
                vCountDownTime.setVisibility(View.VISIBLE);
            }
        };
        return counter;
    }

    /**
     * Claims the TYPE_TASK reward. On success it marks the task done and shows the congratulation
     * text; on failure it sends the message to ErrorLog.
     */
    private void finishBusinessTask() {
        LoaderFarm.getInstance()
                .getBusinessFinish(taskId)
                .subscribe(new ResponseObserver<VmResultString>(disposable) {
                    @Override
                    public void onSuccess(VmResultString result) {
                        isReadTaskFinish = true;
                        vCountDownTime.setText("恭喜已完成任务!");
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        ErrorLog.uploadTopicGold("readTask", e.getDisplayMessage());
                    }
                });
    }

    /**
     * Time path for TYPE_COMMON_TASK. With a page requirement it claims only if enough pages are
     * already counted, and otherwise finishPageReach claims later. Without a page requirement,
     * reaching the time is enough.
     */
    private void finishCommonTimeReach() {
        if (minRequestPages > 0) {
            if (currentReadPage >= minRequestPages) {
                getCommonBusinessGold();
            }
        } else {
            getCommonBusinessGold();
        }
    }

    /**
     * Page path: completes only if the timer has already reached 0, and then drops the timed
     * runnable if it has not run yet. Otherwise the timed runnable completes it later, so whichever
     * condition is met second triggers completion.
     */
    private void finishPageReach() {
        if (currentRemainTime == 0) handler.removeCallbacks(runnable);
        if (type == TYPE_TASK) {
            if (currentRemainTime == 0) {
                finishBusinessTask();
            }
        } else {
            if (currentRemainTime == 0) {
                getCommonBusinessGold();
            }
        }

    }

    /**
     * Same rule as finishCommonTimeReach, but it claims through finishBusinessTask for TYPE_TASK.
     */
    private void finishTimeReach() {
        if (minRequestPages > 0) {
            if (currentReadPage >= minRequestPages) {
                finishBusinessTask();
            }
        } else {
            finishBusinessTask();
        }
    }

    /**
     * Common-task counterpart of finishBusinessTask, with the same success text and failure
     * logging.
     */
    private void getCommonBusinessGold() {
        LoaderWalk.getInstance()
                .getCommonBusinessGold(taskId)
                .subscribe(new ResponseObserver<VmResultString>(disposable) {
                    @Override
                    public void onSuccess(VmResultString result) {
                        isReadTaskFinish = true;
                        vCountDownTime.setText("恭喜已完成任务!");
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        ErrorLog.uploadTopicGold("readTask", e.getDisplayMessage());
                    }
                });
    }

    /**
     * TYPE_TASK with no page requirement (minRequestPages 0).
     */
    public static BrowserReadTask nevv(BaseFragment baseFragment, String url, int time, int taskId, int waterMin, int waterMax) {
        return nevv(baseFragment, url, time, taskId, waterMin, waterMax, TYPE_TASK, 0);
    }

    public static BrowserReadTask nevv(BaseFragment baseFragment, String url, int time, int taskId, int waterMin, int waterMax, int type, int minRequestPages) {
        final BrowserReadTask task = new BrowserReadTask();
        task.baseFragment = baseFragment;
        task.url = url;
        task.type = type;
        task.time = time;
        task.taskId = taskId;
        task.waterMin = waterMin;
        task.waterMax = waterMax;
        task.minRequestPages = minRequestPages;
        return task;
    }

    @Override
    public boolean onBackPressed() {
        // Back passes straight through once the reward is claimed, or while the web view has
        // history to go back into.
        if (isReadTaskFinish || vWeb.canGoBack()) {
            return super.onBackPressed();
        } else if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            return super.onBackPressed();
        }
        Toast.show("还未达到要求，现在退出将无法获得奖励，确定退出么");
        lastBackPressTime = System.currentTimeMillis();
        // Returning true consumes the press, so the page stays.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only a claimed task notifies the listener; otherwise the user only sees a warning toast.
        if (!isReadTaskFinish) {
            Toast.show("未达到任务要求哦~");
        } else {
            if (mListener != null)
                mListener.finish(taskId);
        }

        HTimer.releaseTimer(counter);
        //清理移除handler
        if (handler != null) {
            // Removes the pending timed runnable so it cannot claim after the view is destroyed.
            handler.removeCallbacks(runnable);
            handler = null;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // 加载这个链接地址
        if (minRequestPages > 0) {
            Toast.show("认真阅读" + time + "秒并阅读" + minRequestPages + "即可领取奖励!");
            vReadPageCount.setVisibility(View.VISIBLE);
            // Clamps the displayed count, so extra reading still shows 3/3 for a requirement of 3.
            int shownPages = Math.min(currentReadPage, minRequestPages);
            vReadPageCount.setText(shownPages + "/" + minRequestPages);
            // Starts the 4 s grace period during which onPageFinished counts nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isNewPlayHome = false;
                }
            }, 4000);
        } else {
            Toast.show("认真阅读" + time + "即可领取奖励!");
            vReadPageCount.setVisibility(View.GONE);

        }
        vWeb.loadUrl(url);
        //添加定时器，任务完成
        runnable = () -> {
            switch (type) {
                case TYPE_TASK:
                    finishTimeReach();
                    break;
                case TYPE_COMMON_TASK:
                    finishCommonTimeReach();
                    break;
            }
        };

        // time is in seconds; for example 60 becomes a 60000 ms delay.
        handler.postDelayed(runnable, time * 1000);
        //开启计时器
        counterInit(time).start();
    }

    /**
     * Page counting. The first URL finished is kept in firstUrl and is never counted. Later pages
     * count only after the 4 s grace period, when the URL differs from that first one, has not
     * been counted before, and more than 1000 ms has passed since the last counted page.
     */
    @Override
    public boolean onPageFinished(WebView view, String pageUrl) {
        // Without a page requirement nothing is tracked, and only the superclass handles the
        // event.
        if (minRequestPages > 0) {
            vReadPageCount.setVisibility(View.VISIBLE);
            // Counting uses the view's current URL rather than the pageUrl argument.
            String url = view.getUrl();
            if (isIndex) {
                firstUrl = url;
                isIndex = false;
            }
            if (!TextUtils.isEmpty(url)) {
                if (!isNewPlayHome) {
                    if (!isIndex && !url.equals(firstUrl)) {
                        if (!jumpMaps.containsKey(url)) {
                            if (System.currentTimeMillis() - addPageTime > 1000) {
                                jumpMaps.put(url, url);
                                currentReadPage++;
                                int shownPages = Math.min(currentReadPage, minRequestPages);
                                vReadPageCount.setText(shownPages + "/" + minRequestPages);
                                addPageTime = System.currentTimeMillis();
                                // The equality test means completion is tried once, when the count
                                // first reaches the requirement. For example, minRequestPages 3
                                // triggers on the third counted page.
                                if (currentReadPage == minRequestPages)
                                    finishPageReach();
                            }
                        }
                    }
                }
            } else {
                // An empty URL hides the page counter.
                vReadPageCount.setVisibility(View.GONE);
            }

        }
        return super.onPageFinished(view, pageUrl);

    }

    /**
     * The listener receives taskId from onDestroyView, and only when the task was claimed.
     */
    public void setFinishTaskListener(FinishTaskListener listener) {
        mListener = listener;
    }
    public interface FinishTaskListener {
        void finish(int taskId);
    }
}
