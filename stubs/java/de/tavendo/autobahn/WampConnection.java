/* Stand-in for Autobahn|Android's WAMP v1 connection (de.tavendo.autobahn, not served by any
 * registry), over okhttp's WebSocket (subprotocol "wamp"). WAMP v1 messages are JSON arrays:
 * WELCOME [0,session,1,server], CALL [2,callId,procUri,args...], CALLRESULT [3,callId,result],
 * CALLERROR [4,callId,errorUri,errorDesc], SUBSCRIBE [5,topicUri], EVENT [8,topicUri,event].
 * Handlers run on the main thread, as Autobahn's do. A result asked for as String is the JSON
 * string's value, or the JSON text of any other value. */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WampConnection implements Wamp {
    private static final int WELCOME = 0, CALL = 2, CALLRESULT = 3, CALLERROR = 4, SUBSCRIBE = 5, EVENT = 8;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, CallHandler> mCalls = new ConcurrentHashMap<>();
    private final Map<String, EventHandler> mTopics = new ConcurrentHashMap<>();
    private final AtomicInteger mNextCall = new AtomicInteger();
    private volatile WebSocket mSocket;
    private volatile boolean mConnected;

    @Override
    public void connect(String wsUri, ConnectionHandler wampHandler) {
        connect(wsUri, wampHandler, new WampOptions());
    }

    @Override
    public void connect(String wsUri, final ConnectionHandler wampHandler, WampOptions options) {
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
        Request request = new Request.Builder().url(wsUri).header("Sec-WebSocket-Protocol", "wamp").build();
        mSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                onWampMessage(text, wampHandler);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed(wampHandler, CLOSE_NORMAL, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed(wampHandler, mConnected ? CLOSE_CONNECTION_LOST : CLOSE_CANNOT_CONNECT, String.valueOf(t.getMessage()));
            }
        });
    }

    private void closed(final ConnectionHandler handler, final int code, final String reason) {
        mConnected = false;
        mSocket = null;
        mMain.post(() -> {
            if (handler != null) {
                handler.onClose(code, reason);
            }
        });
    }

    private void onWampMessage(String text, final ConnectionHandler connectionHandler) {
        try {
            JSONArray msg = new JSONArray(text);
            switch (msg.getInt(0)) {
                case WELCOME:
                    mConnected = true;
                    mMain.post(() -> {
                        if (connectionHandler != null) {
                            connectionHandler.onOpen();
                        }
                    });
                    break;
                case CALLRESULT: {
                    final CallHandler h = mCalls.remove(msg.getString(1));
                    final Object result = value(msg.opt(2));
                    if (h != null) {
                        mMain.post(() -> h.onResult(result));
                    }
                    break;
                }
                case CALLERROR: {
                    final CallHandler h = mCalls.remove(msg.getString(1));
                    final String uri = msg.optString(2);
                    final String desc = msg.optString(3);
                    if (h != null) {
                        mMain.post(() -> h.onError(uri, desc));
                    }
                    break;
                }
                case EVENT: {
                    final String topic = msg.getString(1);
                    final EventHandler h = mTopics.get(topic);
                    final Object event = value(msg.opt(2));
                    if (h != null) {
                        mMain.post(() -> h.onEvent(topic, event));
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (JSONException e) {
            // not a WAMP message: dropped, as Autobahn drops it
        }
    }

    /** A JSON string is its value; an object or array its JSON text; JSON null is null. */
    private static Object value(Object json) {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        return json instanceof String ? json : json.toString();
    }

    @Override
    public void disconnect() {
        WebSocket socket = mSocket;
        if (socket != null) {
            socket.close(1000, null);
        }
        mConnected = false;
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    /**
     * resultType is ignored here: onResult always gets a String or null. Autobahn, by contrast,
     * maps the result's JSON into an object of resultType.
     */
    @Override
    public void call(String procUri, Class<?> resultType, CallHandler resultHandler, Object... arguments) {
        String callId = Integer.toString(mNextCall.incrementAndGet());
        JSONArray msg = new JSONArray().put(CALL).put(callId).put(procUri);
        for (Object a : arguments) {
            msg.put(a);
        }
        WebSocket socket = mSocket;
        if (!mConnected || socket == null) {
            if (resultHandler != null) {
                mMain.post(() -> resultHandler.onError("http://autobahn.tavendo.de/error#notconnected", "not connected"));
            }
            return;
        }
        if (resultHandler != null) {
            mCalls.put(callId, resultHandler);
        }
        socket.send(msg.toString());
    }

    /**
     * eventType is ignored too: onEvent gets a String or null. Autobahn, by contrast, maps each
     * event's JSON into eventType.
     */
    @Override
    public void subscribe(String topicUri, Class<?> eventType, EventHandler eventHandler) {
        mTopics.put(topicUri, eventHandler);
        WebSocket socket = mSocket;
        if (socket != null) {
            socket.send(new JSONArray().put(SUBSCRIBE).put(topicUri).toString());
        }
    }
}
