// Stand-in for Tencent X5: decides what happens to a page load with an SSL error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
