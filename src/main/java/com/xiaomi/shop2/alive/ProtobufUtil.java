/*
 * Byte helpers for building request bodies: random IVs, big-endian fixed-width header fields,
 * concatenation of byte arrays, and IPv4 conversion to and from int. One shared instance is
 * created lazily through a holder class and reached with getInstance.
 */
package com.xiaomi.shop2.alive;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ProtobufUtil {
    private static final String TAG = "ProtobufUtil";

    /**
     * Produces 16-byte ids, used as AES IVs by nextIV.
     */
    private static final RandomIdentifierGenerator sIVGENERATOR = new RandomIdentifierGenerator(16);


    public byte[] nextIV() {
        return sIVGENERATOR.nextID();
    }

    /**
     * Builds an 8-byte header with a 2-byte version, a 2-byte type and a 4-byte length, all
     * big-endian. Version 1, type 2 and length 300 give 00 01 00 02 00 00 01 2C.
     */
    public byte[] generateHeaders(int headerVersion, int packetType, int payloadLen) {
        byte[] headerVersionByte = new byte[2];
        byte[] packetTypeByte = new byte[2];
        byte[] payloadLenByte = new byte[4];

        integerToUnint16byte(headerVersionByte, headerVersion);
        integerToUnint16byte(packetTypeByte, packetType);
        integerToUnint32byte(payloadLenByte, payloadLen);

        return mergeRequestBody(headerVersionByte, packetTypeByte, payloadLenByte);
    }


    /**
     * Concatenates the arrays in argument order and skips nulls; with no arguments it returns an
     * empty array.
     */
    public byte[] mergeRequestBody(byte[]... data) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < data.length; i++) {
                byte[] curbytes = data[i];
                if (curbytes == null) {
                    continue;
                }
                outputStream.write(curbytes);
            }
        } catch (IOException e) {
            /** ignore **/
        }
        return outputStream.toByteArray();
    }

    public byte[] mergeRequestBody(int headerVersion, int packetType, int payloadLen, byte[] body) {
        byte[] headers = generateHeaders(headerVersion, packetType, payloadLen);
        return mergeRequestBody(headers, body);
    }

    /**
     * Keeps the low 16 bits with the high byte first, so 0x1234 becomes {0x12, 0x34}; higher bits
     * are dropped.
     */
    private void integerToUnint16byte(byte[] array, int value) {
        array[0] = (byte) ((value >> 8) & 0xff);
        array[1] = (byte) (value & 0xff);
    }

    private void integerToUnint32byte(byte[] array, int value) {
        array[0] = (byte) ((value >> 24) & 0xff);
        array[1] = (byte) ((value >> 16) & 0xff);
        array[2] = (byte) ((value >> 8) & 0xff);
        array[3] = (byte) (value & 0xff);
    }


    public int ipAddressConvert2Int(String ipAddress) {
        if (TextUtils.isEmpty(ipAddress)) {
            return 0;
        }
        int tmp = 0;
        try {
            byte[] address = InetAddress.getByName(ipAddress).getAddress();
            for (int i = 0; i < address.length; i++) {
                tmp = tmp << 8;
                tmp |= address[i] & 0xFF;
            }
        } catch (UnknownHostException e) {
        }
        return tmp;
    }

    public String ipAddressConvert2String(int ipAddress) {
        byte[] ip = new byte[4];
        ip[0] = (byte) ((ipAddress >>> 24) & 0xFF);
        ip[1] = (byte) ((ipAddress >>> 16) & 0xFF);
        ip[2] = (byte) ((ipAddress >>> 8) & 0xFF);
        ip[3] = (byte) (ipAddress & 0xFF);
        String result = "";
        try {
            result = InetAddress.getByAddress(ip).getHostAddress();
        } catch (UnknownHostException e) {
        }
        return result;
    }

    /**
     * The instance is created on the first getInstance call; class initialization makes it a
     * single instance.
     */
    private static class SingleonHolder {
        private static ProtobufUtil INSTANCE = new ProtobufUtil();
    }

    public static ProtobufUtil getInstance() {
        return SingleonHolder.INSTANCE;
    }

    private ProtobufUtil() {
    }
}
