package com.android.base.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.base.permission.HPermission;
import com.android.base.view.Overlay;

/**
 * Activity holding a stack of pages (BaseFragment) in its content view. Pages are not restored
 * after the activity is recreated: it starts again from its first page. Permission answers go to
 * HPermission.
 */
public class BaseActivity extends AppCompatActivity {
    private BaseFragment.Navigator navigator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);
        navigator = new BaseFragment.Navigator(this, android.R.id.content);
    }

    public BaseFragment.Navigator navigator() {
        return navigator;
    }

    /**
     * Called by HPermission once the start-up permissions are held.
     */
    public void afterPermissionGranted() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewGroup window = (ViewGroup) getWindow().getDecorView();
        for (int i = 0; i < window.getChildCount(); i++) {
            Object tag = window.getChildAt(i).getTag();
            if (tag instanceof Overlay) {
                ((Overlay) tag).onResume();
            }
        }
    }

    /**
     * The back key goes to the topmost overlay, else to the top page; a page that does not
     * handle it is closed, and the last page finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Overlay overlay = topOverlay();
        if (overlay != null) {
            overlay.onBackPressed();
            return;
        }
        BaseFragment top = navigator.top();
        if (top != null && top.onBackPressed()) {
            return;
        }
        if (navigator.size() > 1) {
            top.close();
            return;
        }
        super.onBackPressed();
    }

    private Overlay topOverlay() {
        ViewGroup window = (ViewGroup) getWindow().getDecorView();
        for (int i = window.getChildCount() - 1; i >= 0; i--) {
            Object tag = window.getChildAt(i).getTag();
            if (tag instanceof Overlay) {
                return (Overlay) tag;
            }
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HPermission.onActivityResult(this, requestCode, resultCode, data);
    }
}
