/*
 * Carries one result: the routing key plus a payload, where success just means the payload is
 * non-null.
 */
package com.xiaomi.shop.home.view.type.data;

public class ResponseData<T> {
    int mDataBindMethod;
    public T mData;

    public boolean isSuccess() {
        return mData != null;
    }
}
