package com.xiaomi.jr.model.menu;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the page's menu config: its title, icon name (a local drawable) and the event sent
 * back to the page when it is tapped.
 */
public class MenuItemConfig {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("icon")
    private String mIcon;

    @SerializedName("event")
    private String mEvent;

    public String getTitle() {
        return mTitle;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getEvent() {
        return mEvent;
    }
}
