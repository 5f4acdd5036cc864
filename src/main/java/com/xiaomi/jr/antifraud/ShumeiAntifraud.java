package com.xiaomi.jr.antifraud;

import com.ishumei.smantifraud.SmAntiFraud;

/**
 * The module's access to the Shumei device-fingerprint SDK: the device id it made for this
 * device.
 */
public class ShumeiAntifraud {
    public static String getDeviceId() {
        return SmAntiFraud.getDeviceId();
    }
}
