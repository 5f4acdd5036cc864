/*
 * Callback that receives a scroll state integer from a flow list.
 */
package com.xiaomi.shop.home.view.type.api;

public interface FlowScrollObserve {
    public void scrollObserve(int scrollState);
}
