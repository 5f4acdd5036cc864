/*
 * Holds property keys shared by the embedding views and converts callback-style event names into
 * the lowercase form used for event dispatch.
 */
package com.dorleno.ypdembed.duplo;

import android.text.TextUtils;

public class YPDEmbedAttr {
    public static final String PROP_ITEMS = "items";
    public static final String PROP_SELECT_INDEX = "selectIndex";
    public static final String PROP_DRAGBLOCK = "dragBlock";
    public static final String PROP_TOUCHDOWN = "touchDown";


    /**
     * 将事件名转为weex事件名
     *
     * @param event eg:onDragBlock
     * @return weex的事件名称 eg:dragblock
     */
    public static String getWeexEvent(String event) {
        // Example: onDragBlock becomes dragblock; null, empty, the bare "on" and names without
        // that prefix come back unchanged.
        if (!TextUtils.isEmpty(event) && event.length() > 2 && event.startsWith("on")) {
            return event.substring(2, event.length()).toLowerCase();
        }
        return event;
    }
}
