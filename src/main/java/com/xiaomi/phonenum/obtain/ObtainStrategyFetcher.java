/*
 * Collects SIM and device identifiers into query parameters, can add a signature over them, and
 * sends them to the strategy URL with a User-Agent that describes the device. It returns the raw
 * response body for ObtainStrategy to parse.
 */
package com.xiaomi.phonenum.obtain;

import android.os.Build;
import android.util.Base64;

import com.xiaomi.phonenum.Constant;
import com.xiaomi.phonenum.bean.Sim;
import com.xiaomi.phonenum.http.Request;
import com.xiaomi.phonenum.http.Response;
import com.xiaomi.phonenum.utils.FidSignUtil;
import com.xiaomi.phonenum.utils.Logger;
import com.xiaomi.phonenum.utils.LoggerManager;
import com.xiaomi.phonenum.utils.MapUtil;
import com.xiaomi.phonenum.utils.PhoneUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class ObtainStrategyFetcher {
    private static final String TAG = "ObtainStrategy";
    private Logger logger = LoggerManager.getLogger();

    String fetch(int simId, boolean needFollowUp, ObtainHandler handler)
            throws IOException {
        Map<String, String> params = new HashMap<String, String>();

        // 在策略拉取阶段生成 traceId（随机 UUID 的前 15 位）
        String traceId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 15);
        PhoneUtil phoneUtil = handler.phoneUtil;
        Sim sim = phoneUtil.getSim(simId);
        // If the slot has no SIM data, only the network, app and device parameters are sent.
        if (sim != null) {
            putToMap(params, "iccid", sim.iccid);
            putToMap(params, "imsi", sim.imsi);
            putToMap(params, "simMccmnc", sim.mccmnc);
            putToMap(params, "line1Number", sim.line1Number);
        }
        putToMap(params, "networkMccmnc", phoneUtil.getNetworkMccMnc(simId));
        putToMap(params, "appId", handler.appId);
        // needVerify is sent as "1" or "0".
        putToMap(params, "needVerify", needFollowUp ? "1" : "0");
        putToMap(params, "imei", phoneUtil.getImei());
        putToMap(params, "phoneType", "" + phoneUtil.getPhoneType(simId));

        putToMap(params, "traceId", traceId);
        putToMap(params, "versionCode", "2");

        try {
            FidSignUtil.IFidSigner fidSigner = FidSignUtil.getFidSigner();
            // The signature covers the query made from every parameter added so far. fidSign is
            // added after signing, so the signed string never contains the signature itself.
            // URL_SAFE with NO_WRAP keeps the encoded value free of '+', '/' and line breaks.
            if (fidSigner != null && fidSigner.canSign()) {
                String query = MapUtil.joinToQuery(params);
                byte[] sign = fidSigner.sign(query.getBytes("utf-8"));
                putToMap(params, "fidSign", Base64.encodeToString(sign, Base64.URL_SAFE | Base64.NO_WRAP));
            }
        } catch (FidSignUtil.FidSignException e) {
            logger.e(TAG, "FidSign failed", e);
        }

        // The query is rebuilt here so that it includes fidSign when one was added.
        String query = MapUtil.joinToQuery(params);
        logger.d(TAG, "params:" + query);

        logger.i(TAG, "**traceId**:" + traceId);

        Map<String, String> headers = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        sb.append("Android/").append(Build.VERSION.RELEASE);
        sb.append(" SDK_INT/").append(Build.VERSION.SDK_INT);
        sb.append(" BRAND/").append(Build.BRAND);
        sb.append(" PRODUCT/").append(Build.PRODUCT);
        sb.append(" MODEL/").append(Build.MODEL);
        sb.append(" INCREMENTAL/").append(Build.VERSION.INCREMENTAL);
        sb.append(" APP/").append(handler.context.getPackageName());
        headers.put("User-Agent", sb.toString());
        logger.d(TAG, "User-Agent:" + sb.toString());

        Request request = new Request.Builder().
                url(Constant.OBTAIN_STRATEGY_URL).
                appendQuery(query).
                headers(headers).
                build();
        Response response = handler.httpFactory.createHttpClient().excute(request);

        // Only a 200 with a non-null body counts as success. Anything else, including a null
        // response, throws an IOException that carries the response.
        if (response != null && response.code == 200 && response.body != null) {
            return response.body;
        }

        throw new IOException("fetch ObtainStrategy response:" + response);
    }

    /**
     * Null values are dropped, so missing SIM or device fields are left out of the query instead
     * of being sent.
     */
    private static void putToMap(Map<String, String> params, String key, String value) {
        if (key!=null&&value!=null) {
            params.put(key, value);
        }
    }

}
