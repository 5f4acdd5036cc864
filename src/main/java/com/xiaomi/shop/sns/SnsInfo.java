/*
 * One share target: its display label and the drawable resource id of its icon.
 */
package com.xiaomi.shop.sns;

class SnsInfo {

    public String mSnsName;
    public int mSnsImageId;

    public SnsInfo(String snsName, int imgId) {
        mSnsName = snsName;
        mSnsImageId = imgId;
    }
}
