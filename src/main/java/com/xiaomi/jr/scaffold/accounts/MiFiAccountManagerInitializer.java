/*
 * Guards starting and stopping the account monitor with one static flag, so that a repeated init
 * or unInit only logs a warning. Each warning passes through MifiLogAspect's around advice. The
 * method builds a join point from a static part prepared at class load and packs the message,
 * options and join point into a closure. When the advice proceeds, the closure calls
 * logInitWarning or logUninitWarning, which emit MifiLog.w. Any throwable is rethrown unchanged.
 */
package com.xiaomi.jr.scaffold.accounts;

import android.content.Context;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MiFiAccountManagerInitializer {
    private static JoinPoint.StaticPart sInitWarningPart;
    private static JoinPoint.StaticPart sUninitWarningPart;
    /**
     * True between an init that started the monitor and the next unInit; checked before the
     * monitor is touched.
     */
    private static boolean sInited;

    static {
        // The static parts must exist before init or unInit builds a join point from them.
        initStaticParts();
    }

    // Join points of the MifiLog.w calls that MifiLogAspect advises
    private static void initStaticParts() {
        Factory factory = new Factory("MiFiAccountManagerInitializer.java", MiFiAccountManagerInitializer.class);
        sInitWarningPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "w", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 17);
        sUninitWarningPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "w", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 27);
    }

    public static void init(Context context) {
        try {
            // A second init leaves the running monitor alone; for example, init, init, unInit
            // starts it once and stops it once.
            if (sInited) {
                String[] options = new String[0];
                JoinPoint point = Factory.makeJP(sInitWarningPart, null, null,
                        "MiFiAccountManager has been initialized before.", options);
                MifiLogAspect aspect = MifiLogAspect.aspectOf();
                Object[] state = {"MiFiAccountManager has been initialized before.", options, point};
                // The aspect gets a proceeding join point linked to this closure, so proceeding
                // runs the closure and logs the warning.
                aspect.aroundCallAutoTaggedMifiLog(new MiFiAccountManagerInitializer$InitWarningClosure(state)
                        .linkClosureAndJoinPoint(0));
                return;
            }
            sInited = true;
            MiFiAccountMonitor.get().start(context);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void logInitWarning(String message, String[] options, JoinPoint point) {
        MifiLog.w(message, options);
    }

    public static void unInit() {
        try {
            // An unInit without a prior init, or a repeated one, only warns and never calls stop
            // on the monitor.
            if (!sInited) {
                String[] options = new String[0];
                JoinPoint point = Factory.makeJP(sUninitWarningPart, null, null,
                        "MiFiAccountManager has been uninitialized before.", options);
                MifiLogAspect aspect = MifiLogAspect.aspectOf();
                Object[] state = {"MiFiAccountManager has been uninitialized before.", options, point};
                aspect.aroundCallAutoTaggedMifiLog(new MiFiAccountManagerInitializer$UninitWarningClosure(state)
                        .linkClosureAndJoinPoint(0));
                return;
            }
            sInited = false;
            MiFiAccountMonitor.get().stop();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void logUninitWarning(String message, String[] options, JoinPoint point) {
        MifiLog.w(message, options);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
