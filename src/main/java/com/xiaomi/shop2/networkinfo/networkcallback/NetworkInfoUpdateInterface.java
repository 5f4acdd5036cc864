/*
 * Receives changed network type and IP stack type codes; NetworkCallback calls it only when a
 * value differs from the last one.
 */
package com.xiaomi.shop2.networkinfo.networkcallback;

public interface NetworkInfoUpdateInterface {
    /**
     * 网络状态可通过 ConnectivityManager.NetworkCallback 监听获取。
     */
    void networkTypeUpdate(int networkType);

    /**
     * ip 协议栈的类型。
     */
    void ipStackTypeUpdate(int ipStackType);
}
