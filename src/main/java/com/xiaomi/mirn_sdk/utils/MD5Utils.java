/*
 * Hashes a file's contents, read in 8 KB blocks, into an MD5 hex string.
 */
package com.xiaomi.mirn_sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Utils {

    /** The lower-case hex MD5 of the file, or "" when it can't be read. */
    public static String fileMD5(File file) {
        // A missing path or a folder gives "" without opening anything, and so does any read or
        // digest error below.
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // The mask b & 0xff makes the byte unsigned, so -1 prints as "ff" instead of a
                // sign-extended value; the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
