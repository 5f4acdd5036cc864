package com.xiaomi.shop.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap helpers of the legacy screens. */
public class ImageUtil {

    /** Writes the bitmap as a JPEG to fileName, making its folder; false when it can't be written. */
    public static boolean saveToFile(Bitmap bitmap, String fileName) {
        File file = new File(fileName);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to write
                }
            }
        }
    }

    /** Makes the folder (and its parents) when it is not there yet. */
    public static void checkDirExists(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }
}
