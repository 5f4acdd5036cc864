/*
 * Scales pictures from a file path, a content URI or an existing bitmap down to a target size. The
 * two @UncheckedException overloads build a join point and a closure holding their arguments, then
 * hand both to UncheckedExceptionAspect's around advice, which is expected to call the matching
 * ...Body method. The path and URI variants decode a bitmap and delegate to the bitmap variant.
 * When that variant returns a new bitmap, they recycle the intermediate one. Negative sizes give
 * null, and a size of zero leaves that dimension free.
 */
package com.xiaomi.jr.feature.photo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.xiaomi.jr.common.opt.UncheckedException;
import com.xiaomi.jr.common.opt.UncheckedExceptionAspect;
import com.xiaomi.jr.common.utils.BitmapUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.io.IOException;
import java.io.InputStream;

public class Utils {
    /**
     * Static join point parts for the two advised overloads, filled once by the static initializer
     * before either overload can run.
     */
    private static JoinPoint.StaticPart scalePictureByPathJp;
    private static JoinPoint.StaticPart scalePictureByBitmapJp;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("Utils.java", Utils.class);
        // The parameter type and name strings describe the path overload's signature, so they must
        // change with it.
        scalePictureByPathJp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "scalePicture", "com.xiaomi.jr.feature.photo.utils.Utils", "int:int:java.lang.String", "outputWidth:outputHeight:filePath", "", "android.graphics.Bitmap"), 18);
        scalePictureByBitmapJp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "scalePicture", "com.xiaomi.jr.feature.photo.utils.Utils", "int:int:android.graphics.Bitmap", "dstWidth:dstHeight:oriBitmap", "", "android.graphics.Bitmap"), 69);
    }

    @UncheckedException
    public static Bitmap scalePicture(int outputWidth, int outputHeight, String filePath) {
        // The join point carries the boxed arguments for the aspect, while the closure gets the
        // same values in the order its run method reads them.
        JoinPoint makeJP = Factory.makeJP(scalePictureByPathJp, null, null, new Object[]{
                Conversions.intObject(outputWidth), Conversions.intObject(outputHeight), filePath});
        return (Bitmap) UncheckedExceptionAspect.aspectOf().aroundExecUncheckedExceptionMethod(
                new ScalePathClosure(new Object[]{Conversions.intObject(outputWidth), Conversions.intObject(outputHeight), filePath, makeJP}).linkClosureAndJoinPoint(
                        65536));
    }

    /**
     * Returns null for a negative size or an undecodable file, since BitmapFactory.decodeFile
     * yields null there.
     */
    static final Bitmap scalePictureFromPathBody(int outputWidth, int outputHeight, String filePath,
                                                 JoinPoint joinPoint) {
        Bitmap bitmap;
        if (outputWidth < 0 || outputHeight < 0) {
            return null;
        }
        Bitmap oriBitmap = BitmapFactory.decodeFile(filePath);
        if (oriBitmap == null) {
            return null;
        }
        int degree = BitmapUtils.parseImageDegree(filePath);
        // A non-zero orientation angle produces a rotated copy, and the decoded original is
        // recycled at once to free its pixels.
        if (degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            bitmap = Bitmap.createBitmap(oriBitmap, 0, 0, oriBitmap.getWidth(), oriBitmap.getHeight(), m,
                    false);
            oriBitmap.recycle();
        } else {
            bitmap = oriBitmap;
        }
        // The bitmap overload may return its input unchanged, so recycling only a different result
        // keeps the caller from receiving a recycled bitmap.
        Bitmap output = scalePicture(outputWidth, outputHeight, bitmap);
        if (output != bitmap) {
            bitmap.recycle();
        }
        return output;
    }

    /**
     * This overload is not routed through the aspect and applies no rotation; it returns null on
     * bad arguments, on any exception while opening or decoding, or when decoding yields nothing.
     */
    public static Bitmap scalePicture(Context context, int outputWidth, int outputHeight, Uri uri) {
        if (outputWidth < 0 || outputHeight < 0 || context == null || uri == null) {
            return null;
        }
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed whether decoding succeeded or threw, and errors from closing
            // are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        if (bitmap == null) {
            return null;
        }

        Bitmap output = scalePicture(outputWidth, outputHeight, bitmap);
        if (output != bitmap) {
            bitmap.recycle();
        }
        return output;
    }

    @UncheckedException
    public static Bitmap scalePicture(int dstWidth, int dstHeight, Bitmap oriBitmap) {
        JoinPoint makeJP = Factory.makeJP(scalePictureByBitmapJp, null, null, new Object[]{
                Conversions.intObject(dstWidth), Conversions.intObject(dstHeight), oriBitmap});
        return (Bitmap) UncheckedExceptionAspect.aspectOf().aroundExecUncheckedExceptionMethod(
                new ScaleBitmapClosure(new Object[]{Conversions.intObject(dstWidth), Conversions.intObject(dstHeight), oriBitmap, makeJP}).linkClosureAndJoinPoint(
                        65536));
    }

    static final Bitmap scalePictureFromBitmapBody(int dstWidth, int dstHeight, Bitmap oriBitmap, JoinPoint joinPoint) {
        Bitmap output;

        if (dstWidth < 0 || dstHeight < 0) {
            return null;
        }

        // No upscaling happens: if either side already fits, the original comes back. For example,
        // 800x600 with target 1000x500 is returned as is because 800 <= 1000.
        if (oriBitmap.getWidth() <= dstWidth || oriBitmap.getHeight() <= dstHeight) {
            return oriBitmap;
        }

        if (dstWidth > 0 && dstHeight > 0) {
            // With both targets set, BitmapUtils.buildCropConfig supplies a source region and a
            // scale factor, and the region is cut and scaled in one filtered createBitmap call.
            BitmapUtils.CropConfig config = BitmapUtils.buildCropConfig(oriBitmap, dstWidth, dstHeight);
            Matrix matrix = new Matrix();
            matrix.postScale(config.scale, config.scale);
            output = Bitmap.createBitmap(oriBitmap, config.xInSrc, config.yInSrc, config.widthInSrc, config.heightInSrc,
                    matrix, true);
        } else if (dstWidth > 0) {
            // Only the width is fixed, so the height keeps the aspect ratio: 2000x1000 with
            // dstWidth 500 gives 500 / 2000 * 1000 = 250.
            output = Bitmap.createScaledBitmap(oriBitmap, dstWidth,
                    (int) (dstWidth * 1.0f / oriBitmap.getWidth() * oriBitmap.getHeight()), true);
        } else if (dstHeight > 0) {
            // Only the height is fixed, so 1200x900 with dstHeight 300 gives a width of 300 / 900
            // * 1200 = 400.
            output = Bitmap.createScaledBitmap(oriBitmap,
                    (int) (dstHeight * 1.0f / oriBitmap.getHeight() * oriBitmap.getWidth()), dstHeight, true);
        } else {
            // Both targets are zero, so there is no constraint and the input is returned
            // unchanged.
            return oriBitmap;
        }
        return output;
    }
}
