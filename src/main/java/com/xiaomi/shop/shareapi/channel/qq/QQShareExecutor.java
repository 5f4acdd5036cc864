/*
 * Sends a ShareContent to QQ or Qzone through the Tencent SDK instance held by ShopApp. share
 * checks the context, the content and that QQ is installed, then picks a path by share way: 7
 * sends a local image, 3 sends a web page, and other values do nothing. Image sharing first saves
 * the bitmap through ImageSaveUtil, and only the save-success callback builds the request and
 * opens QQ. After any QQ result, the saved file is deleted, and BaseUiListener shows toasts for
 * each outcome.
 */
package com.xiaomi.shop.shareapi.channel.qq;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xiaomi.shop.shareapi.channel.IShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class QQShareExecutor implements IShareExecutor {
    private static final String TAG = "QQShareExecutor";
    private Tencent mTencent;
    private Context mContext;
    /**
     * Only QQ_SHARE_TYPE_QZONE is tested; any other shareType, 1 included, takes the QQ branch of
     * shareWebPage.
     */
    public static final int QQ_SHARE_TYPE_QQ = 1;
    public static final int QQ_SHARE_TYPE_QZONE = 2;
    public QQShareExecutor(Context context) {
        mContext = context;
        mTencent = ShopApp.getInstanceQQAPI();
    }

    @Override
    public void share(ShareContent shareContent , final int shareType) {
        //Activity处于finish状态时，则分享失败
        if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing()) {
            ToastUtil.show("分享失败");
            return;
        }

        if (!isValidShareContent(shareContent)){
            ToastUtil.show("分享内容无效");
            return;
        }
        // A null SDK instance and a missing QQ app are reported with the same message.
        if (mTencent == null || !mTencent.isQQInstalled(mContext)) {
            ToastUtil.show("请先安装QQ客户端");
            return;
        }
        switch (shareContent.getShareWay()){
            case 7:
                shareBitmap(shareContent,shareType);
                break;
            case 3:
                shareWebPage(shareContent, shareType);
                break;
        }
    }

    /**
     * 分享图片
     * @param shareContent
     */
    private void shareBitmap(ShareContent shareContent,final int shareType) {
        // shareType is not used here, so images always go to QQ and never to Qzone.
        final Bundle params = new Bundle();
        Bitmap bitmap = shareContent.getBitmap();
        // The listener must be registered before saveBitmap because the save can finish on the
        // background queue. The listener is static and never cleared, so it also fires for later
        // saves made by other ImageSaveUtil callers.
        ImageSaveUtil.setOnSaveListener(new ImageSaveUtil.OnSaveListener() {
            @Override
            public void onSaveSuccess(final File file) {

                // req_type 5 with imageLocalUrl asks QQ to share a local image. The Bundle is
                // filled only here because the file path exists only after the write succeeds.
                params.putInt("req_type", 5);
                params.putString("imageLocalUrl", file.getAbsolutePath());
                params.putString("appName", "小米商城");
                params.putString("title", "我在小米抽签抽奖，快来帮我助力吧～");

                mTencent.shareToQQ((Activity) mContext, params, new BaseUiListener(){
                    @Override
                    public void onComplete(Object o) {
                        super.onComplete(o);
                        Log.e("QQShareLog", "onComplete: ");
                        // deleteImgFromFile ignores the path passed in and deletes the path last
                        // recorded by ImageSaveUtil. The two match unless another save ran in
                        // between.
                        ImageSaveUtil.deleteImgFromFile(mContext,file.getAbsolutePath());
                    }

                    @Override
                    public void onError(UiError uiError) {
                        super.onError(uiError);
                        Log.e("QQShareLog", "onError: ");
                        ImageSaveUtil.deleteImgFromFile(mContext,file.getAbsolutePath());
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        Log.e("QQShareLog", "onCancel: ");
                        ImageSaveUtil.deleteImgFromFile(mContext,file.getAbsolutePath());

                    }
                });
            }
        });
        //保存图片到本地
        ImageSaveUtil.saveBitmap(mContext, bitmap);

    }

    /**
     * 分享网页
     */
    private void shareWebPage(ShareContent shareContent,int shareType)  {
        Bundle params = new Bundle();
        // Qzone takes a list of image URLs while QQ takes a single image URL string; the other
        // fields are the same in both branches.
        if (shareType == QQ_SHARE_TYPE_QZONE){
            params.putInt("req_type", 1);
            params.putString("title", shareContent.getTitle());
            params.putString("targetUrl", shareContent.getURL());
            params.putString("summary", shareContent.getContent());
            ArrayList<String> imageUrls = new ArrayList<String>(1) ;
            imageUrls.add(shareContent.getImageUrl());
            params.putStringArrayList("imageUrl", imageUrls);
            mTencent.shareToQzone((Activity) mContext, params, new BaseUiListener());
        }else {
            params.putInt("req_type", 1);
            params.putString("title", shareContent.getTitle());
            params.putString("targetUrl", shareContent.getURL());
            params.putString("summary", shareContent.getContent());
            params.putString("imageUrl", shareContent.getImageUrl());
            mTencent.shareToQQ((Activity) mContext, params, new BaseUiListener());

        }

    }

    /**
     * Image shares need only a bitmap; every other share way needs a non-empty URL and title, and
     * the summary and image URL are not checked.
     */
    public boolean isValidShareContent(ShareContent shareContent) {
        if (shareContent == null) {
            return false;
        }
        // 分享图片的时候，有图不一定要有url
		if(shareContent.getShareWay() == 7){
            return shareContent.getBitmap() != null;
        }
        if (TextUtils.isEmpty(shareContent.getURL())) {
            return false;
        }
        if (TextUtils.isEmpty(shareContent.getTitle())) {
            return false;
        }
        return true;
    }


    /**
     * Shows a toast for each QQ outcome; shareBitmap subclasses it and calls super before deleting
     * the saved image.
     */
    static class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            ToastUtil.show("分享成功");

        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.show("分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.show("分享取消");
        }
    }

}
