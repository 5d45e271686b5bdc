package com.bravatro.huankuaizou.remote.model;

import android.app.AlertDialog;

import com.android.base.helper.download.DownLoadManager;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.model.BaseVm;

/**
 * Answer of the version check: update says a newer apk is at url, desc tells what changed.
 */
public class VmCheckVersion extends BaseVm {

    public boolean update;
    public String url;
    public String desc;

    /**
     * Offers the upgrade in a dialog when there is one; the download starts only on confirm.
     */
    public void renderUpgrade(MainActivity activity) {
        if (!update || activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(desc)
                .setPositiveButton("立即更新", (dialog, which) -> DownLoadManager.getInstance().downloadAndInstallApk(url))
                .setNegativeButton("以后再说", null)
                .show();
    }
}
