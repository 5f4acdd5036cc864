package com.xiaomi.shop.yrnsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One service token of the logged-in account: the service id it is for, the token, its security
 * key and the account's encrypted user id. Sent in intents as a Parcelable.
 */
public class MiServiceTokenInfo implements Parcelable {
    public String sid;
    public String serviceToken;
    public String ssecurity;
    public String cUserId;

    public MiServiceTokenInfo() {
    }

    protected MiServiceTokenInfo(Parcel in) {
        sid = in.readString();
        serviceToken = in.readString();
        ssecurity = in.readString();
        cUserId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        dest.writeString(serviceToken);
        dest.writeString(ssecurity);
        dest.writeString(cUserId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MiServiceTokenInfo> CREATOR = new Creator<MiServiceTokenInfo>() {
        @Override
        public MiServiceTokenInfo createFromParcel(Parcel in) {
            return new MiServiceTokenInfo(in);
        }

        @Override
        public MiServiceTokenInfo[] newArray(int size) {
            return new MiServiceTokenInfo[size];
        }
    };
}
