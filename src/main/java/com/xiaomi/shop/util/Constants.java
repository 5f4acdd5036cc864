/*
 * Holds the shared constant values of the shop app, grouped into static nested holder classes by
 * concern. The groups cover web URI pieces, stored preference keys, intent actions and extras,
 * activity request codes, account endpoints and keys, update settings, storage paths, push message
 * fields, web page event names and order list types. Most fields are static final literals, which
 * Java copies into each caller at compile time, so changing a value means rebuilding the code that
 * reads it. The ExternalStorage paths are computed at runtime instead, and
 * Account.DEFAULT_SERVICE_ID is the only field that can be reassigned.
 */
package com.xiaomi.shop.util;

import android.os.Environment;

import com.xiaomi.shop.request.HostManager;

/**
 * Being final, the class cannot be extended. It declares no constructor, so Java still supplies a
 * public no-argument one, but every member is static and nothing here needs an instance.
 */
public final class Constants {
    /**
     * A sentinel of -1. It can only mark "not yet set" for quantities whose valid range excludes
     * -1, such as counts or indexes.
     */
    public static final int UNINITIALIZED_NUM = -1;
    /**
     * The value 86,400,000 fits in an int, whose maximum is 2,147,483,647. Multiplying it in int
     * arithmetic by 25 or more days overflows: 25 × 86,400,000 = 2,160,000,000. Cast to long first
     * for longer spans.
     */
    public static final int DAY_IN_MILLIS = 86400000; // 1000 * 60 * 60 *24

    /**
     * Pieces for building or reading mobile web URIs: the query and fragment separators, an action
     * key with its product value, and an option key whose two values each pair with their own id
     * key.
     */
    public static final class MobileWebUri {
        /**
         * Passed to String.split or another regex API, "?" acts as a quantifier, not as text, so
         * it has to be wrapped with Pattern.quote there.
         */
        public static final String QUERY_SEPARATOR = "?";
        /**
         * The action key "ac"; the one action value defined here is "product".
         */
        public static final String QUERY_PARAM_ACTION = "ac";
        public static final String QUERY_PARAM_ACTION_PRODUCT = "product";
        public static final String QUERY_PARAM_OPTION = "op";

        /**
         * The option value "list" is the one that goes with the category id key cate_id.
         */
        public static final String QUERY_PARAM_OPTION_LIST = "list";
        public static final String QUERY_PARAM_OPTION_LIST_ID = "cate_id";

        /**
         * The option value "view" is the one that goes with the product id key product_id.
         */
        public static final String QUERY_PARAM_OPTION_VIEW = "view";
        public static final String QUERY_PARAM_OPTION_VIEW_ID = "product_id";

        /**
         * In URI syntax a fragment comes after any query, so when both appear, "?" precedes "#".
         * Text after "#" stays on the client and is not sent in an HTTP request.
         */
        public static final String FRAGMENT_SEPARATOR = "#";
    }

    /**
     * Keys for stored settings. Each value is the stored key itself, so renaming a string leaves
     * data saved under the old text unreachable by code that uses the new one.
     */
    public static final class Prefence {

        public static final String REF_ISFIRSTRUN = "pref_isfirstrun";
        public static final String UPDATE_USER_INFO_TIME = "pref_update_user_info_time";

        public static final String PREF_KEY_MESSAGE_OVER_TIME = "pref_key_message_over_time";
        /**
         * Keys are matched case-sensitively, and this value contains an upper-case "C". It must be
         * used exactly as written.
         */
        public static final String PREF_KEY_CURRENT_TIME = "pref_key_Current_time";
        public static final String PREF_KEY_ENABLE_PUSH = "pref_key_enable_push";
        public static final String PREF_KEY_SMS_WG = "pref_key_sms_wg";
        public static final String PREF_KEY_SHOP_PUSH_ID = "pref_key_shop_push_id";
        public static final String PREF_KEY_SPLASH_INFO = "pref_key_splash_info";

        public static final String PREF_ACTIVITY_URL = "pref_activity_url";
        public static final String PREF_ACTIVITY_VERSION = "pref_activity_version";

        public static final String PREF_NO_CHANCE = "pref_no_chance";
        public static final String PREF_MIUI_ACCOUNT_AVAILABLE = "pref_miui_account_available";
    }

    /**
     * Status codes for an add-to-cart attempt. Compare them with equals, not ==, because a string
     * built at runtime, for example one read back from an Intent extra, is a separate object even
     * when its text matches.
     */
    public static final class AddShoppingCartStatus {
        public static final String ADD_SUCCESS = "add_success";
        public static final String ADD_FAIL = "add_fail";
        public static final String ADD_FAIL_ALREADY_MAX = "add_fail_already_max";
    }

    /**
     * Inside Constants, and in any file that imports Constants.Intent, the simple name Intent
     * means this holder rather than android.content.Intent. Such code must write the platform
     * class by its full name.
     */
    public static final class Intent {
        /**
         * The package-style prefix keeps these keys apart from extras that the platform or other
         * apps place in the same Intent. Sender and receiver must both use the same constant for a
         * value to be found.
         */
        public static final String EXTRA_CATEGORY_ID = "com.xiaomi.shop.extra_categoryid";
        public static final String EXTRA_CATEGORY_NAME = "com.xiaomi.shop.extra_category_name";
        public static final String EXTRA_CATEGORY_DATA_TYPE = "com.xiaomi.shop.extra_category_data_type";

        /**
         * A generic result key, not tied to any one screen. Two features that both use it in the
         * same Intent would overwrite each other's value.
         */
        public static final String EXTRA_RESULT = "com.xiaomi.shop.result";

        public static final String EXTRA_PRODUCT_NAME = "com.xiaomi.shop.extra_product_name";
        public static final String EXTRA_PRODUCT_ID = "com.xiaomi.shop.extra_product_id";
        public static final String EXTRA_PRODUCT_INFO = "com.xiaomi.shop.extra_product_info";
        public static final String EXTRA_COUPON_ID = "com.xiaomi.shop.extra_coupon_id";
        public static final String EXTRA_REMAIN_NUMBER = "com.xiaomi.shop.extra_remain_number";
        public static final String EXTRA_ACTIVITY_TYPE = "com.xiaomi.shop.extra_activity_type";
        public static final String EXTRA_MICHAT_VISIBILITY = "com.xiaomi.shop.extra_michat_visibility";
        public static final String EXTRA_IMAGE_URL = "com.xiaomi.shop.extra_image_url";
        public static final String EXTRA_PUSH_TIME = "com.xiaomi.shop.extra_push_time";
        public static final String EXTRA_MARKET_PRICE = "com.xiaomi.shop.extra_market_price";
        public static final String EXTRA_PRICE = "com.xiaomi.shop.extra_price";
        public static final String EXTRA_COMBO_TYPE = "com.xiaomi.shop.extra_combo_type";
        public static final String EXTRA_GO_TO_FRAGMENT = "com.xiaomi.shop.extra_go_to_fragment";
        public static final String EXTRA_INCAST_PRODUCTS ="com.xiaomi.shop.incast_products";

        public static final String EXTRA_SEARCH_RESULT_KEYWORD = "com.xiaomi.shop.extra_search_result_keyword";

        public static final String EXTRA_ADDRESS_ID = "com.xiaomi.shop.extra_address_id";
        public static final String EXTRA_ADDRESS_NEWID = "com.xiaomi.shop.extra_add_address_new_id";
        public static final String EXTRA_ADDRESS_CONSIGNEE = "com.xiaomi.shop.extra_address_consignee";
        public static final String EXTRA_ADDRESS_PROVINCE = "com.xiaomi.shop.extra_address_province";
        public static final String EXTRA_ADDRESS_CITY = "com.xiaomi.shop.extra_address_city";
        public static final String EXTRA_ADDRESS_DISTRICT = "com.xiaomi.shop.extra_address_district";
        public static final String EXTRA_ADDRESS_LOCATION = "com.xiaomi.shop.extra_address_location";
        public static final String EXTRA_ADDRESS_TEL = "com.xiaomi.shop.extra_address_tel";
        public static final String EXTRA_ADDRESS_ZIPCODE = "com.xiaomi.shop.extra_address_zipcode";
        public static final String EXTRA_ADDRESS_RESULT_CODE = "com.xiaomi.shop.extra_address_result_code";
        /**
         * This holds the same string as EXTRA_DEL_ADDRESS_RESULT_MSG, so both names read and write
         * one shared bundle entry.
         */
        public static final String EXTRA_ADDRESS_RESULT_MSG = "com.xiaomi.shop.extra_del_address_result_msg";
        /**
         * ACTION_ strings name operations and EXTRA_ strings name payload keys. Both kinds share
         * one string space, so a new value should differ from any other string it may meet in the
         * same Intent.
         */
        public static final String ACTION_ADD_ADDRESS = "com.xiaomi.shop.add_address";
        public static final String ACTION_DEL_ADDRESS = "com.xiaomi.shop.del_address";
        public static final String ACTION_EDIT_ADDRESS = "com.xiaomi.shop.edit_address";
        public static final String ACTION_USE_ADDRESS = "com.xiaomi.shop.use_address";
        public static final String EXTRA_ADDRESS_RESULT = "com.xiaomi.shop.extra_del_address_result";
        /**
         * Its text equals that of EXTRA_ADDRESS_RESULT_MSG, so a value put under either name is
         * read back under the other.
         */
        public static final String EXTRA_DEL_ADDRESS_RESULT_MSG = "com.xiaomi.shop.extra_del_address_result_msg";
        public static final String EXTRA_ADD_SHOPPING_CART_RESULT_MSG = "com.xiaomi.shop.extra_del_add_shopping_cart_result_msg";

        public static final String EXTRA_CHECKCODE_PRODUCTID = "com.xiaomi.shop.extra_checkcode_id";
        public static final String EXTRA_CHECKCODE_LISTSTR = "com.xiaomi.shop.extra_checkcode_list";
        public static final String EXTRA_CHECKCODE_MESSAGE = "com.xiaomi.shop.extra_checkcode_message";
        public static final String EXTRA_CHECKCODE_VCODE = "com.xiaomi.shop.extra_checkcode_vcode";
        public static final String EXTRA_CHECKCODE_AUTHCODE = "com.xiaomi.shop.extra_checkcode_authcode";
        public static final String EXTRA_CHECKCODE_RESULT = "com.xiaomi.shop.extra_checkcode_result";
        public static final String EXTRA_CHECKCODE_FCODE = "com.xiaomi.shop.extra_checkcode_fcode";
        public static final String EXTRA_CHECKCODE_URL = "com.xiaomi.shop.extra_checkcode_url";

        public static final String EXTRA_CARTLIST_ITEM_ID = "com.xiaomi.shop.extra_cartlist_item_id";
        public static final String ACTION_DELETE_CARTITEM = "com.xiaomi.shop.action_delete_cartitem";

        /**
         * The return-JSON and result fields are keyed by the strings extra_submit_json and
         * extra_submit_result. Searching for the field names will not find uses of those literal
         * keys.
         */
        public static final String EXTRA_SHOP_INTENT_SERVICE_ACTION = "com.xiaomi.shop.extra_shop_intent_service_action";
        public static final String EXTRA_SHOP_INTENT_SERVICE_RETURN_JSON = "com.xiaomi.shop.extra_submit_json";
        public static final String EXTRA_SHOP_INTENT_SERVICE_ACTION_RESULT = "com.xiaomi.shop.extra_submit_result";

        /**
         * Separate actions for single and multiple cart additions and for a count update. The
         * count update carries its number under EXTRA_SHOPPING_COUNT.
         */
        public static final String ACTION_ADD_SHOPPING_CART = "com.xiaomi.shop.action_add_shopping_cart";
        public static final String ACTION_MUTI_ADD_SHOPPING_CART = "com.xiaomi.shop.action_muti_add_shopping_cart";
        public static final String ACTION_UPDATE_SHOPPING_COUNT = "com.xiaomi.shop.action_update_shopping_count";
        public static final String EXTRA_SHOPPING_COUNT = "com.xiaomi.shop.extra_shopping_count";

        public static final String ACTION_SHOW_COMBO = "com.xiaomi.shop.action_show_combo";
        public static final String ACTION_SHOW_PRODUCT_DETAILS = "com.xiaomi.shop.action_show_product_details";
        public static final String EXTRA_PRODUCTVIEW_POSITION = "com.xiaomi.shop.extra_productview_postion";

        public static final String ACTION_SHOW_ACTIVITY = "com.xiaomi.shop.action_show_activity";
        public static final String EXTRA_ACTIVITY_URL = "com.xiaomi.shop.extra_activity_url";
        public static final String ACTION_CHECK_ACTIVITY = "com.xiaomi.shop.action_check_activity";
        public static final String EXTRA_ACTIVITY_VERSION = "com.xiaomi.shop.extra_activity_version";
        public static final String EXTRA_COMPAIGN_URL = "com.xiaomi.shop.extra_compaign_url";

        public static final String ACTION_VALIDATE_COUPON = "com.xiaomi.shop.action_use_coupon";

        public static final String ACTION_FETCH_VCODE = "com.xiaomi.shop.action_fetch_vcode";
        public static final String ACTION_FETCH_DEFENSE_HACKER_VCODE = "com.xiaomi.shop.action_fetch_defense_hacker_vcode";
        public static final String ACTION_CHECKOUT_SUBMIT = "com.xiaomi.shop.action_checkout_submit";
        public static final String ACTION_ORDER_SUBMIT = "com.xiaomi.shop.action_order_submit";
        public static final String ACTION_REVIEW_SUBMIT = "com.xiaomi.shop.action_review_submit";
        public static final String ACTION_VERIFY_VCODE = "com.xiaomi.shop.action_verify_vcode";
        public static final String EXTRA_UPDATE_TYPE = "com.xiaomi.shop.extra_update_type";
        public static final String EXTRA_UPDATE_URL = "com.xiaomi.shop.extra_update_url";
        public static final String EXTRA_UPDATE_VERSION = "com.xiaomi.shop.extra_update_version";
        public static final String ACTION_CHECK_UPDATE = "com.xiaomi.shop.action_check_update";

        public static final String ACTION_SHAKE = "com.xiaomi.shop.action_shake";
        public static final String EXTRA_SHAKE_TIME = "com.xiaomi.shop.extra_shake_time";
        public static final String ACTION_VERIFY_FCODE = "com.xiaomi.shop.action_verify_fcode";
        public static final String EXTRA_FULL_SCREEN_START_INDEX = "com.xiaomi.shop.extra_full_screen_start_index";
        public static final String ACTION_ADAPT_PHONE_LIST = "com.xiaomi.shop.action_adapt_phone_list";
        /**
         * 发咕噜进度查询
         */
        public static final String ACTION_REPAIR_LIST = "com.xiaomi.shop.my_repair_list";
        /**
         * Phone number and IMEI travel as two separate extras, so a receiver must read both keys
         * to get the full query.
         */
        public static final String EXTRA_REPAIR_PROGRESS_TEL = "com.xiaomi.shop.extra_repair_progress_tel";
        public static final String EXTRA_REPAIR_PROGRESS_IMEI = "com.xiaomi.shop.extra_repair_progress_imei";
        /**
         * 查询充值
         */
        public static final String ACTION_RECHARGE_LIST = "com.xiaomi.shop.recharge_list";
        public static final String EXTRA_ORDER_LIST_TYPE_IS_SHOW_NON_PAYMENT = "com.xiaomi.shop.extra_order_list_type_is_show_non_payment";
        /**
         * 充值列表
         */
        public static final String ACTION_VIEW_RECHARGE = "com.xiaomi.shop.view.recharge";
        public static final String EXTRA_RECHARGE_PERVALUE = "com.xiaomi.shop.extra_recharge_pervalue";
        public static final String EXTRA_RECHARGE_RECHARGE_NAME = "com.xiaomi.shop.extra_recharge_recharge_name";
        public static final String EXTRA_CAMPAIGN_FINISH_ANIM = "com.xiaomi.shop.extra_campaign_finish_anim";

        public static final String EXTRA_ABOUT_URL = "com.xiaomi.shop.extra_about_url";
        public static final String ACTION_UPDATE_PRODUCT_DETAIL = "com.xiaomi.shop.action_update_product_detail";

        public static final String EXTRA_ORDER_EXPRESS = "com.xiaomi.shop.extra_order_express";
        public static final String EXTRA_ORDER_ID = "com.xiaomi.shop.extra_order_id";
        public static final String EXTRA_ORDER_DELIVER_TIME = "com.xiaomi.shop.extra_order_deliver_time";

        /**
         * 删除订单
         */
        public static final String EXTRA_ORDER_EDIT_TYPE = "com.xiaomi.shop.extra_order_edit_type";
        public static final String EXTRA_ORDER_EDIT_OLDTEL = "com.xiaomi.shop.extra_order_edit_oldtel";
        public static final String ACTION_CANCEL_ORDER = "com.xiaomi.shop.action_cancel_order";
        public static final String ACTION_CANCEL_RECHARGE = "com.xiaomi.shop.action_cancel_recharge";
        public static final String EXTRA_EDIT_ORDER_MESSAGE_CHECK = "com.xiaomi.shop.extra_edit_order_message_check";
        public static final String ACTION_EDIT_CONSUMPTION = "com.xiaomi.shop.action_edit_consumption";

        public static final String EXTRA_CAMPAIGN_SHOW_TITLE = "com.xiaomi.shop.extra_campaign_show_title";
        public static final String EXTRA_CAMPAIGN_SHOW_BOTTOM = "com.xiaomi.shop.extra_campaign_show_bottom";
        public static final String EXTRA_CAMPAIGN_FROM_PUSH = "com.xiaomi.shop.extra_campaign_from_push";


        public static final String EXTRA_SECURITY_CODE = "com.xiaomi.shop.extra_security_code";
        public static final String ACTION_VIEW_DELIVERORDER = "com.xiaomi.shop.view.deliverorder";
        public static final String ACTION_PAYMENT_DIRECT = "com.xiaomi.shop.action_direct";
        public static final String EXTRA_PAYMENT_URL = "com.xiaomi.ship.extra_payment_url";
        public static final String ACTION_DOWNLOAD_COMPLETED = "com.xiaomi.shop.action_download_completed";

        public static final String ACTION_ORDER_LIST = "com.xiaomi.shop.my_order_list";
        public static final String EXTRA_ORDER_LIST_TYPE_EXPRESS = "com.xiaomi.shop.extra_order_list_type_express";
        public static final String EXTRA_ORDER_LIST_TYPE = "com.xiaomi.shop.extra_order_list_type";
        public static final String EXTRA_ORDER_HAS_PHONE = "com.xiaomi.shop.extra_order_has_phone";

        public static final String ACTION_VIEW_ORDER = "com.xiaomi.shop.view_order";
        public static final String ACTION_VIEW_AFTER_SALE_ORDER = "com.xiaomi.shop.view_after_sale_order";
        /**
         * The payment extras together carry one payment: key, order type, order id, fee and the
         * user's confirmation result. Each one is read separately by key.
         */
        public static final String EXTRA_PAYMENT_SECURITY_KEY = "com.xiaomi.shop.extra_payment_security_key";
        public static final String EXTRA_PAYMENT_ORDER_TYPE = "com.xiaomi.shop.extra_payment_order_type";
        public static final String EXTRA_PAYMENT_ORDER_ID = "com.xiaomi.shop.extra_payment_order_id";
        public static final String EXTRA_PAYMENT_FEE = "com.xiaomi.shop.extra_payment_fee";
        public static final String EXTRA_PAYMENT_USER_CONFIRM_RESULT = "com.xiaomi.shop.extra_payment_user_confirm_result";

        /**
         * The stored key is extra_online_payment_type, not the text the field name suggests. Both
         * ends must use this constant rather than a typed literal.
         */
        public static final String EXTRA_PAYMENT_TYPE = "com.xiaomi.shop.extra_online_payment_type";
        public static final String EXTRA_PAYMENT_SERVICE_ORDER = "com.xiaomi.shop.extra_payment_service_order";
        public static final String EXTRA_ORDER_SUBMIT_ORDER_ID = "com.xiaomi.shop.extra_order_submit_order_id";

        /**
         * MiHome
         */
        public static final String ACTION_MIHOME_DETAIL = "com.xiaomi.shop.action_mihome_detail";
        public static final String EXTRA_MIHOME_ID = "com.xiaomi.shop.extra_mihome_id";
        public static final String ACTION_MIHOME_LIST = "com.xiaomi.shop.action_mihome_list";
        //gps定位或选中
        public static final String EXTRA_MIHOME_ISGPSCITY = "com.xiaomi.shop.extra_mihome_isgpscity";
        public static final String EXTRA_MIHOME_NAME = "com.xiaomi.shop.extra_mihome_name";
        public static final String EXTRA_MIHOME_DATE_DAY = "com.xiaomi.shop.extra_mihome_date_day";
        public static final String EXTRA_MIHOME_DATE_HOURS = "com.xiaomi.shop.extra_mihome_date_hours";
        public static final String EXTRA_MIHOME_BUY = "com.xiaomi.shop.extra_mihome_buy";
        public static final String EXTRA_MIHOME_RESERVE_ID = "com.xiaomi.shop.extra_mihome_reserve_id";
        public static final String ACTION_MIHOME_PRODUCT_DETAIL = "com.xiaomi.shop.action_mihome_product_detail";
        public static final String EXTRA_MIHOME_ERROR_RESULT = "com.xiaomi.shop.extra_mihome_error_result";
        public static final String ACTION_MIHOME_CHECK = "com.xiaomi.shop.action_mihome_check";
        public static final String ACTION_MIHOME_RESERVE = "com.xiaomi.shop.action_mihome_reserve";

        /**
         * The IMEI and the uniq value of a sales record are passed as two independent extras.
         */
        public static final String EXTRA_MIPHONE_SALES_RECORD_IMEI = "com.xiaomi.shop.extra_miphone_sales_record_imei";
        public static final String EXTRA_MIPHONE_SALES_RECORD_UNIQ = "com.xiaomi.shop.extra_miphone_sales_record_uniq";

        public static final String ACTION_MIHOME_SCANNER = "com.xiaomi.shop.action_mihome_scanner";
        public static final String ACTION_PRODUCT_SCANNER = "com.xiaomi.shop.action_product_scanner";
        public static final String ACTION_UPDATE_MIHOME_SHOPPING_COUNT = "com.xiaomi.shop.action_update_mihome_shopping_count";
        public static final String EXTRA_MIHOME_SHOPPING_COUNT = "com.xiaomi.shop.extra_mihome_shopping_count";

        public static final String EXTRA_IS_MIPHONE = "com.xiaomi.shop.extra_is_miphone";
        public static final String EXTRA_MIPHONE_NAME = "com.xiaomi.shop.extra_miphone_name";

        public static final String ACTION_UPDATE_USER_INFO = "com.xiaomi.shop.action_update_user_info";

        /**
         * The Chinese and English forms of a province name are passed as two separate extras; a
         * receiver may read either or both.
         */
        public static final String EXTRA_STATION_PROVINCE_NAME_CN = "com.xiaomi.shop.extra_station_province_name_cn";
        public static final String EXTRA_STATION_PROVINCE_NAME_EN = "com.xiaomi.shop.extra_station_province_name_en";

        public static final String EXTRA_MAP_URL = "com.xiaomi.shop.extra_map_url";

        public static final String EXTRA_REVIEW_CONTENT = "com.xiaomi.shop.extra_review_content";

        public static final String EXTRA_REVIEW_GOODS_ID = "com.xiaomi.shop.extra_review_goods_id";
        public static final String EXTRA_REVIEW_GOODS_NAME = "com.xiaomi.shop.extra_review_goods_name";

        /**
         * The three ratings go in as separate extras, one per aspect, rather than as a single
         * combined value.
         */
        public static final String EXTRA_REVIEW_QUALITY_RATE = "com.xiaomi.shop.extra_review_quality_rate";
        public static final String EXTRA_REVIEW_SERVICE_RATE = "com.xiaomi.shop.extra_review_service_rate";
        public static final String EXTRA_REVIEW_DELIVER_RATE = "com.xiaomi.shop.extra_review_deliver_rate";

    }


    /**
     * Request codes are the distinct ints 1 to 5, so a result handler can tell which request a
     * returning screen answers. A new code must not reuse any of them.
     */
    public static final class RequestCode {
        public static final int CODE_ADDRESS = 1;
        public static final int CODE_REQUEST_HOME_FULL_SCREEN = 2;
        /**
         * 登录请求码
         */
        public static final int CODE_REQUEST_SIGIN = 3;
        /**
         * 注册请求码
         */
        public static final int CODE_REQUEST_SIGUP = 4;
        /**
         * 修改订单信息返回码
         */
        public static final int CODE_REQUEST_EDIT_ORDER = 5;
    }

    /**
     * Account settings: platform action and account type strings, login and registration
     * endpoints, preference keys, update flags, SMS gateway numbers and registration type keys.
     */
    public static final class Account {
        /**
         * A system settings action string. It can only be resolved on devices that provide a
         * screen for this action.
         */
        public static final String ACTION_ACCOUNT_SETTINGS = "android.settings.XIAOMI_ACCOUNT_SYNC_SETTINGS";
        public static final String EXTRA_SERVICE_URL = "extra_service_url";
        /**
         * UNACTIVATED_ACCOUNT_TYPE begins with the text of ACCOUNT_TYPE, so
         * startsWith(ACCOUNT_TYPE) matches both. Use equals to tell the two apart.
         */
        public static final String ACCOUNT_TYPE = "com.xiaomi";
        public static final String UNACTIVATED_ACCOUNT_TYPE = "com.xiaomi.unactivated";
        public static final String EXTRA_USRERID = "extra_username";
        public static final String EXTRA_ACCOUNT = "extra_account";
        public static final String ACCOUNT_URL_BASE = "https://account.example/pass";
        public static final String API_URL_BASE = "https://api.account.example/pass";
        /**
         * Every endpoint here joins constant strings with +, so the full address is fixed at
         * compile time. Changing a base value changes every URL built on it.
         */
        public static final String URL_LOGIN_AUTH = ACCOUNT_URL_BASE + "/serviceLoginAuth";
        public static final String URL_LOGIN = ACCOUNT_URL_BASE + "/serviceLogin";
        public static final String URL_PASSWORD_RECOVERY = ACCOUNT_URL_BASE + "/forgetPassword";
        /**
         * Built on the host root from HostManager rather than on the account bases above, so its
         * host changes only when that field does.
         */
        public static final String URL_QUERY_SMS_GW = HostManager.URL_XIAOMI_SHOPAPI_ROOT
                + "/pass/config";
        public static final String URL_RESEND_EMAIL = API_URL_BASE + "/sendActivateMessage";
        /**
         * The %s is a placeholder for String.format. For example, formatting with "abc" replaces
         * it to give a path ending in /activate/dev/abc/activating. Using the string unformatted
         * leaves a literal %s in the URL.
         */
        public static final String URL_QUERY_PHONE = API_URL_BASE + "/activate/dev/%s/activating";
        public static final String URL_REG = API_URL_BASE + "/user/full";
        public static final String URL_USER_EXISTS = API_URL_BASE + "/user@id";

        /**
         * Keys for the system-account login state. PREF_UID, PREF_PASS_TOKEN, PREF_EXTENDED_TOKEN
         * and PREF_USER_NAMES below use different strings, so the two sets are stored under
         * separate keys.
         */
        public static final String PREF_SYSTEM_UID = "pref_system_uid";
        public static final String PREF_LOGIN_SYSTEM = "pref_login_system";
        public static final String PREF_SYSTEM_EXTENDED_TOKEN = "pref_system_extended_token";
        public static final String PREF_SYSTEM_ASKED = "pref_asked_system";

        public static final String PREF_UID = "pref_uid";
        public static final String PREF_PASS_TOKEN = "pref_pass_token";
        public static final String PREF_EXTENDED_TOKEN = "pref_extended_token";
        public static final String PREF_USER_NAMES = "pref_user_names";

        /**
         * If user names are joined with this comma and later split on it, a name that itself
         * contains a comma comes back as two names.
         */
        public static final String USER_NAME_SEPARATOR = ",";

        public static final String EXTRA_UPDATE_TYPE = "extra_update_type";
        public static final String EXTRA_RESET_COUNT = "extra_reset_count";

        /**
         * The values are distinct single bits, so they can be combined with |: 0x0003 carries
         * both. Test each flag with & rather than ==.
         */
        public static final int TYPE_REMOVE = 0x0001;
        public static final int TYPE_ADD = 0x0002;

        public static final String ACTION_LOGIN_ACCOUNTS_PRE_CHANGED = "android.accounts.LOGIN_ACCOUNTS_PRE_CHANGED";

        /**
         * Gateway numbers are kept as strings, so a leading plus and every digit stay intact;
         * numeric parsing would drop the plus.
         */
        public static final String SMS_GW_CM = "10650000000001";
        public static final String SMS_GW_CU = "10650000000002";
        public static final String SMS_GW_CT = "10650000000003";
        public static final String SMS_GW_DEFAULT = "+15550100100";

        /**
         * The keys and their values must match exactly. REG_TYPE_EMAIL and ACCOUNT_REG_EMAIL both
         * hold "reg_email", so one of them can stand for the other.
         */
        public static final String ACCOUNT_REG_TYPE = "reg_type";
        public static final String REG_TYPE_PHONE_NUMBER = "reg_sms";
        public static final String ACCOUNT_REG_PHONE = "reg_phone";
        public static final String REG_TYPE_EMAIL = "reg_email";
        public static final String ACCOUNT_REG_EMAIL = "reg_email";
        /**
         * Unlike every other field here, this one is not final. Any code can reassign it, and
         * every reader after that sees the new value, which also means it is not inlined at
         * compile time.
         */
        public static String DEFAULT_SERVICE_ID = "eshopmobile";
    }

    /**
     * Update-check timing, stored preference keys, forced-update type values and APK file
     * handling.
     */
    public static final class AppUpdate {
        /**
         * If read as milliseconds, 30000 is 30 seconds and PERIOD_UPDATE_OK's 3600000 is one hour
         * (60 × 60 × 1000).
         */
        public static final int PERIOD_CHECK_UPDATE = 30000;
        public static final int PERIOD_UPDATE_OK = 3600000;
        public static final String PREF_LAST_CHECK_UPDATE = "pref_last_check_update";
        public static final String PREF_LAST_UPDATE_IS_OK = "pref_last_update_is_ok";
        public static final String PREF_DOWNLOAD_ID = "pref_download_id";
        /**
         * Update type values are compared as exact, case-sensitive text; "wifiForce" keeps its
         * upper-case F.
         */
        public static final String VALUE_TYPE_FORCE = "force";
        public static final String VALUE_TYPE_FORCE_IN_WIFI = "wifiForce";
        public static final String FILE_PREFIX_FILE = "file://";
        /**
         * The standard MIME type for Android package archives, needed when handing a downloaded
         * APK to the system installer.
         */
        public static final String FILE_TYPE_APK = "application/vnd.android.package-archive";
        public static final String FILE_SUFFIX_APK = ".apk";
    }

    /**
     * Unlike the literal fields, these paths are computed at runtime. The nested class initializes
     * on its first use, not when Constants loads, and then calls
     * Environment.getExternalStorageDirectory() once. A File joined with + contributes its path
     * string, so a storage directory of /sdcard yields /sdcard/mishop, and later storage changes
     * are not reflected.
     */
    public static final class ExternalStorage {
        public static final String ROOT = Environment.getExternalStorageDirectory() + "/mishop";
        /**
         * The trailing slash lets callers append a file name directly: with ROOT /sdcard/mishop,
         * adding "a.apk" gives /sdcard/mishop/save/a.apk.
         */
        public static final String ROOT_SAVED = ROOT + "/save/";
    }

    public static final class Schema {
        /**
         * Prefixed to a number, it forms a tel URI such as "tel:12345".
         */
        public static final String CALL_PHONE_SCHEMA = "tel:";
    }

    /**
     * Field names and values found in push messages, with nested holders for push types, watermark
     * scopes, watermark names and message keys.
     */
    public static final class Push {
        /**
         * XML_CMD and PushType.CMD both hold "cmd", so one string serves as both an XML field name
         * and a push type value.
         */
        public static final String XML_TYPE = "type";
        public static final String XML_CMD = "cmd";
        public static final String WATERMARK_SUBSCRIBE = "com.xiaomi.micloudpush.SUBSCRIBE";

        public static final class PushType {
            public static final String CMD = "cmd";
            public static final String WATERMARK = "watermark";
        }

        public static final class WatermarkType {
            /**
             * Single-letter codes compared as exact text. Lower-case matters, so "S" does not
             * equal SUBSCRIPTION.
             */
            public static final String SUBSCRIPTION = "s";
            public static final String GLOBAL = "g";
            public static final String PERSONAL = "p";
        }

        public static final class WaterMarkNames {
            /**
             * Full dotted names, matched as whole strings. The test user push name differs from
             * the regular one only by a "test_" infix.
             */
            public static final String PRODUCT_RECOMMEND = "miui.mishop.product_recommend";
            public static final String EVENT_INCOMING = "miui.mishop.event_incoming";
            public static final String EVENT_ONGOING = "miui.mishop.event_ongoing";
            public static final String EVENT_USER_PUSH = "miui.mishop.event_user_push";
            public static final String EVENT_TEST_USER_PUSH = "miui.mishop.test_event_user_push";
        }

        public static final class PushMessageKey {
            /**
             * These keys are camelCase, unlike most strings in this class. Lookups by key are
             * case-sensitive, so "pushtype" would not find PUSH_TYPE's entry.
             */
            public static final String PUSH_TYPE = "pushType";
            public static final String PUSH_NAME = "pushName";
            public static final String PUSH_DATA = "pushData";
        }
    }

    /**
     * Inside Constants, and in any file that imports Constants.WebView, the simple name WebView
     * means this holder, not android.webkit.WebView. Such code must name the platform view in
     * full.
     */
    public static final class WebView {
        /**
         * Event names are all lower case. Matching with equals is case-sensitive, so a page
         * sending "HideTitleBar" only matches if the caller lowercases it first.
         */
        public static final String EVENT_HIDE_TITLE_BAR = "hidetitlebar";
        public static final String EVENT_SHOW_TITLE_BAR = "showtitlebar";
        public static final String EVENT_SHOPPING = "shopping";
        public static final String EVENT_WEIBO = "weibo";
        public static final String EVENT_FCODE = "fcode";
        public static final String EVENT_ORDERLIST = "orderlist";
        public static final String EVENT_IS_WIFI = "iswifi";
        public static final String EVENT_CALLS_RECHARGE = "callsrecharge";
        public static final String EVENT_MIPHONE_DETAIL = "miphonedetail";
        public static final String EVENT_CHECK_INSTALL = "installed";
        public static final String EVENT_GO_COUPON = "gocoupon";
        public static final String EVENT_GO_HOME = "gohome";
        public static final String EVENT_LOGIN = "login";
        public static final String EVENT_CHECK_UPDATE = "checkupdate";
        public static final String EVENT_BOTTOM_STYLE = "bottomstyle";
        public static final String EVENT_NEW_WEB = "opennew";

        public static final String EVENT_PRODUCT = "product";
        public static final String EVENT_PRODUCTLIST = "productlist";

        /**
         * This is the four-letter text "null", not a Java null reference. It compares equal only
         * to a string such as a page might send, and it never matches a missing value.
         */
        public static final String VALUE_NULL = "null";
    }

    /**
     * List type labels that mark an express list's head entry apart from its default entries; they
     * are compared as exact text.
     */
    public static final class OrderExpressType {
        public static final String ORDER_EXPRESS_LIST_TYPE_HEAD = "express_list_type_head";
        public static final String ORDER_EXPRESS_LIST_TYPE_DEFAULT = "express_list_type_default";
    }

}
