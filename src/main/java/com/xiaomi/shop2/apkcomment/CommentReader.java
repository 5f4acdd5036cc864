/*
 * Reads a data block stored at the end of a file and returns it as a string, decrypting it first
 * when its flag byte is 1. The last two bytes give the block's length, and the two bytes just
 * before the block must repeat that length. A mismatch, a zero length or any exception yields
 * null.
 */
package com.xiaomi.shop2.apkcomment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.PublicKey;

/**
 * APK文件注释内容读取
 */

public class CommentReader {
    /**
     * b[start] is read as the low byte, so the bytes 0x1E 0x00 give 30.
     */
    private static short bytes2Short(byte[] b, int start) {
        //最后处理两位byte
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.put(b[start]);
        buf.put(b[start + 1]);
        return buf.getShort(0);
    }
    public static String readComment(String path, String publicKey) {
        RandomAccessFile raf = null;
        try {
            //从原apk文件中读取注释
            File apk = new File(path);
            long start = 0;
            //最后两位为len
            byte[] lenBuf = new byte[2];
            raf = new RandomAccessFile(apk, "r");
            //apk长度
            long total = apk.length();
            //读取最后两个byte的值
            start = total - 2;
            raf.seek(start);
            raf.read(lenBuf);
            //代表注释内容长度
            short lenCom = bytes2Short(lenBuf, 0);
            // Example: for a 1000-byte file whose last two bytes hold 30, start = 998 - 30 = 968,
            // and bytes 966 and 967 must also hold 30.
            if (lenCom == 0) {
                return null;
            } else {
                //代表注释内容起始位置
                start -= lenCom;
            }
            //验证注释内容长度
            raf.seek(start - 2);
            raf.read(lenBuf);
            if (lenCom != bytes2Short(lenBuf, 0)) {
                return null;
            }
            //读取注释内容
            raf.seek(start);
            //读出版本号
            raf.read(lenBuf);
            // The block laid out from start: a two-byte version, one flag byte, a two-byte key
            // length and the key, then a two-byte data length and the data.
            long version = bytes2Short(lenBuf, 0);
            boolean bEncrypt = (raf.readByte() == 1);
            raf.read(lenBuf);
            byte[] keyBuf = new byte[bytes2Short(lenBuf, 0)];
            raf.read(keyBuf);
            raf.read(lenBuf);
            byte[] dataBuf = new byte[bytes2Short(lenBuf, 0)];
            raf.read(dataBuf);
            if (bEncrypt) {
                PublicKey key = RsaUtil.generatePublicKey(publicKey);
                byte[] realKeyBuf = RsaUtil.decryptByPublicKey(keyBuf, key);
                // The key recovered with the public key is passed as both the first and the second
                // argument to AesUtil.decrypt.
                dataBuf = AesUtil.decrypt(realKeyBuf, realKeyBuf, dataBuf);
            }
            return new String(dataBuf);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
