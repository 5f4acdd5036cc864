/*
 * Application entry point that forwards its lifecycle to a MiFiAppLifecycle implementation. It can
 * be the real app (default constructor) or wrap a host Application passed in, and in both cases
 * the wrapped instance is the one handed to every component.
 */
package com.xiaomi.loan.sdk;

import android.app.Application;
import android.content.Context;

import com.xiaomi.jr.common.utils.Constants;
import com.xiaomi.jr.scaffold.app.MiFiAppController;
import com.xiaomi.jr.scaffold.app.MiFiAppControllerImpl;
import com.xiaomi.jr.scaffold.app.MiFiAppDelegate;
import com.xiaomi.jr.scaffold.app.MiFiAppLifecycle;

public class MiFiApplication extends Application {
    private Application mApplication;

    public MiFiApplication() {
        mApplication = this;
    }

    public MiFiApplication(Application application) {
        mApplication = application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Constants.IS_SDK_BUILD = true;
        // A lifecycle implementation that is already installed is kept, so a host can install its
        // own before this point.
        if(MiFiAppLifecycle.get() == null) {
            MiFiAppLifecycle.setImpl(new MiFiAppLifecycleImpl(mApplication));
        }

        MiFiAppLifecycle.get().onAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MiFiAppDelegate.setContext(mApplication);
        // The context and controller are set before lifecycle onCreate, which then runs directly
        // into onPostCTA.
        MiFiAppController.setImpl(new MiFiAppControllerImpl(mApplication));
        MiFiAppLifecycle.get().onCreate();
        MiFiAppLifecycle.get().onPostCTA();
    }

    @Override
    public void onTerminate() {
        // unInit runs before the framework teardown.
        MiFiAppLifecycle.get().unInit();
        super.onTerminate();
    }
}
