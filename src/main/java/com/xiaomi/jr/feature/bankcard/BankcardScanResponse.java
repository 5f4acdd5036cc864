package com.xiaomi.jr.feature.bankcard;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.cert.http.CertResponse;

/**
 * The bank-card service's answer to an uploaded card picture (commitSDK): the common reply and the
 * recognised card, handed back to the page that asked for the scan.
 */
public class BankcardScanResponse extends CertResponse {
    @SerializedName("data")
    private String mData;

    public BankcardScanResponse() {
    }

    public BankcardScanResponse(Parcel source) {
        super(source);
        mData = source.readString();
    }

    public String getData() {
        return mData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mData);
    }

    public static final Creator<BankcardScanResponse> CREATOR = new Creator<BankcardScanResponse>() {
        @Override
        public BankcardScanResponse createFromParcel(Parcel source) {
            return new BankcardScanResponse(source);
        }

        @Override
        public BankcardScanResponse[] newArray(int size) {
            return new BankcardScanResponse[size];
        }
    };
}
