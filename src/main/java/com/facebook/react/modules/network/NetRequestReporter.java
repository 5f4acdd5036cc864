/*
 * Callback contract for reporting one network request by its URL.
 */
package com.facebook.react.modules.network;

public interface NetRequestReporter {
    void reportNetRequest(String url);
}
