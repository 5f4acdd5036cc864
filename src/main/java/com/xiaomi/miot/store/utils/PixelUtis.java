/*
 * Judges whether a bitmap or a single color is light, using a weighted luminance from 0 to 255
 * with values above 128 counted as bright.
 */
package com.xiaomi.miot.store.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.xiaomi.youpin.log.LogUtils;

public class PixelUtis {

    private static final String TAG = "PixelUtis";

    public static boolean isBrightImage(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = 40;
            int sumBrightness = 0;
            int rowIndex = 0;
            // Columns are sampled every width/20 pixels (at least 1), and rows 0 to 36 every 4
            // pixels; a 200-pixel-wide bitmap gives 20 columns by 10 rows, so 200 samples.
            int pixelCode = Math.max(1, width / 20);
            int totalPixelCount = 0;
            for (int i = 0; i < width; i = i + pixelCode) {
                for (int j = rowIndex; j < height; j = j + 4) {
                    int pixel = bitmap.getPixel(i, j);
                    int brightness = calculateBrightness(pixel);
                    sumBrightness = sumBrightness + brightness;
                    totalPixelCount++;
                }
            }
            int averageBrightness = sumBrightness / totalPixelCount;
            LogUtils.e(TAG, "sumBrightness: " + sumBrightness + " totalPixelCount: " + totalPixelCount + "  averageBrightness: " + averageBrightness);
            return averageBrightness > 128;
        } catch (Exception e) {
            // Any exception falls back to reporting bright, such as a null bitmap, one shorter
            // than 40 rows, or zero width leaving the sample count at 0.
            return true;
        }
    }

    public static boolean isBrightColor(int pixel) {
        int brightness = calculateBrightness(pixel);
        boolean isBright = brightness > 128;
        LogUtils.e(TAG, "brightness: " + (isBright ? "颜色是亮色" : "颜色是暗色"));
        LogUtils.d("offset", "展示 1111222  + topBarItem.isBrightColor===" + isBright);
        return isBright;
    }

    // 计算像素的亮度值
    private static int calculateBrightness(int pixelColor) {
        int red = Color.red(pixelColor);
        int green = Color.green(pixelColor);
        int blue = Color.blue(pixelColor);
        // The weights 0.299, 0.587 and 0.114 sum to 1, so the result stays within 0 to 255, and
        // alpha is ignored.
        return (int) (0.299 * red + 0.587 * green + 0.114 * blue);
    }
}
