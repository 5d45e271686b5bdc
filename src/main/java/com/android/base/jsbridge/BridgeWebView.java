package com.android.base.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView with a message bridge to its page.
 * <p>
 * Page to app: the page calls WebViewJavascriptBridge.callHandler(data, callback); this reaches
 * {@link #send(String)} as {"data": text, "callbackId": id}, the registered handler gets data, and
 * what it passes to its CallBackFunction is handed to callback.
 * App to page: {@link #callHandler(String)} hands data to the function the page gave to
 * WebViewJavascriptBridge.registerHandler(fn).
 * The page side is put in by BridgeWebViewClient when a page finishes loading; the page gets a
 * "WebViewJavascriptBridgeReady" event on its document then; messages sent to the page before
 * that wait and follow the bridge.
 */
public class BridgeWebView extends WebView {
    /** Name of this view in the page's JavaScript. */
    public static final String NATIVE_NAME = "NativeBridge";

    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var callbacks={},seq=0,receiver=null;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(data,callback){var id='';"
            + "if(callback){id='cb_'+(++seq);callbacks[id]=callback;}"
            + NATIVE_NAME + ".send(JSON.stringify({data:typeof data==='string'?data:JSON.stringify(data),callbackId:id}));},"
            + "registerHandler:function(fn){receiver=fn;},"
            + "_receive:function(data){if(receiver)receiver(data);},"
            + "_callback:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}}"
            + "};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));"
            + "})();";

    private BridgeHandler handler;
    /** Messages to the page while it loads; null once the bridge is in the page. */
    private List<String> waiting = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface BridgeHandler {
        void handler(String data, CallBackFunction function);
    }

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(this, NATIVE_NAME);
    }

    /**
     * handler receives every message of the page; a later call replaces it.
     */
    public void registerHandler(BridgeHandler handler) {
        this.handler = handler;
    }

    /**
     * Sends data (JSON text) to the page's registered function.
     */
    public void callHandler(String data) {
        if (waiting != null) {
            waiting.add(data);
            return;
        }
        evaluate("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._receive(" + JSONObject.quote(data) + ")");
    }

    /**
     * A message of the page: {"data": text, "callbackId": id (empty for none)}. The handler runs on
     * the main thread.
     */
    @JavascriptInterface
    public void send(String message) {
        onMainThread(() -> {
            String data;
            String callbackId;
            try {
                JSONObject json = new JSONObject(message);
                data = json.optString("data");
                callbackId = json.optString("callbackId");
            } catch (JSONException e) {
                return;
            }
            if (handler != null) {
                handler.handler(data, reply -> {
                    if (!callbackId.isEmpty()) {
                        evaluate("WebViewJavascriptBridge._callback(" + JSONObject.quote(callbackId)
                                + "," + JSONObject.quote(reply) + ")");
                    }
                });
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        waiting = new ArrayList<>();
        super.loadUrl(url);
    }

    void loadBridgeJs() {
        evaluate(BRIDGE_JS);
        List<String> messages = waiting;
        waiting = null;
        if (messages != null) {
            for (String data : messages) {
                callHandler(data);
            }
        }
    }

    private void evaluate(String js) {
        onMainThread(() -> evaluateJavascript(js, null));
    }

    private void onMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }
}
