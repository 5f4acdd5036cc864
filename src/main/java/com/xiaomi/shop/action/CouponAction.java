/*
 * Validates a coupon: reads the coupon code and type from a JSON string extra, sends them to the
 * coupon-validation endpoint and returns a new Intent whose boolean result extra reports success,
 * carrying the server's JSON reply under the same JSON extra key on success.
 */
package com.xiaomi.shop.action;

import android.content.Intent;

import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponAction implements BaseAction {
    @Override
    public Intent run(String action, Intent intent) {
        Intent finalIntent = new Intent();
        String extra = intent.getStringExtra("com.xiaomi.shop.extra_submit_json");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(extra);
        } catch (JSONException e) {
            // If the input cannot be parsed, this returns at once with the result set to false and
            // no JSON extra.
            finalIntent.putExtra("com.xiaomi.shop.extra_submit_result", false);
            e.printStackTrace();
            return finalIntent;
        }
        // optString gives an empty string for a missing key, so absent fields are still sent as
        // empty params.
        String couponCode = jsonObject.optString("coupon_code");
        String couponType = jsonObject.optString("coupon_type");
        Request request = new Request(HostManager.getValidateCoupon());
        request.addParam("coupon_code", couponCode);
        request.addParam("coupon_type", couponType);
        int status = request.getStatus();
        // Only a status of 0 counts as success; any other status sets the result to false and the
        // reply body is never read.
        if (status != 0) {
            finalIntent.putExtra("com.xiaomi.shop.extra_submit_result", false);
        } else {
            JSONObject resultObj = request.requestJSON();
            finalIntent.putExtra("com.xiaomi.shop.extra_submit_result", true);
            finalIntent.putExtra("com.xiaomi.shop.extra_submit_json", resultObj.toString());
        }
        return finalIntent;
    }
}
