/*
 * Gets geAuthToken's outcome on the UI thread: non-null token or failure.
 */
package com.xiaomi.shop2.newman;

import com.xiaomi.shop2.account.lib.ExtendedAuthToken;

public interface TokenCallback {
    void onSuccess(ExtendedAuthToken token);

    void onFailure();
}
