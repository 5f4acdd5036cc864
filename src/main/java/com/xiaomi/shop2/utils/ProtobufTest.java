/*
 * Private routines that build connectivity-protocol requests and log the replies. Each one
 * serializes a protobuf payload and puts a header in front of it, made from version, packet type
 * and payload size through ProtobufUtil. It then posts the bytes to a fixed endpoint with
 * MiShopConnectivityRequest on the shared RequestQueueManager queue. In onSuccess,
 * ConnectivityResponseVerifyTool checks the framing before any header field is logged.
 */
package com.xiaomi.shop2.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.shop.entity.Connectivity;
import com.xiaomi.shop2.io.http.MiShopConnectivityRequest;
import com.xiaomi.shop2.alive.ProtobufUtil;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.util.Log;

public class ProtobufTest {
    private static final String TAG = "ProtobufTest";

    /**
     * Sends a keep-alive payload with packet type 3. It builds the header and the merged body in
     * two separate steps, and decodes a reply body as the same message type.
     */
    private void testProtoBuf3(){
        //通信协议规定Version字段需要两个字节
        int version = 1;
        //通信协议规定PacketType字段需要两个字节
        int packetType = 3;
        //通信协议规定payloadLen字段需要两个字节
        Connectivity.AliveRequestPayload payload = Connectivity.AliveRequestPayload.newBuilder()
                .setAppId(com.xiaomi.shop.entity.Connectivity.AliveRequestPayload.AppIdType.MISHOP)
                .setPlatform("android")
                .setAppVersion(100)
                .setUid("6250910")
                .setRes(100)
                .setImei(38281)
                .setTimestamp(System.currentTimeMillis())
                .setConfigureVersion(1)
                .setNetwork(Connectivity.AliveRequestPayload.NetworkType.NETWORK_3G)
                .setIsp(Connectivity.AliveRequestPayload.IspType.ISP_CHINATELECOM)
                .build();
        // The header's payload length comes from getSerializedSize, which equals the length of the
        // toByteArray output merged on the next line.
        byte[] requestHeaders = ProtobufUtil.getInstance().generateHeaders(version, packetType, payload.getSerializedSize());
        // Header bytes go first and the payload second, the same order that
        // ConnectivityResponseVerifyTool expects when it reads replies.
        byte[] newData = ProtobufUtil.getInstance().mergeRequestBody(requestHeaders, payload.toByteArray());
        MiShopConnectivityRequest request = MiShopConnectivityRequest.builder()
                .setUrl("http://203.0.113.20:10461/t")
                .setShouldCache(false)
                .setRequestBody(newData)
                .setListner(new Response.Listener<byte[]>() {

                    @Override
                    public void onStart() {
                        Log.d(TAG, "onStart");
                    }

                    @Override
                    public void onSuccess(byte[] response, boolean isResponseFromCache) {
                        // A new tool is created for each reply because the tool keeps the fields
                        // of the last buffer it parsed.
                        ConnectivityResponseVerifyTool verifyTool = new ConnectivityResponseVerifyTool();
                        verifyTool.parseResponse(response);
                        verifyTool.isResponseDataCorrect();
                        Log.d(TAG, "onSuccess >> response data isCorrect :" + verifyTool.isResponseDataCorrect());
                        if (verifyTool.isResponseDataCorrect()) {
                            Log.d(TAG, "onSuccess >> response len :" + response.length);
                            Log.d(TAG, "onSuccess >> header_version :" + verifyTool.getResponseHeaderVersion());
                            Log.d(TAG, "onSuccess >> packet_type :" + verifyTool.getResponsePacketType());
                            Log.d(TAG, "onSuccess >> payload_len :" + verifyTool.getResponsePayloadLen());
                            Log.d(TAG, "onSuccess >> hasResponseEntity :" + verifyTool.hasResponseEntity());
                            byte[] body = new byte[response.length - 6];
                            System.arraycopy(response, 6, body, 0, body.length);
                            // With correct framing, a positive payload_len means there is at least
                            // one body byte to decode.
                            if (verifyTool.hasResponseEntity()) {
                                com.xiaomi.shop.entity.Connectivity.AliveRequestPayload aliveRequestPayload = null;
                                try {
                                    // The reply body is decoded as AliveRequestPayload. If
                                    // decoding fails, the stack trace is printed and the method
                                    // returns before the field log.
                                    aliveRequestPayload = com.xiaomi.shop.entity.Connectivity.AliveRequestPayload.parseFrom(verifyTool.getResponseEntityBody(response));
                                } catch (InvalidProtocolBufferException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                Log.d(TAG, "onSuccess" + aliveRequestPayload.getSerializedSize() + ",AppVersion : "+ aliveRequestPayload.getAppVersion() + ",AppId : " + aliveRequestPayload.getAppId()
                                        + ",Timestamp : " + aliveRequestPayload.getTimestamp() + ",UserId : " + aliveRequestPayload.getUid() + ",network : " +
                                        aliveRequestPayload.getNetwork() + ",setImei : " + aliveRequestPayload.getImei());
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Failures are only logged; nothing is retried.
                        Log.d(TAG, "onError" + error.toString());
                    }

                    @Override
                    public void onFinish() {
                        Log.d(TAG, "onFinish");
                    }
                }).build();
        // Queuing returns at once, and the listener callbacks run later when the request
        // completes.
        RequestQueueManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Sends one performance record with packet type 3 to a different path, using the single-call
     * form of mergeRequestBody. Only the header of the reply is examined.
     */
    private void testProtoBuf2(){
        int version = 1;
        int packetType = 3;
        int ipAddr = ProtobufUtil.getInstance().ipAddressConvert2Int("8.8.8.8");
        // Converts the address to an int and back, and logs both so the round trip can be
        // compared.
        String ip = ProtobufUtil.getInstance().ipAddressConvert2String(ipAddr);
        Log.d(TAG, ipAddr + "  转过的ip >> " + ip);
        Connectivity.PerfRequestPayload.PerfSt perfSt = Connectivity.PerfRequestPayload.PerfSt.newBuilder()
                .setUrl("http://api.shop.example/v1/")
                .setIpAddr(ipAddr)
                .setNetworkResult(Connectivity.PerfRequestPayload.PerfSt.NetworkResultType.NETWORK_SUCCESS)
                .setHttpStateCode(4)
                .setTimestamp(5L)
                .setElapsedConnected(7)
                .setElapsedDns(100)
                .setElapsedSent(10929019)
                .setElapsedReceived(10929019)
                .build();
        // Performance is a repeated field; here it holds exactly one PerfSt.
        Connectivity.PerfRequestPayload prefPayload = Connectivity.PerfRequestPayload.newBuilder()
                .setPlatform("android")
                .addPerformance(perfSt)
                .build();
        // This overload takes the header fields and the payload together, in place of the separate
        // generateHeaders call in testProtoBuf3.
        byte[] newData = ProtobufUtil.getInstance().mergeRequestBody(version, packetType, prefPayload.getSerializedSize(), prefPayload.toByteArray());
        MiShopConnectivityRequest request = MiShopConnectivityRequest.builder()
                .setUrl("http://203.0.113.20:10461/p")
                .setShouldCache(false)
                .setRequestBody(newData)
                .setListner(new Response.Listener<byte[]>() {

                    @Override
                    public void onStart() {
                        Log.d(TAG, "onStart");
                    }

                    @Override
                    public void onSuccess(byte[] response, boolean isResponseFromCache) {
                        ConnectivityResponseVerifyTool verifyTool = new ConnectivityResponseVerifyTool();
                        verifyTool.parseResponse(response);
                        Log.d(TAG, "onSuccess >> response data isCorrect :" + verifyTool.isResponseDataCorrect());
                        // Unlike testProtoBuf3, this logs only the header fields and never decodes
                        // the body.
                        if (verifyTool.isResponseDataCorrect()) {
                            Log.d(TAG, "onSuccess >> response len :" + response.length);
                            Log.d(TAG, "onSuccess >> header_version :" + verifyTool.getResponseHeaderVersion());
                            Log.d(TAG, "onSuccess >> packet_type :" + verifyTool.getResponsePacketType());
                            Log.d(TAG, "onSuccess >> payload_len :" + verifyTool.getResponsePayloadLen());
                            Log.d(TAG, "onSuccess >> hasResponseEntity :" + verifyTool.hasResponseEntity());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.d(TAG, "onError" + error.toString());
                    }

                    @Override
                    public void onFinish() {
                        Log.d(TAG, "onFinish");
                    }
                }).build();
        RequestQueueManager.getInstance().getRequestQueue().add(request);
    }
}
