/*
 * A snapshot of the AddCartBuilder fields after build() has filled in the defaults. The
 * package-private constructor reads the builder's fields directly, so only code in this package
 * can create one. A few setters (count, bigtap flag, sources, promotion) let later code adjust the
 * request. The lists, the extend JSON and the address are the same objects the builder holds, not
 * copies.
 */
package com.xiaomi.shop.lib.addcart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddCartParam {

    private String goodsId;//商品id
    private String itemParentId;//主商品id
    private List<String> comboGoodsIds;//combo商品id列表
    private int count;//购买数量
    private int wareHost;//预约货仓代码
    private String stockChannelId;
    private String source;//来源统计
    private String bigtapSource;//bigtap来源统计
    private boolean isBigtap;//是否为bigtap
    private boolean quickOrder;
    private boolean useEasyRecycle;
    /**
     * The constructor always overwrites this default with the builder's value.
     */
    private boolean useThrift = false;
    private int thriftTimeout;
    private String addCartPath;
    private ArrayList<ExtendService> extendServices;//增值服务
    private ArrayList<ExtendService> extendBargains;
    private ArrayList<ExtendGift> extendGifts;//赠品
    private JSONObject extendField;
    private AddressInfo addressInfo;
    private String orgCode;
    private String shipmentType;
    private String promotionId;
    private int promotionType;

    /**
     * Expects a builder that build() has already normalized; build() calls this right after
     * applying its defaults.
     */
    AddCartParam(AddCartBuilder builder) {
        goodsId = builder.goodsId;
        itemParentId = builder.itemParentId;
        comboGoodsIds = builder.comboGoodsIds;
        count = builder.count;
        wareHost = builder.wareHost;
        stockChannelId = builder.stockChannelId;
        source = builder.source;
        bigtapSource = builder.bigtapSource;
        isBigtap = builder.isBigtap;
        quickOrder = builder.quickOrder;
        useEasyRecycle = builder.useEasyRecycle;
        useThrift = builder.useThrift;
        thriftTimeout = builder.thriftTimeout;
        addCartPath = builder.addCartPath;
        extendServices = builder.extendServices;
        extendBargains = builder.extendBargains;
        extendGifts = builder.extendGifts;
        extendField = builder.extendField;
        addressInfo = builder.addressInfo;
        orgCode = builder.orgCode;
        shipmentType = builder.shipmentType;
        promotionId = builder.promotionId;
        promotionType = builder.promotionType;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getItemParentId() {
        return itemParentId;
    }

    public List<String> getComboGoodsIds() {
        return comboGoodsIds;
    }

    /**
     * At least 1 after build(), unless setCount later stores something else.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getWareHost() {
        return wareHost;
    }

    public boolean isBigtap() {
        return isBigtap;
    }

    public void setBigtap(boolean bigtap) {
        isBigtap = bigtap;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Null when the request is not bigtap. It can also be null on a bigtap request whose source
     * already ended in "bigtap".
     */
    public String getBigtapSource() {
        return bigtapSource;
    }

    public void setBigtapSource(String bigtapSource) {
        this.bigtapSource = bigtapSource;
    }

    /**
     * Taken from the builder or from the "pluginPrevious" intent extra; it can be null or empty.
     */
    public String getAddCartPath() {
        return addCartPath;
    }

    public boolean isQuickOrder() {
        return quickOrder;
    }

    public boolean isUseEasyRecycle() {
        return useEasyRecycle;
    }

    public boolean isUseThrift() {
        return false;
    }

    /**
     * Normalized to the range (0, 6000] only when thrift was enabled on the builder; otherwise
     * this is the raw value, which is 0 if never set.
     */
    public int getThriftTimeout() {
        return thriftTimeout;
    }

    /**
     * Never empty after build(), which falls back to "2".
     */
    public String getStockChannelId() {
        return stockChannelId;
    }

    public ArrayList<ExtendService> getExtendServices() {
        return extendServices;
    }

    public ArrayList<ExtendService> getExtendBargains() {
        return extendBargains;
    }

    public ArrayList<ExtendGift> getExtendGifts() {
        return extendGifts;
    }

    public JSONObject getExtendField() {
        return extendField;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public String getOrgCode() {
        return orgCode;
    }

    /**
     * "depot" unless the caller set another value, and a caller may set null.
     */
    public String getShipmentType() {
        return shipmentType;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }
}
