/*
 * Receives the permission result for a liveness verification that doVerify started, and holds the
 * activity, the context and the provider start task. On grant it shows the loading dialog on the
 * UI thread, with its text taken from the stored context, and starts the task in the background.
 * On denial it logs an error through the logging aspect, reports code 1001 with
 * "permission-denied" through LivenessManager.gotoResult using the stored context, and then
 * dismisses the dialog.
 */
package com.xiaomi.jr.verification;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.ThreadUtils;
import com.xiaomi.jr.permission.Request;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LivenessManager$PermissionCallback implements Request.Callback {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final Activity activity;
    final Context context;
    final Runnable runnable;

    LivenessManager$PermissionCallback(Activity activity, Context context, Runnable runnable) {
        this.activity = activity;
        this.context = context;
        this.runnable = runnable;
    }

    public void onGranted() {
        // The dialog is posted to the UI thread, and the provider start is handed to
        // ThreadUtils.asyncRun so it runs off the UI thread.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                VerificationUtils.showProgressDialog(LivenessManager$PermissionCallback.this.activity, LivenessManager$PermissionCallback.this.context.getString(R.string.liveness_loading));
            }
        });
        ThreadUtils.asyncRun(this.runnable);
    }

    static final void e_aroundBody0(LivenessManager$PermissionCallback ajc_this, String msg, String[] paramArgs, JoinPoint thisJoinPoint) {
        MifiLog.e(msg, paramArgs);
    }

    public void onDenied(String[] strings) {
        try {
            String message = "Failed to request permission";
            String[] options = new String[0];
            // The join point names this callback as the caller, with the message and the empty
            // options as arguments, matching a direct MifiLog.e call.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, null, message, options);
            MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(
                    new LivenessManager$PermissionCallback$AjcClosure1(new Object[]{this, message, options, joinPoint}).linkClosureAndJoinPoint(4096));
            // The int/desc gotoResult builds a generic or loan result by mode and reaches
            // mGenericCallback or mLoanCallback, not mCallback.
            LivenessManager.gotoResult(this.context, 1001, "permission-denied");
            VerificationUtils.dismissProgressDialog();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows whatever the aspect call throws without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        Factory factory = new Factory("LivenessManager.java", LivenessManager$PermissionCallback.class);
        // Builds the static part for the MifiLog.e(String, String[]) call site that onDenied logs
        // through.
        ajc$tjp_0 = factory.makeSJP("method-call", factory.makeMethodSig("89", "e", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 378);
    }
}
