/*
 * Bridges React Native calls to the YPDAlert singleton so JS can build, show and dismiss native
 * alerts. build must run first: it turns the JS map into alert data and creates the dialog. It
 * then returns the dialog id through the callback, and show and dismiss take that id. The listener
 * attached in build reports clicks and dismissals back to JS as "YPDAlertEvent" device events.
 * Each exposed method posts its work to the UI thread, so dialog creation and display happen
 * there.
 */
package com.dorleno.ypdalert.duplo.rn;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dorleno.ypdalert.YPDAlert;
import com.dorleno.ypdalert.listener.OnYPDAlertJSListener;
import com.dorleno.ypdalert.manager.YPDAlertConvert;
import com.dorleno.ypdalert.pojo.YPDAlertCallbackData;
import com.dorleno.ypdalert.pojo.YPDAlertData;
import com.dorleno.ypdbase.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * description alert 桥接
 */

@ReactModule(name = YPDAlert.ypdAlertModuleName)
public class YPDAlertUIModuleRN extends ReactContextBaseJavaModule {

    public YPDAlertUIModuleRN(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @ReactMethod
    public String getName() {
        // Returns the same constant used in the @ReactModule annotation, so the registered name
        // and the annotation stay in step.
        return YPDAlert.getInstance().getRNModuleName();
    }

    /**
     * 生成alert对象
     *
     * @param readableMap alert 数据
     * @param callback 回调
     */
    @ReactMethod
    public void build(final ReadableMap readableMap, final Callback callback) {
        // Work that creates views is posted to the UI thread, so the callback also fires from
        // there after the dialog exists.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These defaults are what JS receives when the map is null or conversion yields no
                // data: isEmpty true and id "-1".
                boolean isEmpty = true;
                String dialogId = "-1";
                if (readableMap != null) {
                    final YPDAlertData data = YPDAlertConvert.convertMap2Data(processMap(readableMap));
                    if (data != null) {
                        isEmpty = false;
                        // The events carry data.getId() as refId, not the dialogId returned below,
                        // so JS matches events by the id inside its own map.
                        YPDAlertConvert.setDataListener(data, new OnYPDAlertJSListener() {
                            @Override
                            public void onClick(YPDAlertCallbackData callbackData) {
                                sendAlertEvent(data.getId(), "onClick", callbackData == null ? null : callbackData.toMap());
                            }

                            @Override
                            public void onDismiss() {
                                sendAlertEvent(data.getId(), "onDismiss", null);
                            }
                        });
                        // The current activity, not the application context, is passed as the
                        // dialog's context.
                        dialogId = YPDAlert.getInstance().createDialog(getCurrentActivity(), data);
                    }
                }
                if (callback != null) {
                    Map<String, Object> dataMap = YPDAlertConvert.getCallbackData(isEmpty, dialogId);
                    callback.invoke(Arguments.makeNativeMap(dataMap));
                }
            }
        });
    }

    /**
     * 对某个alert对象调用流程2
     *
     * @param id alert对象的标识Id
     */
    @ReactMethod
    public void show(final String id) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YPDAlert.getInstance().show(id);
            }
        });
    }

    /**
     * 对某个alert对象调用流程3
     *
     * @param id alert对象的标识Id
     */
    @ReactMethod
    public void dismiss(final String id) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YPDAlert.getInstance().dismiss(id);
            }
        });
    }

    /**
     * Copies the JS map into a HashMap. A positive numeric "height" is replaced with its dp2px
     * result; a zero, negative or non-numeric height is left as it came. If toHashMap throws, null
     * is returned. If a later step throws, the copy is returned without the height change.
     */
    private HashMap<String, Object> processMap(ReadableMap readableMap) {
        HashMap<String, Object> map = null;
        if (readableMap != null) {
            try {
                map = readableMap.toHashMap();
                if (readableMap.hasKey("height") && readableMap.getType("height") == ReadableType.Number) {
                    double height = readableMap.getDouble("height");
                    if (height > 0 && getReactApplicationContext() != null) {
                        map.put("height", DisplayUtils.dp2px(getReactApplicationContext(), (float) height));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Every event has the same shape: refId, name ("onClick" or "onDismiss") and params, which is
     * null for dismissals or for a click without callback data.
     */
    private void sendAlertEvent(String id, String name, Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("refId", id);
        map.put("name", name);
        map.put("params", params);
        sendEvent("YPDAlertEvent", Arguments.makeNativeMap(map));
    }

    private void sendEvent(String eventName, WritableNativeMap params) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }


}
