// Stand-in for the Pangle download library's delegate activity, which shows its download prompts;
// this stand-in has no prompts and finishes at once.
package com.ss.android.downloadlib.activity;

import android.app.Activity;
import android.os.Bundle;

public class TTDelegateActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
