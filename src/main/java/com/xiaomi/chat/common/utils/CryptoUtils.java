/*
 * Converts a string to URL-safe Base64 and back. encrypt encodes the text as UTF-8, Base64-encodes
 * it and swaps '+' for '-' and '/' for '_'. decrypt undoes that swap before decoding, so it
 * expects input in that form. Both methods catch any exception, print its trace and return null.
 * main round-trips a sample message and prints both results.
 */
package com.xiaomi.chat.common.utils;

import org.apache.commons.codec.binary.Base64;

public class CryptoUtils {
    /**
     * 加密函数
     * @param target 待加密字符串
     * @return 加密后字符串
     */
    public static String encrypt(String target) {
        // Stays null when any step throws, for example when target is null.
        String result = null;
        try {
            byte[] imgBytes = target.getBytes("utf-8");
            result = new String(new Base64().encode(imgBytes)).replace('+', '-').replace('/', '_');
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解密函数
     * @param target 待解密字符串
     * @return 解密后字符串
     */
    public static String decrypt(String target) {
        String result = null;
        try {
            String temp = target.replace('-', '+').replace('_', '/');
            byte[] imgBytes = new Base64().decode(temp.getBytes("utf-8"));
            result = new String(imgBytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void main(String[] args) {
        String temp = "<message  id='1366380978000'  from='001@chat.example'  chid='4' ><body>Welcome ...</body></message>";
        String enString = CryptoUtils.encrypt(temp);
        System.out.println("encode:" + enString);
        String deString = CryptoUtils.decrypt(enString);
        System.out.println("encoded:" + deString);
    }
}
