/*
 * Reports bundle loading as a start signal, then success or failure for the named bundle.
 */
package com.xiaomi.mirn.env.api.callback;

public interface IMiRNLoadCallback {

    void onLoadStart();

    void onLoadSuccess(String bundleName);

    void onLoadFailure(String bundleName);
}
