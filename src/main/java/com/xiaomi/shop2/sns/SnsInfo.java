/*
 * Name and icon resource id for one cell of the share grid.
 */
package com.xiaomi.shop2.sns;

class SnsInfo {
    public String mSnsName;
    public int mSnsImageId;
    public SnsInfo(String str, int id) {
        mSnsName = str;
        mSnsImageId = id;
    }
}
