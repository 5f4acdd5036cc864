/*
 * Carries a product between screens as a Parcelable. writeToParcel and CREATOR must write and read
 * the same seven values in the same order: five strings, the COS flag as an int, then the photo
 * flattened to its URL, which comes back wrapped in a new Image.
 */
package com.xiaomi.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A product handed between the pre-order screens: id, name, prices, style, whether a COS item, photo. */
public class ProductInfo implements Parcelable {
    public final String mProductId;
    public final String mProductName;
    public final String mPrice;
    public final String mMarketPrice;
    public final String mStyle;
    public final boolean mIsCos;
    public final Image mPhoto;

    public ProductInfo(String productId, String productName, String price, String marketPrice,
            String style, boolean isCos, Image photo) {
        mProductId = productId;
        mProductName = productName;
        mPrice = price;
        mMarketPrice = marketPrice;
        mStyle = style;
        mIsCos = isCos;
        mPhoto = photo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProductId);
        dest.writeString(mProductName);
        dest.writeString(mPrice);
        dest.writeString(mMarketPrice);
        dest.writeString(mStyle);
        // Written as 1 or 0, and read back as true only for exactly 1.
        dest.writeInt(mIsCos ? 1 : 0);
        // A null photo is written as a null string, which the reader turns back into a null photo
        // rather than an Image with no URL.
        dest.writeString(mPhoto == null ? null : mPhoto.getFileUrl());
    }

    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            // Reads in writeToParcel's order; moving a line on either side shifts every later
            // field.
            String id = in.readString();
            String name = in.readString();
            String price = in.readString();
            String market = in.readString();
            String style = in.readString();
            boolean cos = in.readInt() == 1;
            String photo = in.readString();
            return new ProductInfo(id, name, price, market, style, cos, photo == null ? null : new Image(photo));
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };
}
