/* Stand-in for the passport SDK's account callback (the maker's SDK can't be had). */
package com.xiaomi.passport.accountmanager;

public interface XiaomiAccountManagerCallback<V> {
    void run(XiaomiAccountManagerFuture<V> future);
}
