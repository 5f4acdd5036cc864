/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): a phone sign-in's
 * parameters (an SMS ticket, a ticket token, or a SIM's verified number). */
package com.xiaomi.accountsdk.account.data;

public class PhoneTicketLoginParams {
    public final String phone;
    public final String ticket;
    public final String ticketToken;
    public final ActivatorPhoneInfo activatorPhoneInfo;
    public final ActivatorPhoneInfo verifiedActivatorPhoneInfo;
    public final String serviceId;
    public final String[] hashedEnvFactors;

    private PhoneTicketLoginParams(Builder b) {
        phone = b.phone;
        ticket = b.ticket;
        ticketToken = b.ticketToken;
        activatorPhoneInfo = b.activatorPhoneInfo;
        verifiedActivatorPhoneInfo = b.verifiedActivatorPhoneInfo;
        serviceId = b.serviceId;
        hashedEnvFactors = b.hashedEnvFactors;
    }

    public static Builder copyFrom(PhoneTicketLoginParams p) {
        Builder b = new Builder();
        b.phone = p.phone;
        b.ticket = p.ticket;
        b.ticketToken = p.ticketToken;
        b.activatorPhoneInfo = p.activatorPhoneInfo;
        b.verifiedActivatorPhoneInfo = p.verifiedActivatorPhoneInfo;
        b.serviceId = p.serviceId;
        b.hashedEnvFactors = p.hashedEnvFactors;
        return b;
    }

    public static class Builder {
        private String phone;
        private String ticket;
        private String ticketToken;
        private ActivatorPhoneInfo activatorPhoneInfo;
        private ActivatorPhoneInfo verifiedActivatorPhoneInfo;
        private String serviceId;
        private String[] hashedEnvFactors;

        public Builder phoneTicket(String phone, String ticket) { this.phone = phone; this.ticket = ticket; return this; }
        public Builder phoneTicketToken(String phone, String ticketToken) { this.phone = phone; this.ticketToken = ticketToken; return this; }
        public Builder activatorPhoneTicket(ActivatorPhoneInfo info, String ticket) { activatorPhoneInfo = info; this.ticket = ticket; return this; }
        public Builder verifiedActivatorPhone(ActivatorPhoneInfo info) { verifiedActivatorPhoneInfo = info; return this; }
        public Builder serviceId(String v) { serviceId = v; return this; }
        public Builder hashedEnvFactors(String[] v) { hashedEnvFactors = v; return this; }
        public PhoneTicketLoginParams build() { return new PhoneTicketLoginParams(this); }
    }
}
