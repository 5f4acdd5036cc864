/*
 * Reports whether fetching the phone account succeeded, passing any result as an untyped Object.
 */
package com.xiaomi.shop2.Listener;

/**
 * 当前登录回调的时候执行
 */
public interface GetPhoneAccountFinishListener     {
    void onGetPhonesuccess(Object VerticalCateList);
    void onGetPhonefailed();
}
