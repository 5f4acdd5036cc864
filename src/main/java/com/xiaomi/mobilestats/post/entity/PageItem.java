/*
 * Page visit record holding a name, string parameters, start and end times, and a duration.
 */
package com.xiaomi.mobilestats.post.entity;

import java.util.HashMap;

public class PageItem {
    public String pageName;
    public HashMap<String, String> map;
    public long startTime;
    public long endTime;
    public long duration;
}
