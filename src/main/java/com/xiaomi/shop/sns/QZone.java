/*
 * Shares a title, summary, link and image URLs to QQ Zone through the Tencent SDK. sendToQZone
 * packs them into a Bundle, and doShareToQzone calls shareToQzone on a new background thread. The
 * SDK's cancel, error or completion result is reported to the user as a toast.
 */
package com.xiaomi.shop.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xiaomi.shop.util.ToastUtil;

import java.util.ArrayList;

public class QZone {

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Request type written under "req_type" in every share bundle; no code here changes it.
     */
    private static int shareType = 1;

    /**
     * @param context
     * @param tencent
     * @param title     分享的标题
     * @param text      分享的摘要
     * @param targetUrl
     * @param imageUrls
     */
    public static void sendToQZone(Context context, Tencent tencent, String title, String text, String targetUrl, ArrayList<String> imageUrls) {
        // Contexts that are not an Activity skip this check. A finishing Activity returns early,
        // before any bundle is built or any thread is started.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        final Bundle params = new Bundle();
        params.putInt("req_type", shareType);
        params.putString("title", title);//标题
        params.putString("summary", text);//摘要
        params.putString("targetUrl", targetUrl);//内容地址
        params.putStringArrayList("imageUrl", imageUrls);//网络图片地址
        doShareToQzone(context, tencent, params);
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity. The SDK call runs off the
     * calling thread, and each listener callback shows a toast carrying the SDK's result or error
     * message.
     */
    private static void doShareToQzone(Context context, final Tencent tencent, final Bundle params) {
        final Activity activity = (Activity) context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQzone(activity, params, new IUiListener() {
                    @Override
                    public void onCancel() {
                        ToastUtil.show("onCancel: ");

                    }

                    @Override
                    public void onError(UiError e) {
                        ToastUtil.show("onError: " + e.errorMessage + "e");
                    }

                    @Override
                    public void onComplete(Object response) {
                        ToastUtil.show("onComplete: " + response.toString());
                    }
                });
            }
        }).start();

    }

}
