/*
 * Downloads a bitmap or takes one directly, asks for storage permission through the hosting
 * Activity, and writes the image as a JPEG into the external picture directory on a background
 * queue. The path of the most recent save is kept in one static field, and the delete method reads
 * that field later. A single static listener is told when a write succeeds. A Picasso target per
 * URL feeds downloads into the same save path, and failures show a toast on the UI thread.
 */
package com.xiaomi.shop.shareapi.channel.qq;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.xiaomi.shop.lib.imagesave.R;
import com.xiaomi.shop.permission.FileUtils;
import com.xiaomi.shop.permission.PermissionAbsCallBack;
import com.xiaomi.shop.permission.PermissionFragment;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 下载或者保存图片到本地
 */
public class ImageSaveUtil {
    /**
     * Maps each URL that is still loading to its target; the entry keeps a strong reference to the
     * target until onBitmapLoaded or onBitmapFailed removes it.
     */
    private static HashMap<String, ImageDownloadTarget> sTargets = new HashMap<String, ImageDownloadTarget>();
    /**
     * Only one listener exists at a time; each setOnSaveListener call replaces the previous one,
     * and the current listener is called for every later successful save, whoever started it.
     */
    public static OnSaveListener mOnSaveListener;
    /**
     * Absolute path of the last file scheduled for writing; it is set before the write runs, so it
     * may name a file that was never written.
     */
    private static String mLocalImg;


    public static void downloadAndSaveImage(Context context, String imgUrl) {
        if (context == null || TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // A second request for a URL that is still loading is dropped, so each download is saved
        // once.
        if (sTargets.containsKey(imgUrl)) {
            return;
        }
        ImageDownloadTarget target = new ImageDownloadTarget(context, imgUrl);
        sTargets.put(imgUrl, target);
        PicUtil.getInstance().getPicasso().load(imgUrl).into(target);
    }


    /**
     * 保存bitmap
     */
    public static String saveBitmap(Context context, final Bitmap bitmap) {
        if (bitmap == null) {
            onFail();
            return "";
        }
        // Unwraps the context to find an Activity; a null or non-Activity context, or a finishing
        // Activity, fails at once with a toast.
        Activity act = getActivity(context);
        if (act != null && !act.isFinishing()) {
            // A one-element array lets the anonymous callback store the path into a local that the
            // method can return.
            final String[] picPath = {""};
            String[] permission = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
            PermissionFragment.getInstance(act).requestPermissionWithFailDialog(permission, act.getResources().getString(R.string.aar_libs_choose_photo_picker_permission_fail_tips), null, new PermissionAbsCallBack() {
                @Override
                public void onPermissionApplySuccess() {
                    picPath[0] = saveBitmapToFile(bitmap);
                }
            });
            // Returns whatever the callback has stored by the time requestPermissionWithFailDialog
            // returns: the file path if permission was granted and the callback has already run,
            // otherwise "".
            return picPath[0];
        } else {
            onFail();
            return "";
        }
    }

    private static String saveBitmapToFile(final Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        final String[] picPath = {""};
        File picDir = FileUtils.getExternalPicDir();
        // The name is mishop_export_ followed by the current millisecond count and .jpg, which
        // keeps names from successive saves apart.
        String imageName = "mishop_export_" + System.currentTimeMillis() + ".jpg";
        final File file = new File(picDir, imageName);
        picPath[0] = file.getAbsolutePath();
        // The path is recorded and returned before the write happens, so it stays set even if the
        // write later fails.
        setLocalImg(picPath[0]);
        // The JPEG encoding and file write run on sStageQueue, and success or failure is reported
        // from that runnable.
        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                boolean success = saveBitmapToFile(bitmap, file);
                if (success) {
                    onSuccess(file);
                } else {
                    onFail();
                }
            }
        });
        return picPath[0];
    }

    public static void deleteImgFromFile(Context context, String imgUrl) {
        // Only the last recorded path is used; both parameters are ignored. Before any save,
        // getLocalImg() is null and there is nothing to delete.
        if (getLocalImg() == null) {
            return;
        }
        File file = new File(getLocalImg());
        // The file is deleted and a media scan is then broadcast for the same path, so the gallery
        // drops its entry.
        if (file.isFile() && file.exists()) {
            file.delete();
            notifyAlbumUpdate(file);
        }
    }


    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Encodes at JPEG quality 100; with Base64.DEFAULT the text contains line breaks.
                // The method returns null for a null bitmap or after an IOException.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    private static void notifyAlbumUpdate(File photo) {
        try {
            Uri localUri = Uri.fromFile(photo);
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            localIntent.setData(localUri);
            ShopApp.instance.sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        boolean isSuccess = true;
        // JPEG has no alpha, so the mutable copy is filled white and the original is drawn on top;
        // transparent pixels come out white.
        Bitmap bmCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmCopy);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        FileOutputStream fos = null;
        try {
            // Any exception while opening or writing the file yields false, and the stream is
            // closed in every case.
            fos = new FileOutputStream(file);
            // The boolean result of compress decides success.
            isSuccess = bmCopy.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            isSuccess = false;
        } finally {
            closeQuitely(fos);
        }
        return isSuccess;
    }

    private static void closeQuitely(OutputStream fos) {
        if (fos != null) {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    private static void onSuccess(final File file) {
        // The scan broadcast is posted to the UI thread, but the listener below is called directly
        // on the thread running onSuccess, which for saves is the sStageQueue thread.
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.fromFile(file);
                ShopApp.instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        });
        if (mOnSaveListener != null) {
            WeakReference<File> f = new WeakReference<File>(file);
            mOnSaveListener.onSaveSuccess(f.get());
        }
    }

    public static void setLocalImg(String mLocalPic) {
        ImageSaveUtil.mLocalImg = mLocalPic;
    }

    public static String getLocalImg() {
        return mLocalImg;
    }


    private static void onFail() {
        // The toast is posted to the UI thread because onFail is also reached from the background
        // write.
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("分享失败");
            }
        });
    }


    /**
     * Follows getBaseContext() through ContextWrapper layers until it reaches an Activity; a base
     * context that is neither, such as the one under the Application, ends in null.
     */
    public static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return null;
    }


    public interface OnSaveListener {
        void onSaveSuccess(File localImg);
    }

    /**
     * bitmap保存目标类
     */
    private static class ImageDownloadTarget implements Target {
        private WeakReference<Context> mActivityWeakReference;
        private String mImageUrl;

        private ImageDownloadTarget(Context activityWr, String imageUrl) {
            mActivityWeakReference = new WeakReference<Context>(activityWr);
            mImageUrl = imageUrl;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The context may already have been collected, giving null, which saveBitmap treats as
            // a failure.
            saveBitmap(mActivityWeakReference.get(), bitmap);
            // Removing the entry lets the same URL be downloaded again later.
            sTargets.remove(mImageUrl);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            ImageSaveUtil.onFail();
            sTargets.remove(mImageUrl);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

    public static void setOnSaveListener(OnSaveListener listener) {
        mOnSaveListener = listener;

    }

}
