/*
 * Exposes a hybrid "BankCard" action that gets a scan permission from the server and then opens a
 * screen for choosing the card image. scanBankCard returns Response.SUCCESS at once, and the real
 * answer reaches the web caller later through HybridUtils.callback on the same request. A
 * background task posts the caller's partnerId, sign, data and pass to the permission URL. On
 * success, startScan registers a result callback and launches BankCardSelectSourceActivity from
 * the hosting fragment, using the callback's id as the request code. mBankcardCallback is replaced
 * on every startScan, so it holds only the latest callback.
 */
package com.xiaomi.jr.feature.bankcard;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.cert.http.CertHttpManager;
import com.xiaomi.jr.cert.http.CertResponse;
import com.xiaomi.jr.cert.util.CertUtil;
import com.xiaomi.jr.common.utils.NetworkUtils;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.hybrid.HybridCallbackManager;
import com.xiaomi.jr.hybrid.HybridFeature;
import com.xiaomi.jr.hybrid.HybridUtils;
import com.xiaomi.jr.hybrid.NativeInterface;
import com.xiaomi.jr.hybrid.Request;
import com.xiaomi.jr.hybrid.Response;
import com.xiaomi.jr.hybrid.annotation.Action;
import com.xiaomi.jr.hybrid.annotation.Feature;

import okhttp3.FormBody;

/**
 * BankCard scanner
 */
@Feature("BankCard")
public class BankCard extends HybridFeature {
    private NativeInterface.Callback mBankcardCallback;

    @Action(
            paramClazz = BankCardParam.class
    )
    public Response scanBankCard(final Request<BankCardParam> request) {
        final BankCardParam param = request.getParam();

        // The network check and the blocking OkHttp execute() run in the background so the calling
        // thread is not held up.
        HybridUtils.asyncExecute(() -> {
            if (!NetworkUtils.isNetworkAvailable(request.getHybridContext().getContext())) {
                Utils.showToast(request.getHybridContext().getContext(), R.string.error_msg_no_network);
                // Failures still use code 200; only the message tells the caller what went wrong.
                HybridUtils.callback(request, new Response(200, "network is not available"));
                return;
            }
            FormBody.Builder builder = new FormBody.Builder();
            //add post data
            builder.add("partnerId", param.partnerId);
            builder.add("sign", param.sign);
            builder.add("data", param.data);
            builder.add("pass", param.pass);

            CertResponse certResponse = null;
            try {
                okhttp3.Request okhttpRequest = new okhttp3.Request.Builder().url(BankCardConstants.URL_GET_PROCESS_ID).post(builder.build()).build();
                certResponse = CertUtil.okhttpResponse2CertResponse(CertHttpManager.getManager(HybridUtils.getContext(request)).getOkHttpClient().newCall(okhttpRequest).execute(), CertResponse.class);
                // Only this path returns without a callback here, because startScan's callback
                // answers the request once the scan activity ends.
                if (certResponse != null && certResponse.isSuccess()) {
                    startScan(request, certResponse.getPartnerId(), certResponse.getProcessId());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached on a non-success response, a null response or an exception. The server's
            // error description is used when a response was parsed, otherwise a fixed message.
            HybridUtils.callback(request, new Response(200, certResponse != null ? certResponse.getErrDesc(): "getPermissionSDK fail"));
        });

        // This only acknowledges the call; the scan result arrives asynchronously through the
        // callback.
        return Response.SUCCESS;
    }


    private void startScan(Request<BankCardParam> request, String partnerId, String processId) {
        final Fragment fragment = request.getHybridContext().getFragment();

        // The callback receives the activity result code in params[0] and the result Intent in
        // params[1].
        mBankcardCallback = new NativeInterface.Callback() {
            @Override
            public void onResult(Object... params) {
                super.onResult(params);
                int resultCode= (Integer)params[0];
                Intent intent = (Intent) params[1];
                // -1 is Activity.RESULT_OK, which the select activity sets only after an upload
                // completes.
                if(-1 == resultCode){
                    BankcardScanResponse certResponse = intent.getParcelableExtra(BankCardConstants.EXTRA_SCAN_RESPONSE);
                    if(certResponse != null){
                        HybridUtils.callback(request, new Response(certResponse));
                        return;
                    }
                }
                // Cancellation, an upload error or a missing response extra all end here as a
                // single failure message.
                HybridUtils.callback(request, new Response(200 , "scan bank card fail"));
            }
        };

        // The callback is registered before launching, so a result delivered under its id can be
        // routed back to it.
        HybridCallbackManager.addCallback(mBankcardCallback);

        Intent intent = new Intent(request.getHybridContext().getContext(), BankCardSelectSourceActivity.class);
        intent.putExtra(BankCardConstants.EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(BankCardConstants.EXTRA_PROCESS_ID, processId);
        // Using the callback id as the request code is what links the activity result to this
        // callback.
        fragment.startActivityForResult(intent, mBankcardCallback.id());
    }

    /**
     * Gson fills these from the web caller's parameters, and they are forwarded unchanged as form
     * fields.
     */
    private static class BankCardParam {
        @SerializedName("partnerId")
        String partnerId;
        @SerializedName("sign")
        String sign;
        @SerializedName("data")
        String data;
        @SerializedName("pass")
        String pass;
    }
}
