package com.android.base.permission;

/**
 * Answer to a permission request made through HPermission.
 */
public interface OnRequestPermission {
    void onGranted();

    /**
     * @param isRationale the system would still show its dialog for the permission
     * @param isForever   the answer came back from the settings page
     */
    void onDenied(boolean isRationale, boolean isForever);
}
