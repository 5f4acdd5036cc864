/*
 * Groups file helpers under the app's files folder: path and folder creation, streamed MD5,
 * recursive deletion, whole-file reads and in-place JPEG re-encoding. Stream-based methods open
 * their stream inside a try block and close it with closeQuietly in finally. On I/O failure they
 * return null instead of throwing.
 */
package com.xiaomi.shop2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xiaomi.shop2.ShopApp;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件工具：应用目录、MD5、删除与关闭。
 */
public class FileUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close failures are swallowed, so a finally block calling this cannot replace an
                // earlier exception or result.
                closeable.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    public static void closeQuietly(android.database.Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The app's own files folder.
     */
    public static File getRootDir() {
        // Needs ShopApp.instance to be set.
        return ShopApp.instance.getFilesDir();
    }

    public static String getImageDir() {
        File dir = new File(getRootDir(), "images");
        checkOrCreateFolder(dir.getAbsolutePath());
        return dir.getAbsolutePath();
    }

    public static boolean checkOrCreateFolder(String path) {
        File f = new File(path);
        // Returns false when the path already exists as a plain file, since mkdirs then fails.
        return f.isDirectory() || f.mkdirs();
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int i = path.lastIndexOf(File.separatorChar);
        // Example: "/a/b.jpg" gives "b.jpg"; a path with no separator is returned whole; a
        // trailing separator gives an empty string.
        return i < 0 ? path : path.substring(i + 1);
    }

    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return md5(in);
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static String md5(InputStream in) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            md.update(buf, 0, n);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            // Masking to 0..255 keeps negative bytes as two hex digits, so -1 becomes "ff"; the
            // result is 32 lowercase characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static boolean deleteFloder(String path) {
        return path != null && deleteFloder(new File(path));
    }

    public static boolean deleteFloder(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are removed first because File.delete fails on a non-empty folder.
                // Their results are ignored, so only the top-level delete decides the return
                // value.
                deleteFloder(child);
            }
        }
        return file.delete();
    }

    public static byte[] getBytes(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The whole file is held in memory; any failure, including a missing file, gives null.
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Re-encodes a picture as JPEG at quality 80 in place; the file is kept as it was on failure.
     */
    public static File compressImageFile(File file) throws java.io.IOException {
        if (file == null || !file.isFile()) {
            return file;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return file;
        }
        // Writing to a sibling .tmp file leaves the original untouched until the rename.
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        FileOutputStream out = null;
        boolean ok = false;
        try {
            out = new FileOutputStream(tmp);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                // Closing here, before ok is set, makes a failed flush count as a failure; the
                // second close in finally is then harmless.
                out.close();
                ok = true;
            }
        } catch (Exception e) {
            // keep the file as it was
        } finally {
            closeQuietly(out);
            bitmap.recycle();
        }
        // On a failed encode or rename the temp file is deleted and the original stays as it was;
        // the same File object is returned either way.
        if (!ok || !tmp.renameTo(file)) {
            tmp.delete();
        }
        return file;
    }
}
