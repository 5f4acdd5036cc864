/*
 * Data holder for a service widget, deserialized from JSON by WidgetModel_4_2_service. Each String
 * getter maps null to an empty string, and the list getter maps null to a new empty list that is
 * not stored back. type is a primitive int that defaults to 0 when absent. toString prints the raw
 * fields, so unset values appear there as null.
 */
package com.xiaomi.shop.appwidget.data;

import java.util.ArrayList;
import java.util.List;

public class WidgetServiceData {

     private String productImgUrl; // 商品图片
    private String subTitle;
    private String bgLink;
    /**
     * Null until set; getBottomNavigationList returns an empty list in that case.
     */
    private List<BottomNavigationBean> bottomNavigationList;//底部文字、点击事件、及图标
    private String action;
   /**
    * Kept as an int here, whereas WidgetData stores its type as a String.
    */
   private int type;
    private String title;
    private String bgFloatLayerLink;
    
    private String desc;//描述

    private String actId;
    private String name; // 文案

    public String getActId() {
        return actId == null ? "" : actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductImgUrl() {
        return productImgUrl == null ? "" : productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public String getSubTitle() {
        return subTitle == null ? "" : subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getBgLink() {
        return bgLink == null ? "" : bgLink;
    }

    public void setBgLink(String bgLink) {
        this.bgLink = bgLink;
    }

    /**
     * Adding to the returned list changes this object only when a list was set; the empty fallback
     * is discarded.
     */
    public List<BottomNavigationBean> getBottomNavigationList() {
        return bottomNavigationList == null ? new ArrayList<>() : bottomNavigationList;
    }

    public void setBottomNavigationList(List<BottomNavigationBean> bottomNavigationList) {
        this.bottomNavigationList = bottomNavigationList;
    }

    public String getAction() {
        return action == null ? "" : action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Returns 0 when no type was set.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBgFloatLayerLink() {
        return bgFloatLayerLink == null ? "" : bgFloatLayerLink;
    }

    public void setBgFloatLayerLink(String bgFloatLayerLink) {
        this.bgFloatLayerLink = bgFloatLayerLink;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        // Reads the fields directly, bypassing the getters' null-to-empty rule.
        return "WidgetServiceData{" +
                "productImgUrl='" + productImgUrl + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", bgLink='" + bgLink + '\'' +
                ", bottomNavigationList=" + bottomNavigationList +
                ", action='" + action + '\'' +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", bgFloatLayerLink='" + bgFloatLayerLink + '\'' +
                ", desc='" + desc + '\'' +
                ", actId='" + actId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * One bottom navigation entry; compared with WidgetData.BottomEntranceDTO it adds an actId,
     * and every getter returns an empty string for null.
     */
    public static class BottomNavigationBean {
        /**
         * icon :
         * action :
         * text :
         */
        private String icon;
        private String action;
        private String text;
        private String actId;

        public String getActId() {
            return actId == null ? "" : actId;
        }

        public void setActId(String actId) {
            this.actId = actId;
        }

        public String getIcon() {
            return icon == null ? "" : icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getAction() {
            return action == null ? "" : action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getText() {
            return text == null ? "" : text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
