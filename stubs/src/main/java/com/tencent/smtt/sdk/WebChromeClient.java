// Stand-in for Tencent X5: page progress and title; WebView.setWebChromeClient hands the
// framework's on to it.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
