/*
 * Holds the process-wide account provider and, when a new one is installed, checks whether the
 * system account still matches the user id stored earlier. setImpl takes the application from
 * MiFiAppLifecycle, runs that check, then stores the provider and passes it to
 * XiaomiAccountManager. On a mismatch the check logs a warning through MifiLogAspect, starts
 * post-logout tasks and clears the app cache. MiFiAppLifecycle must be set before setImpl, and
 * MiFiAppController too whenever a mismatch can occur.
 */
package com.xiaomi.jr.scaffold.accounts;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.jr.account.IAccountProvider;
import com.xiaomi.jr.account.PostLogoutTasks;
import com.xiaomi.jr.account.XiaomiAccountManager;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.scaffold.app.MiFiAppController;
import com.xiaomi.jr.scaffold.app.MiFiAppLifecycle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MiFiAccountProvider {

    // Static join point of the MifiLog.w call in checkSystemAccountState, used by MifiLogAspect
    private static JoinPoint.StaticPart sLogCallPart;

    /**
     * Null until setImpl is called; get returns it as is.
     */
    private static IAccountProvider sImpl;

    static {
        initJoinPoints();
    }

    private MiFiAccountProvider() {

    }

    /**
     * Builds the static join point for the MifiLog.w(String, String[]) call, so the aspect
     * receives its signature along with the arguments.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MiFiAccountProvider.java", MiFiAccountProvider.class);
        sLogCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "w", "com.xiaomi.jr.common.utils.MifiLog",
                        "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 43);
    }

    public static void setImpl(IAccountProvider impl) {
        Context appConetxt = MiFiAppLifecycle.get().getApplication();
        // The check runs before sImpl is replaced and before the new provider reaches
        // XiaomiAccountManager.
        checkSystemAccountState(appConetxt);
        sImpl = impl;
        XiaomiAccountManager.setAccountProvider(sImpl);
    }

    public static IAccountProvider get() {
        return sImpl;
    }


    private static void checkSystemAccountState(Context context) {
        String userId = PreferenceUtils.getPreferenceAsString(context, "xiaomi_account_manager",
                "system_user_id");

        // With no stored id there is nothing to compare, so nothing is cleared.
        if (!TextUtils.isEmpty(userId)) {
            Account account = XiaomiAccountManager.getSystemAccount(context);

            String previousIds = userId;
            // A missing system account gives null, which never equals a non-empty stored id:
            // stored "123" with no account on the device leads to clearing.
            String currentIds = account != null ? account.name : null;

            if (!TextUtils.equals(previousIds, currentIds)) {
                String message = "The previous account info will be cleared, " +
                        "since the system account state has been changed.";
                String[] options = new String[0];
                JoinPoint point = Factory.makeJP(sLogCallPart, null, null, message, options);
                // The warning goes through MifiLogAspect, which ends up calling logWarning
                try {
                    MifiLogAspect aspect = MifiLogAspect.aspectOf();
                    aspect.aroundCallAutoTaggedMifiLog(
                            new MiFiAccountProviderLogClosure(new Object[] {message, options, point})
                                    .linkClosureAndJoinPoint(0));
                } catch (Throwable t) {
                    // Any throwable from the aspect propagates unchanged, and the cleanup below is
                    // then skipped.
                    throw rethrow(t);
                }

                PostLogoutTasks.start(context);
                MiFiAppController.get().clearCache(context);
            }
        }
    }

    /**
     * Target reached from MiFiAccountProviderLogClosure.run when the advice proceeds; it passes
     * message and options on to MifiLog.w.
     */
    static final void logWarning(String message, String[] options, JoinPoint point) {
        MifiLog.w(message, options);
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw rethrow(t) so the compiler
        // sees the branch end.
        throw (T) thrown;
    }
}
