package com.xiaomi.view.type.model;

import java.io.Serializable;

/** One page of the auto-fill gallery card. */
public class GalleryV3Data implements Serializable {
    private static final long serialVersionUID = 1L;

    public String img_url;
    public HomeAction action;
}
