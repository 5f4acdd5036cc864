// Stand-in for the supportlite library's Activity base (com.miui.supportlite, not served): the
// framework Activity, woven as the library's is by its WindowChangeAspect (after onCreate, before
// onConfigurationChanged).
package com.miui.supportlite.app;

import android.content.res.Configuration;
import android.os.Bundle;

import com.miui.supportlite.window.WindowChangeAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class Activity extends android.app.Activity {
    private static final Factory FACTORY = new Factory("Activity.java", Activity.class);
    private static final JoinPoint.StaticPart ON_CREATE = FACTORY.makeSJP("method-execution",
            FACTORY.makeMethodSig("4", "onCreate", "com.miui.supportlite.app.Activity", "android.os.Bundle",
                    "savedInstanceState", "", "void"), 1);
    private static final JoinPoint.StaticPart ON_CONFIGURATION_CHANGED = FACTORY.makeSJP("method-execution",
            FACTORY.makeMethodSig("1", "onConfigurationChanged", "com.miui.supportlite.app.Activity",
                    "android.content.res.Configuration", "newConfig", "", "void"), 1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } finally {
            WindowChangeAspect.aspectOf().afterActivityOnCreate(Factory.makeJP(ON_CREATE, this, this, savedInstanceState));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WindowChangeAspect.aspectOf().beforeActivityOnConfigurationChanged(
                Factory.makeJP(ON_CONFIGURATION_CHANGED, this, this, newConfig));
        super.onConfigurationChanged(newConfig);
    }
}
