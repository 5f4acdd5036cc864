package com.xiaomi.chat.model;

/**
 * One reason a robot answer did not help, as the robot's FAQ vote offers it: type, name shown,
 * value sent.
 */
public class FaqInfo {
    private String mType;
    private String mName;
    private String mValue;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
