/*
 * Runs the shop's network actions on a background worker thread, one queued Intent at a time, and
 * reports each outcome back to registered screens. onHandleIntent picks a handler by the Intent's
 * action string. Each handler builds a Request from the Intent's extras, checks getStatus() before
 * calling requestJSON(), and copies selected response fields into a result Intent. deliverCallback
 * then posts that Intent to the main thread. There it reaches every registered
 * ShopIntentServiceAction whose action name matches. The static sActions list is the only state
 * shared between the worker thread and the UI thread.
 */
package com.xiaomi.shop;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.shop.action.CouponAction;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.Device;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.util.Statistic;
import com.xiaomi.shop.util.Utils;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An IntentService: each onHandleIntent call runs off the main thread, and calls are handled one
 * after another. The handlers can therefore make blocking requests in sequence without locking.
 */
public class ShopIntentService extends IntentService {

    /**
     * Listeners receive the action name and the result Intent on the main thread, through the
     * Handler bound to the main Looper.
     */
    public interface Listener {
        public void onServiceCompleted(String action, Intent backIntent);
    }

    /**
     * A copy-on-write list, because registration happens on the UI thread while
     * deliverCallbackOnUiThread iterates it. Each iteration walks a snapshot, so unregistering
     * inside a callback cannot break the loop. The list is static, so registrations outlive any
     * one service instance.
     */
    private static final CopyOnWriteArrayList<ShopIntentServiceAction> sActions = new CopyOnWriteArrayList<ShopIntentServiceAction>();
    private static final String TAG = "ShopIntentService";

    /**
     * Bound to the main Looper so that results computed on the worker thread are handed to
     * listeners on the UI thread.
     */
    private Handler mMainHandler;

    public ShopIntentService() {
        super("ShopIntentService");
        // With redelivery on, an Intent whose onHandleIntent had not finished when the process was
        // killed is delivered again. A handler such as order submit may therefore run twice for
        // one request.
        setIntentRedelivery(true);
        // Created in the constructor with Looper.getMainLooper(), so it does not depend on the
        // thread that builds the service.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Registration requires an Activity listener and keeps the newest registration at the head of
     * the list. Listeners for the same action are therefore called most-recent first.
     */
    public static void registerAction(ShopIntentServiceAction action) {
        // A listener that is not an Activity, including a null one, fails here with
        // ClassCastException before the list changes.
        if (!(action.getListener() instanceof Activity)) {
            throw new ClassCastException(
                "Only activities can be registered to receive callback from " + ShopIntentService.class.getName());
        }

        // contains and remove go by the action's equals. Re-registering an equal action therefore
        // moves it to the front instead of adding a duplicate.
        if (sActions.contains(action)) {
            sActions.remove(action);
        }
        // Index 0 puts this action ahead of earlier registrations in delivery order.
        sActions.add(0, action);
    }

    /**
     * Removing an action that is not registered does nothing.
     */
    public static void unregisterAction(ShopIntentServiceAction action) {
        sActions.remove(action);
    }

    /**
     * Propagate callback to each registered listeners.
     */
    private void deliverCallback(final String actionName, final Intent backIntent) {
        // A null result Intent is dropped without any callback. Every handler in this class passes
        // a non-null Intent, but CouponAction.run may return null.
        if (backIntent != null) {
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    deliverCallbackOnUiThread(actionName, backIntent);
                }
            });
        }
    }

    /**
     * Runs on the main thread. It matches by action name with TextUtils.equals, so two null names
     * also count as a match. Every matching registration is called, not only the first.
     */
    private void deliverCallbackOnUiThread(String actionName, Intent backIntent) {
        for (ShopIntentServiceAction action : sActions) {
            if (TextUtils.equals(action.getAction(), actionName)) {
                action.getListener().onServiceCompleted(action.getAction(), backIntent);
            }
        }
    }

    /**
     * Dispatches on the exact action string. An unknown or null action matches no branch and
     * finishes without any callback. Each branch runs to completion before the next queued Intent
     * is taken.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        if ("com.xiaomi.shop.action_order_submit".equals(action)) {
            onActionOrderSubmit(intent);
        } else if ("com.xiaomi.shop.action_update_user_info".equals(action)) {
            uploadUserInfo();
        } else if ("com.xiaomi.shop.action_update_shopping_count".equals(action)) {
            updateShoppingCount(intent);
        } else if ("com.xiaomi.shop.action_update_mihome_shopping_count".equals(action)) {
            updateMihomeShoppingCount(intent);
        } else if ("com.xiaomi.shop.del_address".equals(action)) {
            delAddressInfo(intent);
        } else if ("com.xiaomi.shop.action_delete_cartitem".equals(action)) {
            onActionDeleteCartItem(intent);
        } else if ("com.xiaomi.shop.action_edit_consumption".equals(action)) {
            onActionEditConsumption(intent);
        } else if ("com.xiaomi.shop.add_address".equals(action)) {
            addAddress(intent);
        } else if ("com.xiaomi.shop.edit_address".equals(action)) {
            editAddress(intent);
        } else if ("com.xiaomi.shop.action_add_shopping_cart".equals(action)) {
            addShoppingCart(intent);
        } else if ("com.xiaomi.shop.action_muti_add_shopping_cart".equals(action)) {
            mutiAddShoppingCart(intent);
        } else if ("com.xiaomi.shop.action_check_activity".equals(action)) {
            checkActivity(intent);
        } else if ("com.xiaomi.shop.action_check_update".equals(action)) {
            checkUpdate(intent);
        } else if ("com.xiaomi.shop.action_cancel_order".equals(action)) {
            cancelOrder(intent);
        } else if ("com.xiaomi.shop.action_cancel_recharge".equals(action)) {
            cancelRecharge(intent);
        } else if ("com.xiaomi.shop.action_fetch_vcode".equals(action)) {
            fetchVcode(intent);
        } else if ("com.xiaomi.shop.action_verify_vcode".equals(action)) {
            verifyVcode(intent);
        } else if ("com.xiaomi.shop.action_verify_fcode".equals(action)) {
            verifyFcode(intent);
        } else if ("com.xiaomi.shop.action_use_coupon".equals(action)) {
            // The coupon branch delegates to CouponAction and forwards its result Intent under the
            // same action name.
            Intent backIntent = new CouponAction().run(action, intent);
            deliverCallback(action, backIntent);
        } else if ("com.xiaomi.shop.action_fetch_defense_hacker_vcode".equals(action)) {
            fetchDefenseHackerVcode(intent);
        } else if ("com.xiaomi.shop.action_review_submit".equals(action)) {
            submitReview(intent);
        } else if ("com.xiaomi.shop.action_mihome_signin".equals(action)) {
            mihomeSignin(intent);
        }
    }

    /**
     * Signs in to the place named by the mihome id extra. On success it returns the server's
     * signin_count string. On a failed result it returns the server description under the generic
     * result key. If the request status is non-zero or the response is null, the result Intent
     * carries no extras.
     */
    private void mihomeSignin(Intent intent) {
        String mihomeId = intent.getStringExtra("com.xiaomi.shop.extra_mihome_id");
        Request request = new Request(HostManager.getMihomeSignin());
        // String.valueOf turns a missing extra into the literal text "null" instead of omitting
        // the value.
        request.addParam("mihomeid", String.valueOf(mihomeId));
        Intent backIntent = new Intent();
        if (request.getStatus() == 0) {
            JSONObject root = request.requestJSON();
            if (root != null) {
                if (Tags.isJSONResultOK(root)) {
                    JSONObject data = root.optJSONObject("data");
                    if (data != null) {
                        String signInCount = data.optString("signin_count");
                        backIntent.putExtra("com.xiaomi.shop.extra_mihome_sign_count", signInCount);
                    }
                } else {
                    backIntent.putExtra("com.xiaomi.shop.result", root.optString("description"));
                }
            }
        }
        deliverCallback("com.xiaomi.shop.action_mihome_signin", backIntent);
    }

    /**
     * Checks an F-code. Success means the response data holds a non-empty targetGoods array. For
     * example, targetGoods ["123","456"] yields result true, id "123" and the product_list text.
     * An empty array, or a missing data object, yields an Intent with no extras.
     */
    private void verifyFcode(Intent intent) {
        String fcode = intent.getStringExtra("com.xiaomi.shop.extra_checkcode_fcode");
        Request req = new Request(HostManager.getCheckFcode());
        req.addParam("fcode", fcode);

        Intent backIntent = new Intent();
        if (req.getStatus() == 0) {
            JSONObject root = req.requestJSON();
            if (root != null) {
                if (Tags.isJSONResultOK(root)) {
                    JSONObject data = root.optJSONObject("data");
                    if (data != null) {
                        JSONArray targetGoods = data.optJSONArray("targetGoods");
                        if (targetGoods != null && targetGoods.length() > 0) {
                            backIntent.putExtra("com.xiaomi.shop.extra_checkcode_result", true);
                            // Only the first target goods entry becomes the id; any further
                            // entries are not reported separately.
                            String id = targetGoods.optString(0);
                            backIntent.putExtra("com.xiaomi.shop.extra_checkcode_id", id);
                            if (targetGoods.length() > 0) {
                                // product_list is passed back as its string form, for the
                                // receiving screen to parse.
                                String productList = data.optString("product_list");
                                backIntent.putExtra("com.xiaomi.shop.extra_checkcode_list", productList);
                            }
                        }
                    }
                } else {
                    // A non-OK result carries the server's description as the message. The result
                    // flag is left unset, so a reader's default applies.
                    backIntent.putExtra("com.xiaomi.shop.extra_checkcode_message", root.optString("description"));
                }
            }
        }
        deliverCallback("com.xiaomi.shop.action_verify_fcode", backIntent);
    }

    /**
     * Verifies a typed check code. Only an OK result sets the result flag to true. Every failure
     * sends an Intent with no extras.
     */
    private void verifyVcode(Intent intent) {
        Request req = new Request(HostManager.getVerifyCheckVCode());
        String checkcode = intent.getStringExtra("com.xiaomi.shop.extra_checkcode_vcode");
        req.addParam("checkcode", checkcode);

        Intent backIntent = new Intent();
        if (req.getStatus() == 0) {
            JSONObject root = req.requestJSON();
            if (root != null) {
                if (Tags.isJSONResultOK(root)) {
                    backIntent.putExtra("com.xiaomi.shop.extra_checkcode_result", true);
                }
            }
        }
        deliverCallback("com.xiaomi.shop.action_verify_vcode", backIntent);
    }

    /**
     * Fetches a check-code image location from the defense endpoint and returns data.url.
     * fetchDefenseHackerVcode sends the same request but reports under its own action name.
     */
    private void fetchVcode(Intent intent) {
        Request req = new Request(HostManager.getDefenseCheckCode());
        Intent backIntent = new Intent();
        if (req.getStatus() == 0) {
            JSONObject data = req.requestJSON();
            if (data != null) {
                JSONObject jData = data.optJSONObject("data");
                if (jData != null) {
                    String url = jData.optString("url");
                    if (url != null) {
                        backIntent.putExtra("com.xiaomi.shop.extra_checkcode_url", url);
                    }
                }
            }
        }
        deliverCallback("com.xiaomi.shop.action_fetch_vcode", backIntent);
    }

    /**
     * Cancels an order by its payment order id. It reports result true only when the response's
     * top-level "data" field reads as boolean true.
     */
    private void cancelOrder(Intent intent) {
        Request req = new Request(HostManager.getCancelOrder());
        String id = intent.getStringExtra("com.xiaomi.shop.extra_payment_order_id");
        req.addParam("order_id", id);

        Intent backIntent = new Intent();

        int status = req.getStatus();
        if (status == 0) {
            JSONObject data = req.requestJSON();
            if (data != null) {
                // optBoolean returns false when "data" is missing or cannot be read as a boolean,
                // so those cases report no result.
                boolean canceled = data.optBoolean("data");
                if (canceled) {
                    backIntent.putExtra("com.xiaomi.shop.result", true);
                }
            }
        }
        deliverCallback("com.xiaomi.shop.action_cancel_order", backIntent);
    }

    /**
     * Same flow as cancelOrder, but against the recharge-cancel endpoint and reported under the
     * cancel-recharge action.
     */
    private void cancelRecharge(Intent intent) {
        Request req = new Request(HostManager.getRechargeCancleOrder());
        String id = intent.getStringExtra("com.xiaomi.shop.extra_payment_order_id");
        req.addParam("order_id", id);

        Intent backIntent = new Intent();

        int status = req.getStatus();
        if (status == 0) {
            JSONObject data = req.requestJSON();
            if (data != null) {
                boolean canceled = data.optBoolean("data");
                if (canceled) {
                    backIntent.putExtra("com.xiaomi.shop.result", true);
                }
            }
        }
        deliverCallback("com.xiaomi.shop.action_cancel_recharge", backIntent);
    }

    /**
     * POSTs the app package and version as a requestData parameter. If the server answers
     * needUpdate, it returns the update location, version and type. Otherwise it stamps the time
     * of a successful check in preferences.
     */
    private void checkUpdate(Intent intent) {
        Request req = new Request(HostManager.getUpdateURL());
        req.setHttpMethod("POST");
        Intent backIntent = new Intent();
        // The request body takes the form {"data":{"package":..., "version":...}}, serialized into
        // the single requestData parameter.
        JSONObject reqData = null;
        try {
            JSONObject data = new JSONObject();
            data.put("package", Device.PACKAGE);
            data.put("version", Device.SHOP_VERSION_STRING);
            reqData = new JSONObject();
            reqData.put("data", data);
            req.addParam("requestData", reqData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
            // If building the JSON fails, listeners still get an empty result Intent, so a caller
            // waiting on this action is always answered.
            deliverCallback("com.xiaomi.shop.action_check_update", backIntent);
            LogUtil.e(TAG, "construct check-update request data err.");
            return;
        }
        int status = req.getStatus();
        if (status == 0) {
            JSONObject data = req.requestJSON();
            if (data != null) {
                // A missing needUpdate reads as false and takes the branch that records the check
                // time.
                boolean needUpdate = data.optBoolean("needUpdate");
                if (needUpdate) {
                    // The null fallbacks mean a missing key leaves a null extra rather than an
                    // empty string.
                    String updateUrl = data.optString("updateUrl", null);
                    String updateVer = data.optString("version", null);
                    String updateType = data.optString("updateType", null);

                    backIntent.putExtra("com.xiaomi.shop.extra_update_url", updateUrl);
                    backIntent.putExtra("com.xiaomi.shop.extra_update_version", updateVer);
                    backIntent.putExtra("com.xiaomi.shop.extra_update_type", updateType);
                } else {
                    // The timestamp is written only when the server answered and said no update is
                    // needed. Failed requests leave it unchanged.
                    Utils.Preference.setLongPref(this, "pref_last_update_is_ok", System.currentTimeMillis());
                }
            }
        }
        deliverCallback("com.xiaomi.shop.action_check_update", backIntent);
    }

    /**
     * Creates an address from the Intent's extras. Province, city, district and area default to 0
     * when absent. The area and the "TV" address name are sent only for TV addresses.
     */
    private void addAddress(Intent intent) {
        String consignee = intent.getStringExtra("com.xiaomi.shop.extra_address_consignee");
        int province = intent.getIntExtra("com.xiaomi.shop.extra_address_province", 0);
        int city = intent.getIntExtra("com.xiaomi.shop.extra_address_city", 0);
        int district = intent.getIntExtra("com.xiaomi.shop.extra_address_district", 0);
        int area = intent.getIntExtra("com.xiaomi.shop.extra_address_area", 0);
        String location = intent.getStringExtra("com.xiaomi.shop.extra_address_location");
        String zip = intent.getStringExtra("com.xiaomi.shop.extra_address_zipcode");
        String tel = intent.getStringExtra("com.xiaomi.shop.extra_address_tel");
        boolean tv = intent.getBooleanExtra("com.xiaomi.shop.extra_is_tv_address", false);
        Request req = new Request(HostManager.getAddAddressInfo());
        req.addParam("consignee", consignee);
        req.addParam("province_id", Integer.toString(province));
        req.addParam("city_id", Integer.toString(city));
        req.addParam("district_id", Integer.toString(district));

        req.addParam("address", location);
        req.addParam("zipcode", zip);
        req.addParam("tel", tel);
        // The TV flag defaults to false, so the extra area parameters are sent only when a caller
        // sets it explicitly.
        if (tv) {
            req.addParam("area", Integer.toString(area));
            req.addParam("address_name", "TV");
        }
        int status = req.getStatus();
        LogUtil.d(TAG, "response status:" + status);
        Intent backIntent = new Intent();
        // Result codes: success stores the request status, which is 0 here, plus the new address
        // id. If status is 0 but no id came back, the code is 6. A non-zero status is passed
        // through, so a status of 3 reports 3.
        if (status == 0) {
            JSONObject root = req.requestJSON();
            LogUtil.d(TAG, "response:" + root);
            if (root != null) {
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    String result = data.optString("result");
                    // A non-empty data.result is taken as the new address id. Success delivers
                    // early and returns, so the failure code below is never added to it.
                    if (!TextUtils.isEmpty(result)) {
                        backIntent.putExtra("com.xiaomi.shop.extra_del_address_result", status);
                        backIntent.putExtra("com.xiaomi.shop.extra_add_address_new_id", result);
                        // This early delivery is the only success path; the method returns right
                        // after it.
                        deliverCallback("com.xiaomi.shop.add_address", backIntent);
                        LogUtil.d(TAG, "deliver callback.");
                        return;
                    }
                } else {
                    // With no data object, the server's description and numeric code are forwarded
                    // for display. The result code still becomes 6.
                    String description = root.optString("description");
                    backIntent.putExtra("com.xiaomi.shop.extra_del_address_result_msg", description);
                    int code = root.optInt("code");
                    backIntent.putExtra("com.xiaomi.shop.extra_address_result_code", code);
                }
            }
            //request failed
            backIntent.putExtra("com.xiaomi.shop.extra_del_address_result", 6);
        } else {
            backIntent.putExtra("com.xiaomi.shop.extra_del_address_result", status);
        }
        deliverCallback("com.xiaomi.shop.add_address", backIntent);
    }

    /**
     * Updates an existing address by id. It has the same extras, the same TV-only parameters and
     * the same result-code scheme as addAddress, but no new id is returned.
     */
    private void editAddress(Intent intent) {
        boolean tv = intent.getBooleanExtra("com.xiaomi.shop.extra_is_tv_address", false);
        String addressId = intent.getStringExtra("com.xiaomi.shop.extra_address_id");
        String consignee = intent.getStringExtra("com.xiaomi.shop.extra_address_consignee");
        int province = intent.getIntExtra("com.xiaomi.shop.extra_address_province", 0);
        int city = intent.getIntExtra("com.xiaomi.shop.extra_address_city", 0);
        int district = intent.getIntExtra("com.xiaomi.shop.extra_address_district", 0);
        int area = intent.getIntExtra("com.xiaomi.shop.extra_address_area", 0);

        String location = intent.getStringExtra("com.xiaomi.shop.extra_address_location");
        String zip = intent.getStringExtra("com.xiaomi.shop.extra_address_zipcode");
        String tel = intent.getStringExtra("com.xiaomi.shop.extra_address_tel");
        Request req = new Request(HostManager.getEditAddressInfo());
        req.addParam("address_id", addressId);
        req.addParam("consignee", consignee);
        req.addParam("province_id", Integer.toString(province));
        req.addParam("city_id", Integer.toString(city));
        req.addParam("district_id", Integer.toString(district));
        if (tv) {
            req.addParam("area", Integer.toString(area));
            req.addParam("address_name", "TV");
        }
        req.addParam("address", location);
        req.addParam("zipcode", zip);
        req.addParam("tel", tel);
        int status = req.getStatus();
        LogUtil.d(TAG, "response status:" + status);
        Intent backIntent = new Intent();
        if (status == 0) {
            JSONObject root = req.requestJSON();
            LogUtil.d(TAG, "response:" + root);
            if (root != null) {
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    // Success needs data.result to be a positive number. For example, 1 succeeds,
                    // while 0, a negative value or a missing key falls through to code 6.
                    boolean result = data.optInt("result") > 0 ? true : false;
                    if (result) {
                        backIntent.putExtra("com.xiaomi.shop.extra_del_address_result", status);
                        deliverCallback("com.xiaomi.shop.edit_address", backIntent);
                        LogUtil.d(TAG, "deliver callback.");
                        return;
                    }
                } else {
                    String description = root.optString("description");
                    backIntent.putExtra("com.xiaomi.shop.extra_del_address_result_msg", description);
                    int code = root.optInt("code");
                    backIntent.putExtra("com.xiaomi.shop.extra_address_result_code", code);
                }
            }
            //request failed
            backIntent.putExtra("com.xiaomi.shop.extra_del_address_result", 6);
        } else {
            backIntent.putExtra("com.xiaomi.shop.extra_del_address_result", status);
        }
        deliverCallback("com.xiaomi.shop.edit_address", backIntent);
    }

    /**
     * Deletes an address by id and reports through the same result and message keys that the add
     * and edit handlers use.
     */
    private void delAddressInfo(Intent intent) {
        String addressId = intent.getStringExtra("com.xiaomi.shop.extra_address_id");
        Request req = new Request(HostManager.getDelAddressInfo());
        Intent backIntent = new Intent();

        req.addParam("address_id", addressId);
        int status = req.getStatus();

        LogUtil.d(TAG, "response status:" + status);

        if (status == 0) {
            JSONObject root = req.requestJSON();
            LogUtil.d(TAG, "response:" + root);
            if (root != null) {
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    // Here success needs data.result to read as boolean true. A false result with
                    // a data object present gets code 6 but no description.
                    boolean result = data.optBoolean("result");
                    if (result) {
                        backIntent.putExtra("com.xiaomi.shop.extra_del_address_result", status);
                        deliverCallback("com.xiaomi.shop.del_address", backIntent);
                        LogUtil.d(TAG, "deliver callback.");
                        return;
                    }
                } else {
                    String description = root.optString("description");
                    backIntent.putExtra("com.xiaomi.shop.extra_del_address_result_msg", description);
                    int code = root.optInt("code");
                    backIntent.putExtra("com.xiaomi.shop.extra_address_result_code", code);
                }
            }
            //request failed
            backIntent.putExtra("com.xiaomi.shop.extra_del_address_result", 6);
        } else {
            backIntent.putExtra("com.xiaomi.shop.extra_del_address_result", status);
        }
        deliverCallback("com.xiaomi.shop.del_address", backIntent);
    }

    /**
     * Removes a cart item. The item id comes from a JSON string extra, and the mihome id from a
     * separate extra.
     */
    private void onActionDeleteCartItem(Intent intent) {
        Intent backIntent = new Intent();
        Request req = new Request(HostManager.getDeleteCart());
        String json = intent.getStringExtra("com.xiaomi.shop.extra_submit_json");
        String client_mihome_id = intent.getStringExtra("com.xiaomi.shop.extra_mihome_buy");
        try {
            JSONObject data = new JSONObject(json);
            req.addParam("itemId", data.optString("itemId"));
            req.addParam("client_mihome_id", client_mihome_id);
            // The status is read first, then the response is fetched. Any non-zero status or null
            // response reports submit_result false.
            int status = req.getStatus();
            JSONObject root = req.requestJSON();
            if (status != 0 || root == null) {
                backIntent.putExtra("com.xiaomi.shop.extra_submit_result", false);
            } else {
                // A true submit_result reflects only a request status of 0 with a parsed response.
                // The raw response JSON is handed back for the caller to interpret.
                backIntent.putExtra("com.xiaomi.shop.extra_submit_result", true);
                backIntent.putExtra("com.xiaomi.shop.extra_submit_json", root.toString());
            }
        } catch (JSONException e) {
            backIntent.putExtra("com.xiaomi.shop.extra_submit_result", false);
            e.printStackTrace();
        }
        deliverCallback("com.xiaomi.shop.action_delete_cartitem", backIntent);
    }

    /**
     * Submits an order. Its fields come from a JSON string extra, and the typed check code comes
     * from its own extra. A true submit_result carries the raw response JSON for the caller to
     * interpret.
     */
    private void onActionOrderSubmit(Intent intent) {
        Intent backIntent = new Intent();
        Request req = new Request(HostManager.getOrderSubmit());
        String json = intent.getStringExtra("com.xiaomi.shop.extra_submit_json");
        String captcha = intent.getStringExtra("com.xiaomi.shop.extra_checkcode_vcode");
        try {
            // A malformed JSON extra throws JSONException. The request is then never sent and
            // submit_result false is delivered.
            JSONObject data = new JSONObject(json);
            req.addParam("address_id", data.optString("address_id"));
            req.addParam("pay_id", data.optString("pay_id"));
            req.addParam("pickup_id", data.optString("pickup_id"));
            req.addParam("shipment_id", data.optString("shipment_id"));
            req.addParam("best_time", data.optString("best_time"));
            req.addParam("invoice_type", data.optString("invoice_type"));
            req.addParam("invoice_title", data.optString("invoice_title"));
            req.addParam("coupon_type", data.optString("coupon_type"));
            req.addParam("coupon_code", data.optString("coupon_code"));
            req.addParam("client_mihome_id", data.optString("client_mihome_id"));
            req.addParam("extend_field", data.optString("extend_field"));
            // The check code is sent as given, even when absent, so the server decides whether a
            // captcha is required.
            req.addParam("check_code", captcha);
            int status = req.getStatus();
            JSONObject root = req.requestJSON();
            if (status != 0 || root == null) {
                backIntent.putExtra("com.xiaomi.shop.extra_submit_result", false);
            } else {
                backIntent.putExtra("com.xiaomi.shop.extra_submit_result", true);
                backIntent.putExtra("com.xiaomi.shop.extra_submit_json", root.toString());
            }
        } catch (JSONException e) {
            backIntent.putExtra("com.xiaomi.shop.extra_submit_result", false);
            e.printStackTrace();
        }
        deliverCallback("com.xiaomi.shop.action_order_submit", backIntent);
    }

    /**
     * Changes an item's quantity field ("consumption"). It follows the same status-then-response
     * pattern and the same submit_result and JSON hand-back as the cart-item delete.
     */
    private void onActionEditConsumption(Intent intent) {
        Intent backIntent = new Intent();
        Request req = new Request(HostManager.getEditConsumption());
        String json = intent.getStringExtra("com.xiaomi.shop.extra_submit_json");
        String client_mihome_id = intent.getStringExtra("com.xiaomi.shop.extra_mihome_buy");
        try {
            JSONObject data = new JSONObject(json);
            req.addParam("itemId", data.optString("itemId"));
            req.addParam("consumption", data.optString("consumption"));
            req.addParam("client_mihome_id", client_mihome_id);
            int status = req.getStatus();
            JSONObject root = req.requestJSON();
            if (status != 0 || root == null) {
                backIntent.putExtra("com.xiaomi.shop.extra_submit_result", false);
            } else {
                backIntent.putExtra("com.xiaomi.shop.extra_submit_result", true);
                backIntent.putExtra("com.xiaomi.shop.extra_submit_json", root.toString());
            }
        } catch (JSONException e) {
            backIntent.putExtra("com.xiaomi.shop.extra_submit_result", false);
            e.printStackTrace();
        }
        deliverCallback("com.xiaomi.shop.action_edit_consumption", backIntent);
    }

    /**
     * Uploads user info through two separate calls. Both always run, since each result is stored
     * before the check.
     */
    private void uploadUserInfo() {
        boolean okV1 = Statistic.uploadUserInfoToV1(this);
        boolean okV2 = Statistic.uploadUserInfo(this, null);
        // The preference timestamp is written when at least one upload succeeded. Only a double
        // failure is logged. No listener is notified either way.
        if (!okV1 && !okV2) {
            LogUtil.e(TAG, "upload user info failed");
        } else {
            Utils.Preference.setLongPref(this, "pref_update_user_info_time", System.currentTimeMillis());
        }
    }

    /**
     * Reads the cart item count. It writes the count into the incoming Intent and delivers that
     * same Intent, so the caller's own extras come back with it.
     */
    private void updateShoppingCount(Intent intent) {
        // -1 marks an unknown count. It survives when the status is non-zero or the result is not
        // OK, so listeners can tell failure apart from an empty cart of 0.
        int count = -1;
        Request req = new Request(HostManager.getShoppingCount());
        int status = req.getStatus();
        if (status == 0) {
            JSONObject root = req.requestJSON();
            if (Tags.isJSONResultOK(root)) {
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    count = data.optInt("result");
                }
            }
        }

        // Delivery uses the Intent's own action, which is the update-shopping-count action that
        // routed it here.
        intent.putExtra("com.xiaomi.shop.extra_shopping_count", count);
        deliverCallback(intent.getAction(), intent);
    }

    /**
     * Same flow as updateShoppingCount, scoped to one mihome id, with the count stored under a
     * separate extra key.
     */
    private void updateMihomeShoppingCount(Intent intent) {
        int count = -1;
        String mihomeId = intent.getStringExtra("com.xiaomi.shop.extra_mihome_buy");
        Request req = new Request(HostManager.getShoppingCount());
        // Unlike addShoppingCart, the id is added even when empty or missing.
        req.addParam("client_mihome_id", mihomeId);
        int status = req.getStatus();
        if (status == 0) {
            JSONObject root = req.requestJSON();
            if (Tags.isJSONResultOK(root)) {
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    count = data.optInt("result");
                }
            }
        }

        intent.putExtra("com.xiaomi.shop.extra_mihome_shopping_count", count);
        deliverCallback(intent.getAction(), intent);
    }

    /**
     * Adds one product to the cart. The product fields are read from plain, unprefixed extra keys.
     * The outcome is reported as a single message string.
     */
    private void addShoppingCart(Intent intent) {

        Intent backIntent = new Intent();

        Request req = new Request(HostManager.getAddShopping());

        String id = intent.getStringExtra("product_id");
        String consumption = intent.getStringExtra("consumption");
        String type = intent.getStringExtra("promotion_type");
        String promotionId = intent.getStringExtra("promotion_id");
        String code = intent.getStringExtra("security_code");
        String item = intent.getStringExtra("item_id");
        req.addParam("product_id", id);
        req.addParam("consumption", consumption);
        req.addParam("promotion_id", promotionId);
        req.addParam("promotion_type", type);
        req.addParam("security_code", code);
        req.addParam("item_id", item);

        String mihomeId = intent.getStringExtra("com.xiaomi.shop.extra_mihome_buy");
        // The mihome id parameter is sent only when the extra is non-empty, so ordinary purchases
        // omit it.
        if (!TextUtils.isEmpty(mihomeId)) {
            req.addParam("client_mihome_id", intent.getStringExtra("com.xiaomi.shop.extra_mihome_buy"));
        }

        if (req.getStatus() == 0) {
            JSONObject root = req.requestJSON();
            if (root != null) {
                LogUtil.d(TAG, root.toString());
                JSONObject data = root.optJSONObject("data");
                // optString turns a boolean true into "true", so a result of either true or "true"
                // counts as success.
                if (data != null && (TextUtils.equals(data.optString("result"), "true"))) {
                    LogUtil.d(TAG, data.toString());
                    backIntent.putExtra("com.xiaomi.shop.extra_del_add_shopping_cart_result_msg", "add_success");
                } else if (data == null && TextUtils.equals(root.optString("result"), "error")) {
                    LogUtil.d(TAG, root.optString("description"));
                    backIntent.putExtra("com.xiaomi.shop.extra_del_add_shopping_cart_result_msg", root.optString("description"));
                }
            }
        } else {
            // "add_fail" is used only when the request status is non-zero.
            backIntent.putExtra("com.xiaomi.shop.extra_del_add_shopping_cart_result_msg", "add_fail");
        }
        deliverCallback("com.xiaomi.shop.action_add_shopping_cart", backIntent);
    }


    /**
     * Adds several products at once from a single "product" extra. Its result handling matches
     * addShoppingCart.
     */
    private void mutiAddShoppingCart(Intent intent) {

        Intent backIntent = new Intent();

        Request req = new Request(HostManager.getMutiAddShopping());

        String products = intent.getStringExtra("product");
        LogUtil.d(TAG, "product");
        LogUtil.d(TAG, products);
        req.addParam("product", products);

        if (req.getStatus() == 0) {
            JSONObject root = req.requestJSON();
            if (root != null) {
                LogUtil.d(TAG, root.toString());
                JSONObject data = root.optJSONObject("data");
                if (data != null && (TextUtils.equals(data.optString("result"), "true"))) {
                    LogUtil.d(TAG, data.toString());
                    backIntent.putExtra("com.xiaomi.shop.extra_del_add_shopping_cart_result_msg", "add_success");
                } else if (data == null && TextUtils.equals(root.optString("result"), "error")) {
                    LogUtil.d(TAG, root.optString("description"));
                    backIntent.putExtra("com.xiaomi.shop.extra_del_add_shopping_cart_result_msg", root.optString("description"));
                }
            }
        } else {
            backIntent.putExtra("com.xiaomi.shop.extra_del_add_shopping_cart_result_msg", "add_fail");
        }
        // Reported under the single-add action name, so listeners registered for that action
        // receive results of both the single and the multiple add.
        deliverCallback("com.xiaomi.shop.action_add_shopping_cart", backIntent);
    }

    /**
     * Queries for a current activity. The url, version and type go into the incoming Intent, which
     * is then delivered back as the result.
     */
    private void checkActivity(Intent intent) {
        Request req = new Request(HostManager.getActivity());

        if (req.getStatus() == 0) {
            JSONObject root = req.requestJSON();


            if (root != null) {
                LogUtil.d(TAG, root.toString());

                // The response's top-level status flag gates the fields. Missing or false means no
                // activity to report.
                boolean status = root.optBoolean("status");

                if (status) {
                    String url = root.optString("url");
                    String version = root.optString("version");
                    String type = root.optString("type");
                    // Both the url and the version must be non-empty; type may be empty. For
                    // example, a url with an empty version adds no extras at all.
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(version)) {
                        intent.putExtra("com.xiaomi.shop.extra_activity_url", url);
                        intent.putExtra("com.xiaomi.shop.extra_activity_version", version);
                        intent.putExtra("com.xiaomi.shop.extra_activity_type", type);
                    }
                }
            }
        }

        // Delivered even when nothing was added, so the caller always gets its own Intent back.
        deliverCallback(intent.getAction(), intent);
    }

    /**
     * Identical request and parsing to fetchVcode. Only the action name used for delivery differs,
     * which keeps the two flows' listeners apart.
     */
    private void fetchDefenseHackerVcode(Intent intent) {
        Request req = new Request(HostManager.getDefenseCheckCode());
        Intent backIntent = new Intent();
        if (req.getStatus() == 0) {
            JSONObject data = req.requestJSON();
            if (data != null) {
                JSONObject jData = data.optJSONObject("data");
                if (jData != null) {
                    String url = jData.optString("url");
                    if (url != null) {
                        backIntent.putExtra("com.xiaomi.shop.extra_checkcode_url", url);
                    }
                }
            }
        }
        deliverCallback("com.xiaomi.shop.action_fetch_defense_hacker_vcode", backIntent);
    }

    /**
     * Posts a product review with its grades and text taken from string extras. It reports result
     * true only when the response's numeric code is 0.
     */
    private void submitReview(Intent intent) {
        Request req = new Request(HostManager.getCommentAdd());
        req.addParam("goods_id", intent.getStringExtra("com.xiaomi.shop.extra_review_goods_id"));
        req.addParam("quality_grade", intent.getStringExtra("com.xiaomi.shop.extra_review_quality_rate"));
        req.addParam("service_grade", intent.getStringExtra("com.xiaomi.shop.extra_review_service_rate"));
        req.addParam("deliver_grade", intent.getStringExtra("com.xiaomi.shop.extra_review_deliver_rate"));
        req.addParam("comment_content", intent.getStringExtra("com.xiaomi.shop.extra_review_content"));

        Intent backIntent = new Intent();

        int status = req.getStatus();
        if (status == 0) {
            JSONObject json = req.requestJSON();

            if (json != null) {
                LogUtil.d("comment/add", "request back json: " + json.toString());
                // optInt returns 0 when "code" is missing, so a response without a code field also
                // counts as success.
                if (json.optInt("code") == 0) {
                    backIntent.putExtra("com.xiaomi.shop.result", true);
                }
            }
        }

        deliverCallback("com.xiaomi.shop.action_review_submit", backIntent);
    }
}
