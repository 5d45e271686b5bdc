// Stand-in for Tencent X5: an SSL error of a page load.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
