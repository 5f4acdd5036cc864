package com.xiaomi.shop.model;

import java.io.Serializable;

/** An image of the legacy screens, named by its URL; ImageLoader fetches it. */
public class Image implements Serializable {

    /** Told when the image's download has ended, whether it succeeded or not. */
    public interface DownloadCompletedListener {
        void onComplete();
    }

    private final String mUrl;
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

    public void onDownloadCompleted() {
        if (mListener != null) {
            mListener.onComplete();
        }
    }

    @Override
    public String toString() {
        return "Image[" + mUrl + "]";
    }
}
