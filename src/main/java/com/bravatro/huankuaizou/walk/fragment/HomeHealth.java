/*
 * Home tab that shows the saved height, weight and BMI with a BMI category image, plus a sport
 * list from the server whose items open a detail page. Each time the tab becomes current, renderUI
 * reads the three preference keys that HealthTest writes. requestSportData then builds a new
 * adapter from the fresh response. The begin-test button opens HealthTest, so values saved there
 * show up on the next resume.
 */
package com.bravatro.huankuaizou.walk.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base.helper.Pref;
import com.android.base.helper.Toast;
import com.android.base.net.exception.ApiException;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.controller.base.HomeBase;
import com.bravatro.huankuaizou.controller.homes.Home;
import com.bravatro.huankuaizou.manager.helper.hit.HHit;
import com.bravatro.huankuaizou.remote.base.ResponseObserver;
import com.bravatro.huankuaizou.remote.loader.LoaderWalk;
import com.bravatro.huankuaizou.remote.model.VmSportList;
import com.bravatro.huankuaizou.walk.adapter.SportListAdapter;

import java.util.ArrayList;

public class HomeHealth extends HomeBase implements View.OnClickListener {
    public ImageView vBeginTest;
    public TextView vHeight;
    public TextView vWeight;
    public TextView vBmi;
    public ImageView vLabel;
    public RecyclerView vRecyclerView;
    public RelativeLayout vLoading;

    public SportListAdapter sportListAdapter;

    public static HomeHealth nevv(Home home) {
        HomeHealth fragment = new HomeHealth();
        // Stores the host in the inherited home field.
        fragment.home = home;
        return fragment;
    }

    @Override
    public int layoutId() {
        return R.layout.home_health_layout;
    }

    @Override
    public int viewId() {
        return R.id.rl_health;
    }

    @Override
    public void onInit() {
        HHit.appPageView("健康页");
        vLoading = findView(R.id.rl_loading);
        // Hidden only when the sport list loads successfully.
        vLoading.setVisibility(View.VISIBLE);
        vBeginTest = findView(R.id.iv_begin_test);
        vHeight = findView(R.id.tv_tall);
        vWeight = findView(R.id.tv_heavy);
        vBmi = findView(R.id.tv_bmi);
        vLabel = findView(R.id.iv_label);
        vRecyclerView = findView(R.id.recyclerView);
        // Clicks go to this fragment's onClick switch.
        vBeginTest.setOnClickListener(this);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        vRecyclerView.setLayoutManager(manager);

    }

    /**
     * Needs sportListAdapter to exist, so it is called from onSuccess right after each new adapter
     * is created; every new instance needs its own listener.
     */
    private void setAdapterClick() {
        sportListAdapter.setOnTaskListener(new SportListAdapter.SportClickListener() {
            @Override
            public void onSportClick(VmSportList vmSportList) {
                // The detail page gets the item's title and id.
                open(SportDetail.nevv(vmSportList.title, vmSportList.id));
            }
        });
    }

    @Override
    public void onResumeCurrent() {
        super.onResumeCurrent();
        // Cached preference values render first, before the network request starts.
        renderUI();
        requestSportData();
    }

    @Override
    public void onPauseCurrent() {
        super.onPauseCurrent();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Missing keys default to the empty string and are shown as dashes.
     */
    private void renderUI() {
        String weight = Pref.get("health_weight", "");
        String height = Pref.get("health_height", "");
        String bmi = Pref.get("health_bmi", "");

        if (TextUtils.isEmpty(weight)) {
            vWeight.setText("--KG");
        } else {
            vWeight.setText(weight + "KG");
        }

        if (TextUtils.isEmpty(height)) {
            vHeight.setText("--CM");
        } else {
            vHeight.setText(height + "CM");
        }

        // The "null" check covers the text HealthTest writes when its BMI string was null.
        if (TextUtils.isEmpty(bmi) || bmi.equals("null")) {
            vBmi.setText("--");
        } else {
            vBmi.setText(bmi);
        }
        if (!TextUtils.isEmpty(bmi) && !bmi.equals("null")) {
            float bmiFloat = Float.parseFloat(bmi);
            // Bands: exactly 0 means not tested; above 0 and below 18.5 is slim; 18.5 up to below
            // 24 is good; 24 up to below 28 is big; any other value, such as 28 or more, is fat.
            // For example, 22.5 shows the good image.
            if (bmiFloat == 0) {
                vLabel.setImageResource(R.mipmap.has_no_test);
            } else if (bmiFloat < 18.5 && bmiFloat > 0) {
                vLabel.setImageResource(R.mipmap.health_exam_slim);
            } else if (bmiFloat >= 18.5 && bmiFloat < 24) {
                vLabel.setImageResource(R.mipmap.health_exam_good);
            } else if (bmiFloat >= 24 && bmiFloat < 28) {
                vLabel.setImageResource(R.mipmap.health_exam_big);
            } else {
                vLabel.setImageResource(R.mipmap.health_exam_fat);
            }
        }
    }


    private void requestSportData() {
        LoaderWalk.getInstance()
                .getSportList()
                .subscribe(new ResponseObserver<ArrayList<VmSportList>>(disposable) {
                    @Override
                    public void onSuccess(ArrayList<VmSportList> data) {
                        vLoading.setVisibility(View.GONE);
                        // Each response creates a new adapter that replaces the one attached on
                        // the previous resume.
                        sportListAdapter = new SportListAdapter(getContext(), data);
                        vRecyclerView.setAdapter(sportListAdapter);
                        setAdapterClick();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        // The error message is shown, but the loading overlay is not hidden.
                        Toast.show(e.getDisplayMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the begin-test button is handled.
        switch (v.getId()) {
            case R.id.iv_begin_test:
                open(HealthTest.nevv());
                break;
        }
    }


}
