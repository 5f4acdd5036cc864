/*
 * Exposes a React Native module named YPDSpmModule through which JavaScript reports stat events
 * and reads the spmA constant. spmStat turns the incoming ReadableMap into JSON, parses that with
 * fastjson into an SpmStatEntity and passes it to YPDSpmTrack.spmStat.
 */
package com.xiaomi.spmstatsdk.rn;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.spmstatsdk.SpmStatManager;
import com.xiaomi.spmstatsdk.YPDSpmTrack;
import com.xiaomi.spmstatsdk.data.SpmStatEntity;
import com.xiaomi.spmstatsdk.utils.JsonUtil;
import com.xiaomi.spmstatsdk.utils.MLog;

import java.util.HashMap;
import java.util.Map;

public class YPDSpmModule extends ReactContextBaseJavaModule {
    private final String TAG = "YPDSpmTrackModule";

    public YPDSpmModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void spmStat(ReadableMap spmData) {
        // Only used for the debug log; String.valueOf yields "null" for a null map, so this line
        // is fine before the null check.
        String spm = String.valueOf(spmData);
        MLog.d(YPDSpmModule.class, "spmStat props = " + spm);
        if (spmData == null) return;
        // Any failure in conversion, parsing or tracking is caught and printed, so a malformed map
        // from JavaScript does not throw back into the bridge.
        try {
            YPDSpmTrack.spmStat(JSON.parseObject(JsonUtil.convertMapToJson(spmData).toString(), SpmStatEntity.class));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // SpmStatManager.mSpmStatConfig must already be set when the bridge asks for constants.
        constants.put("spmA",SpmStatManager.mSpmStatConfig.getSpmA());
        return constants;
    }

    @Override
    public String getName() {
        return "YPDSpmModule";
    }

}
