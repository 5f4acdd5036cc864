package com.xiaomi.shop2.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC 加密上报的用户与设备标识；密钥是占位值（真实密钥不在代码树中）。
 */
public class AESUtil {
    private static final String KEY = "YOUR_AES_KEY_16B";
    private static final String IV = "0102030405060708";

    public static byte[] encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(IV.getBytes("UTF-8")));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
