/*
 * Shares text, and optionally an image, to the Weibo app by starting its edit screen with an
 * explicit SEND intent, but only when the package is installed. sendWithRemoteImage loads the
 * image through ImageLoader on a new thread and saves it as a JPEG at a fixed external-storage
 * path. It then passes that file to sendWithLocalImage. If loading or saving fails, it falls back
 * to text only.
 */
package com.xiaomi.shop.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.model.Image;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Weibo {

    /**
     * Every remote-image share writes to this same file, so a new share overwrites the image saved
     * by the last one.
     */
    public static final String FILENAME = "sharetoweibo.jpg";

    private static final String WEIBO_PACKAGE_NAME = "com.sina.weibo";

    private Context mContext;

    private static final int MESSAGE_OPEN_SHARE = 1;

    private static final int MESSAGE_SHARED_FAILD = 2;

    /**
     * Ends with a slash because saveFile joins the path and file name directly.
     */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory()+"/mishop/";

    public Weibo(Context context) {
        mContext = context;
    }

    public void sendWithLocalImage(String imagePath, String content) {
        boolean exist = CheckWeiboInfo();
        if (exist) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.setType("image/*");
            if (!TextUtils.isEmpty(imagePath)) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));// 分享的内容
            }
            if (content != null) {
                intent.putExtra(Intent.EXTRA_TEXT, content);
            }

            // Targets the app's EditActivity directly, so no app chooser is shown.
            intent.setComponent(new ComponentName(WEIBO_PACKAGE_NAME, WEIBO_PACKAGE_NAME
                    + ".EditActivity"));
            mContext.startActivity(intent);
        }
    }

    /**
     * Returns true only when the package manager finds the package; the not-found exception is
     * caught, which leaves packageInfo null.
     */
    public boolean CheckWeiboInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(WEIBO_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * Writes the bitmap as a JPEG at quality 80; returns false when writing or closing throws an
     * IOException.
     */
    private boolean saveFile(Bitmap bm, String externalPath, String fileName) {
        File fileDir = new File(externalPath);
        // mkdir creates only the last directory level, so a missing parent directory makes the
        // file open fail.
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        boolean result = true;
        String dirs = externalPath + fileName;
        File myCaptureFile = new File(dirs);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Closes again here so the stream is also closed when compress or flush throws.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        return result;

    }

    /**
     * An empty url shares text at once. Otherwise the image is loaded on a new thread, and if
     * loading returns null or saving fails the share falls back to text only.
     */
    public void sendWithRemoteImage(final String url, final String content) {
        if (TextUtils.isEmpty(url)) {
            sendWithLocalImage(null, content);
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Bitmap image = ImageLoader.getInstance().syncLoadLocalImage(new Image(url), true);
                    if (image == null) {
                        LogUtil.w("Weibo", "load image err:" + url);
                        sendWithLocalImage(null, content);
                    } else {
                        // A failed save passes null, which shares the text without an image.
                        sendWithLocalImage(saveFile(image, IMAGE_PATH, FILENAME)
                                ? IMAGE_PATH + FILENAME : null, content);
                    }
                }
            }).start();

        }
    }
}
