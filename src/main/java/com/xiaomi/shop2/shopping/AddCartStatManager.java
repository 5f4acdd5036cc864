/*
 * Keeps one process-wide record of the stat spm and the last selected SKU info for an add-to-cart
 * action, and turns that info into a JSON string on request. clear resets both, so the next add
 * starts fresh.
 */
package com.xiaomi.shop2.shopping;

import android.text.TextUtils;

import com.xiaomi.shop2.shopping.bean.SelectSkuInfo;
import com.xiaomi.shop2.util.JSONUtil;

public class AddCartStatManager {
    private static AddCartStatManager INSTANCE;

    private String mSpm = "";
    private SelectSkuInfo mSelectSkuInfo;

    private AddCartStatManager() {

    }

    public static synchronized AddCartStatManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AddCartStatManager();
        }

        return INSTANCE;
    }

    /**
     * The SKU info is replaced on every call. An empty or null spm passed here leaves mSpm empty,
     * so a later call can still fill it.
     */
    public void add(String spm, SelectSkuInfo selectSkuInfo) {
        if (TextUtils.isEmpty(mSpm)) {
            // 以第一个 spm 为准
            mSpm = spm;
        }

        mSelectSkuInfo = selectSkuInfo;
    }

    public void clear() {
        mSpm = "";
        mSelectSkuInfo = null;
    }

    /**
     * Setter
     */

    public void setSpm(String spm) {
        mSpm = spm;
    }

    public void setSelectSkuInfo(SelectSkuInfo skuInfo) {
        mSelectSkuInfo = skuInfo;
    }

    /**
     * Getter
     */

    public String getSpm() {
        return mSpm;
    }

    /**
     * Returns an empty string, not null, when no SKU info is held.
     */
    public String getParamsJsonStr() {
        if (mSelectSkuInfo != null) {
            return JSONUtil.format(mSelectSkuInfo);
        }
        return "";
    }
}
