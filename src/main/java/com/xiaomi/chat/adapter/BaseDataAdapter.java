package com.xiaomi.chat.adapter;

import android.content.Context;

/**
 * List adapter of the chat screens over the legacy shop's, with one more row added at the end.
 */
public abstract class BaseDataAdapter<T> extends com.xiaomi.shop.adapter.BaseDataAdapter<T> {

    public BaseDataAdapter(Context context) {
        super(context);
    }

    public void appandData(T data) {
        mData.add(data);
        mDataValid = true;
        notifyDataSetChanged();
    }
}
