/*
 * One cached ad-attribution record; isValid holds while the seconds elapsed since xm_ad_time stay
 * below xm_ad_endtime.
 */
package com.xiaomi.shop2.util;

/**
 * 小米广告信息
 */
public class XmAdInfo {
    public int goods_type;
    public String xm_ad_channel;
    public String xm_ad_callback;
    public long xm_ad_time;
    public long xm_ad_endtime;

    public boolean isValid() {
        long curTime = System.currentTimeMillis() / 1000;
        return curTime - xm_ad_time < xm_ad_endtime;
    }
}
