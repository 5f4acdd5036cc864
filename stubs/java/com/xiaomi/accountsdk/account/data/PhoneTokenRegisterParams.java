/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): a phone registration's
 * parameters (the number and its ticket token, or a SIM's activator token; password, region). */
package com.xiaomi.accountsdk.account.data;

public class PhoneTokenRegisterParams {
    public final String phone;
    public final String ticketToken;
    public final ActivatorPhoneInfo activatorPhoneInfo;
    public final String password;
    public final String region;

    private PhoneTokenRegisterParams(Builder b) {
        phone = b.phone;
        ticketToken = b.ticketToken;
        activatorPhoneInfo = b.activatorPhoneInfo;
        password = b.password;
        region = b.region;
    }

    public static Builder copyFrom(PhoneTokenRegisterParams p) {
        Builder b = new Builder();
        b.phone = p.phone;
        b.ticketToken = p.ticketToken;
        b.activatorPhoneInfo = p.activatorPhoneInfo;
        b.password = p.password;
        b.region = p.region;
        return b;
    }

    public static class Builder {
        private String phone;
        private String ticketToken;
        private ActivatorPhoneInfo activatorPhoneInfo;
        private String password;
        private String region;

        public Builder phoneTicketToken(String phone, String ticketToken) { this.phone = phone; this.ticketToken = ticketToken; return this; }
        public Builder phoneHashActivatorToken(ActivatorPhoneInfo v) { activatorPhoneInfo = v; return this; }
        public Builder password(String v) { password = v; return this; }
        public Builder region(String v) { region = v; return this; }
        public PhoneTokenRegisterParams build() { return new PhoneTokenRegisterParams(this); }
    }
}
