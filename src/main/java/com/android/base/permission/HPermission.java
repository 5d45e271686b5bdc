package com.android.base.permission;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.base.controller.BaseActivity;
import com.android.base.helper.Toast;
import com.android.base.utils.Str;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 动态权限申请
 */
public class HPermission {
    /*读取联系人*/
    public static final int PERMISSION_REQUEST_CODE_CONTACTS = 3001;
    /*日历*/
    public static final int PERMISSION_REQUEST_CODE_CALENDER = 3002;
    /*相机*/
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 3003;
    /*位置权限*/
    public static final int PERMISSION_REQUEST_CODE_LOCATION = 3004;
    /*初始化权限*/
    public static final int PERMISSION_REQUEST_INIT = 3000;
    /*未打开权限最多重复请求三次*/
    public static int resultToRequestTimes = 0;

    /**
     * 集中处理onRequestPermissionsResult回调
     */
    public static SparseArray<OnRequestPermission> maps = new SparseArray<>();

    /**
     * Returns true only when every non-empty permission is already granted; a null or empty list
     * counts as granted. At the first missing one, the whole array (granted ones included) is
     * requested and false is returned. A null activity returns false with no request.
     */
    public static boolean checkAndRequestPermission(BaseActivity activity, int requestCode, String... permissions) {
        if (activity == null) {
            return false;
        }
        if (permissions != null) {
            for (String permission : permissions) {
                if (Str.notEmpty(permission) && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 日历相关权限
     */
    public static boolean checkCalender(BaseActivity activity, OnRequestPermission request) {
        // When the check fails, the callback waits in maps under this code, replacing any earlier
        // one, until a result handler takes it. A passing check calls onGranted at once.
        boolean exist = checkAndRequestPermission(activity, PERMISSION_REQUEST_CODE_CALENDER, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        if (exist && request != null) {
            request.onGranted();
        } else if (request != null){
            maps.put(PERMISSION_REQUEST_CODE_CALENDER, request);
        }
        return exist;
    }

    public static boolean checkCamera(BaseActivity activity, OnRequestPermission request) {
        boolean exist = checkAndRequestPermission(activity, PERMISSION_REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
        if (exist && request != null) {
            request.onGranted();
        } else if (request != null){
            maps.put(PERMISSION_REQUEST_CODE_CAMERA, request);
        }
        return exist;
    }

    public static boolean checkContacts(BaseActivity activity, OnRequestPermission request) {
        boolean exist = checkAndRequestPermission(activity, PERMISSION_REQUEST_CODE_CONTACTS, Manifest.permission.READ_CONTACTS);
        if (exist && request != null) {
            request.onGranted();
        } else if (request != null){
            maps.put(PERMISSION_REQUEST_CODE_CONTACTS, request);
        }
        return exist;
    }

    public static boolean checkLocation(BaseActivity activity, OnRequestPermission request) {
        boolean exist = checkAndRequestPermission(activity, PERMISSION_REQUEST_CODE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        if (exist && request != null) {
            request.onGranted();
        } else if (request != null){
            maps.put(PERMISSION_REQUEST_CODE_LOCATION, request);
        }
        return exist;
    }

    public static boolean checkPermission(BaseActivity activity, String... permissions) {
        if (activity == null) {
            return false;
        }
        if (permissions != null) {
            for (String permission : permissions) {
                if (Str.notEmpty(permission) && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * One-shot: the entry is removed on read, so a second result for the same code finds no
     * callback.
     */
    public static OnRequestPermission getOnRequestPermissionByMap(int requestCode) {
        OnRequestPermission request = maps.get(requestCode);
        // 回调而后取消队列
        maps.delete(requestCode);
        return request;
    }

    /**
     * Used after returning from the settings page. Only the single permission passed in is
     * rechecked, and onDenied's second argument true marks this path.
     */
    public static void handleActivityResult(BaseActivity activity, int requestCode, String permission) {
        OnRequestPermission request = getOnRequestPermissionByMap(requestCode);
        if (request != null) {
            if (checkPermission(activity, permission)) {
                request.onGranted();
            } else {
                /*可能永久拒绝*/
                request.onDenied(ActivityCompat.shouldShowRequestPermissionRationale(activity, permission), true);
            }
        }
    }

    public static void handlePermissionResult(int requestCode, int[] grantResults, boolean tips) {
        OnRequestPermission request = getOnRequestPermissionByMap(requestCode);
        // Only the first result decides, so for the calendar pair the outcome for READ_CALENDAR is
        // ignored. An empty array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (request != null) {
                request.onGranted();
            }
        } else {
            if (request != null) {
                request.onDenied(tips,false);
            }
        }
    }

    /**
     * 初始化权限
     */
    public static void initPermission(final BaseActivity activity) {
        // Below API 23 permissions are granted at install, so there is nothing to request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            List<String> requestlist = new ArrayList<>();
            for (String permission : permissions) {
                if (!checkPermission(activity, permission)) {
                    requestlist.add(permission);
                }
            }
            // Proceeds only when all three are held. Otherwise it asks for the missing ones alone,
            // and the answer arrives under PERMISSION_REQUEST_INIT.
            if (requestlist.isEmpty()) {
                activity.afterPermissionGranted();
            } else {
                ActivityCompat.requestPermissions(activity, requestlist.toArray(new String[requestlist.size()]), PERMISSION_REQUEST_INIT);
            }
        } else {
            activity.afterPermissionGranted();
        }
    }

    public static void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_CALENDER:
                handleActivityResult(activity, requestCode, Manifest.permission.WRITE_CALENDAR);
                break;
            case PERMISSION_REQUEST_CODE_CAMERA:
                handleActivityResult(activity, requestCode, Manifest.permission.CAMERA);
                break;
            case PERMISSION_REQUEST_CODE_LOCATION:
                handleActivityResult(activity, requestCode, Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case PERMISSION_REQUEST_CODE_CONTACTS:
                handleActivityResult(activity, requestCode, Manifest.permission.READ_CONTACTS);
                break;
            // Back from settings, the whole init check runs again and either proceeds or asks once
            // more.
            case PERMISSION_REQUEST_INIT:
                initPermission(activity);
                break;
            default:
                break;
        }
    }

    public static void onRequestPermissionsResult(BaseActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_CALENDER:
                // The rationale flag is read after the dialog has closed, so false after a denial
                // means the system will no longer show the dialog for it.
                handlePermissionResult( requestCode,  grantResults, ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_CALENDAR));
                break;
            case PERMISSION_REQUEST_CODE_CAMERA:
                handlePermissionResult(requestCode,grantResults, ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA));
                break;
            case PERMISSION_REQUEST_CODE_LOCATION:
                handlePermissionResult(requestCode,grantResults, ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION));
                break;
            case PERMISSION_REQUEST_CODE_CONTACTS:
                handlePermissionResult(requestCode,grantResults, ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS));
                break;
            case PERMISSION_REQUEST_INIT:
                // 第一个被拒绝的权限：可再次提示则重新申请，否则跳转设置页
                if (grantResults.length > 0) {
                    boolean success = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            success = false;
                            // Only the first denied permission is examined. If the system will
                            // still show the dialog, it is asked again; otherwise the user is sent
                            // to settings.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                                initPermission(activity);
                            } else {
                                startSettings(activity, PERMISSION_REQUEST_INIT);
                                Toast.showLong("点击权限并打开\"电话\"、\"存储\"、\"位置\"权限");
                            }
                            break;
                        }
                    }
                    if (success) {
                        activity.afterPermissionGranted();
                    }
                } else {
                    // Empty results are counted across calls. The fourth one (4 > 3) stops asking,
                    // opens settings and reports through CrashReport.
                    resultToRequestTimes++;
                    if (resultToRequestTimes > 3) {
                        startSettings(activity, PERMISSION_REQUEST_INIT);
                        Toast.showLong("点击权限并打开\"电话\"、\"存储\"、\"位置\"权限");
                        CrashReport.postCatchedException(new Exception("permission resultToRequestTimes > 3"));
                    } else {
                        initPermission(activity);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**清空队列*/
    public static void release(){
        if (maps != null) {
            maps.clear();
        }
    }

    public static void startSettings(BaseActivity activity, int requestCode) {
        startSettings(activity, requestCode, null);
    }

    public static void startSettings(BaseActivity activity, int requestCode, OnRequestPermission request) {
        if (activity == null) {
            return;
        }
        if (request != null) {
            // Stored under requestCode so onActivityResult can reach it when the settings page
            // returns. A null callback leaves any existing entry in place.
            maps.put(requestCode, request);
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's own details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
