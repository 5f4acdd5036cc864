/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): a signed-in account as
 * the account server gives it (ids, pass token, a service's token). */
package com.xiaomi.accountsdk.account.data;

public class AccountInfo {
    public final String userId;
    public final String encryptedUserId;
    public final String passToken;
    public final String serviceId;
    public final String serviceToken;
    public final String security;
    public final boolean hasPwd;

    private AccountInfo(Builder b) {
        userId = b.userId;
        encryptedUserId = b.encryptedUserId;
        passToken = b.passToken;
        serviceId = b.serviceId;
        serviceToken = b.serviceToken;
        security = b.security;
        hasPwd = b.hasPwd;
    }

    public String getUserId() { return userId; }
    public String getEncryptedUserId() { return encryptedUserId; }
    public String getPassToken() { return passToken; }
    public String getServiceId() { return serviceId; }
    public String getServiceToken() { return serviceToken; }
    public String getSecurity() { return security; }
    public boolean getHasPwd() { return hasPwd; }

    public static class Builder {
        private String userId;
        private String encryptedUserId;
        private String passToken;
        private String serviceId;
        private String serviceToken;
        private String security;
        private boolean hasPwd = true;

        public Builder userId(String v) { userId = v; return this; }
        public Builder encryptedUserId(String v) { encryptedUserId = v; return this; }
        public Builder passToken(String v) { passToken = v; return this; }
        public Builder serviceId(String v) { serviceId = v; return this; }
        public Builder serviceToken(String v) { serviceToken = v; return this; }
        public Builder security(String v) { security = v; return this; }
        public Builder hasPwd(boolean v) { hasPwd = v; return this; }
        public AccountInfo build() { return new AccountInfo(this); }
    }
}
