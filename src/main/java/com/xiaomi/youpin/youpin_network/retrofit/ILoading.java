/*
 * Contract for showing and hiding a loading indicator; implementers supply both calls.
 */
package com.xiaomi.youpin.youpin_network.retrofit;

public interface ILoading {
    void showLoading();
    void hideLoading();
}
