package com.xiaomi.view.type.model;

import java.io.Serializable;

/** A draw button of the coin-draw card; draw_type is a decimal string. */
public class ButtonInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String info;
    public String desc;
    public String draw_type;
}
