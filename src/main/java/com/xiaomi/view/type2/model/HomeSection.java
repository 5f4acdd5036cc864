/*
 * Serializable model of one page section: fastjson fills the group id, view type, body and action
 * from their annotated keys, while stat and is_show bind under their own field names.
 */
package com.xiaomi.view.type2.model;

import android.os.SystemClock;

import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.view.type.model.HomeAction;

import java.io.Serializable;

public class HomeSection implements Serializable {
    private static final long serialVersionUID = -3372080242742705442L;

    @JSONField(name = "group_id")
    public String mGroupId;

    @JSONField(name = "view_type")
    public String mViewType;
    
    public String stat;
    
    public String is_show;

    @JSONField(name = "body")
    public HomeSectionBody mBody;
    
    @JSONField(name = "action")
    public HomeAction mAction;
    
    /**
     * Set from the monotonic clock at construction, so it records when the object was built.
     */
    public long mLocalResponseTime = SystemClock.elapsedRealtime();

    public HomeSection() {

    }
}
