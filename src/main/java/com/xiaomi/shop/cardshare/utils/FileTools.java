/*
 * Bitmap helpers: saving to a JPEG file, encoding to JPEG bytes, decoding with a reduced sample
 * size and redrawing into a target size. The decoders take inSampleSize from calculateSampleSize.
 * createScaledBitmap pairs calculateSrcRect, which crops for CENTER_CROP, with calculateDstRect,
 * which fits for FIT_XY. Every encode is JPEG at quality 100, so transparency is lost.
 */
package com.xiaomi.shop.cardshare.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileTools {

    /**
     * 从url中获取文件名
     */
    public static String getUrlName(String url) {
        // Example: "dir/photo.jpg" gives "photo". A null or empty value, a value with no slash, or
        // one whose last dot comes before its last slash is returned unchanged.
        if (!TextUtils.isEmpty(url) && url.contains("/") && url.lastIndexOf(".") > url.lastIndexOf("/")) {
            return url.substring(
                    url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        }
        return url;
    }

    /**
     * 保存Bitmap到文件
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        // A null bitmap fails without touching the file; an existing file at the path is deleted
        // first so the new image replaces it.
        if (bitmap == null) {
            return false;
        }

        File imgFile = new File(filePath);
        if (imgFile.exists()) {
            imgFile.delete();
        }

        boolean loadSucceful = false;
        FileOutputStream os = null;
        try {
            imgFile.createNewFile();
            os = new FileOutputStream(imgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            // Success here means no IOException was thrown while creating, writing and flushing
            // the file.
            loadSucceful = true;
        } catch (IOException e) {
            loadSucceful = false;
        } finally {
            // Closing in finally releases the stream on success and on failure alike.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                // 关闭失败不影响结果
            }
        }
        return loadSucceful;
    }

    /**
     * 压缩Bitmap,JPEG压缩，不支持透明背景
     */
    public static Bitmap decodeStream(Bitmap bitmap,
                                      int reqWidth, int reqHeight, ImageView.ScaleType scaleType) {
        // Re-encodes the bitmap to JPEG in memory and decodes it again with a sample size, so the
        // copy loses alpha and is downsampled by an integer factor.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = calculateSampleSize(bitmap.getWidth(), bitmap.getHeight(), reqWidth, reqHeight, scaleType);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    /**
     * Two-pass decode. The first call, with inJustDecodeBounds set, only fills outWidth and
     * outHeight for calculateSampleSize. The flag must be reset before the second call, or no
     * pixels come back.
     */
    public static Bitmap decodeFile(String imgFile, int reqWidth,
                                    int reqHeight, ImageView.ScaleType scaleType) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFile, opt);
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = calculateSampleSize(opt.outWidth, opt.outHeight, reqWidth, reqHeight, scaleType);
        return BitmapFactory.decodeFile(imgFile, opt);
    }

    /**
     * Draws the cropped source rectangle into a new ARGB_8888 bitmap sized by the destination
     * rectangle, with bitmap filtering. Example: 400x200 into 100x100 with CENTER_CROP maps source
     * (100,0,300,200) onto a 100x100 bitmap.
     */
    public static Bitmap createScaledBitmap(Bitmap srcBmp, int reqWidth,
                                            int reqHeight, ImageView.ScaleType scaleType) {
        Rect srcRect = calculateSrcRect(srcBmp.getWidth(), srcBmp.getHeight(), reqWidth, reqHeight, scaleType);
        Rect dstRect = calculateDstRect(srcBmp.getWidth(), srcBmp.getHeight(), reqWidth, reqHeight, scaleType);
        Bitmap dstBmp = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBmp);
        canvas.drawBitmap(srcBmp, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return dstBmp;
    }

    /**
     * Picks an integer downsampling factor by comparing aspect ratios: FIT_XY divides along the
     * relatively longer side, other types along the shorter one. Example: 4000x2000 into 1000x1000
     * gives 4 for FIT_XY and 2 otherwise. A result of 0, when the bitmap is smaller than
     * requested, is treated by BitmapFactory as 1. reqWidth and reqHeight must be positive.
     */
    public static int calculateSampleSize(int bmpWidth, int bmpHeight,
                                          int reqWidth, int reqHeight, ImageView.ScaleType scaleType) {
        int simpleSize = 1;
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            float dstScale = (float) bmpWidth / (float) bmpHeight;
            float reqScale = (float) reqWidth / (float) reqHeight;
            if (dstScale > reqScale) {
                simpleSize = bmpWidth / reqWidth;
            } else {
                simpleSize = bmpHeight / reqHeight;
            }
        } else {
            float dstScale = (float) bmpWidth / (float) bmpHeight;
            float reqScale = (float) reqWidth / (float) reqHeight;
            if (dstScale > reqScale) {
                simpleSize = bmpHeight / reqHeight;
            } else {
                simpleSize = bmpWidth / reqWidth;
            }
        }
        return simpleSize;
    }

    /**
     * Encodes to JPEG bytes. When needRecycle is true, the bitmap is recycled right after
     * compressing, so the caller must not use it afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * For CENTER_CROP, returns the centered source region that has the destination's aspect ratio;
     * any other type uses the whole source. Example: 400x200 to 100x100 compares aspect 2 with 1,
     * giving width 200, left 100 and Rect(100,0,300,200).
     */
    public static Rect calculateSrcRect(int srcWidth, int srcHeight,
                                        int destWidth, int destHeight, ImageView.ScaleType scaleType) {
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            float srcAspect = (float) srcWidth / 1.0f
                    / srcHeight;
            float destAspect = (float) destWidth / 1.0f
                    / destHeight;
            if (srcAspect > destAspect) {
                int srcRectWidth = (int) (srcHeight * destAspect);
                int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                int srcRectRight = srcRectWidth + srcRectLeft;
                return new Rect(srcRectLeft, 0, srcRectRight, srcHeight);
            } else {
                int srcRectHeight = (int) (srcWidth / destAspect);
                int scrRectTop = (srcHeight - srcRectHeight) / 2;
                int scrRectBottom = srcRectHeight + scrRectTop;
                return new Rect(0, scrRectTop, srcWidth, scrRectBottom);
            }
        } else {
            return new Rect(0, 0, srcWidth, srcHeight);
        }
    }

    /**
     * For FIT_XY, returns a top-left rectangle that keeps the source aspect ratio inside the
     * destination, e.g. 400x200 into 100x100 gives Rect(0,0,100,50). Any other type fills the
     * whole destination.
     */
    public static Rect calculateDstRect(int srcWidth, int srcHeight,
                                        int destWidth, int destHeight, ImageView.ScaleType scaleType) {
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            float srcAspect = (float) srcWidth / 1.0f
                    / srcHeight;
            float destAspect = (float) destWidth / 1.0f
                    / destHeight;
            if (srcAspect > destAspect) {
                return new Rect(0, 0, destWidth,
                        (int) (destWidth / srcAspect));
            } else {
                return new Rect(0, 0, (int) (destHeight
                        * srcAspect), destHeight);
            }
        } else {
            return new Rect(0, 0, destWidth, destHeight);
        }
    }
}
