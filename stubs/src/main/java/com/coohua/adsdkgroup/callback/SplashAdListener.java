// Stand-in for the maker's ad aggregator SDK: splash ad events.
package com.coohua.adsdkgroup.callback;

public interface SplashAdListener {
    void onAdShow();

    void onAdClick();

    void onAdDismiss();

    void onError(String msg);
}
