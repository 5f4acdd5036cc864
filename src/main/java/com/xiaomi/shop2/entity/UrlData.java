/*
 * Serializable holder of a URL, its tracking object and a needStartMainPage flag.
 */
package com.xiaomi.shop2.entity;

import com.xiaomi.mobilestats.YPDTrackerSPM;

import java.io.Serializable;

public class UrlData implements Serializable {
    public boolean needStartMainPage;
    public String url;
    public YPDTrackerSPM spm;
}
