/*
 * Turns a consent dialog's yes/no choice into account authorization actions and reports the
 * outcome to an optional caller listener. Agreeing sends an asynchronous request carrying
 * authProtocolState 1 and then trusts the state the server returns. Declining writes local
 * preferences that switch the app to the simplified version, with no request. The confirmed
 * agreement and the refusal both clear the preference that asks for the simplified dialog; a
 * failed agreement leaves that preference alone.
 */
package com.xiaomi.shop2.widget.dialog.privacy;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.PrivacyAuthorityInfo;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.MiOneRequest;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.widget.dialog.AuthorizationDialogForSimplifiedVersion;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivacyAuth {

    /**
     * Caller callbacks. agreeYesSuccess fires only when the server confirms state 1. agreeYesFail
     * fires on any other state or on a request error. agreeNo fires after the refusal preferences
     * are written.
     */
    public interface PrivacyAuthDialogListener{
        void agreeYesSuccess();
        void agreeYesFail();
        void agreeNo();
    }

    /**
     * Builds a fresh dialog listener that wraps customListener. customListener may be null, and
     * every callback checks it before use, so the dialog works without one.
     */
    public static AuthorizationDialogForSimplifiedVersion.AuthDialogListener getPrivacyAuthDialogListener(PrivacyAuthDialogListener customListener){
        return new AuthorizationDialogForSimplifiedVersion.AuthDialogListener() {
            @Override
            public void agreeYes() {//同意并授权
                // The body is a JSON array holding one object, for example
                // [{"authProtocolState":1}], which is passed as the request's JSON string.
                Map<String, Integer> params = new HashMap();
                int authProtocolState = 1;
                params.put("authProtocolState", Integer.valueOf(authProtocolState));
                JSONArray array = new JSONArray();
                JSONObject json = new JSONObject(params);
                array.put(json);
                MiOneRequest.Builder request = MiOneRequest.builder()
                        .setUrl(HostManager.getMioneHost() + "user-api.retail.example/mtop/b2csvr/privacy/privacy/agreeAuthProtocol")
                        .setMiOneRequestJson(array.toString())
                        .setClass(PrivacyAuthorityInfo.class)
                        .setListner(new Response.SimpleListener<PrivacyAuthorityInfo>() {
                            @Override
                            public void onSuccess(PrivacyAuthorityInfo info, boolean z) {
                                super.onSuccess(info, z);
                                // Agreement counts only when the returned state is 1. Any other
                                // value shows the re-authorization failure toast and reports
                                // agreeYesFail without touching the show-dialog preference.
                                if(info.authProtocolState==1){
                                    ToastUtil.show("账号授权成功");
                                    PreferenceUtil.setBooleanPref(ShopApp.instance, "pref_should_show_simplified_dialog", false);
                                    if(customListener !=null){
                                        customListener.agreeYesSuccess();
                                    }
                                }else {
                                    ToastUtil.show("账号重新授权失败");
                                    if(customListener !=null){
                                        customListener.agreeYesFail();
                                    }
                                }
                            }
                            // On a request error this method shows no toast; the caller only
                            // receives agreeYesFail.
                            @Override
                            public void onError(VolleyError error) {
                                super.onError(error);
                                if(customListener !=null){
                                    customListener.agreeYesFail();
                                }
                            }
                        });
                // Queuing returns at once, so agreeYes finishes before the response arrives in the
                // listener above.
                RequestQueueManager.getInstance().addRequest(request.build());
            }

            // Refusal marks the app as in the simplified version, stops requesting the dialog, and
            // resets mHomePageIndex to 0 before notifying the listener.
            @Override
            public void agreeNo() {
                PreferenceUtil.setBooleanPref(ShopApp.instance, "pref_in_simplified_version", true);
                PreferenceUtil.setBooleanPref(ShopApp.instance, "pref_should_show_simplified_dialog", false);
                ShopApp.instance.mHomePageIndex = 0;
                if (customListener != null) {
                    customListener.agreeNo();
                }
            }
        };
    }
}
