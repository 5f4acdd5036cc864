/*
 * Builds Sentry events for React Native errors, either from a Java Throwable or from a JS message
 * plus the stack array passed over the bridge. Both kinds use level ERROR and a single
 * fingerprint, "RN Crash" or "RN Error" chosen by isFatal, so Sentry groups all fatal reports
 * together and all non-fatal ones together. The JS path turns each stack entry into one frame. It
 * tags the event with the RN type and with the maketime and md5 of each loaded bundle, read from
 * the v3 bundle manager or the older one.
 */
package com.xiaomi.shop.yrnsdk;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.google.gson.JsonObject;
import com.xiaomi.miot.store.api.MiotStoreApi;
import com.xiaomi.miot.store.mirn.RNConfig;
import com.xiaomi.mirn.channel.MiRNManager;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.shop.yrnsdk.mirn.config.MiRNConfigUtils;
import com.xiaomi.youpin.bundle.BundleManager;
import com.xiaomi.youpin.bundle.net.bean.BundleInfo;

import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.protocol.SentryException;
import io.sentry.protocol.SentryStackFrame;
import io.sentry.protocol.SentryStackTrace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SentryManager {

    /**
     * Captures a trailing "<digits>.js" name that stands at the start or after a slash or
     * backslash. For example, "/a/b/123.js" gives "123.js", while "a123.js" does not match.
     */
    private static final Pattern mJsModuleIdPattern = Pattern.compile("(?:^|[/\\\\])(\\d+\\.js)$");

    /**
     * event.setTag区分bundle类型(skytree和普通方案)
     */
    public static SentryEvent handleRNExceptionWithThrowable(Throwable throwable, boolean isFatal) {
        SentryEvent event = new SentryEvent(throwable);
        event.setFingerprints(Collections.singletonList(isFatal ? "RN Crash" : "RN Error"));
        event.setLevel(SentryLevel.ERROR);
        // The new-sky-tree flag overrides the choice. Otherwise "yrn3bundle" or "yrnbundle" is
        // used, depending on whether YRN v3 is in use.
        String tag = MiotStoreApi.isUseYRNV3() ? "yrn3bundle" : "yrnbundle";
        event.setTag("RNType", MiRNConfigUtils.IS_USE_NEW_SKY_TREE ? "yrn3bundle_skytree_nr" : tag);
        return event;
    }

    public static SentryEvent handleRNExceptionWithMessage(String message, ReadableArray readableArray, int exceptionId, boolean isFatal) {
        List<SentryStackFrame> stackFrames = getSentryStackFrameList(readableArray);
        SentryException sentryException = new SentryException();
        sentryException.setStacktrace(new SentryStackTrace(stackFrames));
        // For example, message "x is undefined" with id 7 becomes "x is undefined, exceptionId is
        // 7".
        sentryException.setValue(message + ", exceptionId is " + exceptionId);
        sentryException.setType("JavascriptException");
        SentryEvent event = new SentryEvent();
        event.setFingerprints(Collections.singletonList(isFatal ? "RN Crash" : "RN Error"));
        event.setLevel(SentryLevel.ERROR);
        event.setExceptions(Collections.singletonList(sentryException));
        // The whole tag map is replaced with the RN type and per-bundle tags.
        event.setTags(SentryManager.getSentryTags());
        return event;
    }

    private static List<SentryStackFrame> getSentryStackFrameList(ReadableArray stack) {
        List<SentryStackFrame> frames = new ArrayList<>();
        if (stack != null) {
            for (int i = 0; i < stack.size(); i++) {
                String methodName = null;
                String fileName = null;
                int lineNumber = -1;
                int columnNumber = -1;
                if (stack.getType(i) == ReadableType.Map) {
                    ReadableMap stackElement = stack.getMap(i);
                    if (stackElement != null) {
                        try {
                            methodName = hasKey(stackElement, "methodName") && stackElement.getType("methodName") == ReadableType.String ? stackElement.getString("methodName") : null;
                            fileName = hasKey(stackElement, "file") && stackElement.getType("file") == ReadableType.String ? stackElement.getString("file") : null;
                            columnNumber = hasKey(stackElement, "column") && stackElement.getType("column") == ReadableType.Number ? stackElement.getInt("column") : -1;
                            lineNumber = hasKey(stackElement, "lineNumber") && stackElement.getType("lineNumber") == ReadableType.Number ? stackElement.getInt("lineNumber") : -1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (stack.getType(i) == ReadableType.String) {
                    methodName = stack.getString(i);
                }
                SentryStackFrame stackFrame = new SentryStackFrame();
                stackFrame.setFunction(methodName);
                stackFrame.setFilename(fileName);
                stackFrame.setColno(columnNumber);
                stackFrame.setLineno(lineNumber);
                stackFrame.setInApp(true);
                frames.add(stackFrame);
            }
        }
        return frames;
    }

    private static String getExceptionInfo(String message, List<SentryStackFrame> stackFrames) {
        StringBuilder builder = new StringBuilder(message);
        builder.append(", stack:\n");
        for (int i = 0; i < stackFrames.size(); i++) {
            SentryStackFrame frame = stackFrames.get(i);
            builder.append(frame.getFunction());
            builder.append("@");

            String collapse = frame.getFilename();
            if (!TextUtils.isEmpty(collapse)) {
                Matcher matcher = mJsModuleIdPattern.matcher(collapse);
                if (matcher.find()) {
                    builder.append(matcher.group(1));
                }
            }

            builder.append(":");
            builder.append(frame.getLineno());
            builder.append(":");
            builder.append(frame.getColno());
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * True only for a non-null map whose key exists with a non-null value.
     */
    private static boolean hasKey(ReadableMap map, String key) {
        return map != null && map.hasKey(key) && !map.isNull(key);
    }

    /**
     * 获取RN类型及已加载bundle的maketime、md5 tag
     */
    private static Map<String, String> getSentryTags() {
        // The older bundle manager has no app name per bundle, so RNConfig.APP_NAME is used as the
        // key prefix instead. Each key is "app.module" and each value is JSON with maketime and
        // md5. Null bundle entries are skipped, and a repeated key keeps the last value put.
        Map<String, String> tagMap = new HashMap<>();
        if (MiotStoreApi.isUseYRNV3()) {
            tagMap.put("RNType", "yrn3bundle");
            HashMap<String, MiRNBundleInfo> miRNBundleInfoMap = MiRNManager.getInstance().getLoadedBundleInfoMap(RNConfig.APP_NAME);
            if (miRNBundleInfoMap != null) {
                for (Map.Entry<String, MiRNBundleInfo> entry : miRNBundleInfoMap.entrySet()) {
                    MiRNBundleInfo bundleInfo = entry.getValue();
                    if (bundleInfo != null) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("maketime", bundleInfo.getMaketime());
                        jsonObject.addProperty("md5", bundleInfo.getMd5());
                        tagMap.put(bundleInfo.getAppName() + "." + bundleInfo.getModule(), jsonObject.toString());
                    }
                }
            }
        } else {
            tagMap.put("RNType", "yrnbundle");
            HashMap<String, BundleInfo> bundleInfoMap = BundleManager.getInstance().getLoadedBundleInfoMap();
            if (bundleInfoMap != null) {
                for (Map.Entry<String, BundleInfo> entry : bundleInfoMap.entrySet()) {
                    BundleInfo bundleInfo = entry.getValue();
                    if (bundleInfo != null) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("maketime", bundleInfo.getMaketime());
                        jsonObject.addProperty("md5", bundleInfo.getMd5());
                        tagMap.put(RNConfig.APP_NAME + "." + bundleInfo.getModule(), jsonObject.toString());
                    }
                }
            }
        }
        return tagMap;
    }
}
