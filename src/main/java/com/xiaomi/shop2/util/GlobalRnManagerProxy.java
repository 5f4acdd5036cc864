/*
 * Gives one process-wide RNProxy that forwards each call to an implementation supplied through
 * init. Before init, or when the implementation throws, calls fall back to null or false. Callers
 * must therefore handle a missing fragment and treat false as not shown or not closed.
 */
package com.xiaomi.shop2.util;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.xiaomi.shop2.fragment.BaseFragment;

public class GlobalRnManagerProxy implements RNProxy {

    /**
     * volatile lets the double-checked lock below publish a fully built instance to other threads.
     */
    private static volatile GlobalRnManagerProxy globalRnManagerProxy;

    private RNProxy rnProxyImpl;

    public static GlobalRnManagerProxy getRnManagerProxy() {
        if (globalRnManagerProxy == null) {
            synchronized (GlobalRnManagerProxy.class) {
                if (globalRnManagerProxy == null) {
                    globalRnManagerProxy = new GlobalRnManagerProxy();
                }
            }
        }
        return globalRnManagerProxy;
    }


    /**
     * Replaces any earlier implementation; passing null turns every call back into the fallback
     * values.
     */
    public void init(RNProxy rnProxy) {
        this.rnProxyImpl = rnProxy;
    }

    /**
     * With no implementation set this does nothing, and an exception from the delegate is printed
     * rather than passed to the caller.
     */
    @Override
    public void initDelegate(Activity activity, BaseFragment fragment) {
        try {
            if (rnProxyImpl != null) {
                rnProxyImpl.initDelegate(activity, fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public BaseFragment newMiotStoreFragment(String code) {
        try {
            if (rnProxyImpl != null) {
                return rnProxyImpl.newMiotStoreFragment(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DialogFragment getDialogFragment(FragmentActivity activity, String componentName) {
        try {
            if (rnProxyImpl != null) {
                return rnProxyImpl.getDialogFragment(activity, componentName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean showRNDialog(FragmentActivity activity, String componentName) {
        try {
            if (rnProxyImpl != null) {
                return rnProxyImpl.showRNDialog(activity, componentName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean closeRnDialog(Activity activity) {
        try {
            if (rnProxyImpl != null) {
                return rnProxyImpl.closeRnDialog(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean showRNDialog(String componentName) {
        try {
            if (rnProxyImpl != null) {
                return rnProxyImpl.showRNDialog(componentName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
