/* Stand-in for the passport SDK's service-token future (the maker's SDK can't be had): answered at once. */
package com.xiaomi.passport.servicetoken;

public class ServiceTokenFuture {
    private final ServiceTokenResult mResult;

    public ServiceTokenFuture(ServiceTokenResult result) {
        mResult = result;
    }

    public ServiceTokenResult get() {
        return mResult;
    }

    public ServiceTokenResult get(long timeout, java.util.concurrent.TimeUnit unit) {
        return mResult;
    }
}
