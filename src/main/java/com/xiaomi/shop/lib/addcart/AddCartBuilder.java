/*
 * Collects add-to-cart options through chained setters, then build() fills in defaults and wraps
 * the result in an AddCartParam plus an AddCartExecutor. The executor is tied to the
 * FragmentActivity found by unwrapping the given context. The fields are package-private so that
 * AddCartParam's constructor can copy them directly. build() writes its defaults back into this
 * builder's own fields, so a second build() call starts from the already adjusted values.
 */
package com.xiaomi.shop.lib.addcart;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.xiaomi.shop2.ShopApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCartBuilder {

    /**
     * Used only when thrift is enabled: in build(), a timeout outside (0, MAX_THRIFT_TIMEOUT] is
     * replaced by this value.
     */
    private static final int DEFAULT_THRIFT_TIMEOUT = 3000;
    private static final int MAX_THRIFT_TIMEOUT = 6000;

    public static final String SHIPMENT_TYPE_DEFAULT = "depot";
    public static final String SHIPMENT_TYPE_STORE_PICKUP = "store_pickup";
    public static final String SHIPMENT_TYPE_STORE_FLASH = "store_flash";

    String goodsId;//商品id
    String itemParentId;//主商品id
    List<String> comboGoodsIds;//combo商品id列表
    int count;//购买数量
    int wareHost;//预约货仓代码
    String stockChannelId;
    String source;//来源统计
    String bigtapSource;//bigtap来源统计
    boolean isBigtap = false;//是否为bigtap
    boolean quickOrder = false;//是否立即购买
    boolean useEasyRecycle;
    String addCartPath;
    boolean useThrift;
    boolean hasPriceDiff = false;
    int thriftTimeout;
    /**
     * Must resolve to a FragmentActivity through getActivity, or build() throws.
     */
    private Context context;
    private AddCartResultListener mAddCartResultListener;
    ArrayList<ExtendService> extendServices;//增值服务
    ArrayList<ExtendGift> extendGifts;//赠品
    ArrayList<ExtendService> extendBargains;//加价购字段
    /**
     * Created lazily by addExtendField and by build() when a cps value exists; otherwise it stays
     * null.
     */
    JSONObject extendField;//ext字段
    AddressInfo addressInfo;//地址信息
    String orgCode;//地址code
    String shipmentType = SHIPMENT_TYPE_DEFAULT;//发货方式，默认depot，可取值：depot、store_pickup、store_flash
    String promotionId;
    int promotionType;

    public AddCartBuilder(Context context) {
        this.context = context;
    }

    public AddCartBuilder setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    public AddCartBuilder setParentItemId(String itemId) {
        this.itemParentId = itemId;
        return this;
    }

    /**
     * Splits on a literal '|', which must be escaped because split takes a regex, so "a|b" gives
     * [a, b]. Null or empty input keeps the earlier list. Arrays.asList returns a fixed-size list.
     */
    @Deprecated
    public AddCartBuilder setComboGoodsIds(String ids) {
        if (!TextUtils.isEmpty(ids)) {
            comboGoodsIds = Arrays.asList(ids.split("\\|"));
        }
        return this;
    }

    public AddCartBuilder setComboGoodsIdList(List<String> idList) {
        this.comboGoodsIds = idList;
        return this;
    }

    /**
     * Joins the items with the separator, so [a, b, c] with ',' gives "a,b,c". A null or empty
     * list gives "".
     */
    public static String linkWithChar(List<String> list, char aChar) {
        if (list == null || list.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = list.iterator();
        if (iterator.hasNext()) {
            builder.append(iterator.next());
        }
        while (iterator.hasNext()) {
            builder.append(aChar).append(iterator.next());
        }
        return builder.toString();
    }

    public AddCartBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public AddCartBuilder setWareHost(int wareHost) {
        this.wareHost = wareHost;
        return this;
    }

    public AddCartBuilder setStockChannelId(String stockChannelId) {
        this.stockChannelId = stockChannelId;
        return this;
    }

    public AddCartBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public AddCartBuilder setBigtapSource(String bigtapSource) {
        this.bigtapSource = bigtapSource;
        return this;
    }

    public AddCartBuilder setBigtap(boolean bigtap) {
        isBigtap = bigtap;
        return this;
    }

    public AddCartBuilder setQuickOrder(boolean quickOrder) {
        this.quickOrder = quickOrder;
        return this;
    }

    /**
     * The timeout is checked only in build(), and only when bool is true; otherwise it is passed
     * on as given.
     */
    public AddCartBuilder setUseThrift(boolean bool, int timeout) {
        this.useThrift = bool;
        this.thriftTimeout = timeout;
        return this;
    }

    public AddCartBuilder setAddCartPath(String addCartPath) {
        this.addCartPath = addCartPath;
        return this;
    }

    public AddCartBuilder setAddCartResultListener(AddCartResultListener addCartResultListener) {
        this.mAddCartResultListener = addCartResultListener;
        return this;
    }

    public AddCartBuilder setExtendServices(ArrayList<ExtendService> extendServices) {
        this.extendServices = extendServices;
        return this;
    }

    public AddCartBuilder setExtendGifts(ArrayList<ExtendGift> extendGifts) {
        this.extendGifts = extendGifts;
        return this;
    }

    public AddCartBuilder setExtendBargains(ArrayList<ExtendService> extendBargains) {
        this.extendBargains = extendBargains;
        return this;
    }

    public AddCartBuilder setUseEasyRecycle(boolean useEasyRecycle) {
        this.useEasyRecycle = useEasyRecycle;
        return this;
    }

    public AddCartBuilder setOrgCode(String orgCode) {
        this.orgCode = orgCode;
        return this;
    }

    public AddCartBuilder setShipmentType(String shipmentType) {
        this.shipmentType = shipmentType;
        return this;
    }

    public AddCartBuilder setPromotionId(String promotionId) {
        this.promotionId = promotionId;
        return this;
    }

    public AddCartBuilder setPromotionType(int promotionType) {
        this.promotionType = promotionType;
        return this;
    }

    /**
     * This flag is not copied into AddCartParam, so it can be read back only through this getter.
     */
    public boolean hasPriceDiff() {
        return hasPriceDiff;
    }

    public AddCartBuilder setHasPriceDiff(boolean hasPriceDiff) {
        this.hasPriceDiff = hasPriceDiff;
        return this;
    }

    /**
     * Replaces the whole object, dropping any entries added earlier with addExtendField. Unlike
     * the setters it does not return the builder.
     */
    public void setExtendField(JSONObject jsonObject) {
        this.extendField = jsonObject;
    }

    /**
     * Creates the object on first use. A JSONException from put is printed and that entry is
     * skipped.
     */
    public void addExtendField(String key, String value) {
        if (extendField == null) {
            extendField = new JSONObject();
        }
        try {
            extendField.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lazy creation and swallowed error as the String overload, storing an int value.
     */
    public void addExtendField(String key, int value) {
        if (extendField == null) {
            extendField = new JSONObject();
        }
        try {
            extendField.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the other overloads, storing a long value.
     */
    public void addExtendField(String key, long value) {
        if (extendField == null) {
            extendField = new JSONObject();
        }
        try {
            extendField.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the AddressInfo object as given; AddCartParam copies it unchanged.
     */
    public void setAdressId(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    /**
     * Checks the context, fills in defaults for count, stock channel, thrift timeout, bigtap
     * source, add-cart path and cps, then snapshots everything into AddCartParam.
     */
    public AddCartExecutor build() {
        FragmentActivity activity = getActivity(this.context);
        // Thrown when the context chain has no FragmentActivity, for example an application
        // context.
        if (activity == null) {
            throw new IllegalArgumentException("context invalid, try PluginRootActivity");
        }

        // A count of 0 or less becomes 1, so the param always carries a positive count.
        if (count <= 0) {
            count = 1;
        }

        // An empty or null channel id falls back to "2".
        if (TextUtils.isEmpty(stockChannelId)) {
            stockChannelId = "2";
        }
        if (useThrift) {
            // For example, 0 or 8000 becomes 3000, while 6000 is kept.
            if (thriftTimeout <= 0 || thriftTimeout > MAX_THRIFT_TIMEOUT) {
                thriftTimeout = DEFAULT_THRIFT_TIMEOUT;
            }
        }

        //来源bigtap
        if (isBigtap) {
            // With the bigtap flag set and no bigtap source given: an empty source gives "bigtap",
            // and "home" gives "home_bigtap". A source such as "home_bigtap" leaves bigtapSource
            // empty.
            if (TextUtils.isEmpty(bigtapSource)) {
                if (TextUtils.isEmpty(source)) {
                    bigtapSource = "bigtap";
                } else if (!source.endsWith("bigtap")) {
                    bigtapSource = source + "_bigtap";
                }
            }

        } else {
            //source以bigtap结尾时视为bigtap商品，并使用source
            if (!TextUtils.isEmpty(source) && source.endsWith("bigtap")) {
                // A source ending in "bigtap", such as "list_bigtap", turns the bigtap flag on and
                // replaces any bigtapSource the caller set.
                isBigtap = true;
                bigtapSource = source;
            }

        }
        // Falls back to the "pluginPrevious" intent extra, which can still be null or empty.
        if (TextUtils.isEmpty(addCartPath)) {
            addCartPath = createAddCartPath(activity);
        }

        //对接cps
        if (!TextUtils.isEmpty(ShopApp.instance.cps)) {
            // The app-wide cps value is written under the "cps" key, replacing any caller entry
            // with the same key.
            try {
                if (extendField == null) {
                    extendField = new JSONObject();
                }
                extendField.put("cps", ShopApp.instance.cps);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The param holds the same list, JSON and address references as this builder, so changing
        // them afterwards also changes the param.
        AddCartParam param = new AddCartParam(this);
        return new AddCartExecutor(activity, param, mAddCartResultListener);
    }


    /**
     * Returns "" when the intent has no extras. Bundle.getString returns null when the key is
     * missing.
     */
    private String createAddCartPath(Activity activity) {
        String path = "";
        if (activity != null && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            path = activity.getIntent().getExtras().getString("pluginPrevious");
        }

        return path;
    }

    /**
     * Walks down the ContextWrapper chain through getBaseContext until a FragmentActivity is
     * found; for example, a ContextThemeWrapper around an activity is unwrapped in one step. A
     * context that is not a wrapper, or a null base, gives null.
     */
    private static FragmentActivity getActivity(Context context) {
        while (context != null) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return null;
    }


}
