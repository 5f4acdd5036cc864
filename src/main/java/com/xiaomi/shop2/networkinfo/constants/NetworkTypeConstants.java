/*
 * Integer codes for a network's transport, produced by NetworkCallback.getNetworkType and matched
 * by NetworkInfoManager. Compare them with equality: BLUETOOTH (3) equals WIFI|CELLULAR and LOWPAN
 * (5) equals WIFI|ETHERNET, so they are not independent bit flags.
 */
package com.xiaomi.shop2.networkinfo.constants;

public final class NetworkTypeConstants {
    /**
     * 当前无可用网络
     */
    public static final int NETWORK_TYPE_UNAVAILABLE = 0;

    /**
     * wifi 网络
     */
    public static final int NETWORK_TYPE_WIFI = 1;

    /**
     * 蜂窝
     */
    public static final int NETWORK_TYPE_CELLULAR = 1 << 1;

    /**
     * 蓝牙
     */
    public static final int NETWORK_TYPE_BLUETOOTH = 0x3;

    /**
     * 以太网
     */
    public static final int NETWORK_TYPE_ETHERNET = 1 << 2;

    /**
     * LoWPAN
     */
    public static final int NETWORK_TYPE_LOWPAN = 0x5;

}
