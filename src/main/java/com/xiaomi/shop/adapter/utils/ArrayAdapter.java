package com.xiaomi.shop.adapter.utils;

import android.content.Context;

import com.xiaomi.shop.adapter.BaseDataAdapter;

/**
 * The list adapter HomeThemeArrayAdapter builds on: the legacy data adapter (rows made by
 * newView/bindView, mDataValid once data is set).
 */
public abstract class ArrayAdapter<T> extends BaseDataAdapter<T> {

    public ArrayAdapter(Context context) {
        super(context);
    }
}
