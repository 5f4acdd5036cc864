/*
 * Plain data holder for one widget's content, which the widget models fill with Gson from stored
 * JSON. Every String getter turns null into an empty string, and every list getter turns null into
 * a new empty list, so callers need no null checks. toString, however, prints the raw fields. The
 * two nested classes describe items of the bottom entrance list and the coin rights list.
 */
package com.xiaomi.shop.appwidget.data;

import java.util.ArrayList;
import java.util.List;

public class WidgetData {

    /**
     * bgFloatLayerLink :
     * subTitle :
     * coins : 0
     * bgLink :
     * bottomEntrance : []
     * mid :
     * action :
     * coinTitle :
     * type :
     * waitReceiveCoins :
     * coinRightsList : [{"rightsName": "","rightsId": "","coins": "","icon": ""}]
     */

    private String bgFloatLayerLink;
    private String subTitle;
    /**
     * Stored as a primitive, so it is 0 when the JSON lacks it, while its accessors use Integer.
     */
    private int coins;
    private String bgLink;
    private String mid;
    private String action;
    private String coinTitle;
    private String type;
    private String coinsIcon;//图标
    private String waitReceiveCoins;//待领取
    private String waitReceiveIcon;//待领取 图标
    /**
     * Null when the JSON lacks the key; getBottomEntrance returns an empty list instead.
     */
    private List<BottomEntranceDTO> bottomEntrance;
    private List<CoinRightsListDTO> coinRightsList;//各青币数据;

    public String getBgFloatLayerLink() {
        return bgFloatLayerLink == null ? "" : bgFloatLayerLink;
    }

    public void setBgFloatLayerLink(String bgFloatLayerLink) {
        this.bgFloatLayerLink = bgFloatLayerLink;
    }

    public String getSubTitle() {
        return subTitle == null ? "" : subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Autoboxes the int field, so it never returns null.
     */
    public Integer getCoins() {
        return coins;
    }

    /**
     * The argument must be non-null, because unboxing null into the int field throws
     * NullPointerException.
     */
    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public String getBgLink() {
        return bgLink == null ? "" : bgLink;
    }

    public void setBgLink(String bgLink) {
        this.bgLink = bgLink;
    }

    /**
     * The empty fallback is a new instance on each call and is not stored, so adding to it leaves
     * this object unchanged.
     */
    public List<BottomEntranceDTO> getBottomEntrance() {
        return bottomEntrance == null ? new ArrayList<>() : bottomEntrance;
    }

    public void setBottomEntrance(List<BottomEntranceDTO> bottomEntrance) {
        this.bottomEntrance = bottomEntrance;
    }

    public String getMid() {
        return mid == null ? "" : mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getAction() {
        return action == null ? "" : action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCoinTitle() {
        return coinTitle == null ? "" : coinTitle;
    }

    public void setCoinTitle(String coinTitle) {
        this.coinTitle = coinTitle;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWaitReceiveCoins() {
        return waitReceiveCoins == null ? "" : waitReceiveCoins;
    }

    public void setWaitReceiveCoins(String waitReceiveCoins) {
        this.waitReceiveCoins = waitReceiveCoins;
    }

    /**
     * Same rule as getBottomEntrance: null yields a fresh, unstored empty list.
     */
    public List<CoinRightsListDTO> getCoinRightsList() {
        return coinRightsList == null ? new ArrayList<>() : coinRightsList;
    }

    public void setCoinRightsList(List<CoinRightsListDTO> coinRightsList) {
        this.coinRightsList = coinRightsList;
    }

    public String getWaitReceiveIcon() {
        return waitReceiveIcon == null ? "" : waitReceiveIcon;
    }

    public void setWaitReceiveIcon(String waitReceiveIcon) {
        this.waitReceiveIcon = waitReceiveIcon;
    }

    public String getCoinsIcon() {
        return coinsIcon == null ? "" : coinsIcon;
    }

    public void setCoinsIcon(String coinsIcon) {
        this.coinsIcon = coinsIcon;
    }

    @Override
    public String toString() {
        // Prints the fields directly, so missing values show as null rather than the empty strings
        // the getters return.
        return "WidgetData{" +
                "subTitle='" + subTitle + '\'' +
                ", coins=" + coins +
                ", bgLink='" + bgLink + '\'' +
                ", bgFloatLayerLink='" + bgFloatLayerLink + '\'' +
                ", bottomEntrance=" + bottomEntrance +
                ", mid='" + mid + '\'' +
                ", action='" + action + '\'' +
                ", coinTitle='" + coinTitle + '\'' +
                ", type='" + type + '\'' +
                ", waitReceiveCoins='" + waitReceiveCoins + '\'' +
                ", coinRightsList=" + coinRightsList +
                ", waitReceiveIcon='" + waitReceiveIcon + '\'' +
                ", coinsIcon='" + coinsIcon + '\'' +
                '}';
    }

    /**
     * One bottom entrance item with icon, action and text, each read back as an empty string when
     * null.
     */
    public static class BottomEntranceDTO {
        /**
         * icon :
         * action :
         * text :
         */

        private String icon;
        private String action;
        private String text;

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

    /**
     * One coin rights entry; its coins field is a String, unlike the int coins of the outer class,
     * and every getter maps null to an empty string.
     */
    public static class CoinRightsListDTO {
        /**
         * rightsName :
         * rightsId :
         * coins :
         * icon :
         */
        private String rightsName;
        private String rightsId;
        private String coins;
        private String icon;

        public String getRightsName() {
            return rightsName == null ? "" : rightsName;
        }

        public void setRightsName(String rightsName) {
            this.rightsName = rightsName;
        }

        public String getRightsId() {
            return rightsId == null ? "" : rightsId;
        }

        public void setRightsId(String rightsId) {
            this.rightsId = rightsId;
        }

        public String getCoins() {
            return coins == null ? "" : coins;
        }

        public void setCoins(String coins) {
            this.coins = coins;
        }

        public String getIcon() {
            return icon == null ? "" : icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
