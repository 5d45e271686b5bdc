/*
 * Shows one sport guide. nevv stores the title and id; onInit then puts the title in the action
 * bar and requests the guide by id through LoaderWalk. On success, the returned content fills the
 * text view and Glide loads the returned picture into the image view.
 */
package com.bravatro.huankuaizou.walk.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Actionbar;
import com.bumptech.glide.Glide;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.remote.base.ResponseObserver;
import com.bravatro.huankuaizou.remote.loader.LoaderWalk;
import com.bravatro.huankuaizou.remote.model.VmSportDetail;

/**
 * 运动指南详情: the guide's picture and text, under the title it had in the list. A failed load
 * shows its message (ResponseObserver's default).
 */
public class SportDetail extends BaseFragment {

    public String title;
    public String id;
    public ImageView vPicture;
    public TextView vContent;

    /**
     * Build the fragment through this, because onInit reads title and id and they must be set
     * before the fragment is shown.
     */
    public static SportDetail nevv(String title, String id) {
        SportDetail detail = new SportDetail();
        detail.title = title;
        detail.id = id;
        return detail;
    }

    @Override
    public int layoutId() {
        return R.layout.sport_detail;
    }

    @Override
    public int viewId() {
        return R.id.sport_detail;
    }

    @Override
    public void onInit() {
        Actionbar.web(this).onUp(v -> close()).hideMore().setTitle(title);
        vPicture = findView(R.id.sport_detail_picture);
        vContent = findView(R.id.sport_detail_content);
        LoaderWalk.getInstance()
                .getSportDetail(id)
                .subscribe(new ResponseObserver<VmSportDetail>(disposable) {
                    @Override
                    public void onSuccess(VmSportDetail detail) {
                        vContent.setText(detail.content);
                        Glide.with(SportDetail.this).load(detail.picture).into(vPicture);
                    }
                });
    }
}
