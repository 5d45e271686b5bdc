/*
 * Reports that a video was watched; subscribing with an EmptyObserver starts the request, and
 * nothing here reads its response.
 */
package com.bravatro.huankuaizou.support_buss.ad.utils;

import com.bravatro.huankuaizou.remote.base.EmptyObserver;
import com.bravatro.huankuaizou.remote.loader.LoaderAd;

public class AdReportUtil {
    //观看视频上报
    public static void reportLookVideo() {
        LoaderAd.getInstance().lookVideoReport().subscribe(new EmptyObserver<>());
    }
}
