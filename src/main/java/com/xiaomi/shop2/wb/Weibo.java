/*
 * Shares text with an optional image to Weibo through WeiboShareExecutor. A request either sends a
 * ready bitmap from a new thread or, when only an image URL is given, downloads the image on a
 * background queue while a progress dialog is shown, with a five-second timeout, and then hands it
 * to the same kind of thread. The inherited isCancelThead flag is shared across these threads: the
 * timeout sets it, and the first load step that sees it clears it and drops the share. Load
 * failures show a toast on the UI thread.
 */
package com.xiaomi.shop2.wb;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop.shareapi.channel.weibo.WeiboShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContentWeibo;
import com.xiaomi.shop2.sns.Sns;
import com.xiaomi.shop2.sns.SnsShareInfo;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ToastUtil;

public class Weibo extends Sns {

    private Context mContext;
    public WeiboShareExecutor mWeiboShareAPI;
    private String mShareDesc;

    private ProgressDialog progressDialog;

    public Weibo(Context context) {
        super(context);
        this.mContext = context;
        mWeiboShareAPI = new WeiboShareExecutor(context);
        setSnsInterface(this);
        if (progressDialog == null) {
            progressDialog = getProgressDialog(this);
        }
    }

    @Override
    public void childDo(String method, SnsShareInfo s) {
        // A remote URL is used only when no bitmap was supplied; with neither a bitmap nor a URL,
        // the bitmap path ends in the failure toast.
        if (s.wxBitmap == null && !TextUtils.isEmpty(s.commonImageUrl)) {
            // 微博分享特殊,加载图
            sendWithRemoteImage(s.commonImageUrl, s.weiboText, getProgressDialog(this));
            return;
        }
        sendWithBitmap(s.wxBitmap, s.weiboText);
    }

    private void sendWithBitmap(final Bitmap bitmap, final String commodityDesc) {
        new LoadShareImageThread(bitmap, commodityDesc).start();
    }

    public void sendMessage(String txt, Bitmap bitmap) {
        sendMultiMessage(txt, bitmap);
    }

    private void sendMultiMessage(String txt, Bitmap bitmap) {
        ShareContentWeibo shareContentWeibo = new ShareContentWeibo(txt, "", bitmap);
        mWeiboShareAPI.share(shareContentWeibo, 0);
    }

    private class LoadShareImageThread extends Thread {

        private final Bitmap bitmap;
        private final String text;

        public LoadShareImageThread(Bitmap bitmap, String text) {
            this.bitmap = bitmap;
            this.text = text;
        }

        @Override
        public void run() {
            // Consumes a pending cancellation so a share that timed out is not sent late, and
            // resets the flag for the next request.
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
            } else {
                sendMessage(text, bitmap);
            }

        }
    }

    public void sendWithRemoteImage(final String imageUrl, String commodityDesc, final ProgressDialog p) {
        // Without a URL the text is shared at once with no image, skipping the dialog and the
        // timeout.
        if (TextUtils.isEmpty(imageUrl)) {
            sendMessage(commodityDesc, null);
            return;
        }
        // p must be non-null here, because show is called before any null check.
        p.show();
        // Handler() binds to the calling thread's Looper, so this method must run on a thread that
        // has one, such as the UI thread; a dialog still showing after 5000 ms means the load has
        // not finished, so the share is cancelled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (p != null && p.isShowing()) {
                    isCancelThead = true;
                    p.dismiss();
                }
            }
        }, 5000);
        // The description travels through a field that the background task reads later, so a
        // second call before the first load finishes replaces the first call's text.
        mShareDesc = commodityDesc;
        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap result = PicUtil.getInstance().load(imageUrl).get();
                    if (isCancelThead) {
                        isCancelThead = false;
                        return;
                    }
                    if (result == null) {
                        AndroidUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(mContext.getString(R.string.toast_share_fail));
                            }
                        });
                    } else {
                        new LoadShareImageThread(result, mShareDesc).start();
                    }

                } catch (Exception e) {
                    // the dialog is dismissed in finally
                    if (isCancelThead) {
                        // A cancelled load only clears the flag and shows no toast, since the
                        // timeout has already dismissed the dialog.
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
                    // Runs on success and on failure so the dialog does not outlive the load; the
                    // isShowing check avoids dismissing again after the timeout.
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
}
