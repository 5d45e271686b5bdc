/*
 * Adapts a list of daily tasks for a RecyclerView, one row per task. On each bind it parses the
 * task's JSON extra into fields on the task object, clears the row's old countdown, and chooses
 * button text and colour first by state, then by task type. For video tasks that still need views
 * and have a countdown, the button is disabled and a per-row CountDownTimer shows the seconds
 * left, then re-enables it. A tap on the button passes the bound task to the listener set through
 * setOnTaskListener.
 */
package com.bravatro.huankuaizou.walk.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base.view.ColorfulButton;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.manager.helper.HTimer;
import com.bravatro.huankuaizou.remote.model.VmDailyTask;
import com.bravatro.huankuaizou.utils.AnimateUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <desc>
 * 描述：任务栏适配
 */
public class DailyTaskAdapter extends RecyclerView.Adapter {

    /**
     * Kept as passed in; onBindViewHolder writes the parsed extra values back into these task
     * objects.
     */
    public final ArrayList<VmDailyTask.CommonTaskBean> mDailyTaskDatas;
    /**
     * When this is null, taps on the button do nothing.
     */
    public DailyTaskListener mListener;
    public final LayoutInflater inflater;
    /**
     * Holds only the most recently created timer. Each holder keeps its own, which a rebind
     * cancels.
     */
    public CountDownTimer counter;

    public DailyTaskAdapter(Context context, ArrayList<VmDailyTask.CommonTaskBean> taskDatas) {
        this.mDailyTaskDatas = taskDatas;
        inflater = LayoutInflater.from(context);
    }

    //倒计时控件初始化
    private CountDownTimer counterInit(int countTime, final ColorfulButton vActionBtn) {
        // The timer is stored in counter and also returned; countTime is in milliseconds and it
        // ticks once per second.
        return counter = new CountDownTimer(countTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2500 ms left shows "2s".
                long countdownTime = millisUntilFinished / 1000;
                vActionBtn.setText(countdownTime + "s");
                vActionBtn.setColor(App.resources().getColor(R.color.color_1C79FF));
            }
            @Override
            public void onFinish() {
                // When the countdown ends, the button reverts to the claim state in red and
                // shakes.
                vActionBtn.setText("立即领取");
                vActionBtn.setEnabled(true);
                vActionBtn.setColor(App.resources().getColor(R.color.color_FC3B40));
                AnimateUtil.startShakeByPropertyAnim(vActionBtn,1.0f,1.0f,7f,1400);
            }
        };
    }

    @Override
    public int getItemCount() {
        return mDailyTaskDatas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        DailyTaskHolder holder = (DailyTaskHolder) viewHolder;
        final VmDailyTask.CommonTaskBean commonTaskBean = mDailyTaskDatas.get(position);
        //扩展数据 countTime videoCount targetCount
        try {
            // If extra is absent or not valid JSON, the exception is caught, the task keeps its
            // earlier field values, and binding goes on.
            JSONObject extra = new JSONObject(commonTaskBean.extra);
            // Defaults for keys that are missing: stay time 60, inner true, everything else 0.
            int targetCount = 0,countTime = 0,videoCount = 0,stayTime = 60,jumpTimes = 0;
            boolean inner = true;
            if (extra.has("countdown")) {
                // The casts require the JSON values to be Integer or Boolean; a quoted number or a
                // decimal throws, and the catch then skips all six assignments below, including
                // ones already parsed.
                countTime = (int) extra.opt("countdown");//倒计时
            }
            if (extra.has("target")) {
                targetCount = (int) extra.opt("target");//总的次数
            }
            if (extra.has("count")) {
                videoCount = (int) extra.opt("count");//已完成数
            }
            if (extra.has("time")) {
                stayTime = (int) extra.opt("time");//点击后的驻留时长（默认60）
            }
            if (extra.has("inner")) {
                inner = (boolean) extra.opt("inner");//true：内置跳转 false：外置跳转
            }
            if (extra.has("jumpTimes")) {
                jumpTimes = (int) extra.opt("jumpTimes");//任务跳转或者查看的次数
            }
            commonTaskBean.countTime = countTime;
            commonTaskBean.videoCount = videoCount;
            commonTaskBean.targetCount = targetCount;
            commonTaskBean.stayTime = stayTime;
            commonTaskBean.inner = inner;
            commonTaskBean.jumpTimes = jumpTimes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A recycled row drops the countdown and the disabled state of the task it showed before.
        HTimer.releaseTimer(holder.counter);
        holder.vActionBtn.setEnabled(true);
        //按钮进度显示
        switch (commonTaskBean.state) {
            case 1://可领取
                holder.vActionBtn.setColor(App.resources().getColor(R.color.color_FC3B40));
                holder.vActionBtn.setText("立即领取");
                break;
            case 2://已完成
                holder.vActionBtn.setColor(App.resources().getColor(R.color.color_BCBEC0));
                holder.vActionBtn.setText("已完成");
                break;
        }
        //按照任务类型给出按钮显示和相关进度显示
        if (commonTaskBean.type.equals("2_1")) {
            //2_1：看视频
            holder.vTitle.setText(commonTaskBean.title + "(" + commonTaskBean.videoCount + "/" + commonTaskBean.targetCount + ")");
            holder.vImg.setImageResource(R.mipmap.daily_video_img);
            //激励任务倒计时
            if (commonTaskBean.countTime > 0 && commonTaskBean.targetCount > commonTaskBean.videoCount) {
                holder.vActionBtn.setEnabled(false);
                // start() returns the timer itself, so the holder can release it on the next bind.
                holder.counter = counterInit(commonTaskBean.countTime, holder.vActionBtn).start();
            }
            //激励任务可点击
            if (commonTaskBean.state == 0 && commonTaskBean.countTime == 0) {
                holder.vActionBtn.setText("立即领取");
                holder.vActionBtn.setColor(App.resources().getColor(R.color.color_FA6400));
                AnimateUtil.startShakeByPropertyAnim(holder.vActionBtn,1.0f,1.0f,7f,1400);
            }
        } else if (commonTaskBean.type.equals("2_2")) {
            //2_2：每日签到
            holder.vTitle.setText(commonTaskBean.title);
            holder.vImg.setImageResource(R.mipmap.daily_sign_img);
            if (commonTaskBean.state == 0) {
                holder.vActionBtn.setText("去完成");
                holder.vActionBtn.setColor(App.resources().getColor(R.color.color_1C79FF));
            }
        } else if (commonTaskBean.type.equals("2_3")) {
            //2_3：朋友圈分享
            holder.vImg.setImageResource(R.mipmap.daily_moments_img);
            holder.vTitle.setText(commonTaskBean.title);
            if (commonTaskBean.state == 0) {
                holder.vActionBtn.setText("去分享");
                holder.vActionBtn.setColor(App.resources().getColor(R.color.color_1C79FF));
            }
        } else if (commonTaskBean.type.equals("2_4")) {
            //2_4：参与运动
            holder.vImg.setImageResource(R.mipmap.daily_step_img);
            holder.vTitle.setText(commonTaskBean.title);
            if (commonTaskBean.state == 0) {
                holder.vActionBtn.setText("去报名");
                holder.vActionBtn.setColor(App.resources().getColor(R.color.color_1C79FF));
            } else if (commonTaskBean.state == 2){
                holder.vActionBtn.setText("去查看");
                holder.vActionBtn.setColor(App.resources().getColor(R.color.color_1C79FF));
            }
        } else  if (commonTaskBean.type.equals("2_5")) {
            //2_5：分享拉新用户
            holder.vImg.setImageResource(R.mipmap.daily_share_img);
            holder.vTitle.setText(commonTaskBean.title);
            if (commonTaskBean.state == 0) {
                holder.vActionBtn.setText("去邀请");
                holder.vActionBtn.setColor(App.resources().getColor(R.color.color_1C79FF));
            }
        } else if (commonTaskBean.type.equals("3_1")) {
            // 3_1：业务点击
            holder.vImg.setImageResource(R.mipmap.common_business_icon);
            holder.vTitle.setText(commonTaskBean.title);
            if (commonTaskBean.state == 0) {
                holder.vActionBtn.setText("去完成");
                holder.vActionBtn.setColor(App.resources().getColor(R.color.color_1C79FF));
            }
        }
        //公用
        holder.vSubTitle.setText(commonTaskBean.desc);
        // Concatenating with an empty string turns the reward number into text for setText.
        holder.vRewardNum.setText(commonTaskBean.rewardMax + "");
        // A new listener is attached on each bind and captures this bind's task, so a recycled row
        // reports the task it currently shows.
        holder.vActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null) {
                    mListener.onDailyClick(commonTaskBean);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to the parent here; RecyclerView adds the row itself.
        View itemView = inflater.inflate(R.layout.daily_task_item_task, parent, false);
        return new DailyTaskHolder(itemView);
    }

    public void setOnTaskListener(DailyTaskListener mListener) {
        this.mListener = mListener;
    }

    public interface DailyTaskListener {
        void onDailyClick(VmDailyTask.CommonTaskBean vmDailyTask);
    }

    public static class DailyTaskHolder extends RecyclerView.ViewHolder {
        public ImageView vImg;
        public TextView vTitle;
        public TextView vSubTitle;
        public TextView vRewardNum;
        public ColorfulButton vActionBtn;
        /**
         * Null until a video row with a pending countdown binds this holder.
         */
        public CountDownTimer counter;

        public DailyTaskHolder(View itemView) {
            super(itemView);
            vImg = itemView.findViewById(R.id.task_img);
            vTitle = itemView.findViewById(R.id.task_title);
            vSubTitle = itemView.findViewById(R.id.task_subtitle);
            vRewardNum = itemView.findViewById(R.id.task_reward_num);
            vActionBtn = itemView.findViewById(R.id.task_action);
        }
    }

}
