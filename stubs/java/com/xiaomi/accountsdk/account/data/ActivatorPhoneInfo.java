/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): a SIM's phone number as
 * the OS's activation service proved it (masked number, token, operator's terms). */
package com.xiaomi.accountsdk.account.data;

public class ActivatorPhoneInfo {
    public final String phone;
    public final String phoneHash;
    public final String activatorToken;
    public final int slotId;
    public final String copyWriter;
    public final String operatorLink;

    private ActivatorPhoneInfo(Builder b) {
        phone = b.phone;
        phoneHash = b.phoneHash;
        activatorToken = b.activatorToken;
        slotId = b.slotId;
        copyWriter = b.copyWriter;
        operatorLink = b.operatorLink;
    }

    public static class Builder {
        private String phone;
        private String phoneHash;
        private String activatorToken;
        private int slotId;
        private String copyWriter;
        private String operatorLink;

        public Builder phone(String v) { phone = v; return this; }
        public Builder phoneHash(String v) { phoneHash = v; return this; }
        public Builder activatorToken(String v) { activatorToken = v; return this; }
        public Builder slotId(int v) { slotId = v; return this; }
        public Builder copyWriter(String v) { copyWriter = v; return this; }
        public Builder operatorLink(String v) { operatorLink = v; return this; }
        public ActivatorPhoneInfo build() { return new ActivatorPhoneInfo(this); }
    }
}
