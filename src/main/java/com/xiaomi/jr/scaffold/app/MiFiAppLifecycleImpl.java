package com.xiaomi.jr.scaffold.app;

import android.app.Application;
import android.content.Context;

import com.xiaomi.jr.scaffold.accounts.MiFiAccountManagerInitializer;
import com.xiaomi.jr.scaffold.accounts.MiFiAccountNotifier;
import com.xiaomi.jr.scaffold.accounts.MiFiAccountNotifierImpl;
import com.xiaomi.jr.scaffold.developer.tool.MiFiAppToolManager;
import com.xiaomi.jr.web.WebManager;

import java.util.Collections;

/**
 * The module's part of the application lifecycle. onCreate registers the account notifier, so that
 * login and logout results reach the module's callbacks, and trusts the module's own web pages (its
 * domain, as utils.Constants.PATTERN_MIFI_URL has it) to load in its H5 page; builds add their own
 * setup after it.
 */
public class MiFiAppLifecycleImpl {
    protected final Application mApplication;

    public MiFiAppLifecycleImpl(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void onAttachBaseContext(Context base) {
    }

    public void onCreate() {
        MiFiAppToolManager.initDeveloperConfiguration(mApplication);
        MiFiAccountNotifier.setImpl(new MiFiAccountNotifierImpl());
        MiFiAccountManagerInitializer.init(mApplication);
        WebManager.setTrustedAuthorities(Collections.singletonList("finance.example"));
    }

    /**
     * After the user agreed to the terms (CTA).
     */
    public void onPostCTA() {
    }

    public void unInit() {
        MiFiAccountManagerInitializer.unInit();
    }
}
