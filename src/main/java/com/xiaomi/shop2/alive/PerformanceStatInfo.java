/*
 * A mutable record of one request's outcome and timings, filled in by ConnectivityStatManager and
 * later copied into a protobuf. It implements Parcelable, and writeToParcel and the Parcel
 * constructor must handle the same fields in the same order with the same types, because a Parcel
 * is read back by position. Adding a field means adding it to both methods at the same position.
 */
package com.xiaomi.shop2.alive;

import android.os.Parcel;
import android.os.Parcelable;

public class PerformanceStatInfo implements Parcelable {
    public int mHttpStatusCode;
    /**
     * Set to true only for 2xx or 304 status codes; it stays false when no response was received.
     */
    public boolean mNetworkResult;
    public long mTimestamp;
    public int mSentedTime;

    public int mReceivedTime;
    public int mWaitTime;
    public String mUrl;
    public String mIP;
    public long mContentLen;
    public String mError;

    public PerformanceStatInfo() {
    }


    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mHttpStatusCode);
        // Stored as byte 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(mNetworkResult ? (byte) 1 : (byte) 0);
        dest.writeLong(this.mTimestamp);
        dest.writeInt(this.mSentedTime);
        dest.writeInt(this.mReceivedTime);
        dest.writeInt(this.mWaitTime);
        dest.writeString(this.mUrl);
        dest.writeString(this.mIP);
        dest.writeLong(this.mContentLen);
        dest.writeString(this.mError);
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them.
     */
    protected PerformanceStatInfo(Parcel in) {
        this.mHttpStatusCode = in.readInt();
        this.mNetworkResult = in.readByte() != 0;
        this.mTimestamp = in.readLong();
        this.mSentedTime = in.readInt();
        this.mReceivedTime = in.readInt();
        this.mWaitTime = in.readInt();
        this.mUrl = in.readString();
        this.mIP = in.readString();
        this.mContentLen = in.readLong();
        this.mError = in.readString();
    }

    /**
     * Required by Parcelable to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PerformanceStatInfo> CREATOR = new Creator<PerformanceStatInfo>() {
        @Override public PerformanceStatInfo createFromParcel(Parcel source) {
            return new PerformanceStatInfo(source);
        }

        @Override public PerformanceStatInfo[] newArray(int size) {
            return new PerformanceStatInfo[size];
        }
    };

    /**
     * Used for the debug log of each record.
     */
    @Override
    public String toString() {
        return "PerformanceStatInfo{" +
                "mHttpStatusCode=" + mHttpStatusCode +
                ", mNetworkResult=" + mNetworkResult +
                ", mTimestamp=" + mTimestamp +
                ", mSentedTime=" + mSentedTime +
                ", mReceivedTime=" + mReceivedTime +
                ", mWaitTime=" + mWaitTime +
                ", mUrl='" + mUrl + '\'' +
                ", mIP='" + mIP + '\'' +
                ", mContentLen=" + mContentLen +
                ", mError='" + mError + '\'' +
                '}';
    }
}
