/*
 * Callbacks for initialization success, failure, or a recreated React context.
 */
package com.xiaomi.miot.store.common.manager;

public interface OnInitialCompleteListener {
    void onInitialSuccess();

    void onInitialFail();

    void onReactContextRecreated(boolean isNewRNBundle);
}
