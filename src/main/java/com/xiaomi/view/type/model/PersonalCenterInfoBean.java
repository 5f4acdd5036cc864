/*
 * Holds one reminder entry with left and right titles, highlighted items, a jump URL and a
 * user-assets section. The getters for the string and list fields never return null: they return
 * "" or a new empty list instead. The setters store whatever they are given, including null.
 */
package com.xiaomi.view.type.model;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterInfoBean {

    /**
     * The field name starts with a capital letter, but its accessors are getLeftTitle and
     * setLeftTitle.
     */
    private String LeftTitle;

    private List<String> highLightItems;

    private String rightTitle;

    private String jumpUrl;

    public HomeSection getUserAssets() {
        return userAssets;
    }

    public void setUserAssets(HomeSection userAssets) {
        this.userAssets = userAssets;
    }

    private HomeSection userAssets;

    public String getLeftTitle() {
        return LeftTitle == null ? "" : LeftTitle;
    }

    public void setLeftTitle(String leftTitle) {
        LeftTitle = leftTitle;
    }

    public List<String> getHighLightItems() {
        // When the field is null, each call returns a fresh list that is not stored, so anything
        // added to it leaves the bean unchanged.
        return highLightItems == null ? new ArrayList<>() : highLightItems;
    }

    public void setHighLightItems(List<String> highLightItems) {
        this.highLightItems = highLightItems;
    }

    public String getRightTitle() {
        return rightTitle == null ? "" : rightTitle;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    public String getJumpUrl() {
        return jumpUrl == null ? "" : jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
