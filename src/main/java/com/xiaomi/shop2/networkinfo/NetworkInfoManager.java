/*
 * Keeps the app's current connection type, IP stack type and Wi-Fi or cellular details in one
 * shared instance, updated from a ConnectivityManager callback. run starts a background Handler
 * thread and registers NetworkCallback. The callback reports changes through networkTypeUpdate and
 * ipStackTypeUpdate. These store the value at once, then on the handler thread refresh SSID,
 * BSSID, DHCP info or the SIM operator and notify listeners. Listener adds and removes are also
 * posted to that handler, so the listener set is only changed and read on that one thread.
 */
package com.xiaomi.shop2.networkinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.xiaomi.shop2.networkinfo.networkcallback.NetworkCallback;
import com.xiaomi.shop2.networkinfo.networkcallback.NetworkInfoUpdateInterface;
import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import static com.xiaomi.shop2.networkinfo.constants.IPStackTypeConstants.IP_STACK_TYPE_UNAVAILABLE;
import static com.xiaomi.shop2.networkinfo.constants.NetworkTypeConstants.NETWORK_TYPE_CELLULAR;
import static com.xiaomi.shop2.networkinfo.constants.NetworkTypeConstants.NETWORK_TYPE_UNAVAILABLE;
import static com.xiaomi.shop2.networkinfo.constants.NetworkTypeConstants.NETWORK_TYPE_WIFI;

public class NetworkInfoManager implements NetworkInfoUpdateInterface {

    /**
     * Stops run from registering a second callback; stop clears it so a later run can register
     * again.
     */
    private boolean isRunning = false;
    private ConnectivityManager connectivityManager = null;
    private ConnectivityManager.NetworkCallback defaultNetworkCallback = null;
    /**
     * Created once on the first run and kept across stop and run cycles. addOnChangeListener and
     * removeOnChangeListener post to it, so they need run to have been called first.
     */
    private Handler updateHandler = null;
    private Context applicationContext = null;
    private int networkType = NETWORK_TYPE_UNAVAILABLE;
    private int ipStackType = IP_STACK_TYPE_UNAVAILABLE;
    /**
     * These start as "unknown" and are overwritten only when a Wi-Fi or cellular type update
     * arrives; the fetch methods may store null in them.
     */
    private String wifiSSID = "unknown";
    private String wifiBSSID = "unknown";
    private String SP = "unknown";
    private DhcpInfo dhcpInfo = null;
    /**
     * Listeners are held weakly, so a listener with no other strong reference can drop out of the
     * set without a call to removeOnChangeListener.
     */
    private final Set<OnChangeListener> weakListeners = Collections.newSetFromMap(new WeakHashMap<OnChangeListener, Boolean>());

    /**
     * Holder idiom: INSTANCE is built when this class is first loaded, which happens on the first
     * getInstance call.
     */
    private static final class InstanceHolder {
        private static final NetworkInfoManager INSTANCE = new NetworkInfoManager();
    }

    /**
     * 获取 NetworkInfoManager 实例。
     *
     * @return NetworkInfoManager 实例。
     */
    public static synchronized NetworkInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Stores the context that the fetch methods use later. On API 24+ the callback follows only
     * the system default network. Earlier versions register with a default NetworkRequest, so
     * callbacks may come for other networks, and NetworkCallback.isDefaultNetwork filters onLost.
     */
    public void run(Context context) {

        if (this.isRunning) {
            return;
        }

        // The handler must exist before registration, because the callback can fire at once and
        // networkTypeUpdate posts to it.
        startNetworkInfoUpdateHandler();

        this.applicationContext = context;
        this.connectivityManager = (ConnectivityManager) this.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        this.defaultNetworkCallback = new NetworkCallback(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.connectivityManager.registerDefaultNetworkCallback(defaultNetworkCallback);
        } else {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            this.connectivityManager.registerNetworkCallback(builder.build(), this.defaultNetworkCallback);
        }

        // Set last, so a throw during registration leaves the manager not running.
        this.isRunning = true;
    }

    /**
     * Only unregisters; the handler thread, listeners and last values stay, and a later run reuses
     * them. Calling it before run throws because connectivityManager is still null.
     */
    public void stop() {
        this.connectivityManager.unregisterNetworkCallback(this.defaultNetworkCallback);
        this.isRunning = false;
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    /**
     * 获取网络类型。
     *
     * @return 网络类型。
     */
    public int getNetworkType() {
        return this.networkType;
    }

    /**
     * 获取 IP 协议栈类型。
     *
     * @return IP 协议栈类型。
     */
    public int getIPStackType() {
        return this.ipStackType;
    }

    /**
     * 获取 WiFi SSID。
     *
     * @return WiFi SSID。
     */
    @Nullable
    public String getWiFiSSID() {
        return this.wifiSSID;
    }

    /**
     * 获取 WiFi BSSID。
     *
     * @return WiFi BSSID。
     */
    @Nullable
    public String getWiFiBSSID() {
        return this.wifiBSSID;
    }

    public DhcpInfo getDhcpInfo() {
        return this.dhcpInfo;
    }

    public @Nullable
    String getSimOperator() {
        return this.SP;
    }

    /**
     * 添加 OnChangeListener 的回调。
     */
    public void addOnChangeListener(final OnChangeListener listener) {
        // Null is rejected at once on the caller's thread; the add itself is queued, so it happens
        // after any notifications already posted.
        if (listener == null) {
            throw new NullPointerException();
        }
        updateHandler.post(new Runnable() {
            @Override
            public void run() {
                weakListeners.add(listener);
            }
        });
    }

    /**
     * 移除 OnChangeListener 的回调。
     */
    public void removeOnChangeListener(final OnChangeListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        // Queued like the add, so a notification already posted may still reach this listener.
        updateHandler.post(new Runnable() {
            @Override
            public void run() {
                weakListeners.remove(listener);
            }
        });
    }

    /**
     * 获取系统维护的 ConnectivityManager。
     */
    public ConnectivityManager getSystemConnectivityManager() {
        return this.connectivityManager;
    }

    /**
     * Called from NetworkCallback on the connectivity callback thread. The field is written at
     * once, so getNetworkType shows the change before listeners hear of it. Example: a switch to
     * Wi-Fi refreshes SSID, DHCP info and BSSID; ethernet refreshes nothing and only notifies.
     */
    @Override
    public void networkTypeUpdate(final int networkType) {
        this.networkType = networkType;
        this.updateHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (networkType) {
                    case NETWORK_TYPE_WIFI:
                        wifiSSID = fetchSSID(applicationContext);
                        dhcpInfo = fetchDhcpInfo(applicationContext);
                        wifiBSSID = fetchBSSID(applicationContext);
                        break;
                    case NETWORK_TYPE_CELLULAR:
                        SP = fetchSP(applicationContext);
                        break;
                    default:
                        break;
                }
                synchronized (weakListeners) {
                    for (Iterator<OnChangeListener> it = weakListeners.iterator();
                         it.hasNext(); ) {
                        OnChangeListener listener = it.next();
                        listener.onNetworkTypeChange(networkType);
                    }
                }
            }
        });
    }

    /**
     * Same pattern without any detail fetch: store the value, then notify on the handler thread.
     */
    @Override
    public void ipStackTypeUpdate(final int ipStackType) {
        this.ipStackType = ipStackType;
        this.updateHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (weakListeners) {
                    for (Iterator<OnChangeListener> it = weakListeners.iterator();
                         it.hasNext(); ) {
                        OnChangeListener listener = it.next();
                        listener.onIpStackTypeChange(ipStackType);
                    }
                }
            }
        });
    }

    /**
     * After the first call the existing thread is reused, so repeated run and stop cycles start
     * only one thread.
     */
    private void startNetworkInfoUpdateHandler() {

        if (this.updateHandler != null) {
            return;
        }

        HandlerThread handlerThread = new HandlerThread("com.dorleno.networkinfo");
        handlerThread.start();

        // handleMessage adds nothing; the handler is used only for posted Runnables.
        this.updateHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Returns null when there is no connection info or any Throwable occurs, such as a null
     * WifiManager.
     */
    @Nullable
    private String fetchSSID(Context applicationContext) {
        String ssid = null;
        try {
            WifiManager wifiManager = (WifiManager) applicationContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ssid = PrivacyUtil.getSSID(wifiInfo);
            }
            return ssid;
        } catch (Throwable ignore) {

        }
        return null;
    }

    @Nullable
    private String fetchBSSID(Context applicationContext) {
        String bssid = null;
        try {
            WifiManager wifiManager = (WifiManager) applicationContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                bssid = wifiInfo.getBSSID();
            }
            return bssid;
        } catch (Throwable ignore) {

        }
        return null;
    }

    /**
     * Null on failure; the result replaces any earlier DhcpInfo as is.
     */
    @Nullable
    private DhcpInfo fetchDhcpInfo(Context applicationContext) {
        DhcpInfo dhcpInfo = null;
        try {
            WifiManager wifiManager = (WifiManager) applicationContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            dhcpInfo = wifiManager.getDhcpInfo();
        } catch (Throwable ignore) {

        }
        return dhcpInfo;
    }

    /**
     * Reads the operator through PrivacyUtil; null if the telephony service or that call fails.
     */
    @Nullable
    private String fetchSP(Context applicationContext) {
        String sp = null;
        try {
            TelephonyManager tm = (TelephonyManager) applicationContext.
                    getSystemService(Context.TELEPHONY_SERVICE);
            sp = PrivacyUtil.getSimOperator(tm);
        } catch (Throwable ignore) {

        }
        return sp;
    }
}
