/*
 * Pairs a share target's display name with its drawable resource id.
 */
package com.xiaomi.shop.shareapi.old;

class SnsInfo {
    public SnsInfo(String snsName, int snsImageId) {
        mSnsName = snsName;
        mSnsImageId = snsImageId;
    }

    public String mSnsName;
    public int mSnsImageId;
}
