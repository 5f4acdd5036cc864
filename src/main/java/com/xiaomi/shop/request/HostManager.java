/*
 * Centralises the shop client's network addressing: request parameter names and fixed values,
 * endpoint URLs, and the cookies the embedded web views need. Each endpoint getter joins one of
 * four base roots (API, product, payment, mobile site) to a relative directory, and the roots are
 * picked once, at class load, from ShopApp.isUserDebug(). The cookie helpers write into the
 * process-wide WebView CookieManager and flush it through CookieSyncManager. setLoginCookies reads
 * the current LoginManager session and pushes its user id and tokens out as cookies, while
 * removeLoginCookies wipes the session cookies and then calls initSettingCookies to put the
 * platform marker back.
 */
package com.xiaomi.shop.request;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.util.Constants;
import com.xiaomi.shop.util.Device;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.util.UserClickStatistic;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds only static members, so it is used as a namespace. Every URL below is a plain String, so
 * callers add query strings or POST bodies using the names in Parameters.Keys.
 */
public class HostManager {
    private static final String TAG = "HostManager";

    /**
     * Groups the wire names of request parameters and cookies (Keys) apart from the fixed values
     * sent with some of them (Values), so a caller can write Keys.X paired with Values.Y.
     */
    public final static class Parameters {
        /**
         * These are the literal strings the server reads. Several constants share one string, so a
         * request cannot carry two of them as separate fields. PRODUCT_ID and GOODS_ID differ, but
         * HOME_ID and RESERVE_HOME_ID are both "home_id", and CHECKCODE_TYPE and RECHARGE_TYPE are
         * both "type".
         */
        public static final class Keys {

            /**
             * Paging pair. Values.PAGESIZE_VALUE is the int default for PAGE_SIZE and must be
             * turned into a string before it goes into a string parameter map.
             */
            public static final String PAGE_INDEX = "pageindex";
            public static final String PAGE_SIZE = "pagesize";

            public static final String PRODUCT = "product";
            public static final String PRODUCT_ID = "product_id";

            /**
             * Also used as a cookie name, not only as a parameter. setLoginCookies and
             * setServiceTokenCookies write cookies under this key, and removeLoginCookies expires
             * it.
             */
            public static final String SERVICE_TOKEN = "serviceToken";
            public static final String SECURITY_PAYMENT_KEY = "security";
            public static final String SECURITY_CODE = "security_code";
            public static final String FCODE = "fcode";
            /**
             * Takes Values.CHECKCODE_TYPE_GET or Values.CHECKCODE_TYPE_CHECK and shares the string
             * "type" with RECHARGE_TYPE.
             */
            public static final String CHECKCODE_TYPE = "type";
            public static final String CHECKCODE_CODE = "checkcode";
            public static final String DATA = "data";

            /**
             * A cookie name, not a query key. initSettingCookies pairs it with
             * Values.COOKIE_VALUE_PLATFROM and writes it to both base domains.
             */
            public static final String COOKIE_NAME_PLATFORM = "Android_native";
            /**
             * Sent with Values.CLIENT_ID. getUpdateLogURL adds both to its query string, next to
             * DEVICE_DENSITY.
             */
            public static final String CLIENT_ID = "client_id";
            public static final String DEVICE_DENSITY = "display_density";

            public static final String DESC = "desc";

            public static final String COMPRESS_HEADER = "Compressed";

            public static final String COMPRESS = "compressed";

            /**
             * USER_ID and PASS_TOKEN are cookie names as well. setLoginCookies writes USER_ID on
             * both base domains and PASS_TOKEN only on DOMAIN_ACCOUNT.
             */
            public static final String USER_ID = "userId";
            public static final String PASS_TOKEN = "passToken";

            // address add/edit
            public static final String ITEM_ID = "item_id";
            /**
             * The address form fields. The three region fields carry ids, so they take numeric
             * identifiers rather than display names.
             */
            public static final String ADDRESS_ID = "address_id";
            public static final String ADDRESS_CONSIGNEE = "consignee";
            public static final String ADDRESS_TEL = "tel";
            public static final String ADDRESS_ZIPCODE = "zipcode";
            public static final String ADDRESS_LOCATION = "address";
            public static final String ADDRESS_PROVINCE = "province_id";
            public static final String ADDRESS_CITY = "city_id";
            public static final String ADDRESS_DISTRICT = "district_id";

            // 秒杀
            public static final String PROMOTION_ID = "promotion_id";
            public static final String PROMOTION_TYPE = "promotion_type";
            /**
             * Takes Values.SOURCE_FCODE or Values.SOURCE_SHAKE.
             */
            public static final String SOURCE = "source";
            public static final String PACKAGE = "package";
            public static final String CONSUMPTION = "consumption";
            public static final String USER_NAME = "user_name";

            /**
             * ADAPT_SIMPLE is sent with Values.ADAPT_SIMPLE_VALUE, held as a string so it can go
             * straight into a parameter map.
             */
            public static final String ADAPT_PHONE = "adapt";
            public static final String ADAPT_SIMPLE = "simple";

            /**
             * Shares the string "imei" with REPAIR_PROGRESS_IMEI, so the sales-record and
             * repair-progress requests use the same wire name.
             */
            public static final String MIPHONE_SALES_RECORD_IMEI = "imei";
            public static final String MIPHONE_SALES_RECORD_UNIQUECODE = "uniquecode";

            public static final String MIHOME_ID = "mihomeid";
            public static final String HOME_ID = "home_id"; // 网点id
            public static final String ROOT_ID = "root_id"; // 馆id
            /**
             * The same string as HOME_ID. Setting both on one request makes one value replace the
             * other in a map keyed by name.
             */
            public static final String RESERVE_HOME_ID = "home_id"; // 预约网点id
            public static final String RESERVE_ID = "reserve_id"; // 预约id
            public static final String RESERVE_DATE = "reserve_date"; // 预约时间
            public static final String RESERVE_TYPE = "reserve_type"; // 预约类型

            /**
             * The repair-progress lookup keys reuse "imei" and "tel", the same strings as the
             * sales-record IMEI key and the address phone key.
             */
            public static final String REPAIR_PROGRESS_IMEI = "imei";
            public static final String REPAIR_PROGRESS_TEL = "tel";

            /**
             * Same string as the query parameter at the end of
             * URL_XIAOMI_SHOP_MIPHONE_IMMEDIATELY_BUY_URL, whose value a caller appends.
             */
            public static final String MI_PHONE_TYPE = "phone_type";
            public static final String MIHOMEBUY_ID = "client_mihome_id";

            public static final String VERSION = "version";
            public static final String PHONE_DEVICE = "phone_device";

            public static final String TELPHONE = "telphone";
            public static final String COMMENT_CONTENT = "comment_content";

            public static final String GOODS_ID = "goods_id";
            public static final String QUALITY_GRADE = "quality_grade";
            public static final String SERVICE_GRADE = "service_grade";
            public static final String DELIVER_GRADE = "deliver_grade";

            public static final String KEYWORD = "keyword";

            public static final String SERVICE_ID = "service_id";

            public static final String CATEGORY_ID = "cateid";

            public static final String ORDER_ID = "order_id";
            public static final String PAY_ONLINE_BANK = "payOnlineBank";

            public static final String CHECKRESERVE = "checkreserve";

            // shoppingCart
            public static final String PHONE_MODEL = "phone_model";
            public static final String PICKUP_ID = "pickup_id";

            // top up
            public static final String RECHARGE_NAME = "recharge_name";
            public static final String RECHARGE_PREVALUE = "pervalue";

            // recharge
            public static final String RECHARGE_TYPE = "type";

            public static final String PROVINCE_NAME = "province";

            public static final String REQUEST_DATA = "requestData";

        }

        /**
         * Fixed values that go with some of the Keys above. They are constants, so every request
         * that uses one sends the same value.
         */
        public final static class Values {
            /**
             * Sent under Keys.CLIENT_ID. It is a string, not a number, so it is sent exactly as
             * written, with any leading zeros kept.
             */
            public static final String CLIENT_ID = "180100031022";

            /**
             * The value of the platform cookie named by Keys.COOKIE_NAME_PLATFORM.
             */
            public static final String COOKIE_VALUE_PLATFROM = "platform";

            /**
             * The two allowed values for Keys.CHECKCODE_TYPE, one to fetch a code and one to
             * verify it.
             */
            public static final String CHECKCODE_TYPE_GET = "get";
            public static final String CHECKCODE_TYPE_CHECK = "check";

            public static final String ALIPAY_TYPE = "alipay";

            /**
             * Allowed values for Keys.SOURCE.
             */
            public static final String SOURCE_FCODE = "fcode";
            public static final String SOURCE_SHAKE = "ernie";

            public static final String ADAPT_SIMPLE_VALUE = "2";

            /**
             * A real, non-empty string, so a request carrying it sends this marker text under its
             * key, not an absent field.
             */
            public static final String MIHOME_BUY_NULL = "client_mihome_id_null";

            /**
             * An int, unlike the other values. Twenty items per page unless a caller overrides it.
             */
            public static final int PAGESIZE_VALUE = 20;

        }

    }

    // MIUI update 相关
    public static final String URL_UPDATE_BASE = "http://update.miui.com/updates/update_info/";

    /**
     * Starts with "/", unlike the relative DIRECTORY_ values, so it is a path from a host root
     * rather than something appended to one of the roots below.
     */
    public static final String URL_PAY_RESULT_PATH = "/api/bill/informchargeresult.do";

    /**
     * Builds the update-notes URL as root + "apkversion/info?v=" + version + "&client_id=" + the
     * fixed client id + "&display_density=" + density. For version "2.1" the query begins
     * "?v=2.1&client_id=". The version is inserted as given, without encoding, so callers must
     * pass a query-safe string. It reads the API root field declared further down, which is fine
     * because the method runs only after class initialization has finished.
     */
    public static String getUpdateLogURL(String version) {
        return String.format("%s%s?v=%s&%s=%s&%s=%s", URL_XIAOMI_SHOPAPI_ROOT, DIRECTORY_UPDATE_INFO, version,
                Parameters.Keys.CLIENT_ID, Parameters.Values.CLIENT_ID, Parameters.Keys.DEVICE_DENSITY,
                String.valueOf(Device.DISPLAY_DENSITY));
    }

    /**
     * Url
     */
    public static final String DOMAIN_T_HD = "t.hd.xiaomi.com";

    /**
     * Host that setLoginCookies uses for the pass-token cookie.
     */
    public static final String DOMAIN_ACCOUNT = "account.xiaomi.com";

    /**
     * DOMAIN_BASE and DOMAIN_BASE2 are the two parent domains that the three-argument setCookie
     * always writes to. A cookie set on a parent domain is sent to its subdomains as well.
     */
    public static final String DOMAIN_BASE = "xiaomi.com";

    public static final String DOMAIN_BASE2 = "mi.com";
    public static final String TEST_DOMAIN_APP_SHOPAPI = "app.shopapi.xiaomi.com";
    public static final String FORMAL_DOMAIN_APP_SHOPAPI = "app.shopapi.xiaomi.com";
    /**
     * Chosen once at class load from the debug flag. Changing the flag later does not move an
     * already-loaded class. This is the only host that receives the main service-token cookie in
     * setLoginCookies.
     */
    public static final String DOMAIN_APP_SHOPAPI = ShopApp.isUserDebug() ? TEST_DOMAIN_APP_SHOPAPI
            : FORMAL_DOMAIN_APP_SHOPAPI;

    // m.xiaomi.com相关
    public static final String TEST_URL_XIAOMI_M = "http://mtest.n.xiaomi.com/";
    public static final String FORMAL_URL_XIAOMI_M = "http://m.xiaomi.com/";
    /**
     * The mobile-site root. Only getCheckVCode builds on it, and it ends with "/" so relative
     * directories can be appended directly.
     */
    public static final String URL_XIAOMI_M = ShopApp.isUserDebug() ? TEST_URL_XIAOMI_M : FORMAL_URL_XIAOMI_M;

    // api
    public static final String TEST_URL_XIAOMI_SHOPAPI_ROOT = "https://test.app.shopapi.xiaomi.com/v2/";
    public static final String FORMAL_URL_XIAOMI_SHOPAPI_ROOT = "https://app.shopapi.xiaomi.com/v2/";
    /**
     * The base of nearly every getter. It ends with "/", which is why every DIRECTORY_ value is
     * relative with no leading slash, for example root + "order/listv2".
     */
    public static final String URL_XIAOMI_SHOPAPI_ROOT = ShopApp.isUserDebug() ? TEST_URL_XIAOMI_SHOPAPI_ROOT
            : FORMAL_URL_XIAOMI_SHOPAPI_ROOT;

    /**
     * These derived roots are computed in static initializers from the root above, so they must
     * stay declared after it. A forward reference to it would not compile. For example the product
     * root + "hotSearch" gives the same string as getHotSearch's root + "product/hotSearch".
     */
    public static final String URL_XIAOMI_SHOPAPI_PRODUCT = URL_XIAOMI_SHOPAPI_ROOT + "product/";
    public static final String URL_XIAOMI_SHOPAPI_PAY = URL_XIAOMI_SHOPAPI_ROOT + "pay/";

    /**
     * Relative path pieces. Each one is meant for a particular root, product, payment or API, and
     * getting that pairing wrong gives a URL that looks valid but is wrong, so check the matching
     * getter before reusing one.
     */
    public static final String DIRECTORY_PAYMENT_MODE = "banklist";
    public static final String DIRECTORY_CATEGORY = "category";
    public static final String DIRECTORY_CATEGORY_TREE = "categoryTree";
    public static final String DIRECTORY_PRODUCT = "allProductList";
    public static final String DIRECTORY_ALIPAY = "alipay";
    public static final String DIRECTORY_RECHARGE_ALIPAY = "recharge_alipay";
    public static final String DIRECTORY_SECURITY_PAY = "securitypay";
    /**
     * Unlike the other payment directories, this one is joined to the API root by
     * getRechargeSecurityPay, not to the payment root, so it carries its own "recharge/" prefix.
     */
    public static final String DIRECTORY_RECHARGE_SECURITY_PAY = "recharge/bankgo";
    public static final String DIRECTORY_UPPAY = "upmp_securitypay";

    /**
     * These carry their own "product/" prefix because their getters join them to the API root
     * rather than the product root.
     */
    public static final String DIRECTORY_PRODUCT_EXPANDSEARCH = "product/expandSearch";
    public static final String DIRECTORY_PRODUCT_HOTSEARCH = "product/hotSearch";

    /**
     * Full external page URLs, used as given with no root prepended.
     */
    public static final String URL_XIAOMI_SHOP_PAYMENT_EXPLAIN = "http://faq.xiaomi.cn/?note/view/19.html";
    public static final String URL_XIAOMI_SHOP_GUEST_URL = "http://bbs.xiaomi.cn/thread-5295957-1-1.html";
    /**
     * Ends with "phone_type=", so callers must append the phone-type value for the link to be
     * complete.
     */
    public static final String URL_XIAOMI_SHOP_MIPHONE_IMMEDIATELY_BUY_URL = "http://m.xiaomi.com/index.html#ac=home&op=selectversion&phone_type=";

    public static final String DIRECTORY_PRODUCT_DETAILS = "view";
    public static final String DIRECTORY_RECOMMEND_PRODUCT = "relatedGoods";
    public static final String DIRECTORY_SHOPPING_CARTLIST = "shopping/cartList";
    public static final String DIRECTORY_CHECKOUT = "order/checkout";
    public static final String DIRECTORY_CHECKOUT_SUBMIT = "order/getpayment";
    public static final String DIRECTORY_ORDER_SUBMIT = "order/submit";
    public static final String DIRECTORY_SHOPPING_COUNT = "shopping/count";
    public static final String DIRECTORY_ORDER_LIST = "order/listv2";
    public static final String DIRECTORY_ORDER_VIEW = "order/viewv2";
    public static final String DIRECTORY_ORDER_CANCEL = "order/cancel";
    public static final String DIRECTORY_USERINFO = "user/show";
    public static final String DIRECTORY_HOME_INDEX = "home/appIndex";
    public static final String DIRECTORY_HOME_INDEX_OLD = "home/index";
    public static final String DIRECTORY_LOTTERY_INDEX = "activity/index";
    public static final String DIRECTORY_HOME_ACTIVITY_TYPE = "home/activityTypePhoto";
    public static final String DIRECTORY_COMBO_LIST = "shopping/styleList";
    public static final String DIRECTORY_ADD_SHOPPING = "shopping/addCart";
    public static final String DIRECTORY_MUTI_ADD_SHOPPING = "shopping/multiAddCart";
    public static final String DIRECTORY_ADDRESSINFO_LIST = "address/list";
    public static final String DIRECTORY_ADDRESSINFO_DEL = "address/del";
    public static final String DIRECTORY_DELETE_CART = "shopping/delCart";
    public static final String DIRECTORY_EDIT_CONSUMPTION = "shopping/editConsumption";
    public static final String DIRECTORY_RECHAREGE_PRODUCTLIST = "recharge/productList";
    public static final String DIRECTORY_RECHAREGE_MOBILEPRE = "recharge/mobilePre";
    public static final String DIRECTORY_RECHAREGE_MOBILEDO = "recharge/mobileDo";
    public static final String DIRECTORY_ORDER_EDIT = "order/updateHandler";
    public static final String DIRECTORY_MIPHONE_SALES_RECORD = "bsapi/salesinfo";

    public static final String DIRECTORY_ORDER_COUPON = "order/coupon";
    public static final String DIRECTORY_ORDER_EXPRESS = "order/express";
    public static final String DIRECTORY_XIAOMI_VIEW = "xiaomi/view";

    // mihome
    public static final String DIRECTORY_MIHOME_INDEX = "mihome/wifiIndex";
    public static final String DIRECTORY_MIHOME_SIGN = "mihome/wifiSign";
    public static final String DIRECTORY_MIHOME_SIGNIN = "mihome/signin";
    public static final String DIRECTORY_MIHOME_SIGNIN_INFO = "mihome/signinfo";
    public static final String DIRECTORY_MISTATION_DETAIL = "mihome/servicePoint";
    public static final String DIRECTORY_MIHOME_CITY_LIST = "mihome/mihomeList";
    public static final String DIRECTORY_MIHOME_DETAIL = "mihome/mihomeData";
    public static final String DIRECTORY_MIHOME_DETAIL2 = "mihome/mihomeInfo";
    public static final String DIRECTORY_MIHOME_RESERVE_LIST = "mihome/reserveList";
    public static final String DIRECTORY_MIHOME_RESERVE_INFO = "mihome/reserveInfo";
    public static final String DIRECTORY_MIHOME_MIHOME_RESERVE_LIST = "mihome/mihomereserveList";
    public static final String DIRECTORY_MIHOME_CREATE_RESERVE = "mihome/createReserve";
    public static final String DIRECTORY_MIHOME_CANCELRESERVE = "mihome/cancelReserve";
    public static final String DIRECTORY_MIHOME_TIME_LIST = "mihome/timeList";
    public static final String DIRECTORY_MIHOME_COMMENTLIST = "mihome/commentList";
    public static final String DIRECTORY_STATION_PROVINCE_LIST = "mihome/stationList";
    public static final String DIRECTORY_MIHOME_IPLIST = "mihome/ipList";
    public static final String DIRECTORY_STATION_DETAIL = "mihome/stationData";

    // 用户
    public static final String DIRECTORY_USER_SALE_OUT_REG = "user/saleoutReg";
    public static final String DIRECTORY_REPAIR_PROGRESS = "xms/service";
    public static final String DIRECTORY_CHECK_UPDATE = "apkversion/check";
    public static final String DIRECTORY_UPDATE_INFO = "apkversion/info";

    public static final String DIRECTORY_REGION = "address/getAllAddress";
    public static final String DIRECTORY_ADDRESSINFO_ADD = "address/add";
    public static final String DIRECTORY_ADDRESSINFO_EDIT = "address/save";

    public static final String DIRECTORY_CHECK_MESSAGE_CODE = "pvcode/check";
    public static final String DIRECTORY_SEND_MESSAGE = "pvcode/index";

    /**
     * A script file name. It is used with the mobile-site root, not the API root.
     */
    public static final String DIRECTORY_CHECKCODE = "checkcode.php";
    public static final String DIRECTORY_CHECKCODE_CHECK = "checkcode/check";
    public static final String DIRECTORY_USER_COUPON = "user/coupon";
    public static final String DIRECTORY_ADAPT_PHONE_LIST = "phoneAdapt";
    public static final String DIRECTORY_DEFENSE_HACKER_CHECKCODE = "checkcode/get";
    public static final String DIRECTORY_ACTIVITY = "activity/control";

    public static final String DIRECTORY_REPAIR_LIST = "xms/repairList";
    public static final String DIRECTORY_REPAIR_VIEW = "xms/repairView";
    public static final String DIRECTORY_FCODE_CHECK = "mione/CheckFcode";
    public static final String DIRECTORY_TV_REGION = "address/getInfo";
    public static final String DIRECTORY_COCACOLA = "ernie/colarock";
    public static final String DIRECTORY_LUCKY_SHAKE = "ernie/rock";
    public static final String DIRECTORY_PURCHARSER = "mihome/purcharserList";
    public static final String DIRECTORY_SECOND_PURCHARSER = "mihome/secondPurcharserList";
    public static final String DIRECTORY_USER_PUSH = "user/push";
    public static final String DIRECTORY_VALIDATE_COUPON = "user/validateCoupon";

    public static final String DIRECTORY_SERVICE_TOKENS = "eshop/list";
    public static final String DIRECTORY_SHAKE_CUP = "ernie/hitlist";
    public static final String DIRECTORY_SHAKE_MY_HISTORY = "ernie/history";

    public static final String DIRECTORY_SEARCHPRODUCT = "xmSearch";

    public static final String DIRECTORY_USER_REMIND = "user/remain";

    // 充值
    public static final String DIRECTORY_RECHARGE_ORDER_LIST = "recharge/orderList";
    public static final String DIRECTORY_RECHARGE_ORDER_VIEW = "recharge/orderView";
    public static final String DIRECTORY_RECHARGE_CANCLE_ORDER = "recharge/cancleOrder";

    // IM
    public static final String DIRECTORY_SHOW_CHAT = "helper/scale";

    // comment
    public static final String DIRECTORY_COMMENT_TOTAL = "comment/getTotal";
    public static final String DIRECTORY_COMMENT_LIST = "comment/getList";
    public static final String DIRECTORY_COMMENT_DETAIL = "comment/getDetail";
    public static final String DIRECTORY_COMMENT_GOODS_LIST = "newcomment/getGoodsList";
    public static final String DIRECTORY_COMMENT_GOODS_DETAIL = "newcomment/getDetail";
    public static final String DIRECTORY_COMMENT_ADD = "comment/add";

    public static final String DIRECTORY_MIHOME_STORAGE = "xms/getstorage";

    // fav
    public static final String DIRECTORY_FAV_IDS = "user/favoriteIds";
    public static final String DIRECTORY_USER_FAVORITELIST = "user/favoriteList";
    public static final String DIRECTORY_USER_FAVORITEADD = "user/favoriteAdd";
    public static final String DIRECTORY_USER_FAVORITEDROP = "user/favoriteDrop";

    // pay
    public static final String DIRECTORY_ORDER_REGION_PAYMENT = "order/getRegionPayment";

    public static final String DIRECTORY_NEW_COMMENT_LIST = "newcomment/getList";
    public static final String DIRECTORY_NEW_COMMENT_UP = "newcomment/up";
    public static final String DIRECTORY_NEW_COMMENT_DOWN = "newcomment/down";
    public static final String DIRECTORY_NEW_COMMENT_REPLY_LIST = "newcomment/getReplyList";
    public static final String DIRECTORY_NEW_COMMENT_REPLY = "newcomment/reply";
    public static final String DIRECTORY_ASK_LIST = "ask/askList";
    public static final String DIRECTORY_ADD_ASK = "ask/appAddAsk";

    public static final String DIRECTORY_SPLASH = "home/welcome";

    /**
     * Each getter below is a plain string join of its root and directory, so it gives the same
     * result every time for a given build flag and performs no network access.
     */
    public static String getCocacola() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_COCACOLA;
    }

    public static String getUpdateURL() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_CHECK_UPDATE;
    }

    public static String getRechargeOrderList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_RECHARGE_ORDER_LIST;
    }

    public static String getRechargeOrderView() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_RECHARGE_ORDER_VIEW;
    }

    public static String getRechargeCancleOrder() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_RECHARGE_CANCLE_ORDER;
    }

    public static String getOrderList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_ORDER_LIST;
    }

    public static String getOrderView() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_ORDER_VIEW;
    }

    public static String getCancelOrder() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_ORDER_CANCEL;
    }

    /**
     * Product-root getters: the result is the API root, then "product/", then the directory.
     */
    public static String getCategory() {
        return URL_XIAOMI_SHOPAPI_PRODUCT + DIRECTORY_CATEGORY;
    }

    public static String getCategoryTree() {
        return URL_XIAOMI_SHOPAPI_PRODUCT + DIRECTORY_CATEGORY_TREE;
    }

    public static String getProduct() {
        return URL_XIAOMI_SHOPAPI_PRODUCT + DIRECTORY_PRODUCT;
    }

    /**
     * Payment-root getters: the result is the API root, then "pay/", then the directory.
     */
    public static String getPaymentMode() {
        return URL_XIAOMI_SHOPAPI_PAY + DIRECTORY_PAYMENT_MODE;
    }

    public static String getAlipay() {
        return URL_XIAOMI_SHOPAPI_PAY + DIRECTORY_ALIPAY;
    }

    public static String getRechargeAlipay() {
        return URL_XIAOMI_SHOPAPI_PAY + DIRECTORY_RECHARGE_ALIPAY;
    }

    public static String getSecurityPay() {
        return URL_XIAOMI_SHOPAPI_PAY + DIRECTORY_SECURITY_PAY;
    }

    /**
     * Uses the API root, because its directory already includes the "recharge/" path.
     */
    public static String getRechargeSecurityPay() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_RECHARGE_SECURITY_PAY;
    }

    public static String getUPPaySecurityPay() {
        return URL_XIAOMI_SHOPAPI_PAY + DIRECTORY_UPPAY;
    }

    /**
     * Another product-root getter, so the detail path ends in "product/view".
     */
    public static String getProductDetails() {
        return URL_XIAOMI_SHOPAPI_PRODUCT + DIRECTORY_PRODUCT_DETAILS;
    }

    public static String getRecommendProduct() {
        return URL_XIAOMI_SHOPAPI_PRODUCT + DIRECTORY_RECOMMEND_PRODUCT;
    }

    public static String getShoppingCartList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_SHOPPING_CARTLIST;
    }

    public static String getCheckout() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_CHECKOUT;
    }

    public static String getCheckoutSubmit() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_CHECKOUT_SUBMIT;
    }

    public static String getOrderSubmit() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_ORDER_SUBMIT;
    }

    public static String getShoppingCount() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_SHOPPING_COUNT;
    }

    public static String getUserInfo() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_USERINFO;
    }

    public static String getHome() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_HOME_INDEX;
    }

    public static String getHomeOld() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_HOME_INDEX_OLD;
    }

    public static String getMiHome() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIHOME_INDEX;
    }

    public static String getLottery() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_LOTTERY_INDEX;
    }

    public static String getHomeActivityTypePhoto() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_HOME_ACTIVITY_TYPE;
    }

    public static String getComboList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_COMBO_LIST;
    }

    public static String getAddShopping() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_ADD_SHOPPING;
    }

    public static String getMutiAddShopping() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MUTI_ADD_SHOPPING;
    }

    public static String getAddressInfo() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_ADDRESSINFO_LIST;
    }

    public static String getDelAddressInfo() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_ADDRESSINFO_DEL;
    }

    public static String getDeleteCart() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_DELETE_CART;
    }

    public static String getEditConsumption() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_EDIT_CONSUMPTION;
    }

    public static String getRepairList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_REPAIR_LIST;
    }

    public static String getRepairView() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_REPAIR_VIEW;
    }

    public static String getCheckFcode() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_FCODE_CHECK;
    }

    public static String getActivity() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_ACTIVITY;
    }

    /**
     * The only getter on the mobile-site root. getVerifyCheckVCode just below uses the API root,
     * so fetching and verifying a check code go to different hosts.
     */
    public static String getCheckVCode() {
        return URL_XIAOMI_M + DIRECTORY_CHECKCODE;
    }

    public static String getVerifyCheckVCode() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_CHECKCODE_CHECK;
    }

    public static String getMiPhoneDetail() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_XIAOMI_VIEW;
    }

    public static String getValidateCoupon() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_VALIDATE_COUPON;
    }

    public static String getUserCoupon() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_USER_COUPON;
    }

    public static String getOrderCoupon() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_ORDER_COUPON;
    }

    public static String getTVRegion() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_TV_REGION;
    }

    public static String getRegion() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_REGION;
    }

    public static String getLuckyShake() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_LUCKY_SHAKE;
    }

    public static String getEditAddressInfo() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_ADDRESSINFO_EDIT;
    }

    public static String getAddAddressInfo() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_ADDRESSINFO_ADD;
    }

    /**
     * Product root, so the path ends in "product/phoneAdapt".
     */
    public static String getAdaptPhoneInfo() {
        return URL_XIAOMI_SHOPAPI_PRODUCT + DIRECTORY_ADAPT_PHONE_LIST;
    }

    public static String getDefenseCheckCode() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_DEFENSE_HACKER_CHECKCODE;
    }

    public static String getServiceTokens() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_SERVICE_TOKENS;
    }

    public static String getShakeCup() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_SHAKE_CUP;
    }

    public static String getShakeMyHistory() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_SHAKE_MY_HISTORY;
    }

    public static String getRemindCount() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_USER_REMIND;
    }

    // station

    public static String getStationProvinceList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_STATION_PROVINCE_LIST;
    }

    public static String getStationDetailInProvince() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_STATION_DETAIL;
    }

    public static String getMiStationDetail() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MISTATION_DETAIL;
    }

    // mihome
    public static String getMiHomeCityList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIHOME_CITY_LIST;
    }

    public static String getMiHomeDetail() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIHOME_DETAIL;
    }

    public static String getMiHomeDetail2() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIHOME_DETAIL2;
    }

    public static String getPurcharser() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_PURCHARSER;
    }

    public static String getSecondPurcharser() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_SECOND_PURCHARSER;
    }

    public static String getUserPush() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_USER_PUSH;
    }

    public static String getReserveList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIHOME_RESERVE_LIST;
    }

    public static String getReserveInfo() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIHOME_RESERVE_INFO;
    }

    public static String getMihomeReserveList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIHOME_MIHOME_RESERVE_LIST;
    }

    public static String getMihomeTimeList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIHOME_TIME_LIST;
    }

    public static String getMihomeCreateReserve() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIHOME_CREATE_RESERVE;
    }

    public static String getMihomeCommentList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIHOME_COMMENTLIST;
    }

    public static String getRepairProgress() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_REPAIR_PROGRESS;
    }

    public static String getMiPhoneSalesRecord() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIPHONE_SALES_RECORD;
    }

    public static String getEditOrder() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_ORDER_EDIT;
    }

    public static String getSendMessage() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_SEND_MESSAGE;
    }

    public static String getCheckMessageCode() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_CHECK_MESSAGE_CODE;
    }

    public static String getCancelReserve() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIHOME_CANCELRESERVE;
    }

    public static String getMihomeSignin() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIHOME_SIGNIN;
    }

    public static String getMihomeSignInfo() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIHOME_SIGNIN_INFO;
    }

    public static String getRechargeProductList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_RECHAREGE_PRODUCTLIST;
    }

    public static String getRechargeMobliePre() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_RECHAREGE_MOBILEPRE;
    }

    public static String getRechargeMoblieDo() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_RECHAREGE_MOBILEDO;
    }

    public static String getShowChatList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_SHOW_CHAT;
    }

    /**
     * Product root, giving a path ending in "product/xmSearch".
     */
    public static String getSearchProduct() {
        return URL_XIAOMI_SHOPAPI_PRODUCT + DIRECTORY_SEARCHPRODUCT;
    }

    public static String getSaleOutReg() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_USER_SALE_OUT_REG;
    }

    public static String getCommentList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_COMMENT_LIST;
    }

    public static String getCommentDetail() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_COMMENT_DETAIL;
    }

    public static String getCommentTotal() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_COMMENT_TOTAL;
    }

    public static String getCommentGoodsList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_COMMENT_GOODS_LIST;
    }

    public static String getCommentAdd() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_COMMENT_ADD;
    }

    public static String getOrderExpress() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_ORDER_EXPRESS;
    }

    public static String getMihomeStorage() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIHOME_STORAGE;
    }

    public static String getFavoriteList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_USER_FAVORITELIST;
    }

    public static String getFavoriteAdd() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_USER_FAVORITEADD;
    }

    public static String getFavoriteDrop() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_USER_FAVORITEDROP;
    }

    public static String getFavIds() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_FAV_IDS;
    }

    /**
     * API root plus a directory that already begins with "product/", so the result matches what
     * the product root would give.
     */
    public static String getHotSearch() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_PRODUCT_HOTSEARCH;
    }

    public static String getExpandSearch() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_PRODUCT_EXPANDSEARCH;
    }

    public static String getSplash() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_SPLASH;
    }

    public static String getRegionPayment() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_ORDER_REGION_PAYMENT;
    }

    public static String getNewCommentList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_NEW_COMMENT_LIST;
    }

    public static String getNewCommentUp() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_NEW_COMMENT_UP;
    }

    public static String getNewCommentDown() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_NEW_COMMENT_DOWN;
    }

    public static String getNewCommentReplyList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_NEW_COMMENT_REPLY_LIST;
    }

    public static String getNewCommentReply() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_NEW_COMMENT_REPLY;
    }

    public static String getAskList() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_ASK_LIST;
    }

    public static String getAddAsk() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_ADD_ASK;
    }

    public static String getDefaultTagInfo() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_COMMENT_GOODS_DETAIL;
    }

    public static String getMihomeIplist() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIHOME_IPLIST;
    }

    public static String getMiHomeSigned() {
        return URL_XIAOMI_SHOPAPI_ROOT + DIRECTORY_MIHOME_SIGN;
    }

    /**
     * Writes the same name/value pair once under each base domain, so pages under either parent
     * domain receive it. The value is written unencoded, so callers must encode anything with ';'
     * or ',' first, as setLoginCookies does for tokens.
     */
    public static void setCookie(Context context, String key, String value) {
        setCookie(context, key, value, DOMAIN_BASE);
        setCookie(context, key, value, DOMAIN_BASE2);
    }

    /**
     * Builds a cookie string such as "userId=42; domain=" + domain and stores it for that domain.
     * Because no expires attribute is added, it is a session cookie, which is why
     * removeLoginCookies can clear it with removeSessionCookie.
     */
    public static void setCookie(Context context, String key, String value, String domain) {
        // CookieSyncManager.getInstance() throws unless createInstance has run in this process, so
        // creation has to come before the sync call below. Calling it again later is harmless.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            String beSetCookieString = key + "=" + value + "; domain=" + domain;
            cookieManager.setCookie(domain, beSetCookieString);
            LogUtil.d(TAG, "set Cookie: " + domain);
            // Flushes the in-memory cookie store to persistent storage, so a newly started WebView
            // sees the cookie.
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Looks up the cookie header for the domain, which has the form "a=1; b=2", and re-sets each
     * entry whose trimmed name equals key with an empty value and a past expiry, which makes the
     * cookie manager drop it.
     */
    private static void removeCookie(Context context, String key, String domain) {
        LogUtil.d(TAG, "remove Cookie: " + domain + ": " + key);
        CookieManager cookieManager = CookieManager.getInstance();
        // Runs after CookieManager.getInstance but before the sync inside the loop. That is
        // enough, because only the CookieSyncManager.getInstance call needs the instance to exist.
        CookieSyncManager.createInstance(context);
        String getCookieString = cookieManager.getCookie(domain);
        if (getCookieString != null) {
            // Each piece can keep a leading space after the ';', which is why the name is trimmed
            // before comparing.
            String[] valueArray = getCookieString.split(";");
            for (String value : valueArray) {
                String[] tmp = value.split("=");
                // A value that itself contains '=' splits into more than two parts, but tmp[0] is
                // still the name. A cookie with an empty value such as "k=" splits to a single
                // element and is skipped here.
                if (tmp.length < 2) {
                    continue;
                }
                // If the same name shows up more than once, an expiring write and a sync happen
                // for each match.
                if (TextUtils.equals(tmp[0].trim(), key)) {
                    // expire the matching cookie by overwriting it with an empty value
                    String deleteCookieString = key + "=;domain=" + domain + ";expires=-1";
                    cookieManager.setCookie(domain, deleteCookieString);
                    CookieSyncManager.getInstance().sync();
                }
            }
        }
    }

    /**
     * Does nothing when no one is logged in. Otherwise it writes the user id on both base domains,
     * then the main service token on DOMAIN_APP_SHOPAPI, and then either the pass token or, if
     * there is none, the per-domain service tokens.
     */
    public static void setLoginCookies(Context context) {
        LoginManager loginManager = LoginManager.getInstance();
        if (loginManager.hasLogin()) {
            HostManager.setCookie(context, Parameters.Keys.USER_ID, loginManager.getUserId());

            // getExtendedAuthToken is called twice, first to guard against null and then to read
            // authToken, so a null token just leaves serviceToken null, and the empty check below
            // skips the cookie.
            String serviceToken = loginManager.getExtendedAuthToken(Constants.Account.DEFAULT_SERVICE_ID) == null ?
                            null : loginManager.getExtendedAuthToken(Constants.Account.DEFAULT_SERVICE_ID).authToken;
            if (!TextUtils.isEmpty(serviceToken)) {
                // The token is URL-encoded before it is written, because setCookie stores values
                // raw and characters such as ';' would otherwise cut the cookie string short.
                HostManager.setCookie(context, Parameters.Keys.SERVICE_TOKEN,
                        URLEncoder.encode(serviceToken), HostManager.DOMAIN_APP_SHOPAPI);
            }

            String passToken = loginManager.getPassToken();
            // An empty or null pass token takes the else branch. Each branch records a different
            // statistic before writing its cookies.
            if (!TextUtils.isEmpty(passToken)) {
                UserClickStatistic.addOne("ST", "", "NS");
                // Written raw, not URL-encoded, and only on DOMAIN_ACCOUNT.
                HostManager.setCookie(context, Parameters.Keys.PASS_TOKEN, passToken, HostManager.DOMAIN_ACCOUNT);
            } else {
                UserClickStatistic.addOne("ST", "", "S");
                setWebRequiredServiceTokens(context);
            }
        }
    }

    /**
     * Writes the cached service tokens first and then the fresh ones. Both use the same cookie
     * name and domain, so where a domain appears in both maps, the later write from the fresh map
     * is the one left in place.
     */
    private static void setWebRequiredServiceTokens(Context context) {
        LoginManager loginManager = LoginManager.getInstance();
        Map<String, ExtendedAuthToken> cachedServiceTokens = loginManager.getWebRequiredCachedServiceTokens();
        setServiceTokenCookies(context, cachedServiceTokens);
        Map<String, ExtendedAuthToken> tokens = loginManager.getWebRequiredServiceTokens();
        setServiceTokenCookies(context, tokens);
    }

    /**
     * Each map key is used as the cookie domain and each value's authToken as the cookie value,
     * URL-encoded. A null map writes nothing, and an empty map loops zero times.
     */
    private static void setServiceTokenCookies(Context context, Map<String, ExtendedAuthToken> cachedServiceTokens) {
        if (cachedServiceTokens != null) {
            Iterator<Map.Entry<String, ExtendedAuthToken>> iterator = cachedServiceTokens.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ExtendedAuthToken> entry = iterator.next();
                HostManager.setCookie(context, Parameters.Keys.SERVICE_TOKEN,
                        URLEncoder.encode(entry.getValue().authToken), entry.getKey());
            }
        }
    }

    /**
     * Run on logout. Because setCookie never adds an expiry, every cookie this class wrote is a
     * session cookie and goes with removeSessionCookie, including the platform marker.
     */
    public static void removeLoginCookies(Context context) {
        LogUtil.d(TAG, "remove login cookie");
        CookieManager.getInstance().removeSessionCookie();
        // Removes the service-token cookie on DOMAIN_T_HD as well. It also creates the
        // CookieSyncManager instance, so the getInstance call on the next line does not throw.
        removeCookie(context, Parameters.Keys.SERVICE_TOKEN, HostManager.DOMAIN_T_HD);
        CookieSyncManager.getInstance().sync();
        // Must come last. It puts back the platform cookie that removeSessionCookie just cleared,
        // so logged-out web pages still receive it.
        initSettingCookies(context);
    }

    /**
     * Writes the platform marker cookie on both base domains. It can be called again safely, since
     * each call replaces the earlier cookie with the same name and value.
     */
    public static void initSettingCookies(Context context) {
        HostManager.setCookie(context, Parameters.Keys.COOKIE_NAME_PLATFORM, Parameters.Values.COOKIE_VALUE_PLATFROM);
    }

}
