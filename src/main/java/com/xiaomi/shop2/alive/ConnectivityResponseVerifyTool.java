/*
 * Splits a binary response into its fixed 8-byte header and its payload, and checks that the two
 * agree. parseResponse must run first: it decodes the header into a map read by the getters and
 * sets the flag returned by isResponseDataCorrect. The getters unbox map values, so they fail if
 * called before any parse. getResponseEntityBody works only on the array it is given, independent
 * of the parsed state.
 */
package com.xiaomi.shop2.alive;

import com.xiaomi.shop2.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class ConnectivityResponseVerifyTool {
	private static final String TAG = "ConnectivityResponseVerifyTool";
	
	private static final String HEADER_VERSION = "header_version";
	private static final String PACKET_TYPE = "packet_type";
	private static final String PAYLOAD_LEN = "payload_len";
	
	public static final int CONNECTIVITY_HEADER_LEN = 8;
	public static final int CONNECTIVITY_IV_LEN = 16;
	
	/**
	 * True only when the array length is exactly the header length plus the declared payload
	 * length.
	 */
	private boolean mIsResponseDataCorrect;
    /**
     * Holds the three decoded header fields, all of them -1 after input too short to hold a
     * header.
     */
    private ConcurrentHashMap<String, Integer> mResponseHeaders;

    
    public ConnectivityResponseVerifyTool() {
        mResponseHeaders = new ConcurrentHashMap<String, Integer>(3);
    }
    
    /**
     * parseResponse
     * 
     * @param response raw response bytes: 8-byte header followed by the payload
     * 
     */
    public void parseResponse(byte[] response) {
    	// For null input or fewer than 8 bytes, every field is set to -1, which hasResponseEntity
    	// also treats as having no entity.
    	if(response == null || response.length < CONNECTIVITY_HEADER_LEN){
    		mResponseHeaders.put(HEADER_VERSION, -1);
            mResponseHeaders.put(PACKET_TYPE, -1);
            mResponseHeaders.put(PAYLOAD_LEN, -1);
            mIsResponseDataCorrect =false;
            
            if(AliveConstans.DEBUG){
            	Log.e(TAG, "response_byte[] == null or connectivity_header_len < " + CONNECTIVITY_HEADER_LEN);
            }
            return;
    	}
    	
    	int payloadLen = -1;
    	int headerVersion = -1;
    	int packetType = -1;
    	
    	byte[] mConnectivityConfigBytes = response.clone();
    	
    	mResponseHeaders.clear();
    	int position = 0;
        // The header is big-endian: two bytes of version, two of packet type, four of payload
        // length. For example, 00 01 00 02 00 00 01 00 gives version 1, type 2 and length 256,
        // which is valid only for a 264-byte response.
        headerVersion = (mConnectivityConfigBytes[position++] & 0xff) << 8;
        headerVersion += mConnectivityConfigBytes[position++] & 0xff;
        packetType = (mConnectivityConfigBytes[position++] & 0xff) << 8;
        packetType += mConnectivityConfigBytes[position++] & 0xff;
        payloadLen = (mConnectivityConfigBytes[position++] & 0xff) << 24;
        payloadLen += (mConnectivityConfigBytes[position++] & 0xff) << 16;
        payloadLen += (mConnectivityConfigBytes[position++] & 0xff) << 8;
        // A first length byte of 0x80 or more yields a negative int, and that value fails the
        // length check below.
        payloadLen += (mConnectivityConfigBytes[position++] & 0xff);

        mResponseHeaders.put(HEADER_VERSION, headerVersion);
        mResponseHeaders.put(PACKET_TYPE, packetType);
        mResponseHeaders.put(PAYLOAD_LEN, payloadLen);
        
        //verify
        if ((response == null || response.length < CONNECTIVITY_HEADER_LEN)) {
            mIsResponseDataCorrect =false;
        } else {
            // A declared length of -1 is rejected outright. Otherwise the total must match
            // exactly, so extra or missing bytes mark the response as incorrect.
            if ((getResponsePayloadLen() == -1)
            	    || (response.length != getResponsePayloadLen() + CONNECTIVITY_HEADER_LEN)) {
                mIsResponseDataCorrect =false;
            }else{
            	mIsResponseDataCorrect = true;
            }
        }
    }

    
    /**
     * read header_version 
     * 
     * @return headerVersion
     */
    public int getResponseHeaderVersion() {
        return mResponseHeaders.get(HEADER_VERSION);
    }

    /**
     * read packet_type 
     * 
     * @return packetType
     */
    public int getResponsePacketType() {
        return mResponseHeaders.get(PACKET_TYPE);
    }
    
    /**
     * read payload_len
     * 
     * @return payloadLen
     */
    public int getResponsePayloadLen() {
        return mResponseHeaders.get(PAYLOAD_LEN);
    }
    
    /**
     * whether it has Entity body
     * if payloadLen > 0, has entity body.
     * 
     * @return true if payloadLen > 0
     */
    public boolean hasResponseEntity() {
        return getResponsePayloadLen() > 0;
    }
    
    /**
     * get Entity body
     * 
     * @return the bytes following the header
     */
    public byte[] getResponseEntityBody(byte[] response_byte) {
    	// Copies everything after the header without consulting the declared length. An array
    	// shorter than 8 bytes gives a negative size and throws.
    	byte[] mEntityBytes = new byte[response_byte.length - CONNECTIVITY_HEADER_LEN]; 
        System.arraycopy(response_byte, CONNECTIVITY_HEADER_LEN, mEntityBytes, 0, mEntityBytes.length);
        return mEntityBytes;
    }
    
    /**
     * is response byte correct
     * 
     * @return whether the response length matches the header's payload length
     */
    public boolean isResponseDataCorrect() {
        return mIsResponseDataCorrect;
    }
}
