/*
 * Validates and dispatches one response broadcast from PushService. onReceive checks the action
 * and sessionId and fetches the client from getClient. It then either runs the check-register path
 * or, for a registered client whose session id matches, decrypts the payload into a command
 * bundle. The shared commands go first to each listener in the client's snapshot array and then to
 * the local hook; any other command goes to handleCommand.
 */
package com.xiaomi.mishop.pushapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.mishop.pushapi.impl.ClientImpl;

/**
 * Receiver是接收PushService响应的BroadcastReceiver的基类.
 *
 * 收到的响应经过sessionId校验和解密后, 通用命令(onLogined/onLoginFail/onConnectionBroken)
 * 先分发给client的各个listener, 再调用对应的onXXX方法; 其余命令交给handleCommand()处理.
 */
public abstract class Receiver extends BroadcastReceiver {
    protected Context context;
    /**
     * Snapshot array from client.getListeners(), refreshed on every broadcast; subclasses iterate
     * it inside handleCommand.
     */
    protected Listener[] listeners;

    /**
     * 派生类可选重写的回调
     */
    protected void onLogined(String regId){}
    protected void onLoginFailed(LoginError error){}
    protected void onBroken(){}

    /**
     * 获取客户端对象, 派生类必须实现
     *
     * @return 客户端对象
     */
    protected abstract IClient getClient();

    /**
     * 收到检查注册的特殊session时调用, 派生类必须实现
     */
    protected abstract void checkRegister();

    /**
     * 处理通用命令以外的cmd, 派生类必须实现
     *
     * @param context Receiver为BroadcastReceiver, 从onReceive()中传递过来的context
     * @param client  getClient()返回的ClientImpl对象
     * @param cmd     命令字符串
     * @param params  与cmd相关的参数包
     */
    protected abstract void handleCommand(Context context, ClientImpl client,
                                          String cmd, Bundle params) throws Exception;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if("com.xiaomi.mishop.pushapi.action.RESPONSE".equals(intent.getAction()) == false)
            return;

        String sessionId = intent.getStringExtra("sessionId");
        if(sessionId == null || sessionId.isEmpty())
            return;

        Bundle params;
        String cmd;
        ClientImpl client;
        int errorCode;
        String errorDescription;
        String regId;
        IClient ret = getClient();
        if(ret instanceof ClientImpl)
            client = (ClientImpl) ret;
        else
            return;

        listeners = client.getListeners();
        // 检查是否注册的特殊session
        if("    [check register]    ".equals(sessionId)) {
            checkRegister();
            client.reportAlive();
            return;
        } else if(client.isRegistered() == false || sessionId.equals(client.getSessionId()) == false){
            return;
        } else {
            byte[] payload = intent.getByteArrayExtra("sessionPayload");
            if(payload == null || payload.length == 0)
                return;

            // Null means the payload could not be decrypted or parsed with this client's key, and
            // the broadcast is then dropped.
            params = client.decryptCommand(payload);
            if(params == null)
                return;
        }

        cmd = params.getString("cmd");
        // The cmd entry is removed so the params given to handleCommand hold only the command's
        // arguments.
        params.remove("cmd");
        if(cmd == null || cmd.isEmpty())
            return;

        if("onLogined".equals(cmd)) {
            regId = params.getString("regId");
            if(regId == null)
                regId = "";
            for(Listener listener : listeners)
                listener.onLogined(regId);

            onLogined(regId);
        } else if("onLoginFail".equals(cmd)) {
            // A missing error code defaults to -1.
            errorCode = params.getInt("loginErrorCode", -1);
            errorDescription = params.getString("loginErrorDescription");
            LoginError error = new LoginError(errorCode, errorDescription);
            for(Listener listener : listeners)
                listener.onLoginFailed(error);
            onLoginFailed(error);
        } else if("onConnectionBroken".equals(cmd)) {
            for(Listener listener : listeners)
                listener.onBroken();
            onBroken();
        } else {
            try {
                handleCommand(context, client, cmd, params);
            } catch(Exception e){
                Log.e("Receiver", "handleCommand failed, cmd=" + cmd, e);
            }
        }
    }
}
