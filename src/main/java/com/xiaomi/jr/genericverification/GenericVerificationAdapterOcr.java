/*
 * Runs an ID-card OCR verification flow against the cert server with three blocking form POSTs: a
 * permission request, a route request and a commit. authorize stores the context and partner id
 * and, on success, the server's process id. getNextProviderConfig sends these back to get a data
 * source and builds a ProviderConfig from it, and requestVerification sends them again to commit
 * and maps the reply into a result. authorize must therefore succeed first, since the later calls
 * read the fields it sets. Each failure becomes a GenericVerifyResult carrying either the server's
 * error code or code 1000.
 */
package com.xiaomi.jr.genericverification;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.jr.cert.http.CertHttpManager;
import com.xiaomi.jr.cert.http.CertResponse;
import com.xiaomi.jr.cert.util.CertConstants;
import com.xiaomi.jr.cert.util.CertUtil;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.verification.IVerificationAdapter;
import com.xiaomi.jr.verification.LivenessManager;
import com.xiaomi.jr.verification.ProviderConfig;
import com.xiaomi.jr.verification.VerificationCallback;
import com.xiaomi.jr.verification.generic.GenericVerifyResult;
import com.xiaomi.jr.verification.provider.BizToken;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class GenericVerificationAdapterOcr implements IVerificationAdapter<GenericVerifyResult> {
    private static final String TAG = "GenericVerification-Ocr";

    private static final String URL_GET_ROUTE = CertConstants.URL_BASE + "idcard/unregister/getRouteSDK";
    private static final String URL_UPLOAD = CertConstants.URL_BASE + "idcard/unregister/uploadSDK";
    private static final String URL_COMMIT = CertConstants.URL_BASE + "idcard/unregister/commitSDK";

    private Context mContext;
    private String mPartnerId;
    /**
     * Comes from the permission reply and is sent back in both the route and commit requests.
     */
    private String mProcessId;
    /**
     * Comes from the route reply and is passed on as the data_source option when the provider id
     * is 1.
     */
    private int mDataSource;
    /**
     * Only a successful authorize sets this, and nothing in this class sets it back to false.
     */
    private boolean mAuthorized;

    private static final String URL_GET_PERMISSION = CertConstants.URL_BASE + "idcard/unregister/getPermissionSDK";

    /**
     * Saves the context and partnerId for the later calls. Returns true only when the permission
     * request succeeds, which also sets mProcessId and mAuthorized. A failed authorize leaves both
     * unchanged from any earlier run and tells the callback.
     */
    public boolean authorize(Context context, String pass, String partnerId, String data, String sign, VerificationCallback<GenericVerifyResult> callback) {
        // These are stored before the request is sent, so a failed authorize still replaces the
        // context and partner id.
        mContext = context;
        mPartnerId = partnerId;
        RequestBody requestBody = new FormBody.Builder()
                .add("pass", pass)
                .add("partnerId", partnerId)
                .add("data", data)
                .add("sign", sign)
                .build();

        Request request = new Request.Builder()
                .url(URL_GET_PERMISSION)
                .post(requestBody)
                .build();

        // The result object is only filled and reported on the failure path; success returns
        // straight away.
        GenericVerifyResult verifyResult = new GenericVerifyResult();
        try {
            // execute() blocks the calling thread until the server answers; GenericVerificationSdk
            // calls this inside ThreadUtils.asyncRun.
            OkHttpClient client = CertHttpManager.getManager(context).getOkHttpClient();
            CertResponse certResponse = CertUtil.okhttpResponse2CertResponse(client.newCall(request).execute(),
                    CertResponse.class);
            // A null response skips the error copy and leaves desc empty, so the fallback below
            // reports it as "non-authorized".
            if (certResponse != null) {
                if (certResponse.isSuccess()) {
                    mProcessId = certResponse.getProcessId();
                    mAuthorized = true;
                    return true;
                }

                verifyResult.code = certResponse.getErrCode();
                verifyResult.desc = certResponse.getErrDesc();
                verifyResult.processId = certResponse.getProcessId();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // If the exception has no message, desc stays empty and the fallback replaces it,
            // giving code 1000 with "non-authorized".
            verifyResult.code = 1000;
            verifyResult.desc = e.getMessage();
        }

        // A null response or a refusal without a description is reported as a failure too, so
        // the caller always learns that the flow ended.
        if (TextUtils.isEmpty(verifyResult.desc)) {
            verifyResult.code = 1000;
            verifyResult.desc = "non-authorized";
        }
        // The log line is written only when a callback exists, so a failure without a callback is
        // reported only by the false return.
        if (callback != null) {
            callback.onResult(context, verifyResult, verifyResult.desc);
            MifiLog.e("Fail to authorize for generic verification id  card  component: " + verifyResult.desc);
        }
        return false;
    }

    @Override
    public boolean isAuthorized() {
        return mAuthorized;
    }

    /**
     * No biz token is produced by this adapter, for any type or retry value.
     */
    @Override
    public BizToken getBizToken(String type, boolean retry) {
        return null;
    }

    @Override
    public ProviderConfig getNextProviderConfig(boolean retry, VerificationCallback<GenericVerifyResult> callback) {
        ProviderConfig providerConfig = new ProviderConfig();
        RequestBody requestBody = new FormBody.Builder()
                .add("processId", mProcessId)
                .add("partnerId", mPartnerId)
                .add("dataSourceList", LivenessManager.getOcrSupportedProviders())
                .build();

        Request request = new Request.Builder()
                .url(URL_GET_ROUTE)
                .post(requestBody)
                .build();

        GenericVerifyResult verifyResult = new GenericVerifyResult();
        try {
            OkHttpClient client = CertHttpManager.getManager(mContext).getOkHttpClient();
            RouteResponse routeResponse = CertUtil.okhttpResponse2CertResponse(client.newCall(request).execute(),
                    RouteResponse.class);
            if (routeResponse != null) {
                if (routeResponse.isSuccess()) {
                    // The data source is kept in the field so the id-1 options below and later
                    // calls can reuse it.
                    mDataSource = routeResponse.dataSource;
                    providerConfig.id = routeResponse.dataSource;
                    providerConfig.type = 1;
                    // The int flag from the reply is assigned unchanged.
                    providerConfig.agreePrivacy = routeResponse.isPrivatepageBrowsing;
                    providerConfig.timeout = routeResponse.timeout;
                    // Without sdkConf the config is returned with no options, and the same happens
                    // for any id other than 1 or 2.
                    if (routeResponse.sdkConf != null) {
                        // For id 2, eight string fields are copied from sdkConf. For id 1, the
                        // album flag is copied along with this adapter's own partner id, process
                        // id and data source.
                        if (2 == providerConfig.id) {
                            providerConfig.options.put("license", routeResponse.sdkConf.license);
                            providerConfig.options.put("orderNo", routeResponse.sdkConf.orderNo);
                            providerConfig.options.put("wbappid", routeResponse.sdkConf.wbappid);
                            providerConfig.options.put("userId", routeResponse.sdkConf.userId);
                            providerConfig.options.put("nonceStr", routeResponse.sdkConf.nonceStr);
                            providerConfig.options.put("version", routeResponse.sdkConf.version);
                            providerConfig.options.put("ticket", routeResponse.sdkConf.ticket);
                            providerConfig.options.put("sign", routeResponse.sdkConf.sign);
                        } else if (1 == providerConfig.id) {
                            providerConfig.options.put("album_select", routeResponse.sdkConf.isAlbumSelect);
                            providerConfig.options.put("partner_id", mPartnerId);
                            providerConfig.options.put("process_id", mProcessId);
                            providerConfig.options.put("data_source", mDataSource);
                        }
                    }
                    return providerConfig;
                }

                // A refused route copies the server's error details, including both ids, into the
                // result given to the callback.
                verifyResult.code = routeResponse.getErrCode();
                verifyResult.desc = routeResponse.getErrDesc();
                verifyResult.partnerId = routeResponse.getPartnerId();
                verifyResult.processId = routeResponse.getProcessId();
            }
        } catch (IOException e) {
            e.printStackTrace();
            verifyResult.code = 1000;
            verifyResult.desc = e.getMessage();
        }

        // If the reply is null, or a refusal has no description, the failure is reported as code
        // 1000 with "no route".
        if (TextUtils.isEmpty(verifyResult.desc)) {
            verifyResult.code = 1000;
            verifyResult.desc = "no route";
        }
        if (callback != null) {
            callback.onResult(mContext, verifyResult, verifyResult.desc);
            MifiLog.e("Fail to get route for generic verification id card component: " + verifyResult.desc);
        }
        // Any failure reaches the callback and returns null.
        return null;
    }

    @Override
    public GenericVerifyResult requestVerification(boolean retry, Object reference, Object... params) {
        // The retry, reference and params arguments are not used; the request is built only from
        // the fields and LivenessManager.
        GenericVerifyResult verifyResult = new GenericVerifyResult();

        RequestBody requestBody = new FormBody.Builder()
                .add("processId", mProcessId)
                .add("partnerId", mPartnerId)
                .add("dataSource", String.valueOf(LivenessManager.getCurrentVerificationProviderId()))
                .build();

        Request commitRequest = new Request.Builder()
                .url(URL_COMMIT)
                .post(requestBody)
                .build();
        try {
            OkHttpClient client = CertHttpManager.getManager(mContext).getOkHttpClient();
            CommitResponse certResponse = CertUtil.okhttpResponse2CertResponse(client.newCall(commitRequest).execute(),
                    CommitResponse.class);
            // Error code, description, both ids and returnUrl are copied whether or not the commit
            // succeeded, so callers decide from the code.
            if (certResponse != null) {
                verifyResult.code = certResponse.getErrCode();
                verifyResult.desc = certResponse.getErrDesc();
                verifyResult.partnerId = certResponse.getPartnerId();
                verifyResult.processId = certResponse.getProcessId();
                verifyResult.returnUrl = certResponse.returnUrl;
            }
        } catch (IOException e) {
            e.printStackTrace();
            verifyResult.code = 1000;
            verifyResult.desc = e.getMessage();
        }

        // Any non-empty description is logged together with its code, and the result is returned
        // in every case.
        if (!TextUtils.isEmpty(verifyResult.desc)) {
            MifiLog.e("Fail to get commit for generic verification id card component: " + verifyResult.desc
                    + "(" + verifyResult.code+ ")");
        }

        MifiLog.d(TAG, "requestVerification.end");
        return verifyResult;
    }

    @Override
    public Object invoke(int cmd, Object... params) {
        return null;
    }
}
