package com.xiaomi.youpin.youpin_common;

import android.app.Activity;
import com.dorleno.ypdbase.pay.ICallback;
import com.dorleno.ypdbase.pay.YPDPayConstant;
import com.dorleno.ypdpay.YPDPayManager;
import com.xiaomi.youpin.youpin_constants.YPStoreConstant;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城 SDK 与宿主的连接：保存宿主的 StoreApiProvider 以及宿主在 onInitial 中声明的能力参数
 */
public class StoreApiManager {

    private static volatile StoreApiManager sInstance;
    private StoreApiProvider mStoreApiProvider;
    private final Map<String, Object> mParams = new HashMap<>();

    private StoreApiManager() {
    }

    public static StoreApiManager getInstance() {
        if (sInstance == null) {
            synchronized (StoreApiManager.class) {
                if (sInstance == null) {
                    sInstance = new StoreApiManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void initial(StoreApiProvider provider) {
        mStoreApiProvider = provider;
        if (provider != null) {
            provider.onInitial(this);
        }
    }

    public StoreApiProvider getStoreApiProvider() {
        return mStoreApiProvider;
    }

    public void addParam(String key, Object value) {
        synchronized (mParams) {
            mParams.put(key, value);
        }
    }

    public Object getParam(String key) {
        synchronized (mParams) {
            return mParams.get(key);
        }
    }

    /** 宿主参数的拷贝 */
    public Map<String, Object> getParams() {
        synchronized (mParams) {
            return new HashMap<>(mParams);
        }
    }

    /**
     * 商城页面的 onActivityResult；SDK 自身没有等待结果的请求时返回 false
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void clearPay() {
        YPDPayManager.getInstance().clearPay();
    }

    /**
     * 商城 RN 页面的支付：payType 为 YPStoreConstant 的支付方式，msg 为服务端下发的支付数据；
     * 结果 {"result": 结果码, "message": 说明} 经 callback 返回（0 成功，1 取消，-1 失败）
     */
    public void pay(String payType, Activity activity, String msg, final com.xiaomi.miot.store.api.ICallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put(YPDPayConstant.KEY_PAY_MODE, payMode(payType));
        params.put(YPDPayConstant.KEY_PAY_DATA, msg);
        YPDPayManager.getInstance().pay(activity, params, new ICallback() {
            @Override
            public void onPayResult(String payMode, int resultCode, String resultMessage) {
                if (callback != null) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("result", resultCode);
                    result.put("message", resultMessage);
                    callback.callback(result);
                }
            }
        });
    }

    private static String payMode(String payType) {
        if (YPStoreConstant.PAY_ALIPAY.equals(payType)) {
            return YPDPayConstant.PAY_ALI_PAY;
        } else if (YPStoreConstant.PAY_WXPAY.equals(payType)) {
            return YPDPayConstant.PAY_WECHAT_PAY;
        } else if (YPStoreConstant.PAY_UCASHIER.equals(payType)) {
            return YPDPayConstant.PAY_MI_CASH;
        } else if (YPStoreConstant.PAY_NORLATIX.equals(payType)) {
            return YPDPayConstant.PAY_MI_PAY;
        } else if (YPStoreConstant.PAY_NORLATIX_INSTALMENT.equals(payType)) {
            return YPDPayConstant.PAY_MI_INSTALLMENT;
        } else if (YPStoreConstant.PAY_UNIONCOULDPAY.equals(payType)) {
            return YPDPayConstant.PAY_UNION_PAY;
        }
        return payType;
    }
}
