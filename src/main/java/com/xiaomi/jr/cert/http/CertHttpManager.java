/*
 * Holds the single OkHttpClient used for certification requests, built once per process from the
 * application context. The client sets 90-second connect, read and write timeouts and answers auth
 * challenges through ServiceTokenAuthenticator. It keeps cookies in an account cookie jar, adds
 * device-info parameters through BasicParamsInterceptor, and logs full bodies through an HTTP
 * logging interceptor. Each logged line is handed to the logging aspect's around-advice, which
 * reaches logAroundBody0 through the closure class.
 */
package com.xiaomi.jr.cert.http;

import android.content.Context;

import com.xiaomi.jr.common.utils.DeviceInfoHelper;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CertHttpManager {
    private static volatile CertHttpManager gInstance;
    private static final int CONNECT_TIMEOUT = 90;
    private static final int WRITE_TIMEOUT = 90;
    private static final int READ_TIMEOUT = 90;
    /**
     * Static join point describing the debug log call; the static initializer builds it once,
     * before any client can log.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private OkHttpClient mOkHttpClient;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CertHttpManager.java", CertHttpManager.class);
        ajc$tjp_0 = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog",
                        "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 44);
    }

    private CertHttpManager(Context context) {
        mOkHttpClient = newOkHttpClient(context);
    }

    /**
     * Double-checked locking: the volatile field publishes the finished instance to other threads,
     * and the lock lets only one manager be built. The first caller's context decides the client,
     * and contexts passed later are ignored.
     */
    public static CertHttpManager getManager(Context context) {
        if (gInstance == null) {
            synchronized (CertHttpManager.class) {
                if (gInstance == null) {
                    gInstance = new CertHttpManager(context.getApplicationContext());
                }
            }
        }
        return gInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Body of the advised log call; the closure reaches it with the arguments that the logging
     * lambda packed.
     */
    static final void logAroundBody0(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    private OkHttpClient newOkHttpClient(final Context context) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
            try {
                // Only the message is logged, with an empty options array.
                String[] options = new String[0];
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, message, options);
                MifiLogAspect aspect = MifiLogAspect.aspectOf();
                Object[] args = {message, options, joinPoint};
                // The log call is routed through the auto-tagging aspect
                aspect.aroundCallAutoTaggedMifiLog(new CertHttpManager$AjcClosure1(args).linkClosureAndJoinPoint(0));
            } catch (Throwable throwable) {
                // Anything the aspect throws, checked or not, leaves the lambda unchanged through
                // rethrow.
                throw rethrow(throwable);
            }
        });
        // BODY level logs headers plus the full request and response bodies of every call.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        return new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .authenticator(new ServiceTokenAuthenticator(context))
                .cookieJar(new XiaomiAccountCookieJar(context))
                .addInterceptor(new BasicParamsInterceptor(DeviceInfoHelper.getDeviceInfo(context)))
                .addNetworkInterceptor(loggingInterceptor)
                .build();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the throwable be thrown as it is; the RuntimeException return
        // type exists only so callers can write throw rethrow(...).
        throw (T) thrown;
    }
}
