/*
 * Computes MD5 digests of strings and files and returns them as hex text or as byte slices. Each
 * string method creates its own MessageDigest. Each one returns null if MD5 is unavailable, except
 * getMd5Digest, which throws. byte2Hex supplies the two-digit lowercase form used by MD5_32 and
 * fileMD5, and MD5_16 is cut from MD5_32's hex string.
 */
package com.android.volley.toolbox;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class MD5Utils {

    /**
     * Maps the signed byte into 0..255 and pads to two lowercase digits, e.g. -1 becomes 255,
     * giving "ff", and 10 gives "0a".
     */
    private static String byte2Hex(byte bt) {
        int i = bt;
        if (i < 0) {
            i += 256;
        }
        return (i < 16 ? "0" : "") + Integer.toHexString(i).toLowerCase();
    }

    /**
     * 32位MD5加密
     */
    public static String MD5_32(String str) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // The platform default charset is used here, unlike getMd5Digest, which encodes UTF-8, so
        // non-ASCII input can hash differently between the two.
        byte[] input = str.getBytes();
        md.update(input, 0, input.length);
        byte[] arrByte = md.digest();
        int length = arrByte.length;
        for (int i = 0; i < length; ++i) {

            byte b = arrByte[i];
            sb.append(MD5Utils.byte2Hex(b));
        }
        return sb.toString();
    }

    public static byte[] MD5_4_bytes(String str) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        byte[] input = str.getBytes();
        md.update(input, 0, input.length);
        byte[] r = md.digest();
        // Keeps digest bytes 6 through 9, four bytes from the middle of the 16-byte MD5.
        return Arrays.copyOfRange(r, 6, 10);
    }

    public static byte[] MD5_12(String str) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        byte[] input = str.getBytes();
        md.update(input, 0, input.length);
        byte[] r = md.digest();
        int len = r.length;
        // MD5 yields 16 bytes, so half is 8 and the slice is bytes 2 through 13; the empty-array
        // branch is taken only for a digest shorter than 12 bytes.
        if (len >= 12) {
            int half = len / 2;
            int start = half - 6;
            int end = half + 6;
            return Arrays.copyOfRange(r, start, end);
        } else {
            return new byte[0];
        }
    }

    /**
     * 16位MD5加密
     */
    public static String MD5_16(String str) {
        String md5_32 = MD5_32(str);
        // Characters 8 to 23 of the 32-character hex are digest bytes 4 through 11; a null from
        // MD5_32 yields "".
        return TextUtils.isEmpty(md5_32) ? "" : md5_32.subSequence(8, 24).toString();
    }

    /**
     * 获取文件的MD5值
     */
    public static String fileMD5(File file) {
        MessageDigest md = null;
        FileInputStream fis = null;
        DigestInputStream fistr = null;
        int BUFSIZE = 4096 * 64;
        byte[] buf = new byte[BUFSIZE];
        try {
            md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            fistr = new DigestInputStream(fis, md);
            // Reading until end of stream is what feeds every byte to the digest; the buffer
            // contents themselves are discarded.
            while (fistr.read(buf) > 0) {
            }
            byte[] digest = fistr.getMessageDigest().digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(MD5Utils.byte2Hex(b));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Either stream may still be null if opening failed, and the resulting exception is
            // swallowed so cleanup continues.
            try{
                fistr.close();
            }catch (Exception e){}
            try{
                fis.close();
            }catch (Exception e){}
        }
        // Any failure to open or read the file ends here with an empty string.
        return "";
    }

    public static String getMd5Digest(String hashTag) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(getBytes(hashTag));
            // Signum 1 makes the digest a positive number, and %032X left-pads with zeros to 32
            // uppercase hex digits, so leading zero bytes are kept.
            return String.format("%1$032X", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] getBytes(String src) {
        try {
            // Falls back to the default charset only if UTF-8 is reported unsupported.
            return src.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return src.getBytes();
        }
    }
}
