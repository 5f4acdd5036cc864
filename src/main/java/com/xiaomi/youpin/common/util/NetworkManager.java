/*
 * Keeps one process-wide record of whether the device has no network, Wi-Fi (Ethernet counts as
 * Wi-Fi) or other data, and tells registered listeners when that category changes. The lazily
 * created singleton registers a connectivity broadcast receiver on the application context when it
 * is first obtained. Each broadcast re-reads the active network, and listeners are called only
 * when the category differs from the stored one. Adding a listener also triggers a re-check, while
 * isActive only reads the stored category without querying the system.
 */
package com.xiaomi.youpin.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xiaomi.youpin.common.BaseCommonHelper;

import java.util.ArrayList;
import java.util.List;

public class NetworkManager {

    public static final int TYPE_NO = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_DATA = 2;

    private List<NetworkListener> mNetworkListeners;
    private ConnectivityManager mConnectivityManager;
    /**
     * Starts as TYPE_NO, so the first check that finds a connected network counts as a change and
     * notifies listeners.
     */
    private int currentNetType = 0;

    public interface NetworkListener {
        public void onNetworkChanged(int networkType, boolean isConnected);
    }

    /**
     * Holder is loaded only on the first getInstance call, so the manager and its receiver
     * registration are created at that point.
     */
    private static class Holder {
        private static final NetworkManager mInstance = new NetworkManager();
    }

    public static NetworkManager getInstance() {
        return Holder.mInstance;
    }

    private NetworkManager() {
        mConnectivityManager = (ConnectivityManager) BaseCommonHelper.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        registerNetworkListener();
    }

    private void registerNetworkListener() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        BaseCommonHelper.getAppContext().registerReceiver(mReceiver, filter);
    }

    private void unregisterNetworkListener() {
        if (null != mReceiver) {
            BaseCommonHelper.getAppContext().unregisterReceiver(mReceiver);
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                handleNetworkChanged();
            }
        }
    };

    private void handleNetworkChanged() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();

        final int netType;
        if (null != info && info.isConnected()) {
            if (ConnectivityManager.TYPE_WIFI == info.getType() ||
                    ConnectivityManager.TYPE_ETHERNET == info.getType()) {
                netType = TYPE_WIFI;
            } else {
                netType = TYPE_DATA;
            }
        } else {
            netType = TYPE_NO;
        }

        // Listeners hear nothing when the category is unchanged, for example a broadcast that
        // leaves Wi-Fi still active.
        if (currentNetType != netType) {
            currentNetType = netType;
            if (null != mNetworkListeners) {
                // Iterating from the end lets a listener remove itself during its callback without
                // another listener being skipped.
                for (int i = mNetworkListeners.size() - 1; i >= 0; i--) {
                    mNetworkListeners.get(i).onNetworkChanged(netType, isActive());
                }
            }
        }
    }

    public void addNetworkListener(NetworkListener l) {
        if (null == mNetworkListeners) {
            mNetworkListeners = new ArrayList<NetworkManager.NetworkListener>();
        }
        mNetworkListeners.add(l);
        // The new listener is called right away only if this re-check finds a different category;
        // otherwise it waits for the next change.
        handleNetworkChanged();
    }

    public void removeNetworkListener(NetworkListener l) {
        if (null != mNetworkListeners) {
            mNetworkListeners.remove(l);
        }
    }

    public void removeReceiver() {
        unregisterNetworkListener();
    }

    /**
     * @return true - network is available
     */
    public static boolean isActive() {
        return TYPE_NO != getInstance().currentNetType;
    }
}
