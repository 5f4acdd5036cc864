/* Stand-in for the maker's push SDK (can't be had): there is no push connection here, so a message arrives only as a
 * broadcast to the app's receiver (RECEIVE_MESSAGE, MESSAGE_ARRIVED, ERROR) that carries a MiPushMessage under
 * "message" or a MiPushCommandMessage under "command"; onReceive hands it to the app's callbacks. Called members only. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    /**
     * A command's result (an ERROR broadcast's too) goes to onCommandResult; an arrived notification to
     * onNotificationMessageArrived; a received message to onReceiveMessage, then to onReceivePassThroughMessage when
     * it passes through, or to onNotificationMessageClicked when it is a notification that was tapped.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("command");
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("message");
        if (command != null) {
            onCommandResult(context, command);
        } else if (message == null) {
            return;
        } else if ("com.xiaomi.mipush.MESSAGE_ARRIVED".equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else {
            onReceiveMessage(context, message);
            if (message.getPassThrough() == 1) {
                onReceivePassThroughMessage(context, message);
            } else if (message.isNotified()) {
                onNotificationMessageClicked(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) { }
    public void onNotificationMessageClicked(Context context, MiPushMessage message) { }
    public void onNotificationMessageArrived(Context context, MiPushMessage message) { }
    public void onReceiveMessage(Context context, MiPushMessage message) { }
    public void onCommandResult(Context context, MiPushCommandMessage message) { }
}
