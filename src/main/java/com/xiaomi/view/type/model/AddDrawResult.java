package com.xiaomi.view.type.model;

import java.io.Serializable;

/** The answer of activity/add_draw: the draws left and whether sharing still adds one. */
public class AddDrawResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public int available_score;
    public boolean can_share_draw;
}
