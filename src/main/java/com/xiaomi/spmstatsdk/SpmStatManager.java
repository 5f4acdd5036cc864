/*
 * Process-wide entry point. createInstance stores the application and config in static fields,
 * then sets up a main-looper Handler, SPUtil, the service queue manager and the oneId context, in
 * that order. createInstance replaces the singleton on every call, and getInstance returns null
 * until the first call. Runtime switches (env mode, debug, disable, params provider, HTTP
 * delegate) are plain instance fields that other code reads through the getters.
 */
package com.xiaomi.spmstatsdk;

import android.app.Application;
import android.os.Handler;

import com.xiaomi.spmstatsdk.definition.DynamicParamsProvider;
import com.xiaomi.spmstatsdk.definition.EnvMode;
import com.xiaomi.spmstatsdk.http.SpmHttpDelegate;
import com.xiaomi.spmstatsdk.oneId.util.ContextCompat;
import com.xiaomi.spmstatsdk.service.ServiceManager;
import com.xiaomi.spmstatsdk.service.SpmStatServiceTrigger;
import com.xiaomi.spmstatsdk.utils.SPUtil;

/**
 * SpmStatSdk入口，负责SpmStatSdk的初始化工作，配置设置工作。
 * 使用单例模式，保证整个进程下的数据一致性。
 */
public class SpmStatManager {

    /**
     * These statics are reassigned by every createInstance call, so a later call overwrites the
     * application, Handler and config set by an earlier one.
     */
    public static Application mApp;
    public static volatile Handler mAppHandler;
    public static SpmStatConfig mSpmStatConfig;

    private static SpmStatManager INSTANCE;
    private boolean mIsDebugMode;
    private boolean mDisable;
    private DynamicParamsProvider mParamsProvider;
    /**
     * Environment defaults to "release" until setEnvMode is called.
     */
    private String mEnvMode = "release";

    private SpmHttpDelegate mSpmHttpDelegate;
    private boolean mIsNeedHttpDelegate; //是否需要使用网络引擎

    private SpmStatManager(Application app, SpmStatConfig spmStatConfig) {
        mSpmStatConfig = spmStatConfig;
        init(app);
    }

    /**
     * Each call builds a new manager and runs init again instead of returning the existing
     * instance.
     */
    public static synchronized SpmStatManager createInstance(Application app, SpmStatConfig spmStatConfig) {
        INSTANCE = new SpmStatManager(app, spmStatConfig);
        return INSTANCE;
    }

    public static synchronized SpmStatManager getInstance() {
        return INSTANCE;
    }


    private void init(Application app) {
        mApp = app;
        if (mApp != null) {
            // The Handler is bound to the main looper, so anything posted to it runs on the UI
            // thread.
            mAppHandler = new Handler(mApp.getMainLooper());
        }
        SPUtil.init(mApp);

        //初始化缓存队列管理器
        ServiceManager.initService();

        //设置oneId的初始化
        ContextCompat.init(mApp.getApplicationContext());
    }

    /**
     * 环境变量设置，默认是正式环境 "release"
     * @param envIdentification 环境标识 判断切换到那个环境
     */
    public void setEnvMode(@EnvMode String envIdentification){
        mEnvMode = envIdentification;
    }

    public String getEnvMode() {
        return mEnvMode;
    }

    public void setDebugMode(boolean isDebugMode){
        mIsDebugMode = isDebugMode;
    }

    public boolean getDebugMode() {
        return mIsDebugMode;
    }

    /**
     * Passing true also switches off SpmStatServiceTrigger. Passing false only clears the flag
     * here and does not call setEnable(true).
     */
    public void setDisable(boolean isDisable){
        //如果禁用了，直接把模块关闭
        if (isDisable){
            SpmStatServiceTrigger.setEnable(false);
        }
        mDisable = isDisable;
    }

    public boolean isDisable(){
        return mDisable;
    }

    public void setDynamicParamsProvider(DynamicParamsProvider dynamicParamsProvider) {
        // A null provider is ignored, so any provider set earlier stays in place.
        if (dynamicParamsProvider == null) {
            return;
        }
        mParamsProvider = dynamicParamsProvider;
    }

    public DynamicParamsProvider getDynamicParamsProvider() {
        return mParamsProvider;
    }

    public String getSpmA() {
        // A null A segment in the config is returned as "".
        return mSpmStatConfig.getSpmA() != null ? mSpmStatConfig.getSpmA() : "";
    }

    /**
     * The need flag turns true on any call, even with a null delegate, and nothing here sets it
     * back to false.
     */
    public void setHttpDelegate(SpmHttpDelegate delegate) {
        mSpmHttpDelegate = delegate;
        mIsNeedHttpDelegate = true;
    }

    public SpmHttpDelegate getHttpDelegate() {
        return mSpmHttpDelegate;
    }

    public boolean isNeedHttpDelegate() {
        return mIsNeedHttpDelegate;
    }
}
