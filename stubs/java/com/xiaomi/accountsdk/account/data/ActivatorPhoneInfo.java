/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): a SIM's phone number as
 * the OS's activation service proved it (masked number, token, operator's terms). */
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivatorPhoneInfo implements Parcelable {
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

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(phoneHash);
        dest.writeString(activatorToken);
        dest.writeInt(slotId);
        dest.writeString(copyWriter);
        dest.writeString(operatorLink);
    }

    public static final Creator<ActivatorPhoneInfo> CREATOR = new Creator<ActivatorPhoneInfo>() {
        @Override public ActivatorPhoneInfo createFromParcel(Parcel in) {
            return new Builder().phone(in.readString()).phoneHash(in.readString()).activatorToken(in.readString())
                    .slotId(in.readInt()).copyWriter(in.readString()).operatorLink(in.readString()).build();
        }
        @Override public ActivatorPhoneInfo[] newArray(int size) { return new ActivatorPhoneInfo[size]; }
    };
}
