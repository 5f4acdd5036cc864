/*
 * Fetches images through the Fresco pipeline synchronously and shrinks bitmaps into JPEG byte
 * arrays under a size limit. All loadBitmap overloads end in the URI version with optional resize
 * options, which blocks the caller on a latch until the subscriber reports a result or a failure,
 * then returns a copy of the decoded bitmap or null. createBitmapByWidth crops overly tall images
 * and rescales until the JPEG from bmpToByteArray is below the limit.
 */
package com.xiaomi.retail.mirnsdk2.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.xiaomi.retail.mirnsdk2.MiRNSdkEnv;
import com.xiaomi.retail.mirnsdk2.log.MRnLog;
import com.xiaomi.shop2.privacy.BusinessUtil;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nullable;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    public static Bitmap loadBitmap(String url) {
        return loadBitmap(Uri.parse(url));
    }

    public static Bitmap loadBitmap(String url, ResizeOptions resizeOptions) {
        return loadBitmap(Uri.parse(url), resizeOptions);
    }

    public static Bitmap loadBitmap(Uri uri) {
        return loadBitmap(uri, null);
    }

    public static Bitmap loadBitmap(Uri uri, ResizeOptions resizeOptions) {
        ImageRequest build = BusinessUtil.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .setResizeOptions(resizeOptions)

                .build();
        // Blocks the calling thread until the pipeline answers; the map manager calls it from an
        // IO thread.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(build, MiRNSdkEnv.getInstance().getContext());
        // The one-element array lets the anonymous subscriber hand its result back, and the latch
        // makes it visible to the waiting thread.
        final Bitmap[] result = new Bitmap[1];
        CountDownLatch countDownLatch = new CountDownLatch(1);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (null != bitmap) {
                    // Copied because the pipeline's bitmap belongs to a reference that Fresco
                    // releases after this callback.
                    Bitmap bitmap1 = bitmap.copy(bitmap.getConfig(), false);
                    result[0] = bitmap1;
                } else {
                    result[0] = null;
                    MRnLog.e(TAG, "loadBitmap failed,bitmap = null");
                }
                // Both callbacks count down, so await returns after either outcome.
                countDownLatch.countDown();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                result[0] = null;
                countDownLatch.countDown();
            }
        }, CallerThreadExecutor.getInstance());
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            // If interrupted, the method returns whatever the result holds at that moment,
            // normally null.
            MRnLog.w(TAG, "wait loadBitmap error:", e);
        }
        return result[0];
    }

    public static byte[] createBitmapByWidth(Bitmap source, float heightMaxMultiple, int limitSize) {
        byte[] content = null;
        int width = source.getWidth();
        int height = source.getHeight();
        //输出限制比例
        double imgProportion = (double) height / width;
        //处理比例过大图片
        if (heightMaxMultiple > 0 && imgProportion > heightMaxMultiple) {
            //取前(限制比例*图片宽度)宽
            source = Bitmap.createBitmap(source, 0, 0, width, (int) (width * heightMaxMultiple));
        }
        //压缩图片
        content = bmpToByteArray(source, 75);
        //按比例均衡压缩图片
        float scale = (float) Math.sqrt(limitSize / (double) content.length);
        // Worked example: a width of 100 and height of 300 with heightMaxMultiple 2 keeps the top
        // 100 by 200; if its JPEG is 400000 bytes against a limit of 100000, the first scale is
        // sqrt(0.25) = 0.5, times 0.9 gives 0.45. A heightMaxMultiple of zero or less turns
        // cropping off.
        scale *= 0.9f;
        // Each pass scales the cropped source by the running total scale, not the previous result;
        // an image already under the limit skips the loop and keeps quality 75.
        while (content.length >= limitSize) {
            Matrix matrix1 = new Matrix();
            int widthFix = source.getWidth();
            int heightFix = source.getHeight();
            matrix1.preScale(scale, scale);
            Bitmap resizedBitmap = Bitmap.createBitmap(source, 0, 0, widthFix, heightFix, matrix1, false);
            content = bmpToByteArray(resizedBitmap, 75);
            resizedBitmap.recycle();
            // If the 0.45 pass gives 150000 bytes, sqrt(100000/150000) * 0.9 is about 0.73, so the
            // next pass uses about 0.33; when the file is already close to the limit the factor is
            // capped at 0.9.
            double redundant = (float) Math.sqrt(limitSize / (double) content.length) * 0.9f;
            // 每轮缩小比例不超过 0.9
            if (redundant > 0.9) {
                redundant = 0.9;
            }
            scale *= (float) redundant;
        }
        return content;
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final int quality) {
        // A null bitmap gives a null array instead of an exception.
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
