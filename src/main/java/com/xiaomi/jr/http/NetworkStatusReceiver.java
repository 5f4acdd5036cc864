/*
 * Listeners live in a static list, and a single receiver for the connectivity broadcast exists
 * only while the list is not empty. Adding and removing are synchronized on the class, and each
 * broadcast reads the network state once and hands it to every listener.
 */
package com.xiaomi.jr.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xiaomi.jr.common.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when connectivity changes. It registers itself with the application context
 * when the first listener comes and unregisters when the last one goes.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {
    /**
     * A copy-on-write list lets onReceive iterate while listeners are added or removed, without a
     * ConcurrentModificationException.
     */
    private static final List<NetworkStatusListener> sListeners = new CopyOnWriteArrayList<>();
    private static NetworkStatusReceiver sReceiver;
    /**
     * The application context is kept, so registration does not hold on to an activity.
     */
    private static Context sContext;

    public interface NetworkStatusListener {
        void onNetworkStatusChanged(Context context, NetworkInfo networkInfo);
    }

    /**
     * notifyNow hands the listener the current state at once, before any change.
     */
    public static synchronized void addNetworkStatusListener(Context context, NetworkStatusListener listener, boolean notifyNow) {
        // Adding a listener twice is ignored, so it is never notified twice per change.
        if (listener == null || sListeners.contains(listener)) {
            return;
        }
        sListeners.add(listener);
        if (sReceiver == null) {
            sContext = context.getApplicationContext();
            sReceiver = new NetworkStatusReceiver();
            sContext.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (notifyNow) {
            // The immediate report uses the caller's context, and later reports use the
            // broadcast's context.
            listener.onNetworkStatusChanged(context, NetworkUtils.getNetworkInfo(context));
        }
    }

    public static synchronized void removeNetworkStatusListener(NetworkStatusListener listener) {
        sListeners.remove(listener);
        // Unregisters when the last listener leaves; a later add registers a new receiver.
        if (sListeners.isEmpty() && sReceiver != null) {
            sContext.unregisterReceiver(sReceiver);
            sReceiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // One lookup per broadcast, so every listener sees the same state.
        NetworkInfo info = NetworkUtils.getNetworkInfo(context);
        for (NetworkStatusListener listener : sListeners) {
            listener.onNetworkStatusChanged(context, info);
        }
    }
}
