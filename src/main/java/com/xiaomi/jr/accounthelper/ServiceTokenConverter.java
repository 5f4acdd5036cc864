/*
 * Converts between a passport ServiceTokenResult and a Bundle keyed
 * sid/serviceToken/security/errorCode, so a token can pass through AccountManager-style APIs and
 * be turned back into a result.
 */
package com.xiaomi.jr.accounthelper;

import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.passport.servicetoken.ServiceTokenResult;

/**
 * The passport SDK's service-token answer as the bundle the module's account adapter reads
 * (sid / serviceToken / security, with an error code when there is no token), and back.
 */
public class ServiceTokenConverter {
    static final String KEY_SID = "sid";
    static final String KEY_SERVICE_TOKEN = "serviceToken";
    static final String KEY_SECURITY = "security";
    static final String KEY_ERROR_CODE = "errorCode";

    public static Bundle toServiceTokenBundle(ServiceTokenResult result) {
        Bundle bundle = new Bundle();
        // A null result gives an empty bundle, which readers see as having no token.
        if (result == null) {
            return bundle;
        }
        bundle.putString(KEY_SID, result.sid);
        bundle.putString(KEY_SERVICE_TOKEN, result.serviceToken);
        bundle.putString(KEY_SECURITY, result.security);
        // The error code is stored, by enum name, only when it is a real error; a missing key
        // means success.
        if (result.errorCode != null && result.errorCode != ServiceTokenResult.ErrorCode.NO_ERROR) {
            bundle.putString(KEY_ERROR_CODE, result.errorCode.name());
        }
        return bundle;
    }

    public static ServiceTokenResult fromServiceTokenBundle(Bundle bundle) {
        // The stored error code is not read back: an empty or missing token becomes
        // ERROR_NO_ACCOUNT, and any token becomes NO_ERROR.
        String serviceToken = bundle.getString(KEY_SERVICE_TOKEN);
        return new ServiceTokenResult(bundle.getString(KEY_SID), serviceToken, bundle.getString(KEY_SECURITY),
                TextUtils.isEmpty(serviceToken) ? ServiceTokenResult.ErrorCode.ERROR_NO_ACCOUNT
                        : ServiceTokenResult.ErrorCode.NO_ERROR);
    }
}
