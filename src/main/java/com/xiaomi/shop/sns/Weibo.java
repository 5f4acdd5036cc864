/*
 * Shares text and an optional image to the weibo client by sending an ACTION_SEND intent straight
 * to its edit activity. A remote image is loaded on a LoadShareImageThread, optionally drawn onto
 * a background template, saved to external storage as a single fixed file, and passed on by file
 * URI. Failures are posted to UIHandler, which shows a failure toast. The caller's ProgressDialog
 * is shown when loading starts and is dismissed by the image's download listener. isCancelThead
 * lets a caller drop a load already in flight.
 */
package com.xiaomi.shop.sns;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 此类用于与新浪微博客户端对接
 * 应用：
 * android原生的分享功能
 * <p/>
 * 功能列表：
 * 1.分享到微博客户端
 * <p/>
 */
public class Weibo {
    private static final int MESSAGE_OPEN_SHARE = 1;
    private static final int MESSAGE_SHARED_FAILD = 2;
    /**
     * Directory for the saved share image. saveFile appends FILENAME, giving one file that each
     * share overwrites.
     */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/mishop/";
    private static final String WEIBO_PACKAGE_NAME = "com.sina.weibo";
    public static final String FILENAME = "sharetoweibo.jpg";
    private UIHandler mHandler;
    private Context mContext;

    /**
     * Read by the load thread once loading finishes. When set, the thread clears it and returns
     * without sharing, so one flag cancels one pending load.
     */
    public boolean isCancelThead = false;

    /**
     * 实例化，构造函数
     *
     * @param context
     */
    public Weibo(Context context) {
        mHandler = new UIHandler(mContext);
        mContext = context;
    }

    /**
     * 含图片地址的分享函数
     *
     * @param fullFilename 本地图片地址
     * @param text         发送内容
     */
    public void sendWithLocalImage(String fullFilename, String text) {
        // Called on the UI thread or on a worker thread such as LoadShareImageThread. The toast is
        // posted through the handler, so it shows on the Looper of the thread that created this
        // Weibo.
        boolean isExistWeibo = CheckWeiboInfo();
        if (!isExistWeibo) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(mContext, mContext.getString(R.string.uninstall_weibo));
                }
            });
        } else {
            // No chooser is shown because the target component is fixed; both the stream and the
            // text extras are optional.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            if (!TextUtils.isEmpty(fullFilename)) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fullFilename)));
            }

            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }

            intent.setComponent(new ComponentName("com.sina.weibo", "com.sina.weibo.EditActivity"));
            mContext.startActivity(intent);
        }
    }

    /**
     * 查询是否安装了微博客户端
     *
     * @return 已安装返回true，否则返回false
     */
    public boolean CheckWeiboInfo() {
        // The client counts as installed when getPackageInfo returns normally. A missing package
        // raises NameNotFoundException, which leaves packageInfo null and the result false.
        boolean isExistWeibo = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(WEIBO_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            isExistWeibo = true;
        }
        return isExistWeibo;
    }

    private boolean saveFile(Bitmap bm, String filepath, String filename) {
        boolean isSuccess = false;
        File dirFile = new File(filepath);
        // Only the final directory level is created. If the output stream then cannot open, the
        // IOException branch returns false.
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(filepath + filename);
        // Writes lossless PNG data, where the quality value 100 has no effect. isSuccess becomes
        // true only after compress, flush and close all return without an IOException.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 含图片地址的分享函数
     *
     * @param imageUrl  网络图片地址
     * @param text      发送内容
     * @param isCompose 是否自动加载模板
     * @param p         progress
     */
    public void sendWithRemoteImage(String imageUrl, final String text, boolean isCompose, final ProgressDialog p) {
        Image img = new Image(imageUrl);
        sendWithRemoteImage(img, text, isCompose, p);
    }

    /**
     * 含图片地址的分享函数
     *
     * @param img       网络图片
     * @param text      发送内容
     * @param isCompose 是否自动加载模板
     * @param p         progress
     */
    public void sendWithRemoteImage(Image img, final String text, boolean isCompose, final ProgressDialog p) {
        // With no image, the share goes straight out with no stream extra, and the progress dialog
        // is never shown.
        if (img == null) {
            sendWithLocalImage(null, text);
        } else {
            // The listener dismisses p once the download completes. p.show is called after start,
            // so the load thread is already running when the dialog appears.
            img.setDownloadCompletedListener(new Image.DownloadCompletedListener() {

                @Override
                public void onComplete() {
                    p.dismiss();
                }
            });
            LoadShareImageThread imageThread = new LoadShareImageThread(img, text, isCompose);
            imageThread.start();
            p.show();
        }
    }

    /**
     * 合成一张底图，贴上需要分享的图片
     *
     * @param reBitmap 需要分享的图片
     */
    private Bitmap getSpecifiedsizeBitmap(Bitmap reBitmap) {
        // 1.得到背景底图
        Bitmap bBitmap = BitmapFactory.decodeStream(mContext.getResources().openRawResource(R.raw.share_wb_bg));
        // The template's dimensions set the size of the output bitmap.
        int bwidth = bBitmap.getWidth();
        int bheight = bBitmap.getHeight();
        // 2.用背景底图生成画板
        Bitmap canvasBmp = Bitmap.createBitmap(bwidth, bheight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBmp);
        canvas.drawBitmap(bBitmap, 0, 0, null);
        // 3.将分享图片按比例压缩
        Bitmap rBitmap = reBitmap;
        int rheight = rBitmap.getHeight();
        int rwidth = rBitmap.getWidth();
        // The share image is scaled to exactly 620x620 whatever its aspect ratio. For example, a
        // 310x465 source gives scales 2.0 and about 1.333.
        int newWidth = 620;
        int newHeight = 620;
        float scaleWidth = ((float) newWidth) / rwidth;
        float scaleHeight = ((float) newHeight) / rheight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(rBitmap, 0, 0, rwidth, rheight, matrix, true);
        // 4.将新图贴在canvas(画板)的下面那部分
        canvas.drawBitmap(newbm, (bwidth - newWidth) / 2, 412, null);
        return canvasBmp;
    }

    /**
     * 处理分享失败的消息
     */
    private static class UIHandler extends Handler {
        private final WeakReference<Context> mContext;

        public UIHandler(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the failure message is handled; any other what value is ignored.
            if (msg.what == MESSAGE_SHARED_FAILD) {
                ToastUtil.show(R.string.weibo_share_fail);
            }
        }
    }

    private class LoadShareImageThread extends Thread {
        private Image img;
        private boolean isCompose;
        private String text;

        public LoadShareImageThread(Image img, String text, boolean isCompose) {
            this.img = img;
            this.text = text;
            this.isCompose = isCompose;
        }

        @Override
        public void run() {
            // Blocking load that runs on this worker thread.
            Bitmap image = ImageLoader.getInstance().syncLoadLocalImage(img, true);
            if (isCancelThead) {
                isCancelThead = false;
                return;
            }

            // A null bitmap and a failed save both send the failure message. On success,
            // sendWithLocalImage is called from this worker thread.
            if (image == null) {
                LogUtil.w("Weibo", "load image err:" + img.getFileUrl());
                mHandler.sendEmptyMessage(MESSAGE_SHARED_FAILD);
            } else {
                if (isCompose) {
                    image = getSpecifiedsizeBitmap(image);
                }
                if (saveFile(image, IMAGE_PATH, FILENAME)) {
                    sendWithLocalImage(IMAGE_PATH + FILENAME, text);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_SHARED_FAILD);
                }
            }
        }

    }
}
