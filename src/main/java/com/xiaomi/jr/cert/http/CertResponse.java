/*
 * Holds the result of a certification request, filled by Gson from the JSON keys errCode, errDesc,
 * partnerId, userId, processId and returnUrl. It can be passed between Android components as a
 * Parcelable. isSuccess treats only an error code of 200 as success.
 */
package com.xiaomi.jr.cert.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CertResponse implements Parcelable {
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

    @SerializedName("returnUrl")
    private String returnUrl;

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

    public String getReturnUrl() {
        return returnUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; a new field has to be added at the same position in both.
        dest.writeInt(mErrCode);
        dest.writeString(mErrDesc);
        dest.writeString(mPartnerId);
        dest.writeString(mUserId);
        dest.writeString(mProcessId);
        dest.writeString(returnUrl);
    }

    public CertResponse(Parcel source) {
        mErrCode = source.readInt();
        mErrDesc = source.readString();
        mPartnerId = source.readString();
        mUserId = source.readString();
        mProcessId = source.readString();
        returnUrl = source.readString();
    }

    /**
     * No-argument constructor for Gson; a key missing from the JSON keeps its default, so a
     * missing errCode reads as 0 and isSuccess returns false.
     */
    public CertResponse() {
    }

    public static final Creator<CertResponse> CREATOR = new Creator<CertResponse>() {
        @Override
        public CertResponse createFromParcel(Parcel source) {
            return new CertResponse(source);
        }

        @Override
        public CertResponse[] newArray(int size) {
            return new CertResponse[size];
        }
    };
}
