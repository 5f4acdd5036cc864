/* Stand-in for the maker's push SDK (can't be had): no message ever arrives. Called members only. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) { }
    public void onNotificationMessageClicked(Context context, MiPushMessage message) { }
    public void onNotificationMessageArrived(Context context, MiPushMessage message) { }
    public void onReceiveMessage(Context context, MiPushMessage message) { }
    public void onCommandResult(Context context, MiPushCommandMessage message) { }
}
