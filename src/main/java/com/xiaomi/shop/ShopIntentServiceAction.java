package com.xiaomi.shop;

import android.text.TextUtils;

/**
 * A screen's registration for one ShopIntentService action: the service hands the back intent of
 * that action to the listener. Equal when action and listener are the same.
 */
public class ShopIntentServiceAction {
    private final String mAction;
    private final ShopIntentService.Listener mListener;

    public ShopIntentServiceAction(String action, ShopIntentService.Listener listener) {
        mAction = action;
        mListener = listener;
    }

    public String getAction() {
        return mAction;
    }

    public ShopIntentService.Listener getListener() {
        return mListener;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ShopIntentServiceAction)) {
            return false;
        }
        ShopIntentServiceAction other = (ShopIntentServiceAction) o;
        return TextUtils.equals(mAction, other.mAction) && mListener == other.mListener;
    }

    @Override
    public int hashCode() {
        return (mAction == null ? 0 : mAction.hashCode()) * 31 + System.identityHashCode(mListener);
    }
}
