/*
 * Frames protobuf request bodies for HTTP. An 8-byte big-endian header (2-byte type, 2-byte
 * version, 4-byte length) is followed by the body bytes. The TYPE_ constants are the type codes
 * that ProtoFileParser and the request code use.
 */
package com.xiaomi.spmstatsdk.proto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * http请求protobuf管理类
 */
public class ProtobufManager {
    public static final String TAG = "ProtobufManager";

    public static final int TYPE_SPM_VIEW_MSG_REQUEST = 1;

    public static final int TYPE_SPM_VIEW_END_MSG_REQUEST = 2;

    public static final int TYPE_SPM_TOUCH_MSG_REQUEST = 3;

    public static final int TYPE_SPM_VISIBLE_MSG_REQUEST = 4;

    public static final int TYPE_SPM_CUSTOM_MSG_REQUEST = 5;

    public static final int TYPE_CRASH_MSG_REQUEST = 11;

    public static ProtobufManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ProtobufManager INSTANCE = new ProtobufManager();
    }

    /**
     * For type 3, version 1 and length 300 the header is 00 03 00 01 00 00 01 2C, placed before
     * the body. The length is taken as given, not measured from the body.
     */
    public byte[] generateRequestBody(int type, int version, int length, byte[] body) {
        return generateRequestBody(generateHeaders(type, version, length), body);
    }

    public byte[] generateHeaders(int type, int version, int length) {
        byte[] typeBytes = new byte[2];
        byte[] versionBytes = new byte[2];
        byte[] bodyLenBytes = new byte[4];
        integerToUnint16byte(typeBytes, type);
        integerToUnint16byte(versionBytes, version);
        integerToUnint32byte(bodyLenBytes, length);
        return generateRequestBody(typeBytes, versionBytes, bodyLenBytes);
    }

    /**
     * Concatenates the arrays in argument order and skips null ones.
     */
    public byte[] generateRequestBody(byte[]... buffeArray) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < buffeArray.length; i++) {
                byte[] buffer = buffeArray[i];
                if (buffer != null) {
                    outputStream.write(buffer);
                }
            }
        } catch (IOException e) {
        }
        return outputStream.toByteArray();
    }

    /**
     * 将int转为两个字节的表示,无符号
     */
    private void integerToUnint16byte(byte[] buffer, int iSource) {
        // Keeps only the low 16 bits, so 65537 is written as 00 01.
        buffer[0] = (byte) ((iSource >> 8) & 0xFF);
        buffer[1] = (byte) (iSource & 0xFF);
    }

    /**
     * 将int转为四个字节的表示,无符号
     */
    private void integerToUnint32byte(byte[] buffer, int iSource) {
        // Writes the most significant byte first; a negative int comes out as its two's-complement
        // bytes.
        buffer[0] = (byte) ((iSource >> 24) & 0xFF);
        buffer[1] = (byte) ((iSource >> 16) & 0xFF);
        buffer[2] = (byte) ((iSource >> 8) & 0xFF);
        buffer[3] = (byte) (iSource & 0xFF);
    }
}
