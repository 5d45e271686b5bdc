package com.android.base.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class FragmentUtils {

    /**
     * A fragment is valid while it is added, not being removed, and its activity is alive.
     */
    public static boolean isValid(Fragment f) {
        if (f == null || !f.isAdded() || f.isRemoving() || f.isDetached()) {
            return false;
        }
        FragmentActivity activity = f.getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isUnvalid(Fragment f) {
        return !isValid(f);
    }
}
