/*
 * Receives the permission result for an OCR verification that doOcrVerify started, and holds the
 * activity and the provider start task it was built with. On grant it shows the loading dialog on
 * the UI thread and hands the start task to a background run. On denial it logs an error through
 * the logging aspect, reports code 1001 through LivenessManager.gotoResult, and dismisses the
 * dialog.
 */
package com.xiaomi.jr.verification;

import android.app.Activity;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.ThreadUtils;
import com.xiaomi.jr.permission.Request;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LivenessManager$OcrPermissionCallback implements Request.Callback {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final Activity activity;
    final Runnable runnable;

    LivenessManager$OcrPermissionCallback(Activity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    public void onGranted() {
        // The dialog goes through runOnUiThread so that it is touched only on the UI thread, while
        // the provider start goes to ThreadUtils.asyncRun.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                VerificationUtils.showProgressDialog(LivenessManager$OcrPermissionCallback.this.activity, LivenessManager$OcrPermissionCallback.this.activity.getString(R.string.liveness_loading));
            }
        });
        ThreadUtils.asyncRun(this.runnable);
    }

    static final void e_aroundBody0(LivenessManager$OcrPermissionCallback ajc_this, String msg, String[] paramArgs, JoinPoint thisJoinPoint) {
        MifiLog.e(msg, paramArgs);
    }

    public void onDenied(String[] strings) {
        try {
            String message = "Failed to request permission";
            String[] options = new String[0];
            // The join point records this callback as the caller, with the message and the empty
            // options as arguments, so the aspect sees the same call shape as a direct MifiLog.e.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, null, message, options);
            MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(
                    new LivenessManager$OcrPermissionCallback$AjcClosure1(new Object[]{this, message, options, joinPoint}).linkClosureAndJoinPoint(4096));
            // The int/desc gotoResult sends this to the generic or the loan callback, depending on
            // the mode, and not to the callback passed to the OCR start.
            LivenessManager.gotoResult(this.activity, 1001, "ocr-permission-denied");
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
        Factory factory = new Factory("LivenessManager.java", LivenessManager$OcrPermissionCallback.class);
        // Builds the static part that describes the MifiLog.e(String, String[]) call, and onDenied
        // reuses it on every denial.
        ajc$tjp_0 = factory.makeSJP("method-call", factory.makeMethodSig("89", "e", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 331);
    }
}
