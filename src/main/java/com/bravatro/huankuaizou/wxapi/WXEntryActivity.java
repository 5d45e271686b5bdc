/*
 * Receives WeChat's callback intent, has the shared WXPlatform api decode it into onReq or onResp
 * on this activity, and finishes at once. Requests go to every registered handler, but a response
 * goes only to the handler at the end of the static list.
 */
package com.bravatro.huankuaizou.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat opens this activity with its answer; the answer goes to the newest registered handler and
 * the activity closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final List<IWXAPIEventHandler> handlers = new ArrayList<>();

    public static void add(IWXAPIEventHandler handler) {
        // Adding a handler that is already present does nothing, so it keeps its old place and
        // does not become the one that gets responses.
        if (!handlers.contains(handler)) handlers.add(handler);
    }

    public static void remove(IWXAPIEventHandler handler) {
        handlers.remove(handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXPlatform.instance().api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Iterates over a copy so that a handler may add or remove handlers while it is being
        // called.
        for (IWXAPIEventHandler handler : new ArrayList<>(handlers)) {
            handler.onReq(req);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!handlers.isEmpty()) {
            handlers.get(handlers.size() - 1).onResp(resp);
        }
    }
}
