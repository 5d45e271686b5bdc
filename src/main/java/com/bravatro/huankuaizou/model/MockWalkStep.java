/*
 * Keeps a persisted daily step count. init clears it when the day of year changes, and
 * setStayInAppTime adds up time spent in the app. getStepNum folds that time in at one step per
 * second and saves each new count through remember.
 */
package com.bravatro.huankuaizou.model;

import com.android.base.helper.I18nCalendar;
import com.android.base.helper.Pref;
import com.android.base.utils.Num;

public class MockWalkStep extends BaseVmAndRemember {

    public int dayOfYear;
    public int stepNum;
    public long stayInAppTime;

    private int getStayInAppTimeSecond() {
        int time = (int) (this.stayInAppTime / 1000);
        // The accumulator is cleared before the value is returned, so the same time is never
        // counted twice.
        this.stayInAppTime = 0;
        // 超过 5000 秒或为负时取随机值
        if (time > 5 * 1000) {
            time = Num.random(3000, 5000);
        } else if (time < 0) {
            time = Num.random(20, 50);
        }
        return time;
    }

    public int getStepNum() {
        if (stepNum <= 0) {
            // The first read of the day seeds a random starting count, and any accumulated time
            // waits for the next read.
            setStepNum(Num.random(100, 500));
        } else {
            // Example: 125000 ms accumulated adds 125 steps.
            setStepNum(stepNum + getStayInAppTimeSecond());
        }
        return stepNum;
    }

    public MockWalkStep init() {
        int dayOfYear = I18nCalendar.now().dayOfYear();
        if (dayOfYear != this.dayOfYear) {
            stepNum = 0;
            stayInAppTime = 0;
            this.dayOfYear = dayOfYear;
        }
        return this;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
        remember();
    }

    public MockWalkStep setStayInAppTime(long stayInAppTime) {
        this.stayInAppTime += stayInAppTime;
        return this;
    }

    public static MockWalkStep rememberedNN() {
        MockWalkStep rememberedVM = Pref.remembered(MockWalkStep.class);
        return rememberedVM == null ? new MockWalkStep() : rememberedVM;
    }
}
