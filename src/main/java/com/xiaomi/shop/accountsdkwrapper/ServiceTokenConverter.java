/*
 * Turns the account SDK's service-token answer into the bundle shape the platform's AccountManager
 * uses. A null result or any error code throws ConvertException instead.
 */
package com.xiaomi.shop.accountsdkwrapper;

import android.accounts.AccountManager;
import android.os.Bundle;

import com.xiaomi.passport.servicetoken.ServiceTokenResult;

/** Turns the account SDK's service-token answer into the platform's auth-token bundle. */
final class ServiceTokenConverter {
    private ServiceTokenConverter() {
    }

    static Bundle toServiceTokenBundle(ServiceTokenResult result) throws ConvertException {
        // A null result or any error code other than NO_ERROR throws; the message is "no result"
        // or the error code as text.
        if (result == null || result.errorCode != ServiceTokenResult.ErrorCode.NO_ERROR) {
            throw new ConvertException(result == null ? "no result" : String.valueOf(result.errorCode));
        }
        Bundle bundle = new Bundle();
        // Token and security are joined with a comma under KEY_AUTHTOKEN, e.g. "abc" and "xyz"
        // give "abc,xyz".
        bundle.putString(AccountManager.KEY_AUTHTOKEN, result.serviceToken + "," + result.security);
        return bundle;
    }

    static class ConvertException extends Exception {
        ConvertException(String message) {
            super(message);
        }
    }
}
