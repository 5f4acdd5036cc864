/*
 * Shared base for channel clients, holding the app-wide identifier, this client's session id, AES
 * session key and registered flag (all kept in one SharedPreferences file) plus the listener list.
 * The constructor loads or creates these values and starts PushService. Subclasses then call
 * sendCommand, which forwards through Interact only once a session id exists. Receiver reads
 * getListeners, isRegistered and getSessionId and calls decryptCommand on each response broadcast.
 * Per-client preference keys are prefixed with the runtime class name and '#', so each subclass
 * keeps its own session.
 */
package com.xiaomi.mishop.pushapi.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.xiaomi.mishop.pushapi.IClient;
import com.xiaomi.mishop.pushapi.Listener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;

public abstract class ClientImpl implements IClient {
    public static final String SP_CONFIG_FILENAME = "mishoppush-local";  // SharedPreference文件名
    public static final String KEY_APP_UNIQUE_IDENTIFIER = "[appUniqueIdentifier]"; // SharedPreference中的key
    public static final String KEY_SESSION_ID = "[sessionId]";
    public static final String KEY_SESSION_KEY = "[sessionKey]";
    public static final String KEY_REGISTER_STATUS = "[registerStatus]"; // 客户端是否已注册的标志

    /**
     * Static, so all client instances in the process share one identifier, loaded or created once
     * under the class lock.
     */
    protected static String appUniqueIdentifier;

    protected final List<Listener> listeners = new ArrayList<Listener>();
    /**
     * Replaced with a new array on every listener change, so an array handed out by getListeners
     * is not modified afterwards and can be iterated without holding the lock.
     */
    protected Listener[] listenersCopy = new Listener[0];
    protected final Context context;
    protected final int channelId;
    protected final String sessionKey; // AES密钥, 长度为32B, 不存在时生成并持久化保存
    protected final Cipher decipher;
    protected String sessionId = ""; // 终端连接的sessionId, 每次发送命令时随命令一起发送
    protected boolean isRegistered; // 客户端是否已注册

    protected ClientImpl(Context context, int channelId) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;

        // 初始化appUniqueIdentifier
        SharedPreferences shPref = this.context.getSharedPreferences(SP_CONFIG_FILENAME, Context.MODE_PRIVATE);
        synchronized (ClientImpl.class) {
            if(appUniqueIdentifier == null) {
                appUniqueIdentifier = shPref.getString(KEY_APP_UNIQUE_IDENTIFIER, "");
                if(appUniqueIdentifier.isEmpty()) {
                    appUniqueIdentifier = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = shPref.edit();
                    editor.putString(KEY_APP_UNIQUE_IDENTIFIER, appUniqueIdentifier);
                    editor.commit();
                }
            }
        }

        // 初始化sessionId和sessionKey
        sessionId = shPref.getString(getClass().getName()+"#"+KEY_SESSION_ID, "");
        String sKey = shPref.getString(getClass().getName()+"#"+KEY_SESSION_KEY, "");
        isRegistered = shPref.getBoolean(getClass().getName()+"#"+KEY_REGISTER_STATUS, false);
        // The session key is generated once per client class and then reused from preferences
        // across restarts.
        if(sKey.isEmpty()) {
            sKey = Interact.generateCryptKey();
            SharedPreferences.Editor editor = shPref.edit();
            editor.putString(getClass().getName()+"#"+KEY_SESSION_KEY, sKey);
            editor.commit();
        }
        sessionKey = sKey;

        // 初始化decipher (每条命令的IV不同, 解密时再用sessionKey和该IV初始化)
        Cipher decipher = null;
        try {
            // If no provider supports the transformation, decipher stays null and decryptCommand
            // then returns null for every payload.
            decipher = Cipher.getInstance(Interact.CRYPT_TRANSFORMATION);
        } catch (Exception ignored) {
        }
        this.decipher = decipher;

        // 启动PushService
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), Interact.PUSH_SERVICE_CLASS_NAME);
        context.startService(intent);
    }

    @Override
    public synchronized void addListener(Listener listener) {
        // Adding a listener that is already present does nothing.
        if(listeners.contains(listener) == false) {
            listeners.add(listener);
            listenersCopy = listeners.toArray(new Listener[listeners.size()]);
        }
    }

    @Override
    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
        listenersCopy = listeners.toArray(new Listener[listeners.size()]);
    }

    @Override
    public synchronized Listener[] getListeners() {
        return listenersCopy;
    }

    @Override
    public synchronized boolean isRegistered() {
        return isRegistered;
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    @Override
    public void getLoginStatus() {
        sendCommand("getLoginStatus");
    }

    @Override
    public void checkAlive() {
        sendCommand("checkAlive");
    }

    @Override
    public void unregister() {
        // The flag is cleared before the command is sent, so Receiver drops any later responses
        // for this client.
        updateRegisterStatus(false);
        sendCommand("unregister");
    }

    /**
     * 设置测试服务器地址
     * @param serverAddr 测试服务器地址
     */
    @Override
    public void setTestServer(String serverAddr) {
        sendCommand("setTestServerAddr", "payload", serverAddr);
    }

    public void reportAlive() {
        if(isRegistered) {
            sendCommand("reportAlive");
        }
    }

    public synchronized Bundle decryptCommand(byte[] content) {
        // Synchronized because the one shared Cipher is re-initialised with each payload's IV
        // inside Interact.decryptCommand.
        return Interact.decryptCommand(decipher, sessionKey, content);
    }

    protected synchronized void updateRegisterStatus(boolean isRegistered) {
        this.isRegistered = isRegistered;
        SharedPreferences shPref = context.getSharedPreferences(SP_CONFIG_FILENAME, Context.MODE_PRIVATE);
        // Preferences are written only when the stored flag differs from the new one.
        if(this.isRegistered != shPref.getBoolean(getClass().getName()+"#"+KEY_REGISTER_STATUS, false)) {
            SharedPreferences.Editor editor = shPref.edit();
            editor.putBoolean(getClass().getName()+"#"+KEY_REGISTER_STATUS, this.isRegistered);
            editor.commit();
        }
    }

    protected synchronized void setSessionId(String sessionId) {
        if(sessionId == null || sessionId.isEmpty() || sessionId.equals(this.sessionId))
            return;

        // Switching away from an existing session first sends unregister, which still goes out
        // under the old id because this.sessionId is assigned only afterwards.
        if(this.sessionId.isEmpty() == false)
            unregister();

        this.sessionId = sessionId;
        SharedPreferences.Editor editor =
                context.getSharedPreferences(SP_CONFIG_FILENAME, Context.MODE_PRIVATE).edit();
        editor.putString(getClass().getName() + "#" + KEY_SESSION_ID, sessionId);
        editor.commit();
    }

    protected void sendCommand(String cmd) {
        sendCommand(Interact.createCommand(cmd));
    }

    protected void sendCommand(String cmd, String key, String value) {
        sendCommand(Interact.createCommand(cmd, key, value));
    }

    protected synchronized void sendCommand(Bundle cmd) {
        // Commands issued before a session id exists are dropped, not queued.
        if(sessionId.isEmpty())
            return;

        Interact.sendCommand(context, appUniqueIdentifier, sessionId,
                sessionKey, channelId, cmd);
    }
}
