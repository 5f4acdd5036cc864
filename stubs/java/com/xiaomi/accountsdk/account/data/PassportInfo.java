/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): a signed-in account's
 * service token for one service, as its callers read and renew it. */
package com.xiaomi.accountsdk.account.data;

public class PassportInfo {
    private final String accountName;
    private final String userId;
    private final String serviceId;
    private String serviceToken;
    private String security;

    public PassportInfo(String accountName, String userId, String serviceId, String serviceToken, String security) {
        this.accountName = accountName;
        this.userId = userId;
        this.serviceId = serviceId;
        this.serviceToken = serviceToken;
        this.security = security;
    }

    public String getUserId() { return userId; }
    public String getServiceId() { return serviceId; }
    public String getServiceToken() { return serviceToken; }
    public String getSecurity() { return security; }
    public void setServiceToken(String serviceToken) { this.serviceToken = serviceToken; }
    public void setSecurity(String security) { this.security = security; }
}
