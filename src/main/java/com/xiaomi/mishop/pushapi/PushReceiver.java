/*
 * Receives push-channel responses by binding Receiver to the PushClient singleton and handling the
 * three push-specific commands that Receiver passes on: getMessage, getAllUserAccounts and
 * getAllTopics. For each command, the payload is read from the params bundle and handed to every
 * registered listener that is a PushListener, then to the matching overridable hook. Other
 * commands are ignored.
 */
package com.xiaomi.mishop.pushapi;

import android.content.Context;
import android.os.Bundle;

import com.xiaomi.mishop.pushapi.impl.ClientImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * PushReceiver是直接接收服务端的Push消息的BroadcastReceiver的基类,
 * 需要在Manifest中注册并监听 com.xiaomi.mishop.pushapi.action.RESPONSE.
 *
 * 派生类需要实现checkRegister()
 * 其余的onXXX方法可选进行重写
 */
public abstract class PushReceiver extends Receiver {

    /**
     * Called from onReceive after the context field is set, so init gets this broadcast's context;
     * Receiver drops the broadcast unless the returned client is a ClientImpl.
     */
    @Override
    protected final IPushClient getClient() {
        PushClient.init(context);
        return PushClient.getInstance();
    }

    protected void onMessage(PushMessage pushMessage) {
    }

    protected void onGetAllUserAccounts(List<String> allAccounts) {
    }

    protected void onGetAllTopics(List<String> allTopics) {
    }

    @Override
    protected void handleCommand(Context context, ClientImpl client, String cmd, Bundle params)
            throws Exception {
        List<String> arrayList;
        if(cmd.equals("getMessage")) {
            PushMessage pushMessage = new PushMessage(params.getString("payload"));
            for(Listener listener: listeners) {
                if(listener instanceof PushListener)
                    ((PushListener)listener).onMessage(pushMessage);
            }
            onMessage(pushMessage);
        } else if(cmd.equals("getAllUserAccounts")) {
            arrayList = params.getStringArrayList("payload");
            // A missing list becomes an empty one, so listeners and the hook never get null; the
            // same list instance goes to all of them.
            if(arrayList == null)
                arrayList = new ArrayList<String>();
            for(Listener listener: listeners) {
                if(listener instanceof PushListener)
                    ((PushListener)listener).onGetAllUserAccounts(arrayList);
            }
            onGetAllUserAccounts(arrayList);
        } else if(cmd.equals("getAllTopics")) {
            arrayList = params.getStringArrayList("payload");
            if(arrayList == null)
                arrayList = new ArrayList<String>();
            for(Listener listener: listeners) {
                if(listener instanceof PushListener)
                    ((PushListener)listener).onGetAllTopics(arrayList);
            }
            onGetAllTopics(arrayList);
        }
    }
}
