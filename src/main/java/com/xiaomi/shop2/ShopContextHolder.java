/*
 * Abstract base that keeps the Context given at construction for subclasses and makes each
 * subclass define release.
 */
package com.xiaomi.shop2;

import android.content.Context;

public abstract class ShopContextHolder {

    private Context mContext;

    public ShopContextHolder(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    abstract public void release();

}
