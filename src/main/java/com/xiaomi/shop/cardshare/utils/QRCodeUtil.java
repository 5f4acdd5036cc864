/*
 * Renders text into QR code bitmaps with ZXing's QRCodeWriter. createQRBitmap keeps the encoder's
 * quiet-zone margin and paints black on white. createQRBitmapNoFrame crops the matrix to its dark
 * modules with deleteWhite and paints them in a chosen color, so its size follows the crop rather
 * than the request. Both return null on WriterException.
 */
package com.xiaomi.shop.cardshare.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {

    /**
     * 生成带白边的二维码
     *
     * @param content 所要生成的文字或链接
     * @param width   二维码的宽
     * @param height  二维码的高
     */
    public static Bitmap createQRBitmap(String content, int width,
                                        int height) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // Forces UTF-8 for the content bytes instead of the encoder's default character set.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE,
                    width, height, hints);
            // Pixels are row-major: row i, column h lands at i*width+h, matching setPixels with
            // stride width. matrix.get takes x first, so h is the column.
            int[] pixels = new int[width * height];
            for (int i = 0; i < height; ++i) {
                for (int h = 0; h < width; ++h) {
                    if (matrix.get(h, i) == true) {
                        pixels[i * width + h] = 0xff000000;
                    } else {
                        pixels[i * width + h] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成去除白边的二维码
     *
     * @param foregroundColor 二维码前景色
     */
    public static Bitmap createQRBitmapNoFrame(String content, int reqWidth, int reqHeight, int foregroundColor) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content,
                    BarcodeFormat.QR_CODE, reqWidth, reqHeight, hints);
            // After cropping, width and height come from the matrix, not the requested size, and
            // the pixel indexing below uses these values.
            matrix = deleteWhite(matrix);
            int width = matrix.getWidth();
            int height = matrix.getHeight();

            int[] pixels = new int[width * height];
            for (int i = 0; i < height; ++i) {
                for (int h = 0; h < width; ++h) {
                    if (matrix.get(h, i) == true) {
                        pixels[i * width + h] = foregroundColor;
                    } else {
                        pixels[i * width + h] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * 删除白边
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // getEnclosingRectangle yields the left, top, width and height of the set bits; each set
        // bit inside is copied shifted to the origin. Example: a box at (8,8) of size 84x84 gives
        // an 84x84 matrix whose (0,0) is the old (8,8).
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }
}
