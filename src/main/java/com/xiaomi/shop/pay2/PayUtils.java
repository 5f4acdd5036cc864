/*
 * Checks whether optional payment channels are available on the device. isWXPaySupported looks up
 * the com.tencent.mm package synchronously. isNorlaTixSupported asks UPPayAssistEx for the
 * secure-element type, caches it in a static field and answers the callback by comparing it with
 * SE_TYPE_MI_PAY.
 */
package com.xiaomi.shop.pay2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;
import com.xiaomi.shop2.ShopApp;

public class PayUtils {
    
    private static final String SE_TYPE_MI_PAY = "25"; 
    /**
     * This field is shared by all callers and is set only in onResult, so after an onError the
     * next call queries again.
     */
    private static String sNorlaTixSeType;
    public interface IPaySupportCallback {
        void callback(boolean success);
    }
    
    public static boolean isWXPaySupported() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = ShopApp.getAppContext().getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装微信
        }
        // A NameNotFoundException leaves packageInfo null, which is the not-installed answer.
        return packageInfo != null;
    }
    
    public static void isNorlaTixSupported(final Context context, final IPaySupportCallback callback) {
        if (TextUtils.isEmpty(sNorlaTixSeType)) {
            UPPayAssistEx.getSEPayInfo(context, new UPQuerySEPayInfoCallback() {
                
                @Override
                public void onResult(String seName, String seType, int tsmStatus, Bundle bundle) {
                    sNorlaTixSeType = seType;
                    if (callback != null) {
                        callback.callback(TextUtils.equals(sNorlaTixSeType, SE_TYPE_MI_PAY));
                    }
                }
                
                @Override
                public void onError(String apduName, String errorCode, String extra, String extra2) {
                    if (callback != null) {
                        callback.callback(false);
                    }
                }
            });
        } else {
            // With a cached type, the callback runs before this method returns; otherwise it runs
            // whenever UPPayAssistEx delivers onResult or onError.
            if(callback != null) {
                callback.callback(TextUtils.equals(sNorlaTixSeType, SE_TYPE_MI_PAY));
            }
        }
    }
}
