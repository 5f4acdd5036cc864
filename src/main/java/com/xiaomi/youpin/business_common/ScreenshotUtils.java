/*
 * Stitches a screenshot above a template image taken from a resource, and can first stamp a
 * freshly generated QR code into the template. combineQRCode decodes both images and calls
 * tryReplaceQRCode, which uses genQRCodeBitmap. It then crops a top strip of getStatusBarHeight
 * pixels from the screenshot and scales the template to the screenshot's width. Intermediate
 * bitmaps are recycled once drawn, so the caller owns the returned bitmap. generateTmpFilename and
 * saveBitmapToFile are separate helpers that a caller can chain to store the result as a
 * timestamped JPEG in the external cache directory.
 */
package com.xiaomi.youpin.business_common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class ScreenshotUtils {

    /**
     * Returns null when picPath is empty, templateid is 0, decoding keeps failing or an exception
     * occurs. repeatCount is the number of extra attempts, each made after a one-second sleep on
     * the calling thread, so 2 allows up to three decodes.
     */
    public static Bitmap combineQRCode(Context context, String code, String picPath, int templateid, int repeatCount) {
        if (TextUtils.isEmpty(picPath) || templateid == 0) {
            return null;
        }
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel and has no alpha channel.
            option.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap backGroud = BitmapFactory.decodeFile(picPath, option);

            BitmapFactory.Options optionTemp = new BitmapFactory.Options();
            optionTemp.inPreferredConfig = Bitmap.Config.RGB_565;
            // inScaled false stops density scaling, so the template keeps its raw pixel size; the
            // fixed QR coordinates in tryReplaceQRCode are in those pixels.
            optionTemp.inScaled = false;
            Bitmap template = BitmapFactory.decodeResource(context.getResources(), templateid, optionTemp);

            if (backGroud != null && template != null) {
                Bitmap newTp = tryReplaceQRCode(code, template);
                // Once a QR version exists the original template is freed; otherwise the original
                // is drawn directly.
                if (newTp != null) {
                    template.recycle();
                } else {
                    newTp = template;
                }

                int padHeight = getStatusBarHeight(context);
                int picWidth = backGroud.getWidth();
                int picHeight = backGroud.getHeight();
                int picTpHeight = newTp.getHeight();
                // Output height is the screenshot height, minus the cropped top strip, plus the
                // template height; this holds as is only when the widths match.
                int resultPicHeight = picHeight + picTpHeight - padHeight;
                int templateWidth = newTp.getWidth();

                if (templateWidth != picWidth) {
                    // 状态栏高度按截图宽度相对1080的比例换算
                    if (picWidth != 1080) {
                        // Padding is rescaled only when the widths differ. Integer division
                        // truncates: 72 at width 720 gives 72*720/1080 = 48.
                        padHeight = padHeight * picWidth / 1080;
                    }
                    // 先把模板图按截图宽度等比缩放
                    picTpHeight = picWidth * newTp.getHeight() / newTp.getWidth();
                    // 再计算新图的高度
                    resultPicHeight = picHeight + picTpHeight - padHeight;
                }

                // Example: a 720x1600 screenshot, a 1080x400 template and padding 72 give padding
                // 48, template height 720*400/1080 = 266 and a result height of 1600+266-48 =
                // 1818.
                Rect srcRectBg = new Rect();
                Rect dstRectBg = new Rect();
                srcRectBg.left = 0;
                srcRectBg.right = backGroud.getWidth();
                srcRectBg.top = padHeight;// 跳过顶部的状态栏
                srcRectBg.bottom = backGroud.getHeight();

                dstRectBg.left = 0;
                dstRectBg.right = dstRectBg.left + srcRectBg.width();
                dstRectBg.top = 0;
                // The destination height equals the cropped source height, so the screenshot is
                // copied 1:1, shifted up by padHeight.
                dstRectBg.bottom = srcRectBg.bottom-srcRectBg.top;

                Rect srcRectTp = new Rect();
                Rect dstRectTp = new Rect();
                srcRectTp.left = 0;
                srcRectTp.right = newTp.getWidth();
                srcRectTp.top = 0;
                srcRectTp.bottom = newTp.getHeight();

                // 模板图拉伸到截图宽度，放在截图下方
                dstRectTp.left = 0;
                dstRectTp.right = dstRectTp.left + backGroud.getWidth();
                dstRectTp.top = dstRectBg.bottom;
                // This leaves exactly picTpHeight rows for the template, because resultPicHeight
                // minus (picHeight - padHeight) equals picTpHeight.
                dstRectTp.bottom = resultPicHeight;

                // The result takes the template's bitmap config, and tryReplaceQRCode copies that
                // config from the decoded template.
                Bitmap result = Bitmap.createBitmap(picWidth, resultPicHeight, newTp.getConfig());
                Paint paint = new Paint();
                paint.setAntiAlias(true);

                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(backGroud, srcRectBg, dstRectBg, paint);
                canvas.drawBitmap(newTp, srcRectTp, dstRectTp, paint);

                // Both sources are freed here, so only the returned bitmap stays usable.
                backGroud.recycle();
                newTp.recycle();

                return result;
            } else {
                // Reached when either image failed to decode.
                if (repeatCount > 0) {
                    try {
                        // if there is no content, sleep 1 second to wait content, and try again
                        Thread.sleep(1 * 1000L);
                        // The finally block runs after the recursive call returns and frees this
                        // attempt's decoded bitmaps; each recursive call decodes its own copies.
                        return combineQRCode(context, code, picPath, templateid, repeatCount - 1);
                    } catch (InterruptedException e1) {
                        // After an interrupt, the cleanup runs and control falls through to the
                        // final return null.
                        e1.printStackTrace();
                    } finally {
                        if (backGroud != null) {
                            backGroud.recycle();
                        }
                        if (template != null) {
                            template.recycle();
                        }
                    }
                } else {
                    if (backGroud != null) {
                        backGroud.recycle();
                    }
                    if (template != null) {
                        template.recycle();
                    }
                    return null;
                }
            }
        } catch (Exception e) {
            // Any Exception from decoding, scaling or drawing results in null.
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Returns a new bitmap of the template's size with a QR code drawn into pixels
     * (175,86)-(458,369), or null when code is empty or encoding fails. The input template is not
     * recycled here; combineQRCode does that.
     */
    public static Bitmap tryReplaceQRCode(String code, Bitmap template) {
        // 有二维码才合并新的模板
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        try {
            // 283 equals both 458-175 and 369-86, so the QR bitmap is drawn without scaling.
            Bitmap newTp = genQRCodeBitmap(code, 283, 283);
            if (newTp == null) {
                return null;
            }

            Bitmap result = Bitmap.createBitmap(template.getWidth(), template.getHeight(), template.getConfig());
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            Canvas canvas = new Canvas(result);

            Rect tmpSrcRectTp = new Rect();
            Rect tmpDstRectTp = new Rect();
            tmpSrcRectTp.left = 0;
            tmpSrcRectTp.right = template.getWidth();
            tmpSrcRectTp.top = 0;
            tmpSrcRectTp.bottom = template.getHeight();

            tmpDstRectTp.left = 0;
            tmpDstRectTp.right = template.getWidth();
            tmpDstRectTp.top = 0;
            tmpDstRectTp.bottom = template.getHeight();

            // The template is copied unchanged first, as the background for the QR code.
            canvas.drawBitmap(template, tmpSrcRectTp, tmpDstRectTp, paint);

            tmpSrcRectTp.left = 0;
            tmpSrcRectTp.right = newTp.getWidth();
            tmpSrcRectTp.top = 0;
            tmpSrcRectTp.bottom = newTp.getHeight();

            tmpDstRectTp.left = 175;
            tmpDstRectTp.right = 458;
            tmpDstRectTp.top = 86;
            tmpDstRectTp.bottom = 369;

            canvas.drawBitmap(newTp, tmpSrcRectTp, tmpDstRectTp, paint);

            // The QR bitmap is freed once drawn; the caller owns result.
            newTp.recycle();
            return result;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Produces cacheDir/[prefix_]year_MM_dd_HH_mm_ss[suffix] in local time. The suffix is appended
     * with no separator, so it must carry its own dot, and two calls within the same second return
     * the same name.
     */
    public static String generateTmpFilename(Context context, String prefix, String suffix) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(context.getExternalCacheDir().getAbsolutePath()).append(File.separator);
        if (!TextUtils.isEmpty(prefix)) {
            stringBuilder.append(prefix).append("_");
        }
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH is zero-based, hence the +1; every field after the year is zero-padded to
        // two digits.
        stringBuilder.append(String.format("%d_%02d_%02d_%02d_%02d_%02d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND)));
        if (!TextUtils.isEmpty(suffix)) {
            stringBuilder.append(suffix);
        }
        return stringBuilder.toString();
    }

    /**
     * Returns false for a null bitmap or an empty name, or when the stream cannot be opened or
     * written. A file already at that path is deleted first.
     */
    public static boolean saveBitmapToFile(String filename, Bitmap bitmap) {
        if (bitmap == null || TextUtils.isEmpty(filename)) {
            return false;
        }
        File f = new File(filename);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(f);
            // JPEG drops any alpha channel; 100 is the highest quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        // Returns the screenshot_padding_top dimension resource in pixels for the current display,
        // not a measured status bar.
        return context.getResources().getDimensionPixelSize(R.dimen.screenshot_padding_top);
    }

    public static Bitmap genQRCodeBitmap(String msg, int wid, int hei) throws WriterException {
        // Delegates with a fixed, fully opaque ARGB colour for the dark modules.
        return genQRCodeBitmap(msg, 0xff835f3f, wid, hei);
    }

    public static Bitmap genQRCodeBitmap(String msg, int color, int wid, int hei) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // MARGIN is given as a string that ZXing reads as an integer; zero removes the quiet zone,
        // so modules reach the bitmap edges.
        hints.put(EncodeHintType.MARGIN, "0");// 二维码白边

        // Encoding failures reach the caller as WriterException; only the top-left wid x hei cells
        // of the matrix are read below.
        BitMatrix bitMatrix = new QRCodeWriter().encode(msg, BarcodeFormat.QR_CODE, wid, hei, hints);

        int[] pixels = new int[wid * hei];

        for (int y = 0; y < hei; y++) {
            for (int x = 0; x < wid; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * wid + x] = color;
                } else {
                    // -1 is 0xffffffff as an ARGB int, which is opaque white for light modules.
                    pixels[y * wid + x] = -1;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_8888);
        // The stride wid matches the row-major index y*wid+x used to fill pixels.
        bitmap.setPixels(pixels, 0, wid, 0, 0, wid, hei);

        return bitmap;
    }
}
