/*
 * Checks the shared add-to-cart record returned by getInstance. Two adds run in a row, then the
 * test reads the record's spm and parses its params as JSON. The @After clear resets the shared
 * instance, so a record left by one test cannot leak into another test that uses the same
 * instance.
 */
package com.xiaomi.shop2.shopping;

import static org.junit.Assert.assertEquals;

import com.xiaomi.shop2.shopping.bean.SelectSkuInfo;
import com.xiaomi.shop2.shopping.bean.SkuInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.Collections;

/** The add-to-cart record that AddCartExecutor reads and clears after an add. */
public class AddCartStatManagerTest {

    @After
    public void tearDown() {
        AddCartStatManager.getInstance().clear();
    }

    /**
     * Builds the smallest selection that can serve as params: a single SkuInfo that carries only
     * goods_id, wrapped in a one-element list.
     */
    private static SelectSkuInfo sku(String goodsId) {
        SkuInfo info = new SkuInfo();
        info.goods_id = goodsId;
        SelectSkuInfo select = new SelectSkuInfo();
        select.skus = Collections.singletonList(info);
        return select;
    }

    @Test
    public void firstSpmWinsLatestSkuWins() throws Exception {
        AddCartStatManager m = AddCartStatManager.getInstance();
        m.add("spm.first", sku("g1"));
        m.add("spm.second", sku("g2"));
        // The adds "spm.first"/g1 and then "spm.second"/g2 leave spm.first as the spm, while
        // skus[0].goods_id reads g2 from the second add.
        assertEquals("spm.first", m.getSpm());
        JSONObject params = new JSONObject(m.getParamsJsonStr());
        assertEquals("g2", params.getJSONArray("skus").getJSONObject(0).getString("goods_id"));
    }

}
