package com.xiaomi.jr.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.jr.common.opt.UncheckedException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 与Bitmap相关的工具类集合
 */
public class BitmapUtils {

    public static final int DEFAULT_JPEG_COMPRESS_QUALITY = 70;

    /**
     * Detect if the jpeg image need ratate according exif param
     * @param file the file path of image
     * @return degree need rotate (0,90,180,270)
     */
    public static int parseImageDegree(String file){
        // Stays 0 for normal, mirrored or transposed orientations, a missing tag, or a file that
        // cannot be read; errors are only logged, never thrown.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(file);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (Exception e) {
            MifiLog.w("parseImageDegree: " + e);
        }

        return degree;
    }

    /**
     * Rotate the bitmap
     *
     * @param raw the raw bitmap
     * @return the rotated bitmap
     */
    public static Bitmap rotate(Bitmap raw, int angle) {
        // The caller must use only the returned bitmap: raw is recycled whenever a new bitmap was
        // made, and handed back unchanged if allocation runs out of memory.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = null;
        try {
            rotated = Bitmap.createBitmap(raw, 0, 0, raw.getWidth(), raw.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {

        }
        if (null == rotated) {
            rotated = raw;
        }
        // createBitmap can return raw itself, for example for angle 0 on an immutable bitmap, so
        // recycle only when it made a distinct bitmap.
        if (raw != rotated) {
            raw.recycle();
        }
        return rotated;
    }

    /**
     * Returns false without writing if the file cannot be created. Always writes JPEG at quality
     * 70, and the stream is closed on every path.
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        if (!FileUtils.canCreateNewFile(filePath)) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_JPEG_COMPRESS_QUALITY, fos);
            // 写文件
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.closeSafely(fos);
        }
        return false;
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream ops = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_JPEG_COMPRESS_QUALITY, ops);
        return ops.toByteArray();
    }

    /**
     * JPEG at quality 70, encoded without line breaks so the result fits on one line.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        byte[] byteArray = bitmap2Bytes(bitmap);
        return  byteArray != null ? Base64.encodeToString(byteArray, Base64.NO_WRAP) : null;
    }

    /**
     * Expects single-line Base64. Input that decodes but is not an image gives null.
     */
    public static Bitmap base64ToBitmap(String string) {
        byte[] byteArray = Base64.decode(string, Base64.NO_WRAP);
        return byteArray != null ? BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length) : null;
    }

    /**
     * Resample bitmap, get a compress bitmap to save memory
     * @param context A context instance
     * @param data Image data
     * @param reqWidth The width you want format to
     * @param reqHeight The height you want format to
     * @return The bitmap formatted
     */
    @UncheckedException
    public static Bitmap resampleBitmap(Context context, byte[] data, int reqWidth, int reqHeight) {
        // Decodes in two passes so that only the subsampled bitmap is ever allocated. A zero
        // request leaves that side unconstrained, and zeros on both sides keep full size.
        if (context == null || data == null)
            return null;

        if (reqWidth < 0 || reqHeight < 0)
            return null;

        // step one, get bitmap boundary to decrease the memory
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // Bounds of -1 mean the first pass could not read the data as an image.
        if(options.outWidth == -1 || options.outHeight == -1)
            return null;

        // step two, get scaled down bitmap
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        return BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
    }

    /**
     * Resample bitmap file, get a compress bitmap to save memory
     * @param context A context instance
     * @param path Image file path
     * @param reqWidth The width you want format to
     * @param reqHeight The height you want format to
     * @return The bitmap formatted
     */
    public static Bitmap resampleBitmap(Context context, String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return resampleBitmap(context, Uri.fromFile(new File(path)), reqWidth, reqHeight);
    }

    /**
     * Resample bitmap file, get a compress bitmap to save memory
     * @param context A context instance
     * @param reqWidth The width you want format to
     * @param reqHeight The height you want format to
     * @return The bitmap formatted
     */
    public static Bitmap resampleBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        // Same two-pass decode, but the stream is opened twice because the bounds pass consumes
        // it. Only IOException is caught; a failed open returns null.
        Bitmap bitmap = null;
        InputStream inputStream = null;
        if (context == null)
            return null;

        if (reqWidth < 0 || reqHeight < 0)
            return null;

        try {
            // step one, get bitmap boundary to decrease the memory
            inputStream = context.getContentResolver().openInputStream(uri);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            if (options.outWidth == -1 || options.outHeight == -1)
                return null;

            // step two, get scaled down bitmap
            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            inputStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
        } catch (IOException e) {
            MifiLog.e("compressBitmapWithoutCrop throw exception", e);
        }

        Utils.closeSafely(inputStream);

        return bitmap;
    }

    /**
     * Returns the largest power of two that keeps both decoded sides at or above the request. For
     * example, 4000x3000 with a 1000x1000 request gives 2 (decoded 2000x1500), since 4 would make
     * the height 750.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // A side with request 0 always passes the loop test, so only the other side limits the
        // factor.
        if ((reqWidth > 0 || reqHeight > 0) && (height > reqHeight || width > reqWidth)) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Upscales uniformly by the larger factor so both sides reach their minimum; for example,
     * 100x200 with minimums 300x300 uses 3 and gives 300x600. src is recycled only when it is
     * scaled, otherwise it is returned as is.
     */
    public static Bitmap scaleBitmap(Bitmap src, int minWidth, int minHeight){
        int width = src.getWidth();
        int height = src.getHeight();
        if (width < minWidth || height < minHeight){
            float sx = minWidth * 1.0f / width;
            float sy = minHeight * 1.0f / height;
            float sc = Math.max(sx, sy);
            Matrix matrix = new Matrix();
            matrix.preScale(sc, sc);
            Bitmap scaleBitmap = Bitmap.createBitmap(src, 0, 0, width, height, matrix, false);
            src.recycle();
            return scaleBitmap;
        }
        return src;
    }

    /**
     * Always decodes at half size in each dimension. Any exception gives null.
     */
    public static Bitmap scaleBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int scale = 2;
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;

            ContentResolver resolver = context.getContentResolver();
            inputStream = resolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {

        } finally {
            Utils.closeSafely(inputStream);
        }
        return bitmap;
    }

    /**
     * scale is output pixels per source pixel. The other fields give the source rectangle to crop.
     */
    public static class CropConfig {
        public float scale;
        public int xInSrc;
        public int yInSrc;
        public int widthInSrc;
        public int heightInSrc;
    }

    /**
     * Picks the largest centered source region with the output aspect ratio. For example, a
     * 1000x500 source and a 200x200 output give a 500x500 region at (250, 0) with scale 0.4.
     */
    public static CropConfig buildCropConfig(Bitmap src, int outWidth, int outHeight) {
        CropConfig cropConfig = new CropConfig();
        float width = src.getWidth();
        float height = src.getHeight();
        float sx = width / outWidth;
        float sy = height / outHeight;
        float scale = (sx > sy) ? sy : sx;

        float cWidthToSrc = scale * outWidth;
        float cHeightToSrc = scale * outHeight;
        float xInSrc = (width - cWidthToSrc) / 2;
        float yInSrc = (height - cHeightToSrc) / 2;

        cropConfig.scale = 1.0f / scale;
        cropConfig.xInSrc = (int)xInSrc;
        cropConfig.yInSrc = (int)yInSrc;
        cropConfig.widthInSrc = (int)cWidthToSrc;
        cropConfig.heightInSrc = (int)cHeightToSrc;

        return cropConfig;
    }

    /**
     * Accepts null and bitmaps already recycled, so repeated calls do nothing.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 裁剪矩形区域的bitmap
     *
     * @param showRect 选取的矩形区域框
     * @param bitmap    原始图
     * @param bitmapViewSize    当前ImageView的最大容纳尺寸
     * @return bitmap 裁剪结果图
     */
    public static Bitmap cropRectBitmap(final Rect showRect, final Bitmap bitmap, final Point bitmapViewSize) {
        // showRect is in the coordinates of the bitmap after stretching to bitmapViewSize, without
        // keeping its aspect ratio. It must lie inside that size or createBitmap throws.
        int rectWidth = showRect.right - showRect.left;
        int rectHeight = showRect.bottom - showRect.top;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmapViewSize.x, bitmapViewSize.y, false);
        return Bitmap.createBitmap(scaled, showRect.left, showRect.top, rectWidth, rectHeight);
    }
}
