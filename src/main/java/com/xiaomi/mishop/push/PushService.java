/*
 * Client intents update a Session in onStartCommand and queue a command. next sends the head of
 * the queue, and its listener first handles the answer, then pulls the next command, so mSending
 * keeps exactly one request in flight. answer turns server JSON into reply commands through
 * respond, and the heartbeat queues message fetches. All of this state is touched from the
 * main-thread handler and the request listeners without locks.
 */
package com.xiaomi.mishop.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.mishop.pushapi.impl.Interact;
import com.xiaomi.mishop.pushapi.impl.Params;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shop's own push service, run in the push process: it takes the push clients' commands
 * (Interact.sendCommand, action REQUEST), hands them to the push server one at a time, in order,
 * and answers each session by a RESPONSE broadcast encrypted with the session's key, as Receiver
 * reads it: onLogined/onLoginFail for a register, onConnectionBroken when the server can't be
 * reached, the lists asked for, and each message the server holds for the session (getMessage),
 * asked for after a login, on each alive report or check and every HEARTBEAT ms. A new service
 * asks the clients to check their registration.
 */
public class PushService extends Service {
    private static final String TAG = "PushService";
    /**
     * One minute between message fetches for logged-in sessions.
     */
    private static final long HEARTBEAT = 60 * 1000;
    /** the push server's address; setTestServerAddr changes it */
    private static String sServer = "push.shop.example";

    /**
     * One client's session, keyed by the id the client sends. key encrypts replies, and device and
     * channel go with each request made for it.
     */
    private static class Session {
        String id;
        String key;
        String device;
        int channel;
        /** the last register command, sent again when a check finds the connection broken */
        Bundle register;
        /** the server's id for the session while logged in */
        String regId;
    }

    /**
     * An entry is created on the first command for an id and removed on unregister.
     */
    private final Map<String, Session> mSessions = new HashMap<String, Session>();
    /**
     * Pairs of [Session, command Bundle], sent strictly in arrival order.
     */
    private final ArrayDeque<Object[]> mQueue = new ArrayDeque<Object[]>();
    /**
     * True from the moment next starts a request until its listener fires.
     */
    private boolean mSending;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHeartbeat = new Runnable() {
        @Override
        public void run() {
            // Only sessions holding a regId get a fetch; the runnable then reposts itself until
            // onDestroy removes it.
            for (Session s : mSessions.values()) {
                if (s.regId != null) {
                    send(s, Interact.createCommand(Params.CMD_GET_MESSAGE));
                }
            }
            mHandler.postDelayed(this, HEARTBEAT);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the special check-register id instead of a real session and carries no payload, so
        // nothing is encrypted.
        Intent check = new Intent(Params.ACTION_RESPONSE);
        check.setPackage(getPackageName());
        check.putExtra(Params.SESSION_ID, Params.SESSION_ID_MARK_CHECK_REGISTER);
        sendBroadcast(check);
        mHandler.postDelayed(mHeartbeat, HEARTBEAT);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mHeartbeat);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every path returns START_STICKY, including ignored intents.
        if (intent == null || !Params.ACTION_REQUEST.equals(intent.getAction())) {
            return START_STICKY;
        }
        String id = intent.getStringExtra(Params.SESSION_ID);
        byte[] payload = intent.getByteArrayExtra(Params.SESSION_PAYLOAD);
        Bundle cmd = payload == null ? null : Interact.parseCommand(payload);
        // An intent with no id, or with a payload that doesn't parse into a command, is dropped
        // without any reply.
        if (TextUtils.isEmpty(id) || cmd == null) {
            return START_STICKY;
        }
        Session s = mSessions.get(id);
        if (s == null) {
            s = new Session();
            s.id = id;
            mSessions.put(id, s);
        }
        // Overwritten by each intent. Commands already queued hold the same Session object, so
        // they are sent and answered with these latest values.
        s.key = intent.getStringExtra(Params.SESSION_KEY);
        s.device = intent.getStringExtra(Params.SESSION_APP_UNIQUE_IDENTIFIER);
        s.channel = intent.getIntExtra(Params.SESSION_CHANNEL_ID, 0);
        String name = cmd.getString(Params.KEY_CMD);
        // Kept so a later alive check can send it again when the session has lost its regId.
        if (Params.CMD_REGISTER.equals(name)) {
            s.register = cmd;
            send(s, cmd);
        } else if (Params.CMD_UNREGISTER.equals(name)) {
            // Queued before removal; the queue keeps the Session reference, so the unregister
            // still goes out.
            send(s, cmd);
            mSessions.remove(id);
        } else if (Params.CMD_SET_TEST_SERVER_ADDR.equals(name)) {
            // Not sent to the server. It changes the address for each request built after this,
            // including commands already waiting in the queue.
            sServer = cmd.getString(Params.KEY_PAYLOAD);
        } else if (Params.CMD_GET_LOGIN_STATUS.equals(name)) {
            // Logged in gives onLogined; registered but not logged in gives onConnectionBroken; a
            // session that never registered gets no reply.
            if (s.regId != null) {
                respond(s, loggedIn(s));
            } else if (s.register != null) {
                respond(s, Interact.createCommand(Params.CMD_ON_CONNECTION_BROKEN));
            }
        } else if (Params.CMD_CHECK_ALIVE.equals(name) && s.regId == null && s.register != null) {
            // Re-sends the saved register to log in again.
            send(s, s.register);
        } else if (Params.CMD_CHECK_ALIVE.equals(name) || Params.CMD_REPORT_ALIVE.equals(name)) {
            // Otherwise an alive check or report just fetches messages, whether or not the session
            // is logged in.
            send(s, Interact.createCommand(Params.CMD_GET_MESSAGE));
        } else {
            // Any other command is forwarded as received.
            send(s, cmd);
        }
        return START_STICKY;
    }

    private void send(Session s, Bundle cmd) {
        mQueue.add(new Object[]{s, cmd});
        next();
    }

    /** Sends the first waiting command, once the one before it is answered. */
    private void next() {
        if (mSending || mQueue.isEmpty()) {
            return;
        }
        mSending = true;
        Object[] head = mQueue.poll();
        final Session s = (Session) head[0];
        final Bundle cmd = (Bundle) head[1];
        // Session fields go in first, so a command key with the same name overrides them. A list
        // value is joined with commas, so ["a","b"] becomes "a,b"; any other value uses
        // String.valueOf, which turns null into "null".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device", s.device);
        params.put("session", s.id);
        params.put("channel", String.valueOf(s.channel));
        for (String key : cmd.keySet()) {
            Object value = cmd.get(key);
            params.put(key, value instanceof ArrayList ? TextUtils.join(",", (ArrayList<?>) value) : String.valueOf(value));
        }
        // The URL reads sServer when the request is built, not when the command was queued.
        ShopJSONRequest request = ShopJSONRequest.<JSONObject>builder()
                .setUrl("http://" + sServer + "/mishoppush")
                .addParams(params)
                .setShouldCache(false)
                .setClass(JSONObject.class)
                .setListner(new Response.SimpleListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response, boolean fromCache) {
                        // answer runs while mSending is still true, so anything it queues (the
                        // fetch after a login) waits and is then sent by next.
                        answer(s, cmd, response);
                        mSending = false;
                        next();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.e(TAG, "push server not reached: %s", error);
                        // Any failed request drops the regId, which stops heartbeat fetches for
                        // this session and makes the next alive check re-register.
                        s.regId = null;
                        respond(s, Interact.createCommand(Params.CMD_ON_CONNECTION_BROKEN));
                        mSending = false;
                        next();
                    }
                })
                .build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    /** What the server's answer to a command tells the session. */
    private void answer(Session s, Bundle cmd, JSONObject response) {
        String name = cmd.getString(Params.KEY_CMD);
        // A missing code reads as 0 and counts as success.
        int code = response.optInt("code");
        // A failed register reports the server's code and description, and any earlier regId is
        // kept.
        if (Params.CMD_REGISTER.equals(name) && code != 0) {
            Bundle fail = Interact.createCommand(Params.CMD_ON_LOGIN_FAIL);
            fail.putInt(Params.KEY_LOGIN_ERROR_CODE, code);
            fail.putString(Params.KEY_LOGIN_ERROR_DESCRIPTION, response.optString("description"));
            respond(s, fail);
        } else if (Params.CMD_REGISTER.equals(name)) {
            s.regId = response.optJSONObject("data").optString(Params.KEY_REG_ID);
            respond(s, loggedIn(s));
            send(s, Interact.createCommand(Params.CMD_GET_MESSAGE));
        } else if (code == 0 && (Params.CMD_GET_ALL_USER_ACCOUNTS.equals(name) || Params.CMD_GET_ALL_TOPICS.equals(name))) {
            JSONArray list = response.optJSONArray("data");
            ArrayList<String> payload = new ArrayList<String>();
            for (int i = 0; list != null && i < list.length(); i++) {
                payload.add(list.optString(i));
            }
            Bundle result = Interact.createCommand(name);
            result.putStringArrayList(Params.KEY_PAYLOAD, payload);
            respond(s, result);
        } else if (code == 0 && Params.CMD_GET_MESSAGE.equals(name)) {
            JSONArray messages = response.optJSONArray("data");
            // Each held message becomes its own broadcast, in the server's order.
            for (int i = 0; messages != null && i < messages.length(); i++) {
                respond(s, Interact.createCommand(Params.CMD_GET_MESSAGE, Params.KEY_PAYLOAD, messages.optString(i)));
            }
        }
    }

    private static Bundle loggedIn(Session s) {
        return Interact.createCommand(Params.CMD_ON_LOGINED, Params.KEY_REG_ID, s.regId);
    }

    /**
     * The payload is encrypted with the session's current key, and the package limits delivery to
     * this app's receivers.
     */
    private void respond(Session s, Bundle cmd) {
        Intent intent = new Intent(Params.ACTION_RESPONSE);
        intent.setPackage(getPackageName());
        intent.putExtra(Params.SESSION_ID, s.id);
        intent.putExtra(Params.SESSION_PAYLOAD, Interact.encryptCommand(s.key, cmd));
        sendBroadcast(intent);
    }
}
