/*
 * File helpers: creating a fresh empty file along with its parent folders, computing a file's MD5
 * as lowercase hex, and deleting a file or a whole folder tree.
 */
package com.xiaomi.youpin.bundle.utils;

import android.text.TextUtils;

import com.xiaomi.mirn_sdk.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    private static final String TAG = "yrn_sdk";

    public static File createFile(String path) throws IOException {
        // A null or empty path yields null rather than an exception, so callers must check the
        // result.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        File parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }
        try {
            // An existing file is deleted before creation so its old content is not kept.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            return file;
        } catch (IOException e) {
            BundleLog.d(TAG, "create file failed:" + path + "," + e.toString());
            throw e;
        }
    }

    public static String fileMD5(File file) {
        long start = System.nanoTime();
        FileInputStream inputStream = null;
        DigestInputStream digestInputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(file);
            digestInputStream = new DigestInputStream(inputStream, digest);
            // The stream updates the digest as bytes pass through; the loop just drains the file
            // in 256 KB reads until read returns -1.
            byte[] bytes = new byte[1024 * 256];
            //noinspection all
            while (digestInputStream.read(bytes) > 0) ;
            digest = digestInputStream.getMessageDigest();
            bytes = digest.digest();
            StringBuilder builder = new StringBuilder();
            // Sixteen digest bytes become 32 hex characters.
            for (byte b : bytes) {
                builder.append(byte2Hex(b));
            }
            BundleLog.d(TAG, "FileUtils.fileMD5:spend " + (System.nanoTime() - start) + "ns");
            return builder.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(digestInputStream);
            IOUtils.closeQuietly(inputStream);
        }
        // Reached only after a failure, so an empty string signals that no hash was computed.
        return "";
    }


    private static String byte2Hex(byte b) {
        // Maps the signed byte to 0..255: -1 gives 127 + 128 = 255, 'ff'; 10 gives 10, padded to
        // '0a'.
        int ret = (b & 127) + (b < 0 ? 128 : 0);
        String hex = Integer.toHexString(ret);
        return (ret < 16 ? "0" : "") + hex.toLowerCase();
    }

    public static void deleteDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File file = new File(dir);
        if (!file.exists()) {
            return;
        }
        // Children are removed first, depth-first, because a non-empty directory cannot be
        // deleted.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                if (f == null || !f.exists()) {
                    continue;
                }
                deleteDir(f.getAbsolutePath());
            }
        }
        file.delete();
    }
}
