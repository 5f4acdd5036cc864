/*
 * Records a "network" event in EventTracker on each network status change that
 * NetworkStatusReceiver reports. The event carries the time relative to the last takeEvents, the
 * IP address and the network class. The listener is one static instance, so startMonitor and
 * stopMonitor add and remove the same object.
 */
package com.xiaomi.jr.antifraud.por;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.jr.common.utils.NetworkUtils;
import com.xiaomi.jr.http.NetworkStatusReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMonitor {

    /**
     * The event is built and stored on the main thread, so every putEvent from here runs there.
     * Its time overrides the constructor's wall-clock value with the relative time.
     */
    private static NetworkStatusReceiver.NetworkStatusListener mNetworkStatusListener = (context, networkInfo) -> {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            NetworkChange networkChange = new NetworkChange();
            networkChange.time = EventTracker.getInstance().getRelativeTime();
            networkChange.ip =  NetworkUtils.getIPAddress(true);
            networkChange.type = NetworkUtils.getNetworkClass(context);
            EventTracker.getInstance().putEvent(networkChange);
        });
    };

    public static void startMonitor(Context context) {
        NetworkStatusReceiver.addNetworkStatusListener(context, mNetworkStatusListener, false);
    }

    public static void stopMonitor() {
        NetworkStatusReceiver.removeNetworkStatusListener(mNetworkStatusListener);
    }

    static class NetworkChange extends EventTracker.Event {
        public String ip;
        public String type;

        public NetworkChange() {
            super("network");
        }

        @Override
        protected void inflateJson(JSONObject json) throws JSONException {
            json.put("ip", ip);
            json.put("type", type);
        }
    }

}
