/*
 * Wraps the list read by Gson from the "menu" key. The getter returns the stored list itself,
 * which is null when the key is absent.
 */
package com.xiaomi.jr.model.menu;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuConfig {

    @SerializedName("menu")
    private List<MenuItemConfig> mMenuItemConfigList;

    public List<MenuItemConfig> getMenuItemConfig() {
        return mMenuItemConfigList;
    }

    public void setMenuItemConfig(List<MenuItemConfig> menuConfig) {
        mMenuItemConfigList = menuConfig;
    }
}
