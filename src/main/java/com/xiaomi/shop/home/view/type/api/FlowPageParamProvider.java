/*
 * Supplies the page parameters for the bottom list tab at a given index.
 */
package com.xiaomi.shop.home.view.type.api;

/**
 * 底部列表页的参数提供者
 */
public interface FlowPageParamProvider {
    HomeTabFlowView.HomeFlowPageParam create(int index);
}
