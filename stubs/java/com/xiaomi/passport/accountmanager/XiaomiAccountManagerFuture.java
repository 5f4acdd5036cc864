/* Stand-in for the passport SDK's account future (the maker's SDK can't be had). */
package com.xiaomi.passport.accountmanager;

import android.accounts.AccountManagerFuture;

public interface XiaomiAccountManagerFuture<V> extends AccountManagerFuture<V> {
}
