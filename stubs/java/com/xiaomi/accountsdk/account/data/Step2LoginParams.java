/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the second step of a
 * two-step login: the first step's token and the code the user was sent. */
package com.xiaomi.accountsdk.account.data;

public class Step2LoginParams {
    public final String userId;
    public final String serviceId;
    public final MetaLoginData metaLoginData;
    public final String step1Token;
    public final String step2code;
    public final boolean trust;

    private Step2LoginParams(Builder b) {
        userId = b.userId;
        serviceId = b.serviceId;
        metaLoginData = b.metaLoginData;
        step1Token = b.step1Token;
        step2code = b.step2code;
        trust = b.trust;
    }

    public static class Builder {
        private String userId;
        private String serviceId;
        private MetaLoginData metaLoginData;
        private String step1Token;
        private String step2code;
        private boolean trust;

        public Builder setUserId(String v) { userId = v; return this; }
        public Builder setServiceId(String v) { serviceId = v; return this; }
        public Builder setMetaLoginData(MetaLoginData v) { metaLoginData = v; return this; }
        public Builder setStep1Token(String v) { step1Token = v; return this; }
        public Builder setStep2code(String v) { step2code = v; return this; }
        public Builder setTrust(boolean v) { trust = v; return this; }
        public Step2LoginParams build() { return new Step2LoginParams(this); }
    }
}
