package com.bravatro.huankuaizou.support_tech.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.base.controller.BaseActivity;

/**
 * A screen of its own holding one web page (BrowserManor) under the given title. Closing the
 * page finishes the screen.
 */
public class BrowserActivity extends BaseActivity {

    public static void invoke(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrowserManor browser = BrowserManor.nevv(getIntent().getStringExtra("url"));
        browser.title = getIntent().getStringExtra("title");
        navigator().open(browser);
    }
}
