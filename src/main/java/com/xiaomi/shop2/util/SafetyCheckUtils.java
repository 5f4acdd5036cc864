/*
 * Compares the MD5 of each signing certificate of this package with a given fingerprint. Any match
 * passes, while a missing signature list or any error gives false.
 */
package com.xiaomi.shop2.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 安装包签名校验：签名证书的 MD5（大写十六进制）须与给定指纹一致。
 */
public class SafetyCheckUtils {
    public static boolean isValidFingerPrint(Context context, String fingerPrint) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return false;
            }
            for (Signature signature : info.signatures) {
                // equalsIgnoreCase lets a lowercase fingerprint match too.
                if (md5(signature.toByteArray()).equalsIgnoreCase(fingerPrint)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("SafetyCheckUtils", e);
        }
        return false;
    }

    private static String md5(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // %02X on a byte prints its unsigned value, so -1 gives "FF"; the full digest is 32
            // characters.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
