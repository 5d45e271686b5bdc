// Stand-in for Tencent X5: a download the page starts. It is the framework's callback, so
// WebView.setDownloadListener takes it as it is.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
