/*
 * Holds the settings the host hands to the SDK in one process-wide instance, built once through
 * Builder. Only the context is required. A missing account manager becomes a DefaultAccountManager
 * and a missing exclude set becomes an empty set, so readers need no null checks for those two;
 * the logger and the share ids may stay null. init must run before getInstance; peekInstance is
 * for code that has to work without it.
 */
package com.xiaomi.retail.mirnsdk2;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.xiaomi.retail.mirnsdk2.env.IAccountManager;
import com.xiaomi.retail.mirnsdk2.env.imp.DefaultAccountManager;
import com.xiaomi.retail.mirnsdk2.log.IRnLog;

import java.util.HashSet;
import java.util.Set;

/**
 * What the host gives the SDK: context, account source, logger, share app ids and the bundled
 * packages it doesn't want. Set once by MiRNSdkPackage (init), read through getInstance.
 */
public class MiRNSdkEnv {

    /**
     * Volatile, so a thread calling getInstance sees the instance that init stored from another
     * thread.
     */
    private static volatile MiRNSdkEnv sInstance;

    private final Context context;
    private final IAccountManager accountManager;
    private final IRnLog logger;
    private final Set<Class<? extends ReactPackage>> excludePackages;
    private final String wxAppid;
    private final String wbAppid;
    private final String wxMiniProgrameUserName;

    private MiRNSdkEnv(Builder builder) {
        this.context = builder.context;
        // Falls back to DefaultAccountManager when the host gives none.
        this.accountManager = builder.accountManager != null ? builder.accountManager : new DefaultAccountManager();
        this.logger = builder.logger;
        // An empty set means no bundled package is left out.
        this.excludePackages = builder.excludePackages != null ? builder.excludePackages : new HashSet<Class<? extends ReactPackage>>();
        this.wxAppid = builder.wxAppid;
        this.wbAppid = builder.wbAppid;
        this.wxMiniProgrameUserName = builder.wxMiniProgrameUserName;
    }

    /**
     * Replaces any earlier environment; it does not check for one.
     */
    public static void init(MiRNSdkEnv env) {
        sInstance = env;
    }

    /**
     * Fails fast with IllegalStateException when init has not run yet.
     */
    public static MiRNSdkEnv getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("MiRNSdkEnv is not initialized: create MiRNSdkPackage first");
        }
        return sInstance;
    }

    /**
     * Returns null before init instead of throwing, for callers such as MRnLog that must work
     * either way.
     */
    public static MiRNSdkEnv peekInstance() {
        return sInstance;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Context getContext() {
        return context;
    }

    public IAccountManager getAccountManager() {
        return accountManager;
    }

    public IRnLog getLogger() {
        return logger;
    }

    public Set<Class<? extends ReactPackage>> getExcludePackages() {
        return excludePackages;
    }

    public String getWXAppid() {
        return wxAppid;
    }

    public String getWbAppid() {
        return wbAppid;
    }

    public String getWXMiniProgrameUserName() {
        return wxMiniProgrameUserName;
    }

    public static class Builder {
        private Context context;
        private IAccountManager accountManager;
        private IRnLog logger;
        private Set<Class<? extends ReactPackage>> excludePackages;
        private String wxAppid;
        private String wbAppid;
        private String wxMiniProgrameUserName;

        public Builder setContext(Context context) {
            // Keeps the application context when there is one, so the environment does not hold on
            // to an activity; null clears the value, and build then fails.
            this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return this;
        }

        public Builder setAccountManager(IAccountManager accountManager) {
            this.accountManager = accountManager;
            return this;
        }

        public Builder setLogger(IRnLog logger) {
            this.logger = logger;
            return this;
        }

        public Builder setExcludePackages(Set<Class<? extends ReactPackage>> excludePackages) {
            this.excludePackages = excludePackages;
            return this;
        }

        public Builder setWXAppid(String wxAppid) {
            this.wxAppid = wxAppid;
            return this;
        }

        public Builder setWbAppid(String wbAppid) {
            this.wbAppid = wbAppid;
            return this;
        }

        public Builder setWXMiniProgrameUserName(String userName) {
            this.wxMiniProgrameUserName = userName;
            return this;
        }

        /**
         * The context is the one required field; every other setter may be skipped.
         */
        public MiRNSdkEnv build() {
            if (context == null) {
                throw new IllegalStateException("MiRNSdkEnv needs a context");
            }
            return new MiRNSdkEnv(this);
        }
    }
}
