package com.xiaomi.shop.shareapi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmaps for the share channels: download, screenshot, crop and the size-capped thumbnail.
 */
public class ShareBitmapUtil {

    /**
     * Downloads and decodes the image; null on any failure. Blocks: call it off the UI thread.
     */
    public static Bitmap getBitmapFromUrl(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Draws the view as laid out into a new bitmap; null for a null or unmeasured view.
     */
    public static Bitmap getViewScreenShot(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scales the bitmap to cover width x height and crops the centre.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int width, int height) {
        if (source == null) {
            return null;
        }
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        int x = Math.max(0, (scaled.getWidth() - width) / 2);
        int y = Math.max(0, (scaled.getHeight() - height) / 2);
        return Bitmap.createBitmap(scaled, x, y, Math.min(width, scaled.getWidth()), Math.min(height, scaled.getHeight()));
    }

    /**
     * A JPEG thumbnail of the bitmap, cropped to height / width = hw (hw <= 0 keeps the bitmap's
     * own ratio) and shrunk until it fits in maxBytes.
     */
    public static byte[] creatBitmapByWidth(Bitmap image, float hw, int maxBytes) {
        if (image == null) {
            return null;
        }
        int width = Math.min(image.getWidth(), 300);
        float ratio = hw > 0 ? hw : (float) image.getHeight() / image.getWidth();
        int height = Math.max(1, (int) (width * ratio));
        Bitmap thumb = scaleCenterCrop(image, width, height);
        int quality = 90;
        byte[] data;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            if (data.length <= maxBytes || quality <= 10) {
                if (data.length <= maxBytes || thumb.getWidth() <= 10) {
                    return data;
                }
                thumb = Bitmap.createScaledBitmap(thumb, thumb.getWidth() / 2, Math.max(1, thumb.getHeight() / 2), true);
                quality = 90;
            } else {
                quality -= 20;
            }
        }
    }
}
