/*
 * Exposes one JavaScript-callable method that formats a URL and an fcp value into a log message.
 * The resulting MifiLog.i call goes through the around advice of MifiLogAspect. Each call packs
 * its state into a LogAroundClosure, whose run method performs the log call if the aspect
 * proceeds.
 */
package com.xiaomi.jr.web.audit;

import android.webkit.JavascriptInterface;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * JS bridge for performance data
 */
public class H5PerformanceBridge {

    public static final String NAME = "MiFiPerformance";

    /**
     * Built once in the static initializer and shared by every onFCP call.
     */
    private static JoinPoint.StaticPart sLogJoinPoint;

    static {
        initJoinPoints();
    }

    // Static part of the MifiLog.i call join point handled by MifiLogAspect
    private static void initJoinPoints() {
        Factory factory = new Factory("H5PerformanceBridge.java", H5PerformanceBridge.class);
        sLogJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "i", "com.xiaomi.jr.common.utils.MifiLog",
                        "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 13);
    }

    static final void logAroundBody(H5PerformanceBridge bridge, String message, String[] options,
            JoinPoint joinPoint) {
        MifiLog.i(message, options);
    }

    @JavascriptInterface
    public void onFCP(String url, float fcp) {
        try {
            // For example, url "page" and fcp 1.5f give "url=page, fcp=1.5".
            String message = "url=" + url + ", fcp=" + fcp;
            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(sLogJoinPoint, this, null, message, options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            // The slot order must match the indices LogAroundClosure.run reads: 0 is the bridge, 1
            // the message, 2 the options and 3 the join point.
            Object[] state = {this, message, options, joinPoint};
            // The aspect decides how the log call proceeds
            aspect.aroundCallAutoTaggedMifiLog(new LogAroundClosure(state).linkClosureAndJoinPoint(4096));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The erased generic cast lets any Throwable, checked ones included, escape unwrapped, and the
     * return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
