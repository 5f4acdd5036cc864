/*
 * Stand-in for the Shumei anti-fraud SDK (com.ishumei.smantifraud), which no registry serves:
 * nothing profiles this device, so it has no Shumei device id (empty).
 */
package com.ishumei.smantifraud;

public class SmAntiFraud {
    public static String getDeviceId() {
        return "";
    }
}
