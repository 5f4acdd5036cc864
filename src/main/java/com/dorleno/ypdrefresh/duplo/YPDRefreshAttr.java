/*
 * Event and property names shared by the React Native and Weex bindings, plus conversion of React
 * Native style event names into Weex style.
 */
package com.dorleno.ypdrefresh.duplo;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class YPDRefreshAttr {

    /**
     * Event names that YPDRefreshManager exports to React Native as direct events.
     */
    public static final String[] EVENTS = new String[]{
            YPDRefreshAttr.EVENT_ON_REFRESH
    };
    public static final String EVENT_PROP_NAME = "name";
    public static final String EVENT_PROP_PARAMS = "params";

    public static final String EVENT_ON_REFRESH = "onRefresh";

    /* 公共属性 */
    public static final String PROP_REFRESHING = "refreshing";
    public static final String PROP_CONTENT_OFFSET_Y = "contentOffsetY";
    public static final String PROP_STYLE_TYPE = "styleType";
    public static final String PROP_NEST_RAX_RECYCLERVIEW = "nestRaxRecyclerView";

    /**
     * 转换event名字
     *
     * @param event rn event
     * @return weex event
     */
    public static String getWeexEvent(String event) {
        // For example, "onRefresh" becomes "refresh"; null, "on" alone, and names without the
        // prefix come back unchanged.
        if(!TextUtils.isEmpty(event) && event.length() > 2 && event.startsWith("on")) {
            return event.substring(2).toLowerCase();
        }
        return event;
    }

    /**
     * 事件声明
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface YPDRefreshEvents {
    }
}
