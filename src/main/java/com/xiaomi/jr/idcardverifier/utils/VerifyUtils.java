/*
 * Groups helpers for the verifier screens. They map quality-check failure types to user-facing
 * messages and clip a bitmap into a rounded rectangle. They also show long toasts that are
 * reported as stat events, read the card quality model bytes from assets, and return device info
 * parameters.
 */
package com.xiaomi.jr.idcardverifier.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.megvii.idcardquality.IDCardQualityResult;
import com.megvii.idcardquality.bean.IDCardAttr;
import com.xiaomi.jr.common.utils.DeviceInfoHelper;
import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.idcardverifier.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class VerifyUtils {

    public static String faceppError2HumanStr(Context context, IDCardQualityResult.IDCardFailedType failedType,
            IDCardAttr.IDCardSide side) {
        // Failure types not listed below leave the result null.
        String result = null;
        switch (failedType) {
            case QUALITY_FAILED_TYPE_NOIDCARD:
                result = context.getString(R.string.verify_scan_failed_type_no_id);
                break;
            case QUALITY_FAILED_TYPE_BLUR:
                result = context.getString(R.string.verify_scan_failed_type_blur);
                break;
            case QUALITY_FAILED_TYPE_BRIGHTNESSTOOHIGH:
                result = context.getString(R.string.verify_scan_failed_type_brightness_too_high);
                break;
            case QUALITY_FAILED_TYPE_BRIGHTNESSTOOLOW:
                result = context.getString(R.string.verify_scan_failed_type_brightness_too_low);
                break;
            case QUALITY_FAILED_TYPE_OUTSIDETHEROI:
                result = context.getString(R.string.verify_scan_failed_type_outside_the_roi);
                break;
            case QUALITY_FAILED_TYPE_SIZETOOLARGE:
                result = context.getString(R.string.verify_scan_failed_type_size_too_large);
                break;
            case QUALITY_FAILED_TYPE_SIZETOOSMALL:
                result = context.getString(R.string.verify_scan_failed_type_size_too_small);
                break;
            case QUALITY_FAILED_TYPE_SPECULARHIGHLIGHT:
                result = context.getString(R.string.verify_scan_failed_type_specular_high_light);
                break;
            case QUALITY_FAILED_TYPE_TILT:
                result = context.getString(R.string.verify_scan_failed_type_tilt);
                break;
            case QUALITY_FAILED_TYPE_SHADOW:
                result = context.getString(R.string.verify_scan_failed_type_shadow);
                break;
            case QUALITY_FAILED_TYPE_WRONGSIDE:
                // A back side gets the back-side message, and any other side, including null, gets
                // the front-side message.
                result = side == IDCardAttr.IDCardSide.IDCARD_SIDE_BACK ? context.getString(R.string.verify_scan_failed_type_wrong_side_back) :
                        context.getString(R.string.verify_scan_failed_type_wrong_side_front);
                break;
        }
        return result;
    }

    /**
     * 裁减成圆角
     */
    public static Bitmap clipToRoundRectBitmap(final Bitmap bitmap, final int width, final int height,
                                               final int pixels) {
        // setBounds below stretches the source bitmap to the target width and height.
        Drawable originDrawable = new BitmapDrawable(bitmap);
        Bitmap dstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(dstBitmap);
        RectF mRectF = new RectF(0, 0, width, height);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The colour only needs to be opaque, because the rounded rectangle serves purely as an
        // alpha mask.
        mPaint.setColor(0xffff0000);
        mCanvas.drawRoundRect(mRectF, pixels, pixels, mPaint);
        // When the layer is restored, SRC_IN keeps layer pixels only where the rounded rectangle
        // was drawn and replaces the red there.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        originDrawable.setBounds(0, 0, width, height);
        // The mask must be drawn before this layer is opened. The drawable is then drawn into the
        // layer, and restore composites it through the paint's transfer mode.
        mCanvas.saveLayer(mRectF, mPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG
                | Canvas.ALL_SAVE_FLAG);
        originDrawable.draw(mCanvas);
        // Without this restore the layer is never composited and the result keeps only the red
        // rounded rectangle.
        mCanvas.restore();
        return dstBitmap;
    }

    public static void showToast(Context context, int resId) {
        // The resource is resolved to text so the same string is both shown and reported.
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String string) {
        // Uses the application context, and every toast is also recorded as a stat event with its
        // text under "desc".
        Utils.showToast(context.getApplicationContext(), string, Toast.LENGTH_LONG);
        Map<String, String> map = new HashMap<>();
        map.put("desc", string);
        // stat adds the shared parameters into this new map.
        VerifyStatUtils.stat(R.string.stat_toast_error, map);
    }

    public static byte[] readModel(Context context) {
        InputStream isModel = null;
        try {
            // Reads the asset named idcard_model. An IOException prints its stack trace and
            // returns null, and the stream is closed in finally on both paths.
            isModel = context.getAssets().open("idcard_model");
            return FileUtils.readStreamAsBytes(isModel);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            Utils.closeSafely(isModel);
        }
    }

    /**
     * The device parameters every verification request carries.
     */
    public static Map<String, String> getDeviceParameters(Context context) {
        // Delegates to DeviceInfoHelper and returns its map unchanged.
        return DeviceInfoHelper.getDeviceInfo(context);
    }
}
