/*
 * Parcelable carrier for poster content, which ShareRouter passes to ShareActivity as the "poster"
 * extra. A Parcel has no field names, so writeToParcel and the Parcel constructor must handle the
 * six fields in the same order, and a new field has to go at the same position in both.
 */
package com.xiaomi.youpin.share.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品海报的内容：标题、描述、标签、价格（元）、是否显示"起"、商品图
 */
public class PosterData implements Parcelable {
    public String title;
    public String desc;
    public String tag;
    public float price;
    public boolean hasPriceMore;
    public String img;

    public PosterData() {
    }

    protected PosterData(Parcel in) {
        title = in.readString();
        desc = in.readString();
        tag = in.readString();
        price = in.readFloat();
        // The boolean travels as one byte, written as 1 or 0; any nonzero byte reads back as true.
        hasPriceMore = in.readByte() != 0;
        img = in.readString();
    }

    public static final Creator<PosterData> CREATOR = new Creator<PosterData>() {
        @Override
        public PosterData createFromParcel(Parcel in) {
            return new PosterData(in);
        }

        @Override
        public PosterData[] newArray(int size) {
            return new PosterData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(tag);
        dest.writeFloat(price);
        dest.writeByte((byte) (hasPriceMore ? 1 : 0));
        dest.writeString(img);
    }
}
