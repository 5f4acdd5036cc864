package com.xiaomi.shop2.lifecycle;

/**
 * Start-up state LifecycleStatUtil reads: tempCL is the pending cold-launch mark, cleared once the
 * start-up (cold or hot) has been reported.
 */
public class AppLifecycleObserverStat {
    public static boolean tempCL = false;
}
