/*
 * Routes log lines from JavaScript into the SDK's MRnLog at the level the caller picks. It also
 * publishes the current log level and Android's level numbers as constants, so scripts can choose
 * and compare levels.
 */
package com.xiaomi.retail.mirnsdk2.nativemodules;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.xiaomi.retail.mirnsdk2.log.MRnLog;
import com.xiaomi.retail.mirnsdk2.util.RnMapUtils;

import java.util.Map;

public class MiRNLogModule extends MiRNBaseJavaModule {
    private static final String NAME = "MiRNLog";
    private static final String TAG = "MiRNLogModule";

    public MiRNLogModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = MapBuilder.newHashMap();
        constants.put("curLevel", MRnLog.getLogLevel());
        // Android's level numbers are exported so that JavaScript sends back the same values
        // printLog switches on.
        constants.put("debug", Log.DEBUG);
        constants.put("info", Log.INFO);
        constants.put("warn", Log.WARN);
        constants.put("error", Log.ERROR);
        return constants;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void printLog(ReadableMap arguments) {
        // Absent fields fall back to VERBOSE, the tag mirn-sdk and an empty message.
        int level = RnMapUtils.optInt(arguments, "level", Log.VERBOSE);
        String tag = RnMapUtils.optString(arguments, "tag", "mirn-sdk");
        String msg = RnMapUtils.optString(arguments, "message", "");
        switch (level) {
            case Log.VERBOSE:
                MRnLog.v(tag, msg);
                break;
            case Log.DEBUG:
                MRnLog.d(tag, msg);
                break;
            case Log.INFO:
                MRnLog.i(tag, msg);
                break;
            case Log.WARN:
                MRnLog.w(tag, msg);
                break;
            case Log.ERROR:
                MRnLog.e(tag, msg);
                break;
            // An unmatched level, such as 8, logs a debug note under this module's tag and then
            // writes the message at info level.
            default:
                MRnLog.d(TAG, "unknown log level:" + level);
                MRnLog.i(tag, msg);
        }
    }
}
