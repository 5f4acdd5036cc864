/*
 * A WebView base class that exchanges JSON messages with page script. injectJavascriptFile
 * installs a bridge object in the page; flushMessageQueue pulls the page's queued messages, and
 * handleMessage runs the named BridgeHandler from mHandlers, whose reply dispatchMessage sends
 * back under the caller's callback id. callHandler pushes a message to a page handler the same
 * way. Subclasses fill mHandlers in initBridgeHandler, which runs from the constructors.
 */
package com.xiaomi.youpin.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.youpin.common.webview.bridge.BridgeHandler;
import com.xiaomi.youpin.common.webview.bridge.BridgeResponseCallback;
import com.xiaomi.youpin.log.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView 与 H5 的桥（wvjbscheme 协议）：页面发 wvjbscheme://__BRIDGE_LOADED__ 时注入桥脚本，
 * 发 wvjbscheme://__WVJB_QUEUE_MESSAGE__ 时取出消息队列，按 handlerName 调用注册的 BridgeHandler，
 * 结果按 callbackId 回给页面。
 */
public abstract class YouPinBaseWebView extends WebView {

    /**
     * 页面关闭广播，弹窗页收到后 finish
     */
    public static final String BROADCAST_CLOSE = "broadcast_close";

    /**
     * Returns at once if the bridge already exists, so injecting twice keeps one queue. Outgoing
     * messages are queued and the hidden iframe is pointed at the message URL to signal native
     * code; _fetchQueue empties the queue as it reads it. Incoming replies carry responseId and go
     * to the stored callback, which is then deleted; other messages go to the page's handlers.
     * Functions waiting in WVJBCallbacks are called with the bridge once it exists.
     */
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var queue=[],handlers={},callbacks={},uid=0,frame=document.createElement('iframe');"
            + "frame.style.display='none';document.documentElement.appendChild(frame);"
            + "function send(m){queue.push(m);frame.src='" + YoupinWebConstants.SCHEME + "://" + YoupinWebConstants.MESSAGE + "';}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "_fetchQueue:function(){var s=JSON.stringify(queue);queue=[];return s;},"
            + "_handleMessageFromObjC:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var cb=callbacks[m.responseId];if(cb){cb(m.responseData);delete callbacks[m.responseId];}return;}"
            + "var h=handlers[m.handlerName];if(!h){return;}"
            + "h(m.data,function(r){if(m.callbackId){send({responseId:m.callbackId,responseData:r});}});}};"
            + "var cbs=window.WVJBCallbacks;delete window.WVJBCallbacks;"
            + "if(cbs){for(var i=0;i<cbs.length;i++){cbs[i](window.WebViewJavascriptBridge);}}})();";

    /**
     * Handler name to handler; registering a name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();

    public YouPinBaseWebView(Context context) {
        super(context);
        init();
    }

    public YouPinBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * JavaScript must be on for the bridge script to run at all.
     */
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Runs during construction, before a subclass's own field initializers, so a subclass's
        // initBridgeHandler must not rely on its instance fields being set.
        initBridgeHandler();
    }

    /**
     * 子类在这里注册自己的桥方法
     */
    protected abstract void initBridgeHandler();

    public void registerHandlers(Map<String, BridgeHandler> handlers) {
        if (handlers != null) {
            // Entries replace existing handlers of the same name.
            mHandlers.putAll(handlers);
        }
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (name != null && handler != null) {
            mHandlers.put(name, handler);
        }
    }

    public boolean hasJsApi(String name) {
        // Trims and strips quotes and brackets before the lookup, so a JSON-style argument such as
        // ["share"] matches a handler named share.
        return name != null && mHandlers.containsKey(name.trim().replace("\"", "")
                .replace("[", "").replace("]", ""));
    }

    /**
     * 注入桥脚本
     */
    public void injectJavascriptFile() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    /**
     * 取出页面消息队列并逐条处理
     */
    public void flushMessageQueue() {
        // _fetchQueue returns a string and evaluateJavascript reports results JSON-encoded, so
        // value arrives as a quoted string that holds the array.
        evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", value -> {
            try {
                Object queue = new JSONTokener(value).nextValue();
                if (queue instanceof String) {
                    // Second parse: a value like "\"[{...}]\"" first yields the string [{...}],
                    // which then yields the JSONArray. If the page has no bridge, value is "null"
                    // and the array check returns.
                    queue = new JSONTokener((String) queue).nextValue();
                }
                if (!(queue instanceof JSONArray)) {
                    return;
                }
                JSONArray messages = (JSONArray) queue;
                for (int i = 0; i < messages.length(); i++) {
                    // optJSONObject gives null for entries that are not objects, and handleMessage
                    // rejects null.
                    handleMessage(messages.optJSONObject(i));
                }
            } catch (JSONException e) {
                LogUtils.e(YoupinWebConstants.TAG, "bad message queue: " + value);
            }
        });
    }

    /**
     * 处理页面发来的一条消息；返回是否找到了处理方法
     */
    public boolean handleMessage(JSONObject message) {
        if (message == null) {
            return false;
        }
        // The null fallback means no reply is expected when the page sent no callbackId.
        final String callbackId = message.optString("callbackId", null);
        // A message without handlerName looks up "".
        BridgeHandler handler = mHandlers.get(message.optString("handlerName"));
        if (handler == null) {
            LogUtils.d(YoupinWebConstants.TAG, "no handler: " + message.optString("handlerName"));
            return false;
        }
        // data is the parsed JSON value, or null when absent. Each time the handler calls back, a
        // reply is sent; it may do so later.
        handler.request(message.opt("data"), new BridgeResponseCallback() {
            @Override
            public void callback(Object data) {
                // Without a callbackId the page has no callback waiting, so nothing is sent.
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    // put throws for non-finite numbers, in which case no reply is sent.
                    return;
                }
                dispatchMessage(response);
            }
        });
        return true;
    }

    /**
     * 调用页面注册的方法
     */
    public void callHandler(String handlerName, Object data) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
        } catch (JSONException e) {
            return;
        }
        // The page passes data to the handler it registered under handlerName and drops the
        // message if there is none.
        dispatchMessage(message);
    }

    private void dispatchMessage(JSONObject message) {
        final String script = "WebViewJavascriptBridge._handleMessageFromObjC("
                + JSONObject.quote(message.toString()) + ");";
        // Posting to the main looper lets handler callbacks reply from any thread, since WebView
        // calls belong on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> evaluateJavascript(script, null));
    }

    /**
     * 关闭承载本页的界面
     */
    public void closeWebView() {
        Context context = getContext();
        // When the context is not an Activity, the host is told through the local broadcast
        // BROADCAST_CLOSE instead.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BROADCAST_CLOSE));
        }
    }
}
