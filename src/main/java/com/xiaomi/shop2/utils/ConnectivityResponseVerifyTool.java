/*
 * Splits a connectivity response into a fixed 6-byte header of three big-endian 16-bit fields,
 * which are stored in a map. It marks the packet correct only when its total length equals 6 plus
 * the declared payload length. The getters read the map, so parseResponse must run first; before
 * that, get returns null, and unboxing it to int throws NullPointerException.
 */
package com.xiaomi.shop2.utils;

import com.xiaomi.shop2.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 通信模块响应数据校验工具
 */
public class ConnectivityResponseVerifyTool {
    private static final String TAG = "ConnectivityResponseVerifyTool";
    //通信的固定头响应头部中存储的三个字段
    private static final String HEADER_VERSION = "header_version";
    private static final String PACKET_TYPE = "packet_type";
    private static final String PAYLOAD_LEN = "payload_len";
    //通讯模块固定头部长度
    private static final int CONNECTIVITY_HEADER_LEN = 6;

    private ConcurrentHashMap<String, Integer> mResponseHeaders;

    //这个标志用来验证，header和body中的数据是否成包
    private boolean mIsResponseDataCorrect;

    public ConnectivityResponseVerifyTool() {
        mResponseHeaders = new ConcurrentHashMap<String, Integer>(3);
    }

    public void parseResponse(byte[] response) {
        // Null input, or input shorter than the header, sets all three fields to -1 and flags the
        // packet incorrect. Because the payload length is -1, hasResponseEntity then returns
        // false.
        if (response == null || response.length < CONNECTIVITY_HEADER_LEN) {
            mResponseHeaders.put(HEADER_VERSION, -1);
            mResponseHeaders.put(PACKET_TYPE, -1);
            mResponseHeaders.put(PAYLOAD_LEN, -1);
            mIsResponseDataCorrect = false;
            Log.e(TAG, "response_byte[] == null or connectivity_header_len < " + CONNECTIVITY_HEADER_LEN + " ");
        } else {
            // Each field is two bytes, high byte first, and each byte is masked with 0xff so that
            // bytes 0x80 and up are not sign-extended. For example, 0x01 0x02 gives 258 and 0xFF
            // 0xFF gives 65535.
            byte[] data = response.clone();
            mResponseHeaders.clear();

            //version
            int version = ((data[0] & 0xff) << 8) + (data[1]&0xff);

            //packet_type
            int packetType = ((data[2] & 0xff) << 8) + (data[3]&0xff);

            //payload_len
            int payloadLen = ((data[4] & 0xff) << 8) + (data[5]&0xff);

            mResponseHeaders.put(HEADER_VERSION, version);
            mResponseHeaders.put(PACKET_TYPE, packetType);
            mResponseHeaders.put(PAYLOAD_LEN, payloadLen);

            if (data == null || data.length < CONNECTIVITY_HEADER_LEN) {
                mIsResponseDataCorrect = false;
            } else {
                // Example: a 10-byte response whose bytes 4 and 5 are 0x00 and 0x04 declares
                // payload 4, and 4 + 6 = 10, so it is correct; an 11-byte response with the same
                // header is not.
                mIsResponseDataCorrect = getResponsePayloadLen() != -1 && data.length == getResponsePayloadLen() + CONNECTIVITY_HEADER_LEN;
            }
        }
    }

    public int getResponseHeaderVersion() {
        return mResponseHeaders.get(HEADER_VERSION);
    }

    public int getResponsePacketType() {
        return mResponseHeaders.get(PACKET_TYPE);
    }

    public int getResponsePayloadLen() {
        return mResponseHeaders.get(PAYLOAD_LEN);
    }

    /**
     * A payload length of 0 means a header-only packet, so this also returns false.
     */
    public boolean hasResponseEntity() {
        return getResponsePayloadLen() > 0;
    }

    /**
     * Copies every byte after the header without checking it against payload_len, so callers first
     * check isResponseDataCorrect. Input shorter than 6 bytes throws NegativeArraySizeException.
     */
    public byte[] getResponseEntityBody(byte[] data){
        byte[] body = new byte[data.length - CONNECTIVITY_HEADER_LEN];
        System.arraycopy(data, CONNECTIVITY_HEADER_LEN, body, 0, body.length);
        return body;
    }

    public boolean isResponseDataCorrect() {
        return mIsResponseDataCorrect;
    }
}
