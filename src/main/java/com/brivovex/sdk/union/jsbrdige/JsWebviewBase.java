/*
 * A WebView that carries two-way calls between page JavaScript and Java. Java-to-page messages are
 * queued in a shared JSON array, and the page is told to pull them through fetchQueue.
 * Page-to-Java calls arrive through send and replies to Java calls through response, and both are
 * moved to the main thread. Generated ids pair each Java call with its later reply through the
 * callbacks map, while page calls get their own id back as responseId.
 */
package com.brivovex.sdk.union.jsbrdige;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面与 Java 的桥: 页面脚本通过 AndroidBridge 调用 Java 的处理器 (send) 和回答 Java 的调用 (response);
 * Java 发给页面的消息放入队列, 通知页面后由页面脚本取走 (fetchQueue)
 */
public class JsWebviewBase extends WebView {
    public static final String BRIDGE_NAME = "AndroidBridge";
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    /**
     * Guarded by its own lock because fetchQueue runs on the WebView's JavaScript thread while
     * queueMessage runs on the caller's thread.
     */
    private final JSONArray messages = new JSONArray();
    /**
     * Moves bridge calls from the JavaScript thread onto the main looper, where the handlers and
     * WebView calls run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callbackId = 0;

    public JsWebviewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // Registering a second handler under the same name replaces the first.
        handlers.put(handlerName, handler);
    }

    /**
     * 调用页面的处理器; function 为 null 时不等待页面的回答
     */
    public void callHandler(String handlerName, String data, CallBackFunction function) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (function != null) {
                // The pre-increment makes the first id java_cb_1; the function runs only when the
                // page sends that id back through response.
                String id = "java_cb_" + (++callbackId);
                callbacks.put(id, function);
                message.put("callbackId", id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        synchronized (messages) {
            messages.put(message);
        }
        // Sends only a pull signal: if the page script is not loaded yet, the message waits in the
        // queue for the next fetchQueue; WebView requires this call on the main thread.
        evaluateJavascript("window.JsBridge && JsBridge.fetchQueue()", null);
    }

    private class Bridge {

        @JavascriptInterface
        public String fetchQueue() {
            synchronized (messages) {
                // Serialises and empties the queue under one lock, so each message reaches the
                // page once even while Java queues more.
                String queue = messages.toString();
                // Empties the array from the front, one element at a time, because JSONArray has
                // no clear method.
                while (messages.length() > 0) {
                    messages.remove(0);
                }
                return queue;
            }
        }

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            // The handler lookup and the handler itself run on the main thread, not on the
            // JavaScript thread this method is called on.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    // A call to an unregistered name is dropped and the page gets no reply.
                    if (handler == null) {
                        return;
                    }
                    // An empty or null callbackId means the page expects no reply, so the handler
                    // gets null and must check before replying.
                    handler.handler(data, TextUtils.isEmpty(callbackId) ? null : new CallBackFunction() {
                        @Override
                        public void onCallBack(String responseData) {
                            JSONObject response = new JSONObject();
                            try {
                                // Sends the page's own id back as responseId so the page can match
                                // the reply to its call.
                                response.put("responseId", callbackId);
                                response.put("responseData", responseData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            queueMessage(response);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void response(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // remove makes each callback fire at most once; a repeated or unknown id is
                    // ignored.
                    CallBackFunction function = callbacks.remove(callbackId);
                    if (function != null) {
                        function.onCallBack(data);
                    }
                }
            });
        }
    }
}
