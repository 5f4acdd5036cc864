/*
 * Downloads an image by URL, or takes a ready Bitmap, writes it as a JPEG into the external
 * pictures folder and asks the media scanner to index it. The path runs from downloadAndSaveImage
 * through Picasso and ImageDownloadTarget to saveBitmap. saveBitmap checks the host Activity and
 * storage permissions, then saveBitmapToFile writes on AndroidUtil.sStageQueue and reports through
 * onSuccess or onFail. All state is static: sTargets tracks URLs in flight, and mOnSaveListener is
 * one shared listener.
 */
package com.xiaomi.shop.lib.imagesave;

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

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.xiaomi.shop.permission.FileUtils;
import com.xiaomi.shop.permission.PermissionAbsCallBack;
import com.xiaomi.shop.permission.PermissionFragment;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImageSaveUtil {
    /**
     * Keeps each pending target strongly reachable, since Picasso holds Target objects only
     * weakly. It also serves as an in-flight set keyed by URL; entries leave in onBitmapLoaded or
     * onBitmapFailed.
     */
    private static HashMap<String, ImageDownloadTarget> sTargets = new HashMap<>();

    public static void downloadAndSaveImage(Context context, String url) {
        //利用Picasso进行下载后保存至相册
        if (context == null || TextUtils.isEmpty(url)){
            return;
        }
        // A URL that is already downloading is ignored, so two quick taps start one load and one
        // save.
        if (sTargets.containsKey(url)){
            return;
        }
        ImageDownloadTarget target = new ImageDownloadTarget(context,url);
        sTargets.put(url,target);
        PicUtil.getInstance().getPicasso().load(url).into(target);
    }

    public static void saveBitmap(final Context context, final Bitmap bitmap) {
        if (bitmap== null) {
            onFail();
            return;
        }

        // Walks through ContextWrapper layers to the Activity that the permission fragment needs;
        // a context with no Activity underneath yields null and ends in onFail.
        final Activity host = getActivity(context);
        if (host == null || host.isFinishing()) {
            onFail();
            return;
        }

        String[] permissions =
                new String[]{
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"
                };

        // Only the grant path is handled here: saving starts once the permissions are granted, and
        // the tip string is passed as the fail-dialog text.
        PermissionFragment.getInstance(host).requestPermissionWithFailDialog(
                permissions,
                host.getResources().getString(R.string.aar_libs_choose_photo_picker_permission_fail_tips),
                null,
                new PermissionAbsCallBack() {
                    @Override
                    public void onPermissionApplySuccess() {
                        saveBitmapToFile(bitmap);
                    }
                });
   }

    private static void saveBitmapToFile(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        // The write runs in a runnable posted to AndroidUtil.sStageQueue rather than on the
        // caller's thread. Each file gets a name of the form mishop_export_<current millis>.jpg.
        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                File file = FileUtils.getExternalPicDir();
                String fileName = "mishop_export_" + System.currentTimeMillis() + ".jpg";
                File saveFile = new File(file, fileName);
                boolean success = saveBitmapToFile(bitmap, saveFile);
                if (success) {
                    notifyAlbumUpdate(saveFile);
                    onSuccess(saveFile);
                } else {
                    onFail();
                }
            }
        });
    }

    private static void notifyAlbumUpdate(final File file) {
        try {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            ShopApp.instance.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        // JPEG has no alpha, so the pixels are flattened onto white: a mutable ARGB_8888 copy is
        // filled white and the original is drawn over it, so fully transparent pixels come out
        // white.
        Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copyBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);

        OutputStream stream = null;
        boolean success = true;

        try {
            stream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. A false return from compress or any
            // exception, e.g. an unwritable directory, yields false, and the stream is closed in
            // finally either way.
            success = copyBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (Exception e) {
            success = false;
        } finally {
            closeQuitely(stream);
        }
        return success;
    }

    private static void closeQuitely(OutputStream ops) {
        if (ops != null) {
            try {
                ops.close();
            } catch (Exception e) {

            }
        }
    }

    private static void onSuccess(final File file) {
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.fromFile(file);
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                ShopApp.instance.sendBroadcast(localIntent);
                ToastUtil.showLong("图片已保存至相册");
            }
        });
        // The listener runs directly on the thread that did the save, not inside the UI runnable
        // above.
        if (mOnSaveListener != null) {
            mOnSaveListener.onSaveSuccess();
        }
    }

    private static void onFail() {
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("图片保存失败");
            }
        });
    }

    public static Activity getActivity(Context context) {
        // 通过ContextWrapper获得Activity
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

    private static class ImageDownloadTarget implements Target {

        /**
         * The context is held weakly so a pending download does not keep a closed screen alive; if
         * it is cleared, saveBitmap gets null and reports failure.
         */
        private WeakReference<Context> mActivityWeakReference;
        private String mImageUrl;

        private ImageDownloadTarget(Context context,String imageUrl) {
            this.mActivityWeakReference = new WeakReference<Context>(context);
            this.mImageUrl = imageUrl;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            saveBitmap(mActivityWeakReference.get(),bitmap);
            sTargets.remove(mImageUrl);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            onFail();
            sTargets.remove(mImageUrl);
        }
    }
    public static OnSaveListener mOnSaveListener;
    public interface OnSaveListener{
        void onSaveSuccess();
    }

    /**
     * Replaces the single static listener; passing null stops notifications.
     */
    public static void setOnSaveListener(OnSaveListener saveListener){
        mOnSaveListener=saveListener;
    }
}
