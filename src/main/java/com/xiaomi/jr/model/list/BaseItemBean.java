package com.xiaomi.jr.model.list;

import android.databinding.BaseObservable;

/**
 * An item of the flow list. The group id ties an item to the group it came from, so a group can be
 * replaced in place when its stub loads.
 */
public abstract class BaseItemBean extends BaseObservable {

    private transient int groupId;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    // 跳转地址; items without one return null
    public TargetBean getTarget() {
        return null;
    }

    public abstract Type getType();

    public enum Type {
        NOTICE,
        BANNER,
        ICONS,
        HOR_LIST,
        LINE_1,
        LINE_3,
        LINE_4,
        PANEL,
        BIG_PANEL,
        CARD,
        SMALL_CARD,
        BUTTON,
        GROUP_TITLE,
        GROUP_STUB
    }
}
