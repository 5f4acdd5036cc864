/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): what the account server
 * is asked about a phone number (who uses it). */
package com.xiaomi.accountsdk.account.data;

public class QueryPhoneInfoParams {
    public final String serviceId;
    public final String subId;
    public final String phone;
    public final String ticket;
    public final ActivatorPhoneInfo activatorPhoneInfo;

    private QueryPhoneInfoParams(Builder b) {
        serviceId = b.serviceId;
        subId = b.subId;
        phone = b.phone;
        ticket = b.ticket;
        activatorPhoneInfo = b.activatorPhoneInfo;
    }

    public static class Builder {
        private String serviceId;
        private String subId;
        private String phone;
        private String ticket;
        private ActivatorPhoneInfo activatorPhoneInfo;

        public Builder serviceId(String v) { serviceId = v; return this; }
        public Builder subId(String v) { subId = v; return this; }
        public Builder phoneTicket(String phone, String ticket) { this.phone = phone; this.ticket = ticket; return this; }
        public Builder phoneHashActivatorToken(ActivatorPhoneInfo v) { activatorPhoneInfo = v; return this; }
        public QueryPhoneInfoParams build() { return new QueryPhoneInfoParams(this); }
    }
}
