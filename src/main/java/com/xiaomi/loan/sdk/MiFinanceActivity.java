/*
 * Main activity that records the most recently created instance in a static field so other code
 * can reach it through getInstance. It builds its onCreate join point by hand and calls the side
 * bar aspect after each onCreate.
 */
package com.xiaomi.loan.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.miui.supportlite.app.sidebar.SideBarAspect;
import com.xiaomi.jr.scaffold.LinkableActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MiFinanceActivity extends LinkableActivity {
    private static MiFinanceActivity sInstance;

    /**
     * Main-looper handler, cleared of every pending callback and message in onDestroy.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        try {
            // Set before super.onCreate, so getInstance already returns this activity while the
            // base class is creating.
            sInstance = this;
            super.onCreate(savedInstanceState);
        } finally {
            // In finally, so the side bar hook runs even if super.onCreate throws.
            SideBarAspect.aspectOf().afterActivityOnCreate(joinPoint);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        // Cleared only if no newer instance has replaced it, so destroying an older activity late
        // keeps the live one.
        if (sInstance == this) {
            sInstance = null;
        }
    }

    public static MiFinanceActivity getInstance() {
        return sInstance;
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;
    static {
        // The static part must exist before any onCreate runs, because onCreate builds its join
        // point from it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MiFinanceActivity.java", MiFinanceActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.xiaomi.loan.sdk.MiFinanceActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 21);
    }
}
