package com.xiaomi.jr.http;

import com.xiaomi.jr.common.https.CertificatePinning;

import java.util.Map;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

/**
 * Certificate pins for the module's HTTP clients.
 */
public class HttpManager {

    /**
     * Pins each host pattern ("*.example") to its pins, unless pinning is disabled (developer tool).
     */
    public static void addCertificatePins(OkHttpClient.Builder builder, Map<String, String[]> pins) {
        if (CertificatePinning.PIN_DISABLED || pins == null || pins.isEmpty()) {
            return;
        }
        CertificatePinner.Builder pinner = new CertificatePinner.Builder();
        for (Map.Entry<String, String[]> entry : pins.entrySet()) {
            pinner.add(entry.getKey(), entry.getValue());
        }
        builder.certificatePinner(pinner.build());
    }
}
