/*
 * Plain holder for a service's base URL, service id and web-login URL, all set by the constructor.
 */
package com.xiaomi.jr.accounts;

public class XiaomiService {
    public String baseUrl;
    public String serviceId;
    public String webloginUrl;

    public XiaomiService(String baseUrl, String serviceId, String webloginUrl) {
        this.baseUrl = baseUrl;
        this.serviceId = serviceId;
        this.webloginUrl = webloginUrl;
    }
}
