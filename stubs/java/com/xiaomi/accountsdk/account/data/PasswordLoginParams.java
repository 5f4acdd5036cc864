/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): a password sign-in's
 * parameters. */
package com.xiaomi.accountsdk.account.data;

public class PasswordLoginParams {
    public final String userId;
    public final String password;
    public final String captCode;
    public final String captIck;
    public final String serviceId;
    public final String ticketToken;
    public final ActivatorPhoneInfo activatorPhoneInfo;

    private PasswordLoginParams(Builder b) {
        userId = b.userId;
        password = b.password;
        captCode = b.captCode;
        captIck = b.captIck;
        serviceId = b.serviceId;
        ticketToken = b.ticketToken;
        activatorPhoneInfo = b.activatorPhoneInfo;
    }

    public static class Builder {
        private String userId;
        private String password;
        private String captCode;
        private String captIck;
        private String serviceId;
        private String ticketToken;
        private ActivatorPhoneInfo activatorPhoneInfo;

        public Builder setUserId(String v) { userId = v; return this; }
        public Builder setPassword(String v) { password = v; return this; }
        public Builder setCaptCode(String v) { captCode = v; return this; }
        public Builder setCaptIck(String v) { captIck = v; return this; }
        public Builder setServiceId(String v) { serviceId = v; return this; }
        public Builder setTicketToken(String v) { ticketToken = v; return this; }
        public Builder setActivatorPhone(ActivatorPhoneInfo v) { activatorPhoneInfo = v; return this; }
        public PasswordLoginParams build() { return new PasswordLoginParams(this); }
    }
}
