/*
 * Parameters and timing of a view: a string map, start and end times, and a duration.
 */
package com.xiaomi.mobilestats.post.entity;

import java.util.HashMap;

public class ViewParams {
    public HashMap<String, String> map;
    public long startTime;
    public long endTime;
    public long duration;
}
