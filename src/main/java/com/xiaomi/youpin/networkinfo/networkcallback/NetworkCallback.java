/*
 * Tracks the default network's transport type and IP stack type from connectivity callbacks and
 * reports each change to a NetworkInfoManager. Capability and link-property callbacks first pass a
 * capability filter (internet, and on newer releases validated and foreground), then map
 * transports and link addresses to small integer codes. The two update methods keep the last
 * reported codes, so the manager hears only about changes. A lost default network resets both
 * codes to 0 and clears the remembered network, so the next capabilities callback is processed in
 * full.
 */
package com.xiaomi.youpin.networkinfo.networkcallback;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import androidx.annotation.NonNull;

import com.xiaomi.shop2.networkinfo.NetworkInfoManager;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.List;

public class NetworkCallback extends ConnectivityManager.NetworkCallback {

    private final NetworkInfoManager manager;
    /**
     * Sentinel meaning no network has been accepted yet, or the last one was lost.
     */
    private final int NETWORK_UNAVAILABLE_CODE = Integer.MIN_VALUE;

    private int currentNetworkCode = NETWORK_UNAVAILABLE_CODE;// 当前网络的 hashCode
    /**
     * Last codes sent to the manager; both start at 0, so a first computed 0 is never reported.
     */
    private int networkType = 0;
    private int ipStackType = 0;

    public NetworkCallback(NetworkInfoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);

        if (isNotValidNetworkCapabilities(networkCapabilities)) {
            return;
        }
        int n = network.hashCode();
        // Only the first accepted capabilities callback per network gets past here; later ones for
        // the same network return until onLost clears the code. Moving from Wi-Fi to cellular
        // gives a different Network and so a different hash, which passes.
        if (n == currentNetworkCode) {
            return;
        }
        // The network is recorded before the service lookup below, so a missing service leaves
        // only the network type updated for it.
        currentNetworkCode = n;

        /* 更新网络类型 */
        updateNetworkType(getNetworkType(networkCapabilities));

        /* 更新 ip 栈类型 */
        ConnectivityManager service =
                NetworkInfoManager.getInstance().getSystemConnectivityManager();
        if (service == null) {
            return;
        }
        // This callback does not carry link properties, so they are fetched here; a null result
        // makes getIpStackType return 0.
        LinkProperties linkProperties = service.getLinkProperties(network);
        updateIPStackType(getIpStackType(linkProperties));
    }

    @Override
    public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties);

        // 如果系统提供了 networkCapabilities，先判断当前网络能力是否可用
        ConnectivityManager service =
                NetworkInfoManager.getInstance().getSystemConnectivityManager();
        // When capabilities cannot be read, the check is skipped and the link properties are used
        // as given.
        if (service != null) {
            NetworkCapabilities capabilities = service.getNetworkCapabilities(network);
            if (capabilities != null) {
                if (isNotValidNetworkCapabilities(capabilities)) {
                    return;
                }
            }
        }

        updateIPStackType(getIpStackType(linkProperties));
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        // On API 24 and later every lost network counts as the default, so both codes drop to 0.
        if (!isDefaultNetwork(network)) {
            return;
        }
        updateNetworkType(0);
        updateIPStackType(0);
        // Clearing the remembered network lets a later capabilities callback for the same network
        // be handled again.
        currentNetworkCode = NETWORK_UNAVAILABLE_CODE;
    }


    /**
     * Below API 24 it compares the active network's state, type and subtype with those of the lost
     * network, and returns false if either info is null.
     */
    private boolean isDefaultNetwork(Network network) {
        // android 7 及以上的设备，直接认为是默认网络
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        }
        // onLost 的网络是否为默认的网络
        android.net.NetworkInfo activeNetworkInfo = NetworkInfoManager.getInstance().getSystemConnectivityManager().getActiveNetworkInfo();
        android.net.NetworkInfo networkInfo = NetworkInfoManager.getInstance().getSystemConnectivityManager().getNetworkInfo(network);

        if (activeNetworkInfo == null || networkInfo == null) {
            return false;
        }

        return activeNetworkInfo.getState() == networkInfo.getState() &&
                activeNetworkInfo.getType() == networkInfo.getType() &&
                activeNetworkInfo.getSubtype() == networkInfo.getSubtype();
    }

    /**
     * 不是有效的网络能力。
     *
     * @param networkCapabilities :
     * @return 有效/无效
     */
    private boolean isNotValidNetworkCapabilities(NetworkCapabilities networkCapabilities) {
        // Each check can only clear the flag, so the network is invalid if any required capability
        // is missing: internet always, validated from API 23, foreground from API 28.
        boolean connected = true;

        if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            connected = false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                connected = false;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)) {
                connected = false;
            }
        }

        return !connected;
    }

    /**
     * 获取网络类型
     *
     * @param networkCapabilities networkCapabilities
     * @return 网络类型
     */
    private int getNetworkType(NetworkCapabilities networkCapabilities) {
        // The order decides networks with several transports: Wi-Fi or Wi-Fi Aware gives 1,
        // Ethernet 4, cellular 2, Bluetooth 3, LoWPAN 5, anything else 0.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
            return 1;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return 4;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return 2;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            return 3;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
            return 5;
        }

        return 0;
    }

    /**
     * Returns 3 for IPv4 plus non-link-local IPv6, 2 for such IPv6 alone, 1 for IPv4 alone, and 0
     * otherwise (no properties, no addresses, or only link-local IPv6).
     */
    private int getIpStackType(LinkProperties linkProperties) {
        if (linkProperties == null) {
            return 0;
        }

        List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
        if (linkAddresses.size() == 0) {
            return 0;
        }

        boolean v4 = false;
        boolean v6 = false;
        for (LinkAddress linkAddress : linkAddresses) {
            InetAddress address = linkAddress.getAddress();
            if (address instanceof Inet4Address) {
                v4 = true;
            } else if (address instanceof Inet6Address && !address.isLinkLocalAddress()) {
                v6 = true;
            }
            // Stops scanning once both families are seen; for example an IPv4 entry followed by a
            // global IPv6 entry returns 3 on the second.
            if (v6 && v4) {
                return 3;
            }
        }
        // 如果有效的本地地址地址才认为是 ipv6
        if (v6) {
            return 2;
        }
        if (!v4) {
            return 0;
        }
        return 1;
    }

    private void updateNetworkType(int type) {
        // The manager is called only on a change, so repeated callbacks with the same code stay
        // silent.
        if (type != networkType) {
            networkType = type;
            manager.networkTypeUpdate(type);
        }
    }

    private void updateIPStackType(int type) {
        if (type != ipStackType) {
            ipStackType = type;
            manager.ipStackTypeUpdate(type);
        }
    }
}
