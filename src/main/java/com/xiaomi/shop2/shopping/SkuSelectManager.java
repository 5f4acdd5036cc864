/*
 * Batches SKU selections for the stat service under one spm. selectSku appends to a shared list
 * and flushes it once it holds ten entries, postSku sends and empties the list, and postDefaultSku
 * sends a single entry at once. The fields are static but the list is created by the constructor,
 * so getInstance must run before any other use.
 */
package com.xiaomi.shop2.shopping;

import android.text.TextUtils;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop2.shopping.bean.SelectSkuInfo;
import com.xiaomi.shop2.shopping.bean.SkuInfo;
import com.xiaomi.shop2.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class SkuSelectManager {
    private static SkuSelectManager INSTANCE;

    private static final int MAX_SKU_ARRAY_COUNT = 10;

    private static String mSpm;
    private static String mDefaultSku;
    private static List<SkuInfo> mSkuList;

    private SkuSelectManager() {
        mSkuList = new ArrayList<>();
    }

    public static synchronized SkuSelectManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SkuSelectManager();
        }

        return INSTANCE;
    }

    public void setSpm(String spm) {
        mSpm = spm;
    }

    public void setDefaultSku(String sku) {
        mDefaultSku = sku;
    }

    public String getDefaultSku() {
        return mDefaultSku;
    }

    public void selectSku(SkuInfo skuInfo) {
        if (skuInfo != null) {
            mSkuList.add(skuInfo);
        }

        if (mSkuList.size() >= MAX_SKU_ARRAY_COUNT) {
            postSku();
        }
    }

    /**
     * While spm is empty, nothing is sent and the list is kept.
     */
    public void postSku() {
        if (TextUtils.isEmpty(mSpm) || mSkuList.isEmpty()) {
            return;
        }

        // 数组第一个如果是默认 sku 则过滤掉
        String firstSku = mSkuList.get(0).sku != null ? mSkuList.get(0).sku :
                mSkuList.get(0).bundle_skus != null ?
                        (mSkuList.get(0).bundle_skus.get(0).sku != null ?
                                mSkuList.get(0).bundle_skus.get(0).sku :
                                mSkuList.get(0).bundle_skus.get(0).goods_id) :
                        mSkuList.get(0).goods_id;
        // Example: with default sku A and list [A, B], A is removed and [B] is sent; with list [A]
        // alone, the list ends up empty and nothing is sent.
        if (firstSku.equals(mDefaultSku)) {
            mSkuList.remove(0);
        }

        if (mSkuList.size() > 0) {
            SelectSkuInfo selectSkuInfo = new SelectSkuInfo();
            selectSkuInfo.skus = mSkuList;

            // skus refers to mSkuList itself, so the payload must be formatted before the clear
            // below, or it would be empty.
            StatService.onSelect(mSpm, JSONUtil.format(selectSkuInfo));

            mSkuList.clear();
        }
    }

    /**
     * Bypasses the batch list and leaves it untouched.
     */
    public void postDefaultSku(SkuInfo defaultSkuInfo) {
        if (TextUtils.isEmpty(mSpm)) {
            return;
        }

        SelectSkuInfo selectSkuInfo = new SelectSkuInfo();
        List<SkuInfo> skuInfo = new ArrayList<>();
        skuInfo.add(defaultSkuInfo);
        selectSkuInfo.skus = skuInfo;

        StatService.onSelect(mSpm, JSONUtil.format(selectSkuInfo));
    }
}
