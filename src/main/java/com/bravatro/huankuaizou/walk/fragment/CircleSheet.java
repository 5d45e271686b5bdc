/*
 * Shows a vertical list of user posts fetched from the walk loader, and fetches the whole list
 * again each time the fragment becomes the current page. The instance initializer builds the
 * adapter around circleItemList before any view exists. onInit wires the views and attaches that
 * adapter, and onResumeCurrent calls requestData. On success, requestData empties and refills the
 * list in place, then notifies the adapter. Each row is a ViewHolder that looks up its views in
 * onCreate and fills them in onBind.
 */
package com.bravatro.huankuaizou.walk.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Log;
import com.android.base.helper.Toast;
import com.android.base.net.exception.ApiException;
import com.android.base.view.RecyclerView;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.manager.helper.HImages;
import com.bravatro.huankuaizou.manager.helper.hit.HHit;
import com.bravatro.huankuaizou.remote.base.ResponseObserver;
import com.bravatro.huankuaizou.remote.loader.LoaderWalk;
import com.bravatro.huankuaizou.remote.model.VmCircleSheet;
import com.bravatro.huankuaizou.utils.TimeUtils;

import java.util.ArrayList;

public class CircleSheet extends BaseFragment {
    /**
     * Built in the instance initializer, so it already exists when onInit attaches it to the
     * RecyclerView.
     */
    public RecyclerView.Adapter adapter;

    /**
     * The list given to the adapter; requestData clears and refills this same instance rather than
     * assigning a new one.
     */
    public ArrayList<VmCircleSheet> circleItemList = new ArrayList<>();
    public RecyclerView vRecyclerView;
    public RelativeLayout vLoading;

    {
        // Runs at construction, before onInit; the factory ignores viewType and inflates
        // circle_show_item_layout for every row.
        adapter = new RecyclerView.Adapter(circleItemList, new RecyclerView.CreateCall() {
            @Override
            public RecyclerView.ViewHolder back(ViewGroup parent, int viewType) {
                return new ViewHolder(parent, R.layout.circle_show_item_layout);
            }
        });
    }

    public static CircleSheet nevv() {
        return new CircleSheet();
    }

    /**
     * The fragment's disposable is passed to the observer. Success hides the loading overlay and
     * swaps in the new posts; failure runs only the base handling and leaves the overlay as it is.
     */
    private void requestData() {
        LoaderWalk.getInstance()
                .getCircleSheet()
                .subscribe(new ResponseObserver<ArrayList<VmCircleSheet>>(disposable) {
                    @Override
                    public void onSuccess(ArrayList<VmCircleSheet> circleSheets) {
                        vLoading.setVisibility(View.GONE);
                        // 每次恢复页面都会重新请求，先清空旧数据避免重复
                        circleItemList.clear();
                        // For example, if three posts are shown and the response holds the same
                        // three, the clear above leaves three rows instead of six.
                        circleItemList.addAll(circleSheets);
                        // A full-data notification is used because every row may have changed.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                    }
                });
    }


    @Override
    public void onInit() {
        HHit.appPageView("玩家秀");
        findView(R.id.iv_close).setOnClickListener(v -> close());
        vLoading = findView(R.id.rl_loading);
        // Stays visible until requestData succeeds.
        vLoading.setVisibility(View.VISIBLE);
        vRecyclerView = findView(R.id.recyclerview);
        /**
         * 晒图兑换
         */
        ImageView vCircleShowBtnImg = findView(R.id.iv_circle_show_btn);
        vCircleShowBtnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a toast; no page is opened from this button.
                com.android.base.helper.Toast.show("你还没有兑换过手机，快去兑换吧！");
            }
        });
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        vRecyclerView.setLayoutManager(manager);
        // 线性显示
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        vRecyclerView.beLinearV();
        // The refresh gesture only writes a log line; data is reloaded by onResumeCurrent.
        vRecyclerView.beSwipeRefresh(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("refresh");
            }
        });
        // Attached after the layout manager is set.
        vRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onPauseCurrent() {
        super.onPauseCurrent();
    }

    @Override
    public void onResumeCurrent() {
        super.onResumeCurrent();
        // Runs on every resume, which is why onSuccess clears the list before adding.
        requestData();
    }

    @Override
    public int layoutId() {
        return R.layout.circle_sheet_layout;
    }

    @Override
    public int viewId() {
        return R.id.rl_play_show;
    }

    public class LoaderOrchard {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView vHeader;
        public ImageView vImg1;
        public ImageView vImg2;
        public TextView vNickName;
        public TextView vCreateTime;
        public TextView vCity;
        public TextView vTitle;

        public ViewHolder(ViewGroup parent, int layout) {
            super(parent, layout);
        }

        /**
         * Avatar and picture are loaded with the header view's context. The timestamp is formatted
         * as year-month-day followed by 24-hour time.
         */
        private void bindItem(VmCircleSheet media, int position) {
            HImages.glide(vHeader.getContext(), media.image, vHeader, false);
            HImages.glide(vHeader.getContext(), media.picture, vImg1, false);
            vNickName.setText(media.nick);
            // 时间戳
            String time = TimeUtils.getDateToString(media.time, "yyyy-MM-dd HH:mm:ss");
            vCreateTime.setText(time);
            vTitle.setText(media.descrip);
            vCity.setText(media.city);
        }

        @Override
        public void onBind(int position) {
            // Positions whose model is null are skipped, so no view is touched for them.
            final VmCircleSheet model = model(position);
            if (null != model) {
                bindItem(model, position);
            }
        }

        @Override
        public void onCreate() {
            // bindItem dereferences these fields, so they must be set here before any bind.
            vHeader = findView(R.id.iv_header);
            vImg1 = findView(R.id.iv_img1);
            vImg2 = findView(R.id.iv_img2);
            vNickName = findView(R.id.tv_name);
            vCreateTime = findView(R.id.tv_create_time);
            vTitle = findView(R.id.tv_title);
            vCity = findView(R.id.tv_city);

        }


    }
}
