package com.xiaomi.chat.model;

/**
 * One entry of a message's long-press menu: the name shown and the id of its action.
 */
public class LongClickMenuInfo {
    private final String mName;
    private final String mId;

    public LongClickMenuInfo(String name, String id) {
        mName = name;
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public String getId() {
        return mId;
    }
}
