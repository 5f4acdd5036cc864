/*
 * Static helpers that reach the HybridContext held by a Request to send events through its
 * NativeInterface, read attributes, get the Context or Activity, and pass a Response to the
 * request's callback. One shared cached thread pool runs background work, and one shared Gson
 * instance serializes data.
 */
package com.xiaomi.jr.hybrid;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HybridUtils {
    public static boolean DEBUG;

    private static final Executor sAsyncExecutor;
    private static final Gson sGson;

    static {
        sAsyncExecutor = Executors.newCachedThreadPool();
        sGson = new GsonBuilder().disableHtmlEscaping().create();
    }

    public static void sendMessage(Request request, int messageId, Object message) {
        sendMessage(request, messageId, message, null);
    }

    public static void sendMessage(Request request, int messageId, Object message, NativeInterface.Callback callback) {
        // The callback is registered before the event is sent, and it stays registered even when
        // there is no native interface and nothing is sent.
        if (callback != null) {
            HybridCallbackManager.addCallback(callback);
        }
        NativeInterface nativeInterface = request.getHybridContext().getNativeInterface();
        if (nativeInterface != null) {
            nativeInterface.sendEvent(messageId, message, callback);
        }
    }

    public static Object getAttribute(Request request, int key) {
        return request.getHybridContext().getNativeInterface().getAttribute(key);
    }

    public static Context getContext(Request request) {
        return request.getHybridContext().getContext();
    }

    public static Activity getActivity(Request request) {
        return request.getHybridContext().getFragment().getActivity();
    }

    public static void callback(Request request, Response response) {
        request.getHybridContext().callback(response, request.getCallback());
    }

    public static void asyncExecute(Runnable runnable) {
        sAsyncExecutor.execute(runnable);
    }

    public static Gson getGson() {
        return sGson;
    }
}
