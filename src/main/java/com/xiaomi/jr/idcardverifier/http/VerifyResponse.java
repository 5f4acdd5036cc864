/*
 * Holds the verification result deserialized by Gson from the errCode, errDesc, partnerId, userId
 * and processId JSON fields. It can be passed between Android components as a Parcelable. Success
 * means errCode equals 200.
 */
package com.xiaomi.jr.idcardverifier.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VerifyResponse implements Parcelable {
    /**
     * A missing errCode stays at the int default 0, so isSuccess is false.
     */
    private static final int ERROR_CODE_SUCCESS = 200;

    @SerializedName("errCode")
    private int mErrCode;
    @SerializedName("errDesc")
    private String mErrDesc;
    @SerializedName("partnerId")
    private String mPartnerId;
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("processId")
    private String mProcessId;

    public int getErrCode() {
        return mErrCode;
    }

    public String getErrDesc() {
        return mErrDesc;
    }

    public String getPartnerId() {
        return mPartnerId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getProcessId() {
        return mProcessId;
    }

    public boolean isSuccess() {
        return mErrCode == ERROR_CODE_SUCCESS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor must read back
        // identically; adding a field means updating both.
        dest.writeInt(mErrCode);
        dest.writeString(mErrDesc);
        dest.writeString(mPartnerId);
        dest.writeString(mUserId);
        dest.writeString(mProcessId);
    }

    public static final Creator<VerifyResponse> CREATOR = new Creator<VerifyResponse>() {
        @Override
        public VerifyResponse createFromParcel(Parcel in) {
            return new VerifyResponse(in);
        }

        @Override
        public VerifyResponse[] newArray(int size) {
            return new VerifyResponse[size];
        }
    };

    public VerifyResponse(Parcel in) {
        mErrCode = in.readInt();
        mErrDesc = in.readString();
        mPartnerId = in.readString();
        mUserId = in.readString();
        mProcessId = in.readString();
    }

    /**
     * No-argument constructor for deserializers; fields remain at their defaults until populated.
     */
    public VerifyResponse() {

    }
}
