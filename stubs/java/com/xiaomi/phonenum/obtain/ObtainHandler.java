/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum.obtain;

import android.content.Context;

import com.xiaomi.phonenum.bean.Error;
import com.xiaomi.phonenum.bean.PhoneNum;
import com.xiaomi.phonenum.http.HttpFactory;
import com.xiaomi.phonenum.http.Request;
import com.xiaomi.phonenum.utils.CancellationSignal;
import com.xiaomi.phonenum.utils.PhoneUtil;

import org.json.JSONObject;

/**
 * There is no SIM or carrier here, so no obtain strategy is fetched and every lookup answers
 * NO_PHONE_NUM.
 */
public class ObtainHandler {
    final Context context;
    final String appId;
    final ObtainerFactory obtainerFactory;
    final PhoneUtil phoneUtil;
    final HttpFactory httpFactory;
    PhoneUtil.SmsWaiter smsWaiter;

    public ObtainHandler(Context context, String appId, ObtainerFactory obtainerFactory,
                         PhoneUtil phoneUtil, HttpFactory httpFactory) {
        this.context = context;
        this.appId = appId;
        this.obtainerFactory = obtainerFactory;
        this.phoneUtil = phoneUtil;
        this.httpFactory = httpFactory;
    }

    public PhoneNum obtainPhoneNumber(int slotId, boolean needVerify, CancellationSignal cancellationSignal) {
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            return Error.INTERRUPTED.result();
        }
        return Error.NO_PHONE_NUM.result("no SIM in slot " + slotId);
    }

    PhoneNum parsePhoneNumberResult(int simId, String body) {
        return parsePhoneNumberResult(simId, body, false);
    }

    PhoneNum parsePhoneNumberResult(int simId, String body, boolean isFollowUp) {
        return Error.NO_PHONE_NUM.result();
    }

    Request parseRequestJson(JSONObject json) {
        return new Request.Builder().url(json.optString("url")).build();
    }
}
