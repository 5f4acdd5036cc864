/*
 * Takes over React Native's JS exception handling: each fatal or soft error is logged and sent to
 * StatManager with its title and flattened stack, then shown as a dev error screen when dev
 * support is on, or otherwise offered to handlers. The handler chain looks up the MiRNBridge and
 * its holder for the ReactContext, marks the bridge as errored, and asks the holder's activity,
 * then its container, to handle the error; an activity returning true stops the chain. Fatal
 * reports are throttled through a static timestamp and end by notifying an optional listener.
 */
package com.xiaomi.mirn_sdk.modules;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.ExceptionsManagerModule;
import com.xiaomi.mirn_sdk.bridge.MiRNBridge;
import com.xiaomi.mirn_sdk.bridge.MiRNBridgeManager;
import com.xiaomi.mirn_sdk.crash.IMiRNErrorHandler;
import com.xiaomi.mirn_sdk.stat.StatManager;
import com.xiaomi.mirn_sdk.utils.LogUtils;
import com.xiaomi.mirn_sdk.view.MiRNContainer;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ReactModule(name = MiRNExceptionManagerModule.TAG)
public class MiRNExceptionManagerModule extends ExceptionsManagerModule {
    private final ReactContext reactContext;
    private final DevSupportManager mDevSupportManager;
    public static final String TAG = "MiRNExceptionManagerModule";
    /**
     * Captures a bare numeric file name at the end of a path, e.g. "/a/b/42.js" gives "42.js",
     * while "main.js" or "x42.js" do not match.
     */
    private static final Pattern mJsModuleIdPattern = Pattern.compile("(?:^|[/\\\\])(\\d+\\.js)$");
    public static final int ERROR_TIME_INTERVAL = 1000; //ms
    /**
     * Static, so one throttle window is shared by every instance of this module in the process; it
     * starts at 0, so the first fatal error passes the check.
     */
    public static long sLastErrorTime;

    /**
     * Optional; set through setFatalExceptionListener and called only at the end of the non-dev
     * fatal path.
     */
    private FatalExceptionListener mFatalExceptionListener;

    public interface FatalExceptionListener {
        void fatalExceptionHappen();
    }

    public MiRNExceptionManagerModule(DevSupportManager devSupportManager, ReactContext reactContext) {
        super(devSupportManager);
        this.mDevSupportManager = devSupportManager;
        this.reactContext = reactContext;
    }

    public void setFatalExceptionListener(FatalExceptionListener mListener) {
        this.mFatalExceptionListener = mListener;
    }

    @ReactMethod
    @Override
    public void reportFatalException(String title,
                                     ReadableArray details,
                                     int exceptionId) {

        LogUtils.d(TAG, "reportFatalException title = " + title);
        //交由父类按 soft exception 处理
        super.reportSoftException(title, details, exceptionId);
        // The timestamp is refreshed on both branches, so suppression is measured from the latest
        // fatal error, not the last reported one: errors at 5000, 5500 and 6300 ms report only the
        // first, since 5500 and 6300 each fall within 1000 ms of the one before.
        if (System.currentTimeMillis() - sLastErrorTime > ERROR_TIME_INTERVAL) {  //避免短时间内重复上报
            LogUtils.d(TAG, "reportFatalException update error time1 :" + sLastErrorTime);
            sLastErrorTime = System.currentTimeMillis();
            LogUtils.d(TAG, "reportFatalException update error time2 :" + sLastErrorTime);
            HashMap<String, Object> errorMetrics = new HashMap<String, Object>();
            errorMetrics.put("title", title);
            errorMetrics.put("detail", stackTraceToString(title, details));
            StatManager.reportMiRNError("mirn_fatal_exception", errorMetrics);
            // With dev support on, the JS error screen replaces the whole handler chain, so no
            // bridge is marked and no listener is called.
            if (mDevSupportManager.getDevSupportEnabled()) {
                mDevSupportManager.showNewJSError(title, details, exceptionId);
            } else {
                if (reactContext != null) {
                    // The current activity is only a fallback; when a holder is found, the
                    // activity read from its reference wins, even if that read gives null.
                    Activity activity = reactContext.getCurrentActivity();
                    MiRNBridge miRNBridge = MiRNBridgeManager.getInstance().getMiRNBridgeWithReactContext(reactContext);
                    MiRNBridgeManager.BridgeAndActivityHolder bridgeAndActivityHolder = null;
                    if (miRNBridge != null) {
                        bridgeAndActivityHolder = MiRNBridgeManager.getInstance().getBridgeAndActivityHolder(miRNBridge);
                        if (bridgeAndActivityHolder != null) {
                            activity = bridgeAndActivityHolder.activity.get();
                            miRNBridge.markError();
                        } else {
                            LogUtils.d(TAG, "holder get null");
                        }
                    } else {
                        LogUtils.d(TAG, "miRNBridge get null");
                    }
                    MiRNContainer container;
                    // A null activity fails instanceof and falls through; an activity handler
                    // returning true ends the method, skipping both the container and the fatal
                    // listener.
                    if (activity instanceof IMiRNErrorHandler) {
                        if (((IMiRNErrorHandler) activity).handleRNFatalException(title, details, exceptionId, bridgeAndActivityHolder)) {
                            return;
                        }
                    } else {
                        LogUtils.d(TAG, "currentActivity get null");
                    }
                    // The container's result only decides whether a log line is written; the
                    // listener below runs either way.
                    if (bridgeAndActivityHolder != null) {
                        container = bridgeAndActivityHolder.container.get();
                        if (container != null
                                && !container.handleRNFatalException(title, details, exceptionId, bridgeAndActivityHolder)) {
                            LogUtils.d(TAG, "FatalException " + title + " not handle");
                        }
                    } else {
                        LogUtils.d(TAG, "BridgeAndActivityHolder get null");
                    }

                    if (mFatalExceptionListener != null) {
                        mFatalExceptionListener.fatalExceptionHappen();
                    }

                }
            }
        } else {
            LogUtils.d(TAG, "reportFatalException return");
            sLastErrorTime = System.currentTimeMillis();
        }
    }

    /**
     * Same lookup and handler chain as the fatal path, but with no throttling, no listener call
     * and no change to sLastErrorTime, which is only logged here.
     */
    @ReactMethod
    @Override
    public void reportSoftException(String title,
                                    ReadableArray details,
                                    int exceptionId) {
        LogUtils.d(TAG, "reportSoftException title = " + title);
        super.reportSoftException(title, details, exceptionId);
        LogUtils.d(TAG, "reportSoftException update error time1 :" + sLastErrorTime);
        LogUtils.d(TAG, "reportSoftException update error time2 :" + sLastErrorTime);
        HashMap<String, Object> errorMetrics = new HashMap<String, Object>();
        errorMetrics.put("title", title);
        errorMetrics.put("detail", stackTraceToString(title, details));
        StatManager.reportMiRNError("mirn_soft_exception", errorMetrics);
        if (mDevSupportManager.getDevSupportEnabled()) {
            mDevSupportManager.showNewJSError(title, details, exceptionId);
        } else {
            if (reactContext != null) {
                Activity activity = reactContext.getCurrentActivity();
                MiRNBridge miRNBridge = MiRNBridgeManager.getInstance().getMiRNBridgeWithReactContext(reactContext);
                MiRNBridgeManager.BridgeAndActivityHolder bridgeAndActivityHolder = null;
                if (miRNBridge != null) {
                    bridgeAndActivityHolder = MiRNBridgeManager.getInstance().getBridgeAndActivityHolder(miRNBridge);
                    if (bridgeAndActivityHolder != null) {
                        activity = bridgeAndActivityHolder.activity.get();
                        miRNBridge.markError();
                    } else {
                        LogUtils.d(TAG, "holder get null");
                    }
                } else {
                    LogUtils.d(TAG, "miRNBridge get null");
                }
                if (activity instanceof IMiRNErrorHandler) {
                    if (((IMiRNErrorHandler) activity).handleRNSoftException(title, details, exceptionId, bridgeAndActivityHolder)) {
                        return;
                    }
                } else {
                    LogUtils.d(TAG, "currentActivity get null");
                }
                MiRNContainer miRNContainer;
                if (bridgeAndActivityHolder != null) {
                    miRNContainer = bridgeAndActivityHolder.container.get();
                    if (miRNContainer != null
                            && !miRNContainer.handleRNSoftException(title, details, exceptionId, bridgeAndActivityHolder)) {
                        LogUtils.d(TAG, "SoftException " + title + " not handle");
                    }
                } else {
                    LogUtils.d(TAG, "BridgeAndActivityHolder get null");
                }

            }
        }
    }

    /**
     * Only logs at error level before delegating; it adds no stat report and no handler call.
     */
    @ReactMethod
    @Override
    public void updateExceptionMessage(String title,
                                       ReadableArray details,
                                       int exceptionId) {
        LogUtils.e(TAG, "on update Error:" + title);
        super.updateExceptionMessage(title, details, exceptionId);
    }

    /**
     * Returning true lets React Native accept this module where a module of the same name is
     * already registered.
     */
    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    /**
     * 从栈帧的文件名中提取 JS 模块 id（如 "123.js:"），找不到时返回空串
     */
    private static String stackFrameToModuleId(final ReadableMap frame) {
        // The file key must exist, be non-null and hold a string before it is matched; otherwise
        // the id is empty.
        if (frame.hasKey("file") && !frame.isNull("file") &&
                frame.getType("file") == ReadableType.String) {
            final Matcher matcher = mJsModuleIdPattern.matcher(frame.getString("file"));
            if (matcher.find()) {
                // The trailing colon is added only on a match, e.g. "/x/7.js" yields "7.js:".
                return matcher.group(1) + ":";
            }
        }
        return "";
    }

    /**
     * 将标题和 JS 调用栈拼接为可读的字符串，出错时返回空串
     */
    public static String stackTraceToString(final String title, final ReadableArray stack) {
        try {
            // Any exception while building, such as from a null title or stack, is caught below
            // and turns the whole result into an empty string.
            StringBuilder stringBuilder = new StringBuilder(title);
            stringBuilder.append(", stack:\n");

            for (int i = 0; i < stack.size(); i++) {
                final ReadableMap frame = stack.getMap(i);
                String methodName = frame.getString("file") + ":"+frame.getString("methodName")+"@"
                        +stackFrameToModuleId(frame);
                stringBuilder.append(methodName);
                // Line and column are appended only when present and numeric, and are read through
                // getInt.
                if (frame.hasKey("lineNumber") && !frame.isNull("lineNumber") &&
                        frame.getType("lineNumber") == ReadableType.Number)
                    stringBuilder
                            .append(":")
                            .append(frame.getInt("lineNumber"));
                if (frame.hasKey("column") && !frame.isNull("column") &&
                        frame.getType("column") == ReadableType.Number)
                    stringBuilder
                            .append(":")
                            .append(frame.getInt("column"));
                stringBuilder.append("\n");
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
