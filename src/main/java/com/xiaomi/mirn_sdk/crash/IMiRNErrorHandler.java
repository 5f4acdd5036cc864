package com.xiaomi.mirn_sdk.crash;

import android.app.Activity;

import com.facebook.react.bridge.ReadableArray;
import com.xiaomi.mirn_sdk.bridge.MiRNBridgeManager;
import com.xiaomi.mirn_sdk.bundle.BundleInfo;

import java.util.HashMap;

/**
 * <p/>
 * MiRN容错处理机制
 */
public interface IMiRNErrorHandler {

    /**
     * RN JS 侧异常导致的崩溃
     *
     * @param type      错误类型
     * @param _details  JS侧传递的异常信息[stackTrace + context info]
     * @param errorId   错误ID
     * @param bridgeAndActivityHolder bridge & activity
     * @return 是否自定义处理了异常[true：自定义处理，false：抛出原生异常]
     */
    boolean handleRNFatalException(String type, ReadableArray _details, int errorId, MiRNBridgeManager.BridgeAndActivityHolder bridgeAndActivityHolder);

    /**
     * RN 已经catch了的业务异常，JS主动调用
     *
     * @param type      错误类型
     * @param _details  JS侧传递的异常信息[stackTrace + context info]
     * @param errorId   错误ID
     * @param bridgeAndActivityHolder bridge & activity
     * @return 是否自定义处理了异常[true：自定义处理，false：抛出原生异常]
     */
    boolean handleRNSoftException(String type, ReadableArray _details, int errorId, MiRNBridgeManager.BridgeAndActivityHolder bridgeAndActivityHolder);


    /**
     * RN native 异常时回调
     */
    boolean handleRNNativeCrash(Activity activity, BundleInfo bundleInfo, Exception e, HashMap<String, Object> extraParams);

}
