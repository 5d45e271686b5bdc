/*
 * Adapts a list of sport items for a RecyclerView, showing each item's time, title, rounded cover
 * image, and a count of people. The count is stored in Pref under the item's id and grows by a
 * random amount when the stored day of the year differs from today. That day marker is saved only
 * when the last position binds. Tapping a row passes its item to the listener set through
 * setOnTaskListener.
 */
package com.bravatro.huankuaizou.walk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base.helper.I18nCalendar;
import com.android.base.helper.Pref;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.remote.model.VmSportList;

import java.util.ArrayList;
import java.util.Random;

/**
 * <desc>
 * 描述：运动列表
 */
public class SportListAdapter extends RecyclerView.Adapter {

    public final ArrayList<VmSportList> vmSportLists;
    public final Context mContext;
    public SportClickListener mListener;
    public final LayoutInflater inflater;

    public SportListAdapter(Context mContext, ArrayList<VmSportList> sportLists) {
        this.vmSportLists = sportLists;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return vmSportLists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        HealthSportHolder holder = (HealthSportHolder) viewHolder;
        final VmSportList vmSportList = vmSportLists.get(position);
        holder.vTime.setText(vmSportList.time);
        holder.vTitle.setText(vmSportList.title);
        //每日随机增长
        int dayOfYear = I18nCalendar.now().dayOfYear();
        int lastDayOfYear = Pref.getInt("sport_person_watch", 0);
        if (dayOfYear != lastDayOfYear) {
            Random random = new Random();
            // The seed falls between 10000 and 10999.
            int initNum = 10000 + random.nextInt(1000);
            // An id with no stored count is seeded; otherwise 0 to 999 is added to the stored
            // count.
            int lastNum = Pref.getInt(vmSportList.id, 0);
            if (lastNum == 0) {
                Pref.edit().putInt(vmSportList.id, initNum).apply();
            } else {
                Pref.edit().putInt(vmSportList.id, lastNum + random.nextInt(1000)).apply();
            }
            // The marker is written only when the last row binds, so until then every bind adds
            // again, including a row rebound while scrolling.
            if (vmSportLists.size() - 1 == position) {
                Pref.edit().putInt("sport_person_watch", dayOfYear).apply();
            }
        }
        // Read again after any update; if the day already matched and this id was never stored,
        // the row shows "0人".
        int lastNum = Pref.getInt(vmSportList.id, 0);
        holder.vHelpPerson.setText(lastNum + "人");
        // The corner radius of 8 is in pixels, and the whole image is loaded through Glide.
        Glide.with(mContext).load(vmSportList.picture)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                .into(holder.vCoverImg);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSportClick(vmSportList);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.health_sport_item_list, parent, false);
        return new HealthSportHolder(itemView);
    }

    /**
     * When the listener is null, row taps do nothing.
     */
    public void setOnTaskListener(SportClickListener mListener) {
        this.mListener = mListener;
    }

    public interface SportClickListener {
        void onSportClick(VmSportList vmSportList);
    }

    public static class HealthSportHolder extends RecyclerView.ViewHolder {
        public TextView vTime;
        public TextView vTitle;
        public TextView vHelpPerson;
        public ImageView vCoverImg;

        public HealthSportHolder(View itemView) {
            super(itemView);
            vTime = itemView.findViewById(R.id.tv_time);
            vTitle = itemView.findViewById(R.id.tv_title);
            vHelpPerson = itemView.findViewById(R.id.tv_help_person);
            vCoverImg = itemView.findViewById(R.id.iv_cover_img);
        }
    }

}
