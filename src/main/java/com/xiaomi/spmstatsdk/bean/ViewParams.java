/*
 * Mutable holder for a view's string params with start, end and duration times.
 */
package com.xiaomi.spmstatsdk.bean;

import java.util.HashMap;

public class ViewParams {

    public HashMap<String,String> map;

    public long startTime;
    public long endTime;
    public long duration;
}
