/*
 * Holds one process-wide Callback, created by reflection from the class given to setResultCallback
 * and returned by getCallback. setResultCallback must run first, or getCallback throws.
 */
package com.xiaomi.jr.verification;

import android.content.Context;

public class VerificationUserEnvironment {

    private static Callback sCallback;

    public static void setResultCallback(Class<? extends Callback> callbackClass) {

        try {
            // Needs an accessible no-argument constructor; if instantiation fails, the exception
            // is only printed and sCallback keeps its previous value, which is null on a first
            // call.
            sCallback = callbackClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static Callback getCallback() {
        if (sCallback == null) {
            throw new IllegalStateException("hasn't set Callback yet");
        }
        return sCallback;
    }

    /**
     * 认证模块内部通过回调通知外部该如何继续用户流程。
     */
    public interface Callback {
        /**
         * 带结果的跳转。
         * @param context 上下文。
         * @param resultCode 结果码。
         * @param resultMsg 结果信息
         */
        void gotoVerificationResult(Context context,String resultCode,String resultMsg);
    }
}
