/*
 * One cell of the share grid: label text, icon resource id and the callback ShareAdapter runs on
 * click.
 */
package com.xiaomi.shop.sharelib.entity;

import android.text.TextUtils;

public class ShareDataItem {

    public String mText;
    public int mIconRes;
    public OnShareViewClickListener mListener;

    public ShareDataItem(String text, int iconRes, OnShareViewClickListener listener) {
        this.mText = text;
        this.mIconRes = iconRes;
        this.mListener = listener;
    }

    public boolean isEmpty() {
        // Single-item Builder.addItem drops items for which this returns true.
        return mIconRes <= 0 || TextUtils.isEmpty(mText);
    }

    public interface OnShareViewClickListener {
        void onShareItemClick();
    }
}
