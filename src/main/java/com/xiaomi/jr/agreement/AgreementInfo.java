/*
 * Holds one agreement's id, name, version and URL, filled from JSON by the SerializedName keys and
 * passed between Android components as a Parcelable; the class exposes only getters.
 */
package com.xiaomi.jr.agreement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 协议基本信息
 */

public class AgreementInfo implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("protocolName")
    private String name;
    @SerializedName("protocolVersion")
    private String version;
    @SerializedName("protocolUrl")
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must match the read order in the Parcel constructor; changing one
        // without the other mixes up the values.
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(version);
        parcel.writeString(url);
    }

    public static final Creator<AgreementInfo> CREATOR = new Creator<AgreementInfo>() {
        @Override
        public AgreementInfo createFromParcel(Parcel parcel) {
            return new AgreementInfo(parcel);
        }

        @Override
        public AgreementInfo[] newArray(int i) {
            return new AgreementInfo[i];
        }
    };

    public AgreementInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        version = in.readString();
        url = in.readString();
    }

    /**
     * Leaves every field null until deserialization fills it.
     */
    public AgreementInfo() {
    }
}
