/*
 * Keeps the server's record of this device's MiPush registration id in step with the id and user
 * id stored in preferences. setRegIdToServer and clearRegIdOfServer first decide whether a request
 * is needed, using the stored id, user id and last outcome state. They then send it with the reg
 * id, the Coder.encodeMD5 value of the IMEI, the device name and the DToken. The success and error
 * callbacks both store the id pair, and the state records which of four outcomes happened. A later
 * call can therefore retry a failed set or clear and skip one that already succeeded.
 */
package com.xiaomi.shop2;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.Coder;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.util.HashMap;

public class MiPushRegIdManager {
    private static final String TAG = "MiPushRegIdManager";
    private static final String PARAM_KEY_REGID = "regId";
    private static final String PARAM_KEY_DEVICE = "device";
    private static final String PARAM_KEY_PRODUCT = "product";
    private static final String PARAM_KEY_APPOTHERS = "appOthers";
    private static final String PREF_REGID_STATE_KEY = "pref_mipush_regid_set_state";
    private static final String PREF_MIPUSH_REGID_KEY = "pref_mipush_regid";
    private static final String PREF_MIPUSH_USERID_KEY = "pref_mipush_userid";
    /**
     * Both endpoints share one host prefix; set and clear send the same parameter map and differ
     * only in path.
     */
    private static final String URL_SET_REGID = HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "msg_center/collect_regid";
    private static final String URL_CLEAR_REGID = HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "msg_center/cancel_regid";

    /**
     * Outcome codes stored under PREF_REGID_STATE_KEY. Only REG_ID_SET_SUCCESS stops a repeated
     * set, and only REG_ID_CLEAR_SUCCESS stops a repeated clear, so a failed or opposite outcome
     * lets the next call resend.
     */
    private static final int REG_ID_CLEAR_FAILED = 0;
    private static final int REG_ID_CLEAR_SUCCESS = 1;
    private static final int REG_ID_SET_FAILED = 2;
    private static final int REG_ID_SET_SUCCESS = 3;

    private static MiPushRegIdManager sMiPushRegIdManager;

    /**
     * Creates the single shared instance on first use; synchronized so two threads calling at once
     * cannot each create one.
     */
    public static synchronized MiPushRegIdManager getInstance() {
        if (sMiPushRegIdManager == null) {
            sMiPushRegIdManager = new MiPushRegIdManager();
        }
        return sMiPushRegIdManager;
    }

    public void setRegIdToServer(String regId, String userId) {
        // A null or empty result means the server already holds this id and user, or there is no
        // id at all to send.
        final String finalRegId = getRegIdToSet(regId, userId);
        if (TextUtils.isEmpty(finalRegId)) {
            Log.d(TAG, "no need to set regid.finalRegId is null.");
            return;
        }
        // Captured as a final copy so both callbacks store the user id this request was sent for.
        final String finalUid = userId;
        Log.d(TAG, "setRegIdToServer will set regid. %s. %s", finalRegId, finalUid);
        ShopJSONRequest getRegidRequest = ShopJSONRequest.<String>builder()
                .setUrl(URL_SET_REGID)
                .addParams(getRegIdMapParams(finalRegId))
                .setShouldCache(false)
                .setTag(TAG)
                .setClass(String.class)
                .setListner(new Response.SimpleListener<String>(){
                    @Override
                    public void onError(VolleyError error) {
                        // The id pair is stored on failure too, with state REG_ID_SET_FAILED, so
                        // the next call with the same ids sees that state and retries instead of
                        // skipping.
                        setRegInfoToPref(finalRegId, finalUid);
                        setRegIdStateToPref(REG_ID_SET_FAILED);
                        Log.d(TAG, "setRegIdToServer, onError,, %s.", error);
                    }
                    @Override
                    public void onSuccess(String response, boolean isFromCache) {
                        setRegInfoToPref(finalRegId, finalUid);
                        setRegIdStateToPref(REG_ID_SET_SUCCESS);
                        Log.d(TAG, "setRegIdToServer, onSuccess");
                    }})
                .build();
        RequestQueueManager manager = RequestQueueManager.getInstance();
        // Set and clear requests carry the same TAG, and clearRequest is called with it just
        // before the new request is queued.
        manager.clearRequest(TAG);
        manager.addRequest(getRegidRequest);
    }

    public void clearRegIdOfServer() {
        final String finalRegId = getRegIdToClear();
        if (TextUtils.isEmpty(finalRegId)) {
            Log.d(TAG, "no need to clear regid. %s.", finalRegId);
            return;
        }
        Log.d(TAG, "clearRegIdOfServer will clear regid. %s.", finalRegId);
        ShopJSONRequest clearRequest = ShopJSONRequest.<String> builder()
                .setUrl(URL_CLEAR_REGID)
                .addParams(getRegIdMapParams(finalRegId))
                .setShouldCache(false)
                .setTag(TAG)
                .setClass(String.class)
                .setListner(new Response.SimpleListener<String>() {
                    @Override
                    public void onError(VolleyError error) {
                        // After a clear the stored reg id is kept and the user id is written as
                        // null. The state (0 or 1) is then never REG_ID_SET_SUCCESS, so a later
                        // set for any non-empty stored id is sent again.
                        setRegInfoToPref(finalRegId, null);
                        setRegIdStateToPref(REG_ID_CLEAR_FAILED);
                        Log.d(TAG, "clearRegIdOfServer, onError,, %s.", error);
                    }

                    @Override
                    public void onSuccess(String response, boolean isFromCache) {
                        setRegInfoToPref(finalRegId, null);
                        setRegIdStateToPref(REG_ID_CLEAR_SUCCESS);
                        Log.d(TAG, "clearRegIdOfServer, onSuccess");
                    }
                }).build();
        RequestQueueManager manager = RequestQueueManager.getInstance();
        manager.clearRequest(TAG);
        manager.addRequest(clearRequest);
    }

    /**
     * 如果没有寄存的注册token，则返回null；
     * 如果新token有效，则返回新token；
     */
    private String getRegIdToSet(String regIdServer, String uid) {
        String localRegId = getRegIdFromPref();
        String localUid = getUidFromPref();
        String regId = null;
        // Example: stored id A for user u1 with state REG_ID_SET_FAILED. A call with (empty, u1)
        // or (A, u1) enters this branch and returns A to retry, or returns null if the state is
        // REG_ID_SET_SUCCESS. A call with (B, u1) or (A, u2) goes to the else branch and returns B
        // or A.
        if ((TextUtils.isEmpty(regIdServer) || regIdServer.equals(localRegId))
                && idIsEqual(localUid, uid)) {
            if (TextUtils.isEmpty(localRegId)) {
                Log.d(TAG, "getRegIdToSet, no local regId exist, return null.");
            } else {
                int state = getRegIdStateFromPref();
                if (REG_ID_SET_SUCCESS == state) {
                    Log.d(TAG, "getRegIdToSet, regId has been set, return null.%s, %s",
                            localRegId, state);
                } else {
                    regId = localRegId;
                    Log.d(TAG, "getRegIdToSet, local regId need been set..%s, %s", localRegId, state);
                }
            }
        } else {
            // An empty regIdServer falls back to the stored id, so a changed user id is reported
            // with the stored reg id.
            regId = !TextUtils.isEmpty(regIdServer) ? regIdServer : localRegId;
            Log.d(TAG, "getRegIdToSet, new regId or uid, must report.%s->%s, %s->%s", localRegId, regIdServer, localUid, uid);
        }
        return regId;
    }

    private boolean idIsEqual(String uidFromLocal, String uidFromServer) {
        // A stored null user id matches a null or empty incoming one; otherwise equals decides, so
        // a stored id against a null incoming id counts as unequal.
        return uidFromLocal == null ? TextUtils.isEmpty(uidFromServer) : uidFromLocal.equals(uidFromServer);
    }

    /***
     * 如果没有寄存的注册token，则返回null；
     */
    private String getRegIdToClear() {
        // Unlike getRegIdToSet, the user id plays no part: a stored id is cleared unless the last
        // recorded outcome is REG_ID_CLEAR_SUCCESS.
        String regId = null;
        String localRegId = getRegIdFromPref();
        if (TextUtils.isEmpty(localRegId)) {
            Log.d(TAG, "getRegIdToClear, no local regId exist, return null.");
        } else {
            int state = getRegIdStateFromPref();
            if (REG_ID_CLEAR_SUCCESS == state) {
                Log.d(TAG, "getRegIdToClear, regId has been cleared, return null.%s, %s",
                        localRegId, state);
            } else {
                regId = localRegId;
                Log.d(TAG, "getRegIdToClear, local regId need been clear.%s, %s", localRegId, state);
            }
        }
        return regId;
    }

    private String getRegIdFromPref() {
        return PreferenceUtil.getStringPref(ShopApp.instance, PREF_MIPUSH_REGID_KEY, null);
    }

    private String getUidFromPref() {
        return PreferenceUtil.getStringPref(ShopApp.instance, PREF_MIPUSH_USERID_KEY, null);
    }

    private void setRegInfoToPref(String regId, String uid) {
        PreferenceUtil.setStringPref(ShopApp.instance, PREF_MIPUSH_REGID_KEY, regId);
        PreferenceUtil.setStringPref(ShopApp.instance, PREF_MIPUSH_USERID_KEY, uid);
    }

    private int getRegIdStateFromPref() {
        // An unset state reads as 0, the same value as REG_ID_CLEAR_FAILED, so a fresh install
        // counts as neither set nor cleared.
        return PreferenceUtil.getIntPref(ShopApp.instance, PREF_REGID_STATE_KEY, 0);
    }

    private void setRegIdStateToPref(int value) {
        PreferenceUtil.setIntPref(ShopApp.instance, PREF_REGID_STATE_KEY, value);
    }

    private HashMap<String, String> getRegIdMapParams(String regId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(PARAM_KEY_REGID, regId);
        // The device parameter is the Coder.encodeMD5 value of Device.IMEI rather than the raw
        // value, and appOthers carries the DToken from DeviceUtil.
        params.put(PARAM_KEY_DEVICE, Coder.encodeMD5(Device.IMEI));
        params.put(PARAM_KEY_PRODUCT, Device.DEVICE);
        String dToken = DeviceUtil.getDToken();
        params.put(PARAM_KEY_APPOTHERS, dToken);
        return params;
    }
}
