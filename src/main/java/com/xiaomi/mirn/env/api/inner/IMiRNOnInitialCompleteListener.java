/*
 * Signals whether React Native initialization succeeded or failed, giving no detail on failure.
 */
package com.xiaomi.mirn.env.api.inner;

public interface IMiRNOnInitialCompleteListener {

    void onInitialSuccess();

    void onInitialFail();
}
