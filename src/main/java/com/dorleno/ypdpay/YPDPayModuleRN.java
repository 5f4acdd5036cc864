/*
 * Exposes the payment layer to React Native JavaScript under the module name held by
 * YPDPayManager. rh_pay copies pay mode and pay data into a string map, maps the baitiao wap mode
 * onto the wap pay mode, and dispatches through YPDPayManager.pay. Each provider result goes to
 * the JS callback as a map with code and msg. The provider returned by that call is kept so that
 * the next activity result reaching this listener is forwarded to it once. rh_getSupportPayList
 * reports the registered providers grouped under mask keys.
 */
package com.dorleno.ypdpay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.dorleno.ypdbase.pay.ICallback;
import com.dorleno.ypdbase.pay.IPayProvider;
import com.dorleno.ypdbase.pay.YPDPayConstant;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.HashMap;
import java.util.Set;

@ReactModule(name = YPDPayManager.ypdRNModuleName)
public class YPDPayModuleRN extends ReactContextBaseJavaModule implements ActivityEventListener {

    private final String TAG = "YPDPayModuleRN";

    public YPDPayModuleRN(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here is what lets onActivityResult below receive results from activities
        // that providers start.
        reactContext.addActivityEventListener(this);
    }

    @Override
    @ReactMethod()
    public String getName() {
        return YPDPayManager.getInstance().getRNModuleName();
    }

    /**
     * Separate from YPDPayManager's own current provider; rh_pay sets it and the first activity
     * result clears it.
     */
    private IPayProvider mCurrentPayProvider;

    @ReactMethod()
    public void rh_pay(ReadableMap data, final Callback callback) {
        if (data == null) {
            return;
        }

        final String oriPayMode = data.getString(YPDPayConstant.KEY_PAY_MODE);
        final String paydata = data.getString(YPDPayConstant.KEY_PAY_DATA);
        //白条支付按 wap 支付方式处理
        String payMode =  oriPayMode;
        // Example: a request whose mode equals PAY_WAP_BAITIAO is dispatched as PAY_WAP_PAY, while
        // the log line still shows the original mode.
        if(YPDPayConstant.PAY_WAP_BAITIAO.equals(payMode)){
            payMode = YPDPayConstant.PAY_WAP_PAY;
        }
        LogUtils.d(TAG, "--rh_pay payMode:" + payMode + ",oriPayMode:" + oriPayMode + ",payData is " + paydata);

        HashMap<String, String> parms = new HashMap<>();
        parms.put(YPDPayConstant.KEY_PAY_MODE, payMode);
        parms.put(YPDPayConstant.KEY_PAY_DATA, paydata);

        // The request goes on only with a current activity and a non-empty mode and data;
        // otherwise the method returns without invoking the JS callback.
        if (getCurrentActivity() != null && !TextUtils.isEmpty(payMode) && !TextUtils.isEmpty(paydata)) {

            // pay returns null when the manager found no provider or no data. In that case the
            // manager has already reported code -1 through the callback below.
            mCurrentPayProvider = YPDPayManager.getInstance().pay(getCurrentActivity(), parms, new ICallback() {
                @Override
                public void onPayResult(String payname, int resultCode, String message) {
                    String oriPayModeName = oriPayMode;
                    final WritableMap map = Arguments.createMap();
                    // code is the provider's result code as given, for example 0 for success, 1
                    // for cancel or -1 for failure from the Alipay-based providers.
                    map.putInt("code", resultCode);
                    map.putString("msg", message);
                    LogUtils.d(TAG, "--rh_pay onPayResult resultCode" + resultCode + ",message:" + message);
                    callback.invoke(map);
                }
            });
        }
    }

    @ReactMethod()
    public void rh_getSupportPayList(Callback callback) {

        Set<String> supportPayList = YPDPayManager.getInstance().getSupportPayList();

        // With an empty registry no callback is made, so JS receives nothing rather than an empty
        // map.
        if (callback == null || supportPayList == null || supportPayList.isEmpty()) {
            return;
        }
        callback.invoke(getPayListMap(supportPayList));
    }

    /**
     * Builds one array per payment family, keyed by that family's mask constant. Only names found
     * in supports add entries, and a family with no supported name is left out of the map.
     */
    private WritableMap getPayListMap(Set<String> supports) {
        WritableMap map = Arguments.createMap();
        //微信
        if (supports.contains(YPDPayConstant.PAY_UMS_WECHAT)) {
            WritableArray array = Arguments.createArray();
            array.pushString(YPDPayConstant.PAY_WECHAT_PAY);
            array.pushString(YPDPayConstant.PAY_UMS_WECHAT);
            map.putArray(YPDPayConstant.PAY_WECHAT_PAY_MASK, array);
        } else if (supports.contains(YPDPayConstant.PAY_WECHAT_PAY)) {
            WritableArray array = Arguments.createArray();
            array.pushString(YPDPayConstant.PAY_WECHAT_PAY);
            map.putArray(YPDPayConstant.PAY_WECHAT_PAY_MASK, array);
        }
        //支付宝
        if (supports.contains(YPDPayConstant.PAY_UMS_ALI)) {
            WritableArray array = Arguments.createArray();
            array.pushString(YPDPayConstant.PAY_ALI_PAY);
            array.pushString(YPDPayConstant.PAY_UMS_ALI);
            map.putArray(YPDPayConstant.PAY_ALI_PAY_MASK, array);
        } else if (supports.contains(YPDPayConstant.PAY_ALI_PAY)) {
            WritableArray array = Arguments.createArray();
            array.pushString(YPDPayConstant.PAY_ALI_PAY);
            map.putArray(YPDPayConstant.PAY_ALI_PAY_MASK, array);
        }
        // From here on, each supported name maps to a one-element array under its own mask key.
        if (supports.contains(YPDPayConstant.PAY_ALI_ANTINSTAL)) {
            WritableArray array = Arguments.createArray();
            array.pushString(YPDPayConstant.PAY_ALI_ANTINSTAL);
            map.putArray(YPDPayConstant.PAY_ALI_ANTINSTAL_MASK, array);
        }
        //翼支付
        if (supports.contains(YPDPayConstant.PAY_BEST_PAY)) {
            WritableArray array = Arguments.createArray();
            array.pushString(YPDPayConstant.PAY_BEST_PAY);
            map.putArray(YPDPayConstant.PAY_BEST_PAY_MASK, array);
        }
        if (supports.contains(YPDPayConstant.PAY_UNION_PAY)) {
            WritableArray array = Arguments.createArray();
            array.pushString(YPDPayConstant.PAY_UNION_PAY);
            map.putArray(YPDPayConstant.PAY_UNION_PAY_MASK, array);
        }

        if (supports.contains(YPDPayConstant.PAY_DIGITAL_PAY)) {
            WritableArray array = Arguments.createArray();
            array.pushString(YPDPayConstant.PAY_DIGITAL_PAY);
            map.putArray(YPDPayConstant.PAY_DIGITAL_PAY_MASK, array);
        }

        if (supports.contains(YPDPayConstant.PAY_MI_PAY)) {
            WritableArray array = Arguments.createArray();
            array.pushString(YPDPayConstant.PAY_MI_PAY);
            map.putArray(YPDPayConstant.PAY_MI_PAY_MASK, array);
        }

        if (supports.contains(YPDPayConstant.PAY_MI_CASH)) {
            WritableArray array = Arguments.createArray();
            array.pushString(YPDPayConstant.PAY_MI_CASH);
            map.putArray(YPDPayConstant.PAY_MI_CASH_MASK, array);
        }

        if (supports.contains(YPDPayConstant.PAY_MI_INSTALLMENT)) {
            WritableArray array = Arguments.createArray();
            array.pushString(YPDPayConstant.PAY_MI_INSTALLMENT);
            map.putArray(YPDPayConstant.PAY_MI_INSTALLMENT_MASK, array);
        }

        if (supports.contains(YPDPayConstant.PAY_MI_CREDIT_INSTALLMENT)) {
            WritableArray array = Arguments.createArray();
            array.pushString(YPDPayConstant.PAY_MI_CREDIT_INSTALLMENT);
            map.putArray(YPDPayConstant.PAY_MI_CREDIT_INSTALLMENT_MASK, array);
        }

        return map;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The result is forwarded only once because the field is cleared afterwards. A second
        // activity result, or one with no pay in progress, is ignored, and the provider's boolean
        // return is not used.
        if (mCurrentPayProvider != null) {
            mCurrentPayProvider.onActivityResult(requestCode, resultCode, data);
            mCurrentPayProvider = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
