package com.xiaomi.react.packages.modules.map;

/**
 * The coordinate system a position's mapType names; desc is the value sent in mapType. Baidu's
 * (bd09ll) needs no conversion before it is put on the Baidu map.
 */
public enum LocationTypeEnum {
    TYPE_BAIDU("BAIDU", "bd09ll");

    private String desc;
    private String type;

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    LocationTypeEnum(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}
