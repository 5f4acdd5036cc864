/*
 * Exposes a React Native module whose JS name comes from the YPDEnv singleton. Its constants map
 * hands JS a fixed version string and a fixed timestamp string.
 */
package com.dorleno.ypdenv.duplo.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.MapBuilder;
import com.dorleno.ypdenv.YPDEnv;

import java.util.Map;

/**
 * RN 模块：向 JS 提供版本号与时间戳常量
 */
public class YPDEnvModuleRN extends ReactContextBaseJavaModule {

    public YPDEnvModuleRN(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    @Override
    public String getName() {
        // The name is read from YPDEnv each time, so JS must look the module up under whatever
        // name that singleton reports.
        return YPDEnv.getInstance().getRNModuleName();
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = MapBuilder.newHashMap();
        constants.put("version", "0.26.0");
        constants.put("timestamp", "20240723");
        return constants;
    }

}
