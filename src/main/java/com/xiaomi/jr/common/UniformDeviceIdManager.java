/*
 * Chooses where the OAID comes from: on MIUI it asks IdentifierManager, otherwise a provider
 * installed through setProvider.
 */
package com.xiaomi.jr.common;

import android.content.Context;

import com.xiaomi.jr.common.utils.IdentifierManager;
import com.xiaomi.jr.common.utils.MiuiClient;

public class UniformDeviceIdManager {
    public interface Provider {
        void init(Context context);
        String getOAID(Context context);
    }

    private static Provider sProvider;

    public static Provider getProvider() {
        return sProvider;
    }

    public static void setProvider(Provider provider) {
        sProvider = provider;
    }

    public static String getOAID(Context context) {
        //noinspection ConstantConditions
        if (MiuiClient.isMiuiSystem()) {
            // Falls back to an empty string when the identifier service is unsupported.
            return IdentifierManager.isSupported() ? IdentifierManager.getOAID(context) : "";
        } else {
            // Without a provider set, non-MIUI devices get an empty string rather than null.
            return sProvider != null ? sProvider.getOAID(context) : "";
        }
    }
}
