/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): what the account
 * server's notice page hands back after a second check (the account and its security tokens). */
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationAuthResult implements Parcelable {
    public final String userId;
    public final String serviceToken;
    public final String pSecurity_ph;
    public final String pSecurity_slh;

    public NotificationAuthResult(String userId, String serviceToken, String ph, String slh) {
        this.userId = userId;
        this.serviceToken = serviceToken;
        this.pSecurity_ph = ph;
        this.pSecurity_slh = slh;
    }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(serviceToken);
        dest.writeString(pSecurity_ph);
        dest.writeString(pSecurity_slh);
    }

    public static final Creator<NotificationAuthResult> CREATOR = new Creator<NotificationAuthResult>() {
        @Override public NotificationAuthResult createFromParcel(Parcel in) {
            return new NotificationAuthResult(in.readString(), in.readString(), in.readString(), in.readString());
        }
        @Override public NotificationAuthResult[] newArray(int size) { return new NotificationAuthResult[size]; }
    };
}
