/*
 * Copies one file to another path by streaming 4096-byte chunks through buffered streams,
 * returning false when the source does not exist or any exception is thrown and true otherwise; an
 * existing destination is overwritten from its start.
 */
package com.xiaomi.chat.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            int length;
            File oldfile = new File(oldPath);
            // Checked before the destination is opened, so a missing source leaves the destination
            // untouched.
            if (!oldfile.exists()) {
                return false;
            }
            try (InputStream input = new FileInputStream(oldPath);
                    FileOutputStream fs = new FileOutputStream(newPath)) {
                BufferedInputStream inBuff = new BufferedInputStream(input);

                BufferedOutputStream outBuff = new BufferedOutputStream(fs);

                byte[] buffer = new byte[4096];
                while ((length = inBuff.read(buffer)) != -1) {
                    outBuff.write(buffer, 0, length);
                }
                outBuff.flush();
                inBuff.close();
                outBuff.close();
                fs.close();
                input.close();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
