/*
 * Turns ConnectivityManager callbacks into the manager's two codes: a transport type from
 * NetworkCapabilities and an IP stack type from LinkProperties. Networks without internet, or on
 * newer APIs without validation or in a suspended state, are skipped. It caches the last type,
 * stack type and network hash, and forwards a value to NetworkInfoManager only when it changes, so
 * listeners see no repeats. onLost for the default network resets all three.
 */
package com.xiaomi.shop2.networkinfo.networkcallback;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import com.xiaomi.shop2.networkinfo.NetworkInfoManager;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.List;

import static com.xiaomi.shop2.networkinfo.constants.IPStackTypeConstants.IP_STACK_TYPE_DUAL_STACK;
import static com.xiaomi.shop2.networkinfo.constants.IPStackTypeConstants.IP_STACK_TYPE_IPV4ONLY;
import static com.xiaomi.shop2.networkinfo.constants.IPStackTypeConstants.IP_STACK_TYPE_IPV6ONLY;
import static com.xiaomi.shop2.networkinfo.constants.IPStackTypeConstants.IP_STACK_TYPE_UNAVAILABLE;
import static com.xiaomi.shop2.networkinfo.constants.NetworkTypeConstants.NETWORK_TYPE_BLUETOOTH;
import static com.xiaomi.shop2.networkinfo.constants.NetworkTypeConstants.NETWORK_TYPE_CELLULAR;
import static com.xiaomi.shop2.networkinfo.constants.NetworkTypeConstants.NETWORK_TYPE_ETHERNET;
import static com.xiaomi.shop2.networkinfo.constants.NetworkTypeConstants.NETWORK_TYPE_LOWPAN;
import static com.xiaomi.shop2.networkinfo.constants.NetworkTypeConstants.NETWORK_TYPE_UNAVAILABLE;
import static com.xiaomi.shop2.networkinfo.constants.NetworkTypeConstants.NETWORK_TYPE_WIFI;

public class NetworkCallback extends ConnectivityManager.NetworkCallback {

    private final NetworkInfoManager manager;
    /**
     * Sentinel meaning no network has been handled since start or the last onLost.
     */
    private final int NETWORK_UNAVAILABLE_CODE = Integer.MIN_VALUE;

    private int networkType;
    private int ipStackType;
    /**
     * Hash of the last network whose capabilities were handled; it lets repeat capability
     * callbacks for the same network be skipped.
     */
    private int currentNetworkCode = NETWORK_UNAVAILABLE_CODE;

    public NetworkCallback(NetworkInfoManager manager) {
        super();
        networkType = NETWORK_TYPE_UNAVAILABLE;
        ipStackType = IP_STACK_TYPE_UNAVAILABLE;
        this.manager = manager;
    }

    /**
     * Only the first valid capabilities callback per network is handled. Example: Wi-Fi validates
     * with hash A, so the type becomes WIFI and the stack type is read; a later bandwidth change
     * on A returns at the hash check.
     */
    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // Returning before the hash is stored means the same network is still processed once it
        // becomes valid.
        if (this.isNotValidNetworkCapabilities(networkCapabilities)) {
            return;
        }
        int networkCode = network.hashCode();

        if (networkCode == this.currentNetworkCode) {
            return;
        }
        this.currentNetworkCode = networkCode;

        int networkType = getNetworkType(networkCapabilities);
        this.updateNetworkType(networkType);

        // Null until run has stored it in the singleton.
        ConnectivityManager connectivityManager = NetworkInfoManager.getInstance().getSystemConnectivityManager();
        if (connectivityManager == null) {
            return;
        }

        int ipType = this.getIpStackType(connectivityManager.getLinkProperties(network));
        this.updateIPStackType(ipType);
    }

    /**
     * Catches address changes, such as IPv6 arriving after IPv4, that the hash check in
     * onCapabilitiesChanged would hide. It skips only when capabilities are known and invalid; if
     * the manager or the capabilities are unavailable, the stack type is still updated.
     */
    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties);

        ConnectivityManager connectivityManager = NetworkInfoManager.getInstance().getSystemConnectivityManager();
        NetworkCapabilities networkCapabilities = null;
        if (connectivityManager != null) {
            networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (networkCapabilities != null && this.isNotValidNetworkCapabilities(networkCapabilities)) {
                return;
            }
        }
        int ipType = this.getIpStackType(linkProperties);
        this.updateIPStackType(ipType);
    }

    /**
     * Clearing the hash as well lets a returning network be handled again.
     */
    @Override
    public void onLost(Network network) {
        super.onLost(network);
        if (!this.isDefaultNetwork(network)) {
            return;
        }
        this.updateNetworkType(NETWORK_TYPE_UNAVAILABLE);
        this.updateIPStackType(IP_STACK_TYPE_UNAVAILABLE);
        this.currentNetworkCode = NETWORK_UNAVAILABLE_CODE;
    }

    /**
     * On API 24+ the callback is the default-network callback, so every loss is treated as the
     * default one. Earlier, the lost network is compared with the active one by state, type and
     * subtype; a null on either side counts as not default.
     */
    private boolean isDefaultNetwork(Network network) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        }

        NetworkInfo defaultNetworkInfo = NetworkInfoManager.getInstance().getSystemConnectivityManager().getActiveNetworkInfo();
        NetworkInfo currentNetworkInfo = NetworkInfoManager.getInstance().getSystemConnectivityManager().getNetworkInfo(network);
        if (defaultNetworkInfo == null || currentNetworkInfo == null) {
            return false;
        }
        return defaultNetworkInfo.getState() == currentNetworkInfo.getState()
                && defaultNetworkInfo.getType() == currentNetworkInfo.getType()
                && defaultNetworkInfo.getSubtype() == currentNetworkInfo.getSubtype();
    }

    /**
     * Requires INTERNET always, plus VALIDATED on API 23+ and NOT_SUSPENDED on API 28+. Example:
     * on API 23+ a captive-portal Wi-Fi lacks VALIDATED and counts as invalid.
     */
    private boolean isNotValidNetworkCapabilities(@NonNull NetworkCapabilities networkCapabilities) {
        boolean isValid = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isValid = isValid && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isValid = isValid && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
        }
        return !isValid;
    }

    /**
     * Checks in a fixed order: Wi-Fi or Wi-Fi Aware, then ethernet, cellular, Bluetooth and
     * LoWPAN. A network with several transports gets the first match, and anything else maps to
     * unavailable.
     */
    private int getNetworkType(@NonNull NetworkCapabilities networkCapabilities) {
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
            return NETWORK_TYPE_WIFI;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NETWORK_TYPE_ETHERNET;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NETWORK_TYPE_CELLULAR;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            return NETWORK_TYPE_BLUETOOTH;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
            return NETWORK_TYPE_LOWPAN;
        }
        return NETWORK_TYPE_UNAVAILABLE;
    }

    private int getIpStackType(LinkProperties linkProperties) {
        if (linkProperties == null) {
            return IP_STACK_TYPE_UNAVAILABLE;
        }

        List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();

        if (linkAddresses.size() == 0) {
            return IP_STACK_TYPE_UNAVAILABLE;
        }

        boolean hasIpv4 = false;
        boolean hasIpv6 = false;

        for (LinkAddress linkAddress : linkAddresses) {
            InetAddress inetAddress = linkAddress.getAddress();
            if (inetAddress instanceof Inet4Address) {
                hasIpv4 = true;
            } else if (inetAddress instanceof Inet6Address) {
                if (!inetAddress.isLinkLocalAddress()) {
                    hasIpv6 = true;
                }
            }
            if (hasIpv6 && hasIpv4) {
                return IP_STACK_TYPE_DUAL_STACK;
            }
        }

        if (hasIpv6) {
            return IP_STACK_TYPE_IPV6ONLY;
        }
        if (!hasIpv4) {
            return IP_STACK_TYPE_UNAVAILABLE;
        }
        return IP_STACK_TYPE_IPV4ONLY;
    }

    /**
     * Forwards to the manager only on a change, so a repeated equal value produces no listener
     * calls.
     */
    private void updateNetworkType(int networkType) {
        if (networkType != this.networkType) {
            this.networkType = networkType;
            manager.networkTypeUpdate(networkType);
        }
    }

    /**
     * Same change filter, for the IP stack type.
     */
    private void updateIPStackType(int ipStackType) {
        if (ipStackType != this.ipStackType) {
            this.ipStackType = ipStackType;
            manager.ipStackTypeUpdate(ipStackType);
        }
    }
}
