/*
 * Shares text and an image to Weibo through WeiboShareExecutor. childDo picks the path: a remote
 * image URL is downloaded on AndroidUtil.sStageQueue under a progress dialog with a five-second
 * timeout, while a supplied bitmap goes straight to LoadShareImageThread. Both paths end in
 * sendMessage, which wraps the text and bitmap in a ShareContentWeibo with an empty link. The
 * inherited isCancelThead flag links the timeout, the loader and the thread: the timeout sets the
 * flag, and the next step that sees it clears it and drops the share.
 */
package com.xiaomi.shop.shareapi.old;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.xiaomi.shop.shareapi.channel.weibo.WeiboShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContentWeibo;
import com.xiaomi.shop2.R;
import com.xiaomi.shop2.sns.Sns;
import com.xiaomi.shop2.sns.SnsShareInfo;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ToastUtil;

public class Weibo extends Sns {
    public WeiboShareExecutor mWeiboShareAPI;
    private String mShareDesc;
    private Context mContext;
    private ProgressDialog p;
    public Weibo(Context context) {
        super(context);
        mContext = context;
        mWeiboShareAPI = new WeiboShareExecutor(context);
        setSnsInterface(this);
        if(p == null){
            p = getProgressDialog(this);
        }
    }

    /**
     * An empty url skips both loading and the dialog, and shares the text with no bitmap on the
     * calling thread; childDo never takes this branch because it checks the URL first.
     */
    public void sendWithRemoteImage(final String url, final String shareDesc, final ProgressDialog p) {
        if (TextUtils.isEmpty(url)) {
            sendMessage(shareDesc, null);
            return;
        }

        p.show();
        // give up loading the image after a timeout
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (p != null && p.isShowing()) {
                    isCancelThead = true;
                    p.dismiss();
                }
            }
        }, 5000L);
        mShareDesc = shareDesc;
        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap image = PicUtil.getInstance().load(url).get();
                    if (isCancelThead) {
                        isCancelThead = false;
                        return;
                    }
                    if (image != null) {
                        new LoadShareImageThread(image, mShareDesc).start();
                    } else {
                        AndroidUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(mContext.getString(R.string.toast_share_fail));
                            }
                        });
                    }
                } catch (Exception e) {
                    // A failure after the timeout only clears the flag; a failure before the
                    // timeout shows the user the failure toast.
                    if (isCancelThead) {
                        isCancelThead = false;
                    } else {
                        AndroidUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(mContext.getString(R.string.toast_share_fail));
                            }
                        });
                    }
                } finally {
                    // Runs on every outcome, closing the dialog if it is still showing.
                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (p != null && mContext != null && p.isShowing()) {
                                p.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    public void sendMessage(String content,Bitmap shareBitmap){
        sendMultiMessage(content,shareBitmap);
    }

    private void sendMultiMessage(String content, Bitmap shareBitmap) {
        ShareContentWeibo shareContent = new ShareContentWeibo(content,"",shareBitmap);
        mWeiboShareAPI.share(shareContent, 0);
    }

    @Override
    public void childDo(String key, SnsShareInfo info) {
        // A supplied bitmap wins even when an image URL is also present. With neither,
        // sendWithBitmap receives null and the thread shows the failure toast.
        if (info.wxBitmap == null && !TextUtils.isEmpty(info.commonImageUrl)) {
            sendWithRemoteImage(info.commonImageUrl, info.weiboText, getProgressDialog(this));
        } else {
            sendWithBitmap(info.wxBitmap, info.weiboText);
        }
    }

    private void sendWithBitmap(Bitmap bitmap, String shareDesc) {
        new LoadShareImageThread(bitmap, shareDesc).start();
    }

    private class LoadShareImageThread extends Thread {
        private final Bitmap bitmap;
        private final String text;

        public LoadShareImageThread(Bitmap bitmap, String text) {
            this.bitmap = bitmap;
            this.text = text;
        }

        public void run() {
            // Checks the flag again because the timeout may fire between the download finishing
            // and this thread starting; a set flag is cleared and nothing is shared.
            if (isCancelThead) {
                isCancelThead = false;
                return;
            }
            if (bitmap == null) {
                AndroidUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(mContext.getString(R.string.toast_share_fail));
                    }
                });
                return;
            }
            sendMessage(text, bitmap);
        }
    }
}
