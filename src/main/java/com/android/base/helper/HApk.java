/*
 * Checks whether a package is installed by asking the package manager for its info; a
 * NameNotFoundException means it is absent. Needs BaseApp's instance set.
 */
package com.android.base.helper;

import android.content.pm.PackageManager;

import com.android.base.application.BaseApp;

public class HApk {

    public static boolean isInstalledWx() {
        return isInstalled("com.tencent.mm");
    }

    public static boolean isInstalled(String packageName) {
        try {
            BaseApp.instance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
