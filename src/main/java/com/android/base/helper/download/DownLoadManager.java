/*
 * Enqueues an apk download with the system DownloadManager and opens the package installer on the
 * file once that download completes. getInstance hands out one shared object created on first use.
 * Each downloadAndInstallApk call registers its own completion receiver on the application
 * context. That receiver ignores other downloads, unregisters itself on its first match and then
 * starts the install intent.
 */
package com.android.base.helper.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.android.base.application.BaseApp;

/**
 * Downloads an apk through the system download manager and opens the installer when it is done.
 */
public class DownLoadManager {
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private static DownLoadManager instance;

    public static synchronized DownLoadManager getInstance() {
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    public void downloadAndInstallApk(String url) {
        Context context = BaseApp.instance();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        // The file lands in the app's own external Downloads folder and is named after the last
        // path segment of the address, so a url ending in "/app.apk" gives "app.apk".
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setMimeType(APK_TYPE)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        long id = manager.enqueue(request);
        // A new receiver is made per call, and it captures this call's id and manager.
        BroadcastReceiver done = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The completion broadcast is sent for every finished download, so only the id
                // returned by enqueue is handled here.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                // Unregistering before anything else makes the receiver act once, even if the
                // install step below returns early.
                c.unregisterReceiver(this);
                // The download manager gives null here when the download did not succeed, and then
                // no installer is opened.
                Uri apk = manager.getUriForDownloadedFile(id);
                if (apk == null) {
                    return;
                }
                // NEW_TASK is needed because the context is not an activity, and the read grant
                // lets the installer open the content uri.
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(apk, APK_TYPE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                c.startActivity(install);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The completion broadcast comes from the system's download provider, another app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(done, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(done, filter);
        }
    }
}
