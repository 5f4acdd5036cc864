// Stand-in for Tencent's ID-card OCR SDK (huiyansdkocr; the tree holds only its result bean and no
// registry serves it): sign-in succeeds, and the scan recognizes no card.
package com.tencent.cloud.huiyansdkocr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;

/**
 * Posts each answer to the main thread at once: init never calls onLoginFailed, and
 * startActivityForOcr ignores its activity and mode and opens no scanning screen, unlike the real
 * SDK's camera activity.
 */
public class WbCloudOcrSDK {
    /** The SDK's "no ID card recognized" code. */
    public static final String CODE_NO_CARD = "-10002";

    private static final WbCloudOcrSDK sInstance = new WbCloudOcrSDK();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeNormal, WBOCRSDKTypeFrontSide, WBOCRSDKTypeBackSide, WBOCRSDKTypeContinus
    }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String code, String msg);
    }

    public interface IDCardScanResultListener {
        void onFinish(String code, String msg);
    }

    public static WbCloudOcrSDK getInstance() {
        return sInstance;
    }

    public void init(Context context, Bundle data, OcrLoginListener listener) {
        mHandler.post(listener::onLoginSuccess);
    }

    public void startActivityForOcr(Activity activity, IDCardScanResultListener listener, WBOCRTYPEMODE mode) {
        mHandler.post(() -> listener.onFinish(CODE_NO_CARD, "未识别到身份证"));
    }

    public static class InputData implements Serializable {
        public final String orderNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String nonce;
        public final String userId;
        public final String sign;

        public InputData(String orderNo, String openApiAppId, String openApiAppVersion, String nonce,
                         String userId, String sign) {
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
        }
    }
}
