/*
 * Native module that reports the card library's inner version to React Native JS in two ways: an
 * async callback and the constant innerVersion. getInnerVersion lazily builds one
 * InnerVersionMessage holding a default error and a result. It sets the version on each call and
 * passes the error and result to the callback as their toString forms.
 */
package com.dorleno.ypdcard.duplo.rn;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.dorleno.ypdcard.YPDCard;
import com.dorleno.ypdcard.data.pojo.InnerVersionMessage;
import com.dorleno.ypdcard.data.pojo.Message;
import com.dorleno.ypdimage.duplo.rn.YPDCallback;

import java.util.Map;

/**
 * 卡片组件rn UI模块
 */
@ReactModule(name = "YPDProductCardModule")
public class YPDCardViewUIModuleRN extends ReactContextBaseJavaModule {

    public YPDCardViewUIModuleRN(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @ReactMethod
    public String getName() {
        // The module name JS sees comes from the YPDCard singleton, not from the @ReactModule
        // annotation value.
        return YPDCard.getInstance().getRNModuleName();
    }


    private InnerVersionMessage innerVersionMessage;

    @ReactMethod
    public void getInnerVersion(Callback callback) {
        if (callback != null) {
            YPDCallback ypdCallback = new YPDCallback(callback);
            // Built on first use and kept on the module, so later calls mutate and reuse the same
            // message object.
            if (innerVersionMessage == null) {
                innerVersionMessage = new InnerVersionMessage();
                innerVersionMessage.setError(new Message.Error());
                innerVersionMessage.setResult(new InnerVersionMessage.Result());
            }
            innerVersionMessage.getResult().setInnerVersion("20240723");
            ypdCallback.invoke(innerVersionMessage.getError().toString(), innerVersionMessage.getResult().toString());
        }
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = MapBuilder.newHashMap();
        // Hard-coded separately from getInnerVersion, so both strings must be kept equal.
        constants.put("innerVersion", "20240723");
        return constants;
    }
}
