/*
 * Carries six preview-page strings, all assigned once in the constructor.
 */
package com.xiaomi.shop2.event;

public class PreviewPageEvent {
    public String mPageType;
    public String mTime;
    public String mPageId;
    public String mSign;
    public String mExp;
    public String mFilterStatusType;

    /**
     * Parameter order differs from field order: filterStatus is the fourth argument, ahead of sign
     * and exp. Callers must pass values in this order.
     */
    public PreviewPageEvent(String pageType, String time, String pageId, String filterStatus, String sign, String exp) {
        mPageType = pageType;
        mTime = time;
        mPageId = pageId;
        mSign = sign;
        mExp = exp;
        mFilterStatusType = filterStatus;
    }

    @Override
    public String toString() {
        return "PreviewPageEvent{" +
                "mPageType='" + mPageType + '\'' +
                ", mTime='" + mTime + '\'' +
                ", mPageId='" + mPageId + '\'' +
                ", mSign='" + mSign + '\'' +
                ", mExp='" + mExp + '\'' +
                '}';
    }
}
