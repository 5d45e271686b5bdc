/*
 * Binds VmBusinessList task rows into a RecyclerView. onCreateViewHolder inflates
 * task_list_adapter into a TaskHolder. onBindViewHolder fills the title, the description and the
 * action button from the bean at that position. Button taps go to the listener set through
 * setOnTaskListener, which is read fresh on each tap.
 */
package com.bravatro.huankuaizou.song.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.remote.model.VmBusinessList;

import java.util.ArrayList;

/**
 * The reward task list of HomeTask, shown in the order given (HomeTask sorts it). Each row's
 * button reads by the task's state: 0 "去完成", 1 "去领取", 2 "已完成" (disabled); a tap on it
 * goes to the listener.
 */
public class TaskListAdapter extends RecyclerView.Adapter {

    public final ArrayList<VmBusinessList.TaskListBean> mList;
    public final LayoutInflater inflater;
    public BusinessTaskListener mListener;

    public TaskListAdapter(Context context, ArrayList<VmBusinessList.TaskListBean> list) {
        // A null list becomes an empty one, so getItemCount and binding never meet null. A given
        // list is kept as is, so changes made to it later show up after the adapter is notified.
        mList = list != null ? list : new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public void setOnTaskListener(BusinessTaskListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TaskHolder(inflater.inflate(R.layout.task_list_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        TaskHolder holder = (TaskHolder) viewHolder;
        VmBusinessList.TaskListBean bean = mList.get(position);
        holder.vTitle.setText(bean.title);
        // A time of 0 is shown as 60 seconds. For example, time 0 with rewards 10 and 50 reads
        // 浏览60秒，奖励10~50金币.
        holder.vDesc.setText("浏览" + (bean.time == 0 ? 60 : bean.time) + "秒，奖励" + bean.rewardMin + "~" + bean.rewardMax + "金币");
        if (bean.state == 0) {
            holder.vAction.setText("去完成");
            holder.vAction.setBackgroundColor(Color.parseColor("#FC3B40"));
        } else if (bean.state == 1) {
            holder.vAction.setText("去领取");
            holder.vAction.setBackgroundColor(Color.parseColor("#FA6400"));
        } else {
            holder.vAction.setText("已完成");
            holder.vAction.setBackgroundColor(Color.parseColor("#BCBEC0"));
        }
        // Only states 0 and 1 leave the button tappable; every other state disables it, matching
        // the grey branch above.
        holder.vAction.setEnabled(bean.state == 0 || bean.state == 1);
        // The bean is captured per bind, so a recycled row reports the task it currently shows.
        // With no listener set, a tap does nothing.
        holder.vAction.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.businessClick(bean);
            }
        });
    }

    public interface BusinessTaskListener {
        void businessClick(VmBusinessList.TaskListBean bean);
    }

    public static class TaskHolder extends RecyclerView.ViewHolder {
        public TextView vTitle;
        public TextView vDesc;
        public TextView vAction;

        /**
         * Views are looked up once per holder, so binding only sets text and colours.
         */
        public TaskHolder(View itemView) {
            super(itemView);
            vTitle = itemView.findViewById(R.id.task_list_title);
            vDesc = itemView.findViewById(R.id.task_list_desc);
            vAction = itemView.findViewById(R.id.task_list_action);
        }
    }
}
