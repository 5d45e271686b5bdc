/*
 * Device queries made through BaseApp's instance: decoding an image from assets, checking whether
 * two named packages are installed, and checking for a step-counter sensor.
 */
package com.android.base.helper;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.base.application.BaseApp;
import com.android.base.utils.Obj;

import java.io.IOException;
import java.io.InputStream;

public class HSystem {

    /**
     * Null when the asset cannot be read.
     */
    public static Bitmap getImageFromAssetsFile(String assetPath) {
        InputStream is = null;
        try {
            is = BaseApp.instance().getAssets().open(assetPath);
            // decodeStream returns null, not an exception, when the bytes are not a decodable
            // image, so callers also get null in that case.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both paths, including when open failed and is is still null.
            Obj.close(is);
        }
    }

    public static boolean isInstalledQQ() {
        return HApk.isInstalled("com.tencent.mobileqq");
    }

    public static boolean isInstalledWx() {
        return HApk.isInstalledWx();
    }

    /**
     * Whether the device has a hardware step counter.
     */
    public static boolean isStepCounter() {
        return BaseApp.instance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }
}
