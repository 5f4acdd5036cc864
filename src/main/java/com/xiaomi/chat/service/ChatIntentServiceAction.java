/*
 * Pairs an action name with the activity listening for it, used as an entry in the service's
 * registration list. Two entries are equal when their action names match and both listeners are
 * activities with the same component name.
 */
package com.xiaomi.chat.service;

import android.app.Activity;
import android.content.ComponentName;
import android.text.TextUtils;

public class ChatIntentServiceAction {
    private String mAction;
    private ChatIntentService.Listener mListener;

    public ChatIntentServiceAction(String action, ChatIntentService.Listener listener) {
        mAction = action;
        mListener = listener;
    }

    public String getAction() {
        return mAction;
    }

    public ChatIntentService.Listener getListener() {
        return mListener;
    }

    @Override
    public boolean equals(Object actionObj) {
        if (!(actionObj instanceof ChatIntentServiceAction))
            return false;
        ChatIntentServiceAction action = (ChatIntentServiceAction) actionObj;
        if (TextUtils.equals(mAction, action.getAction())) {
            ChatIntentService.Listener otherListener = action.getListener();
            // The cast below also assumes this entry's own listener is an Activity, which
            // registerAction enforces before adding any entry.
            if (!(otherListener instanceof Activity))
                return false;
            ComponentName my = ((Activity) mListener).getComponentName();
            ComponentName other = ((Activity) otherListener).getComponentName();
            // Comparing component names rather than instances makes a new instance of the same
            // activity equal to an old one.
            if (my.equals(other)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mAction.hashCode() * 31 + mListener.hashCode();
    }
}
