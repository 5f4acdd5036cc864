/*
 * Declares what a statistics module must accept: count and duration events with optional attribute
 * maps, page start and end markers, numeric and string property events, and an upload policy
 * setting.
 */
package com.xiaomi.youpin.youpin_common.api;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * APP 统计模块的API接口类
 */
public interface IAppStatApi {


    public void recordCountEvent(String eventId, String label);

    /**
     * The attributes Map is a raw type, so its key and value types are not fixed here.
     */
    public void recordCountEvent(String eventId, String label, Map attributes);

    public void recordCalculateEvent(String eventId, String label, long duration);

    public void recordCalculateEvent(String eventId, String label, long duration, Map attributes);


    public void recordPageEnd(Context context, String label);

    public void recordPageEnd();

    public void recordPageStart(Context context, String label);

    public void recordPageStart(Activity activity, String activityName);

    public void recordPageStart(Context context, String activityName, String name);


    public void setUploadPolicy(int uploadPolicy, long milliseconds);

    public void recordNumericPropertyEvent(String eventId, String label, long count);

    public void recordStringPropertyEvent(String eventId, String label, String four);

}
