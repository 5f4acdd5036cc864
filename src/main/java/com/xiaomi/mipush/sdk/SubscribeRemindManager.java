/*
 * Forwards subscription requests from the app to a service in the com.xiaomi.xmsf package and
 * reports the outcome through Callback. Each public request builds a ServiceAction that passes the
 * caller's extras to one service method, along with a listener that relays result and extra
 * unchanged. It then hands that action to bindSubscribeService, which first checks the package's
 * supportSubscribeRemind metadata flag. If the flag is set, it binds using a connection object
 * built from the action and callback. postToMainThread posts work on a lazily created main-looper
 * Handler.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.xiaomi.channel.commonutils.logger.c;
import com.xiaomi.push.jj;
import com.xiaomi.push.jk;

public class SubscribeRemindManager {
    /**
     * Result codes passed to Callback.onResult: SUCCESS is 0 and every error is negative, and
     * bindSubscribeService itself produces only ERROR_NOT_SUPPORT and ERROR_UNKNOWN_REASON.
     */
    public static int ERROR_AUTH_FAIL = -200;
    public static int ERROR_DEVICE_IDLE = -300;
    public static int ERROR_FREQUENCY_CONTROL = -500;
    public static int ERROR_NOT_SUPPORT = -100;
    public static int ERROR_NO_NOTIFICATION_PERMISSION = -800;
    public static int ERROR_PARAM_NOT_VALID = -600;
    public static int ERROR_SUBSCRIBING = -400;
    public static int ERROR_UNKNOWN_REASON = -900;
    public static int ERROR_USER_CANCEL = -700;
    public static int SUCCESS = 0;
    /**
     * Created on first use by getMainHandler, and volatile lets the unsynchronized fast path see a
     * fully published Handler.
     */
    public static volatile Handler mainHandler = null;

    /**
     * Can be called on the caller's own thread before the request method returns, when the service
     * is unsupported or binding throws or fails; extra is then null.
     */
    public interface Callback {
        void onResult(int result, Bundle extra);
    }

    /**
     * Work to run against the bound service, where a RemoteException from the call escapes to
     * whoever invokes execute.
     */
    public interface ServiceAction {
        void execute(jk service, Callback callback) throws RemoteException;
    }

    /**
     * The result arrives through the listener below, or earlier from bindSubscribeService on
     * failure.
     */
    public static void requestSubscribeRemind(final Context context, final Bundle extras, Callback callback) {
        bindSubscribeService(context, callback, new ServiceAction() {
            @Override
            public void execute(jk service, final Callback callback) throws RemoteException {
                service.a(extras, new jj.a_2() {
                    @Override
                    public void a(int result, Bundle extra) {
                        callback.onResult(result, extra);
                    }
                });
            }
        });
    }

    /**
     * Same flow as requestSubscribeRemind, but through the service's b method.
     */
    public static void cancelSubScribeRemind(final Context context, final Bundle extras, Callback callback) {
        bindSubscribeService(context, callback, new ServiceAction() {
            @Override
            public void execute(jk service, final Callback callback) throws RemoteException {
                service.b(extras, new jj.a_2() {
                    @Override
                    public void a(int result, Bundle extra) {
                        callback.onResult(result, extra);
                    }
                });
            }
        });
    }

    /**
     * Same flow as requestSubscribeRemind, but through the service's d method.
     */
    public static void requestSubscribeChannel(final Context context, final Bundle extras, Callback callback) {
        bindSubscribeService(context, callback, new ServiceAction() {
            @Override
            public void execute(jk service, final Callback callback) throws RemoteException {
                service.d(extras, new jj.a_2() {
                    @Override
                    public void a(int result, Bundle extra) {
                        callback.onResult(result, extra);
                    }
                });
            }
        });
    }

    /**
     * Same flow as requestSubscribeRemind, but through the service's c method.
     */
    public static void deviceInfoReport(final Context context, final Bundle extras, Callback callback) {
        bindSubscribeService(context, callback, new ServiceAction() {
            @Override
            public void execute(jk service, final Callback callback) throws RemoteException {
                service.c(extras, new jj.a_2() {
                    @Override
                    public void a(int result, Bundle extra) {
                        callback.onResult(result, extra);
                    }
                });
            }
        });
    }

    private static void bindSubscribeService(Context context, Callback callback, ServiceAction action) {
        try {
            // When unsupported, the callback gets ERROR_NOT_SUPPORT and no binding is attempted.
            if (!isSupported(context)) {
                callback.onResult(ERROR_NOT_SUPPORT, null);
                return;
            }
            Intent intent = new Intent();
            intent.setPackage("com.xiaomi.xmsf");
            intent.setAction("com.xiaomi.xms.subscribeRemindService");
            // A false return means no connection will be made, so the callback gets
            // ERROR_UNKNOWN_REASON right away.
            if (!context.bindService(intent, new SubscribeRemindManager$5(action, callback, context), 1)) {
                callback.onResult(ERROR_UNKNOWN_REASON, null);
            }
        } catch (Exception e) {
            c.a(e);
            callback.onResult(ERROR_UNKNOWN_REASON, null);
        }
    }

    private static boolean isSupported(Context context) {
        boolean supported = false;
        try {
            // A missing package throws and is caught below, giving false; absent metadata or an
            // absent flag also give false.
            Bundle metaData = context.getPackageManager().getApplicationInfo("com.xiaomi.xmsf", PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                supported = metaData.getBoolean("supportSubscribeRemind", false);
            }
            return supported;
        } catch (Exception e) {
            return false;
        }
    }

    static void postToMainThread(Runnable command) {
        getMainHandler().post(command);
    }

    /**
     * Double-checked locking: the lock is taken only while mainHandler is null, and the inner
     * check keeps two racing callers from creating two handlers.
     */
    private static Handler getMainHandler() {
        if (mainHandler != null) {
            return mainHandler;
        }
        synchronized (SubscribeRemindManager.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }
}
