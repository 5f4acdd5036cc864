/*
 * Keeps a static registry of services keyed by base URL, filled when the class loads and open to
 * later additions. Before storing, an environment config may replace an entry's base URL and id,
 * so lookups must use the final URL.
 */
package com.xiaomi.jr.accounts;

import com.xiaomi.jr.common.utils.MifiHostsUtils;

import java.util.Collection;
import java.util.HashMap;

public class XiaomiServices {

    private static final HashMap<String, XiaomiService> sXiaomiServiceMap = new HashMap<>();

    static {
        buildXiaomiServices();
    }

    private static void buildXiaomiServices() {
        addXiaomiService("https://api.finance.example/", "mifiapi", "loan/weblogin/");
        addXiaomiService("https://m.finance.example/", "mjrmicom", "weblogin");
        addXiaomiService("https://m.pay.example/", "cashpay-wap", null);
        addXiaomiService("https://www.wallet.example/", "mipaycom", null);
    }

    public static void addXiaomiService(String baseUrl, String serviceId, String webloginPath) {
        // an environment-specific config overrides the default base url and service id
        MifiHostsUtils.ServiceConfig config = MifiHostsUtils.getServiceConfig(baseUrl);
        if (config != null) {
            baseUrl = config.envBaseUrl;
            serviceId = config.envServiceId;
        }
        // The login path is appended to the final base URL, so an override also moves the login
        // URL; a null path leaves it null.
        String webloginUrl = webloginPath != null ? baseUrl + webloginPath : null;

        XiaomiService service = new XiaomiService(baseUrl, serviceId, webloginUrl);
        // The key is the possibly overridden base URL, and a repeated URL replaces the earlier
        // entry.
        sXiaomiServiceMap.put(baseUrl, service);
    }

    static XiaomiService getService(String url) {
        return sXiaomiServiceMap.get(url);
    }

    static Collection<XiaomiService> getServices() {
        return sXiaomiServiceMap.values();
    }
}
