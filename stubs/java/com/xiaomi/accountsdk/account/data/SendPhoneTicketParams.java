/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): what an SMS ticket
 * request names (a number or a SIM's activator token, the service, a captcha answer). */
package com.xiaomi.accountsdk.account.data;

public class SendPhoneTicketParams {
    public final String phone;
    public final ActivatorPhoneInfo activatorPhoneInfo;
    public final String serviceId;
    public final String captCode;
    public final String captIck;
    public final String region;

    private SendPhoneTicketParams(Builder b) {
        phone = b.phone;
        activatorPhoneInfo = b.activatorPhoneInfo;
        serviceId = b.serviceId;
        captCode = b.captCode;
        captIck = b.captIck;
        region = b.region;
    }

    public static Builder copyFrom(SendPhoneTicketParams p) {
        Builder b = new Builder();
        b.phone = p.phone;
        b.activatorPhoneInfo = p.activatorPhoneInfo;
        b.serviceId = p.serviceId;
        b.captCode = p.captCode;
        b.captIck = p.captIck;
        b.region = p.region;
        return b;
    }

    public static class Builder {
        private String phone;
        private ActivatorPhoneInfo activatorPhoneInfo;
        private String serviceId;
        private String captCode;
        private String captIck;
        private String region;

        public Builder phone(String v) { phone = v; return this; }
        public Builder phoneHashActivatorToken(ActivatorPhoneInfo v) { activatorPhoneInfo = v; return this; }
        public Builder serviceId(String v) { serviceId = v; return this; }
        public Builder captchaCode(String code, String ick) { captCode = code; captIck = ick; return this; }
        public Builder region(String v) { region = v; return this; }
        public SendPhoneTicketParams build() { return new SendPhoneTicketParams(this); }
    }
}
