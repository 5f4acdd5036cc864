/* Stand-in for the passport SDK's service-token answer (the maker's SDK can't be had): the fields its
 * callers read. */
package com.xiaomi.passport.servicetoken;

public class ServiceTokenResult {
    public enum ErrorCode { NO_ERROR, ERROR_NO_ACCOUNT }

    public final String sid;
    public final String serviceToken;
    public final String security;
    public final ErrorCode errorCode;
    /** The account's encrypted user id and the service's ph cookie, when a token was given. */
    public String cUserId;
    public String ph;

    public ServiceTokenResult(String sid, String serviceToken, String security, ErrorCode errorCode) {
        this.sid = sid;
        this.serviceToken = serviceToken;
        this.security = security;
        this.errorCode = errorCode;
    }

    /** The answer when no account is signed in: no token. */
    public static ServiceTokenResult noAccount(String sid) {
        return new ServiceTokenResult(sid, null, null, ErrorCode.ERROR_NO_ACCOUNT);
    }
}
