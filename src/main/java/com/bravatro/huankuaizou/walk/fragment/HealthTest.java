/*
 * Lets the user pick height and weight on two ruler views and shows the BMI computed from them as
 * the values change. Tapping the calculate button stores all three values in preferences, then
 * closes the page. Each ruler listener updates its field and label and then calls calculateBmi, so
 * the BMI always matches the latest pair, and the calculate click reads those same fields. A
 * guide-hand animation starts in onInit, is hidden on the first height change, and is cleared in
 * onDestroy.
 */
package com.bravatro.huankuaizou.walk.fragment;

import android.animation.Animator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.HMoney;
import com.android.base.helper.Pref;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.utils.AnimateUtil;
import com.bravatro.huankuaizou.views.view.RulerView;

/**
 * 基本信息 身高 体重页面
 */
public class HealthTest extends BaseFragment {

    public static final String TAG = "HealthTest";
    public TextView vTallValue;
    public TextView vWeightValue;
    public TextView vBmiValue;
    public ImageView vCalculate;
    public RulerView vTallRuler;
    public RulerView vWeightRuler;
    public ImageView vGuideHand;
    /*身高*/
    public float mHeightValue;
    /*体重*/
    public float mWeightValue;
    /*计算BMI*/
    public String resultBmiValue;
    public Animator animator;


    @Override
    public int layoutId() {
        return R.layout.health_info_layout;
    }

    /**
     * BMI is weight in kg divided by height in metres squared, formatted to one decimal. For
     * example, 170 cm and 65 kg give 1.7 m and 65 / 2.89 ≈ 22.49, shown as about 22.5. When either
     * value is still zero, the label shows dashes instead.
     */
    private void calculateBmi() {
        try {
            Log.e(TAG, "==weight" + mWeightValue + "===mheight" + mHeightValue);
            String formatStr = "#.#";
            float numone = 1F;
            float cmPerMeter = 100F;
            float heightInMeters = mHeightValue / cmPerMeter * numone;
            resultBmiValue = HMoney.format(formatStr, mWeightValue / (heightInMeters * heightInMeters));
            // Guards against being called before onInit has found the view.
            if (vBmiValue != null) {
                if (mHeightValue > 0 && mWeightValue > 0) {
                    vBmiValue.setText(resultBmiValue);
                } else {
                    vBmiValue.setText("--");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HealthTest nevv() {
        return new HealthTest();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animator != null) {
            // Stops the guide animation started in onInit.
            AnimateUtil.clearAnimator(animator);
        }
    }

    @Override
    public void onInit() {
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        vTallValue = findView(R.id.tv_tall_value);
        vWeightValue = findView(R.id.tv_weight_value);
        vBmiValue = findView(R.id.tv_bmi_value);
        // 点击计算按钮
        vCalculate = findView(R.id.iv_calculate);
        vGuideHand = findView(R.id.iv_guide_hand);
        // Kept in a field so onDestroy can clear it.
        animator = AnimateUtil.healthGuideHand(vGuideHand);
        vWeightRuler = findView(R.id.rulerView_weight);
        vTallRuler = findView(R.id.rulerView_tall);
        //点击保存

        vCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields start at zero until a ruler reports. Values are saved only once both
                // are non-zero, and the page closes either way.
                if (mHeightValue != 0 && mWeightValue != 0) {
                    Pref.edit().putString("health_height", "" + mHeightValue).apply();
                    Pref.edit().putString("health_weight", "" + mWeightValue).apply();
                    // String concatenation turns a null resultBmiValue into the text "null", which
                    // HomeHealth treats as no value.
                    Pref.edit().putString("health_bmi", "" + resultBmiValue).apply();
                }
                close();
            }
        });
        // 体重
        vWeightRuler.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                mWeightValue = value;
                // The float is appended as is, so 65 becomes "65.0kg".
                vWeightValue.setText(value + "kg");
                calculateBmi();
            }
        });
        // 身高
        vTallRuler.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                mHeightValue = value;
                vTallValue.setText(value + "cm");
                calculateBmi();
                // Only a height change hides the guide hand; weight changes leave it showing.
                vGuideHand.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public int viewId() {
        return R.id.rl_health_info;
    }
}
