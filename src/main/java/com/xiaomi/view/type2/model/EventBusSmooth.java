/*
 * Plain message object whose only payload is a section group id.
 */
package com.xiaomi.view.type2.model;

public class EventBusSmooth {

    public String groupId;

    /** @param groupId 指定要滚动的最上方的分类id */
    public EventBusSmooth(String groupId) {
        this.groupId = groupId;
    }
}
