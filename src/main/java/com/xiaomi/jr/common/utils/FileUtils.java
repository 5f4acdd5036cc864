/*
 * Reads and writes whole files and assets as bytes or UTF-8 text, and deletes directory trees
 * while sparing chosen paths. Failures come back as false or null, with I/O errors logged, except
 * in deleteDirectory, whose canonical-path lookups may throw IOException. Writing goes through
 * canCreateNewFile first, and every reader funnels into readStreamAsBytes, whose caller opens and
 * closes the stream.
 */
package com.xiaomi.jr.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;

/**
 * File helpers of the library; copy() and its relatives come from the app's FileUtils.
 */
public class FileUtils extends com.xiaomi.jr.utils.FileUtils {
    private static final String TAG = "FileUtils";

    public static String getDataFilePath(Context context, String name) {
        // A path inside the app's private files directory; the file need not exist.
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    /**
     * Whether the file's parent directory exists or can be made; an existing file is deleted.
     */
    public static boolean canCreateNewFile(String path) {
        File file = new File(path);
        // A file already at the path is removed first, so writeFile replaces it; if that delete
        // fails, nothing is written.
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        // A bare file name has no parent and is taken as writable.
        return parent == null || parent.exists() || parent.mkdirs();
    }

    public static boolean writeFile(String path, String content) {
        return writeFile(path, content == null ? null : content.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean writeFile(String path, byte[] data) {
        // Null data writes nothing and leaves any existing file in place, since canCreateNewFile
        // is not reached.
        if (data == null || !canCreateNewFile(path)) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(path);
            os.write(data);
            return true;
        } catch (IOException e) {
            MifiLog.e(TAG, "writeFile failed - " + e);
            return false;
        } finally {
            // Closed on success and failure alike; a partly written file can remain after an
            // error.
            Utils.closeSafely(os);
        }
    }

    public static byte[] readStreamAsBytes(InputStream is) {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            // Copies in 4 KB chunks until read() returns -1 at the end; the stream is left open
            // for the caller.
            while ((n = is.read(buffer)) > 0) {
                bos.write(buffer, 0, n);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            MifiLog.e(TAG, "readStreamAsBytes failed - " + e);
            return null;
        }
    }

    public static byte[] readFileAsBytes(String path) {
        // A missing path or a directory gives null without logging.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            return readStreamAsBytes(is);
        } catch (IOException e) {
            MifiLog.e(TAG, "readFileAsBytes failed - " + e);
            return null;
        } finally {
            Utils.closeSafely(is);
        }
    }

    public static String readFile(String path) {
        byte[] data = readFileAsBytes(path);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static String readAssetFile(Context context, String assetName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetName);
            byte[] data = readStreamAsBytes(is);
            return data == null ? null : new String(data, StandardCharsets.UTF_8);
        } catch (IOException e) {
            MifiLog.e(TAG, "readAssetFile failed - " + e);
            return null;
        } finally {
            Utils.closeSafely(is);
        }
    }

    /**
     * Deletes the directory's contents and the directory, keeping the paths in exceptions (canonical
     * paths) and the directories that hold them.
     */
    public static boolean deleteDirectory(File dir, Set<String> exceptions) throws IOException {
        // A directory listed in exceptions is left whole and returns false, which also keeps every
        // directory above it.
        if (exceptions != null && exceptions.contains(dir.getCanonicalPath())) {
            return false;
        }
        boolean all = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    all &= deleteDirectory(child, exceptions);
                } else if (exceptions == null || !exceptions.contains(child.getCanonicalPath())) {
                    all &= child.delete();
                }
            }
        }
        // Example: deleting a/ with a/b/keep.txt excepted removes the other files. b stays
        // non-empty, so b.delete() fails and returns false, and a is then never tried, so both
        // remain.
        return all && dir.delete();
    }
}
