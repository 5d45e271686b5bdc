package com.bravatro.huankuaizou.support_tech.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * 设备广告标识（OAID）
 */
public class MiitHelper {
    private static final MiitHelper INSTANCE = new MiitHelper();

    /** Empty until the device id SDK answers, and on devices that have no OAID. */
    public String oaid = "";

    public static MiitHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        MdidSdkHelper.InitSdk(context, false, (isSupport, supplier) -> {
            if (isSupport && supplier != null && supplier.getOAID() != null) {
                oaid = supplier.getOAID();
            }
        });
    }
}
