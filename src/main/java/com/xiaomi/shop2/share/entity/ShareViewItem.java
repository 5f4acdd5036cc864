/*
 * One share-sheet entry: label, drawable id and tap callback, held in public fields that
 * ShareDialogHelper fills by index.
 */
package com.xiaomi.shop2.share.entity;

import android.text.TextUtils;

import com.xiaomi.shop2.share.widget.ShareView;

/**
 * ShareViewItem
 */
public class ShareViewItem {

    public int mIconRes;
    public String mText;
    public ShareView.ShareViewCallback mCallback;

    public ShareViewItem(String text, int iconRes, ShareView.ShareViewCallback callback) {
        mText = text;
        mIconRes = iconRes;
        mCallback = callback;
    }

    public boolean isEmpty() {
        // An id of 0 or below, or a null or empty label, counts as empty; for example, icon 0 with
        // any label is empty.
        return mIconRes <= 0 || TextUtils.isEmpty(mText);
    }
}
