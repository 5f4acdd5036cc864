/*
 * Built-in trace listener that hands each event to the capture provider configured for the event's
 * app, looked up by app name through MiRNEnvManager.
 */
package com.xiaomi.mirn.env.trace;

import android.text.TextUtils;

import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.config.MiRNAppConfig;

/**
 * 内置Tracer监听器
 */
public class MiRNInternalTracer implements MiRNTraceListener {

    @Override
    public void onTrace(MiRNTraceEvent event) {
        if(event == null || TextUtils.isEmpty(event.getAppName())){
            //异常数据
            return;
        }
        // Events whose app has no config, or whose config has no capture provider, are dropped
        // silently.
        MiRNAppConfig appConfig = MiRNEnvManager.getInstance().getConfig(event.getAppName());
        if(appConfig != null && appConfig.getCaptureProvider() != null){
            appConfig.getCaptureProvider().handleTraceEvent(event);
        }
    }
}
