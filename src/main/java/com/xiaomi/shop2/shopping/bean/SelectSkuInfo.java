/*
 * Wraps a SKU list so that JSONUtil.format produces the stat payload with the list under skus.
 */
package com.xiaomi.shop2.shopping.bean;

import java.util.List;

public class SelectSkuInfo {
    public List<SkuInfo> skus;

    @Override
    public String toString() {
        return "SelectSkuInfo{" +
                "skus=" + skus +
                '}';
    }
}
