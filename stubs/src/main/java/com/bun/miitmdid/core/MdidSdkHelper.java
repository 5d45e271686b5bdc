// Stand-in for the MSA device-id SDK (com.bun.miitmdid): answers with the device's id
// (Settings.Secure.ANDROID_ID) as its OAID, or "not supported" when the device has none.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            listener.OnSupport(false, null);
        } else {
            IdSupplier supplier = () -> id;
            listener.OnSupport(true, supplier);
        }
        return 0;
    }
}
