/*
 * Makes the MineTabFlowView page settings for a given tab position.
 */
package com.xiaomi.shop.home.view.type.api;

public interface MineFlowPageParamProvider {
    MineTabFlowView.HomeFlowPageParam create(int pos);
}
