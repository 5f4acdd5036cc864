/*
 * Holds the device memory in bytes once it is known; 0 means not yet found.
 */
package com.xiaomi.shop2.monitor.memory;

public class MemCache {

    public static long DEVICE_MEMORY = 0;
}
