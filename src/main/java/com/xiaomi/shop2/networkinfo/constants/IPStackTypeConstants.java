package com.xiaomi.shop2.networkinfo.constants;

/**
 * Bit flags: IPv4 is bit 0 and IPv6 is bit 1, so dual stack 0x3 equals IPV4ONLY | IPV6ONLY.
 */
public final class IPStackTypeConstants {

    /**
     * 未连接网络
     */
    public static final int IP_STACK_TYPE_UNAVAILABLE = 0;

    /**
     * 仅支持 IPv4
     */
    public static final int IP_STACK_TYPE_IPV4ONLY = 1;

    /**
     * 仅支持 IPv6
     */
    public static final int IP_STACK_TYPE_IPV6ONLY = 1 << 1;

    /**
     * 双栈，同时支持 IPv4 和 IPv6
     */
    public static final int IP_STACK_TYPE_DUAL_STACK = 0x3;
}
