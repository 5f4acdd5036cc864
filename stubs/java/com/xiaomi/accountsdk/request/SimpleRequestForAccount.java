/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the HTTP client for the
 * account server's own requests: the plain client with the device's id cookie added. */
package com.xiaomi.accountsdk.request;

import com.xiaomi.accountsdk.hasheddeviceidlib.AccountDeviceIdManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SimpleRequestForAccount {
    public static SimpleRequest.StringContent postAsString(String url, Map<String, String> params,
                                                           Map<String, String> cookies, boolean readBody)
            throws IOException, AccessDeniedException, AuthenticationFailureException {
        Map<String, String> all = cookies == null ? new HashMap<>() : new HashMap<>(cookies);
        if (!all.containsKey("deviceId")) {
            all.put("deviceId", AccountDeviceIdManager.getInstance().getDeviceId());
        }
        return SimpleRequest.postAsString(url, params, all, readBody);
    }
}
