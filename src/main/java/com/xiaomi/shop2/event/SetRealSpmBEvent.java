/*
 * Carries default and real SpmB strings plus a unique page id.
 */
package com.xiaomi.shop2.event;

public class SetRealSpmBEvent {
    public String mDefaultSpmB;
    public String mRealSpmB;
    public String mUniPageId;
    public String mSpmB_YPD;

    public SetRealSpmBEvent(String defaultSpmB, String realSpmB, String uniPageId) {
        mDefaultSpmB = defaultSpmB;
        mRealSpmB = realSpmB;
        mUniPageId = uniPageId;
    }

    /**
     * Adds mSpmB_YPD; the three-argument constructor leaves that field null.
     */
    public SetRealSpmBEvent(String defaultSpmB, String realSpmB, String uniPageId, String spmB_YPD) {
        mDefaultSpmB = defaultSpmB;
        mRealSpmB = realSpmB;
        mUniPageId = uniPageId;
        mSpmB_YPD = spmB_YPD;
    }

    @Override
    public String toString() {
        return "SetRealSpmBEvent{" +
                "mDefaultSpmB='" + mDefaultSpmB + '\'' +
                ", mRealSpmB='" + mRealSpmB + '\'' +
                ", mUniPageId='" + mUniPageId + '\'' +
                '}';
    }
}
