/*
 * Two around-advices tighten TLS handling. One replaces the body of checkServerTrusted in
 * X509TrustManager implementations under com.tencent.bugly. It never proceeds to the woven code;
 * instead it checks the arguments and passes the chain to each default platform trust manager. The
 * other replaces calls to SSLCertificateSocketFactory.getInsecure with the verifying default
 * factory, built from the same arguments.
 */
package com.xiaomi.jr.common.utils;

import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;
import android.util.Log;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class HttpSecurityAspect {
    // The singleton members the AspectJ weaver adds to an aspect, written out as for PermissionAspect.
    public static HttpSecurityAspect ajc$perSingletonInstance;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$perSingletonInstance = new HttpSecurityAspect();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    /**
     * Returns the instance built in the static block; if its constructor threw, the stored cause
     * travels with the NoAspectBoundException.
     */
    public static HttpSecurityAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.xiaomi.jr.common.utils.HttpSecurityAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    private static final String TAG = "HttpSecurityAspect";

    /**
     * Matches any void checkServerTrusted on X509TrustManager or its subtypes, limited to code in
     * com.tencent.bugly and its subpackages; implementations elsewhere run unchanged.
     */
    @Pointcut("execution(void javax.net.ssl.X509TrustManager+.checkServerTrusted(..)) "
            + "&& within(com.tencent.bugly..*)")
    private void execCheckServerTrusted() {
    }

    @Around("execCheckServerTrusted()")
    public void aroundExecCheckServerTrusted(ProceedingJoinPoint joinPoint) throws Throwable {
        Object[] args = joinPoint.getArgs();
        X509Certificate[] x509Certificate = null;
        String authType = null;

        try {
            // The casts assume a (X509Certificate[], String) signature; other argument types or
            // fewer than two arguments land in the catch below.
            x509Certificate = (X509Certificate[]) args[0];
            authType = (String) args[1];
        } catch (Exception e) {
            Log.w(TAG, "Failed to get args in execCheckServerTrusted advice.", e);
            return;
        }

        // Validate against the platform's default trust managers instead of the woven implementation.
        if (x509Certificate == null) {
            // Null and empty chains raise the unchecked IllegalArgumentException rather than
            // CertificateException.
            throw new IllegalArgumentException(
                    "checkServerTrusted:x509Certificate array isnull");
        }
        if (x509Certificate.length <= 0) {
            throw new IllegalArgumentException(
                    "checkServerTrusted: X509Certificate is empty");
        }
        // A missing authType is rejected before the platform check runs; the platform check
        // validates the key exchange type itself.
        if (authType == null || authType.length() == 0) {
            throw new CertificateException(
                    "checkServerTrusted: AuthType is null or empty");
        }
        try {
            TrustManagerFactory tf = TrustManagerFactory
                    .getInstance("X509");
            // A null KeyStore makes the factory load the platform's default trusted CA store.
            tf.init((KeyStore) null);
            TrustManager[] trustManagers = tf.getTrustManagers();
            for (TrustManager trustManager : trustManagers) {
                ((X509TrustManager) trustManager).checkServerTrusted(
                        x509Certificate, authType);
            }
        } catch (Exception e) {
            // Any failure is rewrapped as one CertificateException, including a rejection from a
            // trust manager or a ClassCastException when a manager is not an X509TrustManager.
            throw new CertificateException(e);
        }
    }

    @Pointcut("call(javax.net.ssl.SSLSocketFactory android.net.SSLCertificateSocketFactory.getInsecure(..))")
    private void callSSLGetInsecure() {}

    @Around("callSSLGetInsecure()")
    public Object aroundCallSSLGetInsecure(ProceedingJoinPoint joinPoint) throws Throwable {
        int handshakeTimeoutMillis = 0;
        SSLSessionCache cache = null;
        try {
            Object[] args = joinPoint.getArgs();
            // args[0] is unboxed to int; if reading either argument fails, the defaults 0 and null
            // stay and the call below still runs.
            handshakeTimeoutMillis = (int) args[0];
            cache = (SSLSessionCache) args[1];
        } catch (Exception e) {
            Log.w(TAG, "Failed to get args in callSSLGetInsecure advice.", e);
        }

        // Hand out a verifying factory in place of the insecure one.
        return SSLCertificateSocketFactory.getDefault(handshakeTimeoutMillis, cache);
    }
}
