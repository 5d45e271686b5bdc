// Stand-in for the maker's ad aggregator SDK: reward video events.
package com.coohua.adsdkgroup.callback;

public interface RewardVideoListener {
    void onAdShow();

    void onVideoComplete();

    void onError(String msg);
}
