/*
 * Keeps one registry that maps each provider's name() to its IPayProvider, plus a map of free-form
 * app parameters. initial fills the registry with the built-in providers. pay looks up the
 * provider named by the pay-mode entry of its params and hands the request to it. It keeps that
 * provider as the current one until clearPay releases it. A provider added later under an existing
 * name replaces the earlier one.
 */
package com.dorleno.ypdpay;

import android.app.Activity;
import android.text.TextUtils;

import com.dorleno.ypdbase.pay.ICallback;
import com.dorleno.ypdbase.pay.IPayProvider;
import com.dorleno.ypdbase.pay.YPDPayConstant;
import com.dorleno.ypdpayalipay.AliPayProvider;
import com.dorleno.ypdpayalipay.AntinstalProvider;
import com.dorleno.ypdpaybestpay.BestPayProvider;
import com.dorleno.ypdpayunionpay.NorlaTixProvider;
import com.dorleno.ypdpayunionpay.UmsAliProvider;
import com.dorleno.ypdpayunionpay.UmsWeChatProvider;
import com.dorleno.ypdpayunionpay.UnionPayProvider;
import com.dorleno.ypdpaywappay.WapPayOperation;
import com.dorleno.ypdpaywappay.WapPayProvider;
import com.dorleno.ypdpaywechat.WeChatPayProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 支付管理类
 */

public class YPDPayManager {

    final static String ypdRNModuleName = "YPDPayModule";

    /**
     * Holder idiom: the single instance is built when getInstance first touches this class,
     * through JVM class initialization.
     */
    private static class HOLDER {
        private static final YPDPayManager manager = new YPDPayManager();
    }

    public static YPDPayManager getInstance() {
        return HOLDER.manager;
    }

    private Map<String, IPayProvider> mSupportPayProvderMaps = new HashMap<>();
    private Map<String, Object> appParams = new HashMap<>();

    public void addParam(String key, Object param) {
        appParams.put(key, param);
    }

    //获取AppParam的拷贝
    public Map<String, Object> getAppParams() {
        // Callers can change the returned map without touching the stored parameters; the values
        // themselves are shared with it.
        return new HashMap<>(appParams);
    }

    public void initial() {
        addPayProvider(new AliPayProvider());
        addPayProvider(new AntinstalProvider());
        addPayProvider(new WeChatPayProvider());
        addPayProvider(new UnionPayProvider());
        addPayProvider(new NorlaTixProvider());
        addPayProvider(new UmsWeChatProvider());
        addPayProvider(new UmsAliProvider());
        addPayProvider(new BestPayProvider());
        addPayProvider(new WapPayProvider(new WapPayOperation()));
    }

    public void addPayProvider(IPayProvider provider) {
        if (provider == null) {
            return;
        }
        mSupportPayProvderMaps.put(provider.name(), provider);
    }

    public IPayProvider getPayProvider(String payname) {
        return mSupportPayProvderMaps.get(payname);
    }

    public Set<String> getSupportPayList() {
        // keySet is a live view of the registry, so providers added later also appear in a set
        // that was already returned.
        return mSupportPayProvderMaps.keySet();
    }

    private IPayProvider mCurrentPayProvider;


    /**
     * 按支付方式分发到对应的支付提供者，缺少提供者或支付数据时回调失败
     */
    public IPayProvider pay(Activity activity, Map<String, String> params, ICallback callback) {
        // A null params map returns at once without calling the callback.
        if (params == null) {
            return null;
        }
        String payname = params.get(YPDPayConstant.KEY_PAY_MODE);
        String paydata = params.get(YPDPayConstant.KEY_PAY_DATA);
        mCurrentPayProvider = mSupportPayProvderMaps.get(payname);
        if (mCurrentPayProvider != null && !TextUtils.isEmpty(paydata)) {
            mCurrentPayProvider.pay(activity, params, callback);
        } else {
            // Cleared so that clearPay and the return value both show that nothing started. For
            // example, a pay mode with no registered provider reports code -1 and returns null.
            mCurrentPayProvider = null;
            callback.onPayResult(payname, -1, "支付异常");
        }
        return mCurrentPayProvider;
    }

    /**
     * 清理当前的支付提供者
     */
    public void clearPay() {
        if (mCurrentPayProvider != null) {
            mCurrentPayProvider.clear();
            mCurrentPayProvider = null;
        }
    }

    public String getRNModuleName() {
        return ypdRNModuleName;
    }

}
