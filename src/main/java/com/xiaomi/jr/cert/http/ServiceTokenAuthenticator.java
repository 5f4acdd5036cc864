/*
 * Answers HTTP authentication challenges for the certification client by resetting the account's
 * service token and retrying the request. OkHttp calls authenticate, which packs its arguments
 * into a closure and runs them under the unchecked-exception aspect. The real logic is in
 * authenticate_aroundBody0. When that returns null, OkHttp stops retrying and delivers the failing
 * response.
 */
package com.xiaomi.jr.cert.http;

import android.content.Context;

import com.xiaomi.jr.account.XiaomiAccountManager;
import com.xiaomi.jr.common.opt.UncheckedException;
import com.xiaomi.jr.common.opt.UncheckedExceptionAspect;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ServiceTokenAuthenticator implements Authenticator {
    private static JoinPoint.StaticPart ajc$tjp_0;

    private Context mContext;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ServiceTokenAuthenticator.java", ServiceTokenAuthenticator.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "authenticate", "com.xiaomi.jr.cert.http.ServiceTokenAuthenticator",
                        "okhttp3.Route:okhttp3.Response", "route:response", "java.io.IOException",
                        "okhttp3.Request"), 33);
    }

    ServiceTokenAuthenticator(Context context) {
        // Keeps only the application context, so this authenticator, held by the long-lived
        // client, does not keep a shorter-lived context alive.
        mContext = context.getApplicationContext();
    }

    static final Request authenticate_aroundBody0(ServiceTokenAuthenticator authenticator, Route route,
                                                  Response response, JoinPoint joinPoint) {
        // If the previous response in the chain was already a 401, one retry has already failed;
        // returning null here stops an endless loop of retries.
        if (response.priorResponse() != null && response.priorResponse().code() == 401) {
            return null;
        }
        String url = response.request().url().toString();
        // The reset call gets the failing URL and a fixed tag, and any non-null result counts as a
        // successful reset.
        if (XiaomiAccountManager.get().resetAccountInfo(authenticator.mContext, url,
                "idcard_verifier_401") != null) {
            // The same request is rebuilt unchanged and retried; nothing in this method adds new
            // credentials to it.
            return response.request().newBuilder().build();
        }
        return null;
    }

    @UncheckedException
    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, route, response);
        UncheckedExceptionAspect aspect = UncheckedExceptionAspect.aspectOf();
        Object[] args = {this, route, response, joinPoint};
        // The body runs inside the unchecked-exception aspect
        return (Request) aspect.aroundExecUncheckedExceptionMethod(
                new ServiceTokenAuthenticator$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
