/*
 * Lazily initialises the FMAgent SDK once, in sandbox or production per
 * AccountEnvironment.STAGING, and returns its event string; one lock guards both steps.
 */
package com.xiaomi.jr.antifraud;

import android.content.Context;

import cn.zenbedex.android.shell.FMAgent;

import com.xiaomi.jr.common.AccountEnvironment;

/**
 * Provide zenbedex information to caller.
 */
public class Zenbedex {
    private static final String TAG = "Zenbedex";

    private static boolean mLorrerenInited = false;
    private static final Object sLorrerenLock = new Object();

    public static void initLorreren(Context context) {
        synchronized (sLorrerenLock) {
            // A null context leaves it uninitialised, so a later call can retry.
            if (!mLorrerenInited && context != null) {
                FMAgent.init(context,
                        AccountEnvironment.STAGING ? FMAgent.ENV_SANDBOX : FMAgent.ENV_PRODUCTION);
                mLorrerenInited = true;
            }
        }
    }

    public static String getLorrerenBlackbox(Context context) {
        synchronized (sLorrerenLock) {
            if (!mLorrerenInited) {
                initLorreren(context);
            }
            // Null when initialisation could not happen, for example with a null context.
            return mLorrerenInited ? FMAgent.onEvent(context) : null;
        }
    }
}
