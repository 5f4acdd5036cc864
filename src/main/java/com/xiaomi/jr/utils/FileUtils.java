package com.xiaomi.jr.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /**
     * Copy a file to the target path. If the target file exists, it will be
     * deleted.
     *
     * @param path The source file path.
     * @param targetPath The target path.
     * @return true if the file was copied, false otherwise.
     */
    public static boolean copy(String path, String targetPath) {
        return copyFile(new File(path), new File(targetPath));
    }

    /**
     * Copy a file to the target file. If the target file exists, it will be
     * deleted.
     *
     * @param source The source file.
     * @param target The target file.
     * @return true if the file was copied, false otherwise.
     */
    public static boolean copyFile(final File source, final File target) {
        // Any IOException, including a missing source file, yields false.
        boolean result = false;
        try {
            InputStream stream = new FileInputStream(source);
            try {
                result = copyToFile(stream, target);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * Copy the contents of the stream to the target file. If the file exists,
     * it will be deleted.
     *
     * @param inputStream The stream to read.
     * @param target The target file.
     * @return true if the inputStream was copied, false otherwise.
     */
    public static boolean copyToFile(final InputStream inputStream, final File target) {
        // inputStream is not closed here; the caller owns it.
        boolean result = false;
        byte[] buffer = new byte[4096];
        try {
            // An existing target is deleted first. If deletion or creating the parent directories
            // fails, nothing is read and false is returned.
            if ((!target.exists() || target.delete())
                    && (target.getParentFile().exists() || target.getParentFile().mkdirs())) {
                FileOutputStream output = new FileOutputStream(target);
                try {
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }
                } finally {
                    // The sync forces the data to disk before close. A sync failure is ignored and
                    // does not change the result.
                    output.flush();
                    try {
                        output.getFD().sync();
                    } catch (IOException e) {
                    }
                    output.close();
                }
                // Reached only after the whole stream was copied. A read or write error returns
                // false and leaves the partly written target in place.
                result = true;
            }
        } catch (IOException e) {
        }
        return result;
    }
}
