/*
 * Wraps one image URL together with an optional listener that onDownloadCompleted forwards to.
 * Java serialization and parceling both carry only the URL: the listener field is transient and
 * writeToParcel writes just the string, so an Image rebuilt by CREATOR or by deserialization
 * starts with no listener.
 */
package com.xiaomi.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** An image of the legacy screens, named by its URL; ImageLoader fetches it. */
public class Image implements Serializable, Parcelable {

    /** Told when the image's download has ended, whether it succeeded or not. */
    public interface DownloadCompletedListener {
        void onComplete();
    }

    private final String mUrl;
    /**
     * Transient so that serializing never tries to write the listener; it is null again in any
     * deserialized copy.
     */
    private transient DownloadCompletedListener mListener;

    public Image(String url) {
        mUrl = url;
    }

    public String getFileUrl() {
        return mUrl;
    }

    public void setDownloadCompletedListener(DownloadCompletedListener listener) {
        mListener = listener;
    }

    /**
     * A no-op until setDownloadCompletedListener has given a listener.
     */
    public void onDownloadCompleted() {
        if (mListener != null) {
            mListener.onComplete();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in.readString());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public String toString() {
        return "Image[" + mUrl + "]";
    }
}
