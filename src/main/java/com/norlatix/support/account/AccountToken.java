/*
 * Holds a signed-in account's type, user id, auth token, service token and security, filled in
 * only through the nested Builder. The class exposes getters but no setters, and any field never
 * set stays null.
 */
package com.norlatix.support.account;

/**
 * A signed-in account as the pay SDK uses it: who, the token it got, and the service token and
 * security the token carries.
 */
public class AccountToken {
    private String mAccountType;
    private String mUserId;
    private String mAuthToken;
    private String mServiceToken;
    private String mSecurity;

    public String getAccountType() {
        return mAccountType;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public String getServiceToken() {
        return mServiceToken;
    }

    public String getSecurity() {
        return mSecurity;
    }

    /**
     * The Builder writes straight into the one AccountToken it creates with itself. build()
     * returns that same instance on every call, so setters called after build() change a token
     * already handed out.
     */
    public static class Builder {
        private final AccountToken mToken = new AccountToken();

        public Builder setAccountType(String accountType) {
            mToken.mAccountType = accountType;
            return this;
        }

        public Builder setUserId(String userId) {
            mToken.mUserId = userId;
            return this;
        }

        public Builder setAuthToken(String authToken) {
            mToken.mAuthToken = authToken;
            return this;
        }

        public Builder setServiceToken(String serviceToken) {
            mToken.mServiceToken = serviceToken;
            return this;
        }

        public Builder setSecurity(String security) {
            mToken.mSecurity = security;
            return this;
        }

        public AccountToken build() {
            return mToken;
        }
    }
}
