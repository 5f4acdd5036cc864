package com.xiaomi.view.type.model;

import java.io.Serializable;

/** A page of the home feed; offset is where the next page starts. */
public class HomFeedBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int offset;
}
