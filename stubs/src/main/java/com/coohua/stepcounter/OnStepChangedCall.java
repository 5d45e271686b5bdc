// Stand-in for the maker's step counter library: today's step count changed.
package com.coohua.stepcounter;

public interface OnStepChangedCall {
    void onStepChanged(int currentStep);
}
