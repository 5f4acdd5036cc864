/* Stand-in for the maker's OneTrack analytics SDK (can't be had): one network request's quality
 * record. */
package com.xiaomi.onetrack;

public class ServiceQualityEvent {

    public enum ResultType { SUCCESS, FAILED, TIMEOUT }

    private String scheme;
    private String host;
    private int port;
    private String path;
    private String[] ips;
    private int responseCode;
    private ResultType resultType;
    private long dnsLookupTime;
    private long tcpConnectTime;
    private String exceptionTag;
    private long handshakeTime;
    private long requestDataSendTime;
    private long receiveFirstByteTime;
    private long receiveAllByteTime;
    private long duration;
    private String netSdkVersion;
    private long requestTimestamp;
    private OneTrack.NetType requestNetType;

    public static class Builder {
        private final ServiceQualityEvent mEvent = new ServiceQualityEvent();

        public Builder setScheme(String scheme) {
            mEvent.scheme = scheme;
            return this;
        }

        public Builder setHost(String host) {
            mEvent.host = host;
            return this;
        }

        public Builder setPort(int port) {
            mEvent.port = port;
            return this;
        }

        public Builder setPath(String path) {
            mEvent.path = path;
            return this;
        }

        public Builder setIps(String[] ips) {
            mEvent.ips = ips;
            return this;
        }

        public Builder setResponseCode(int responseCode) {
            mEvent.responseCode = responseCode;
            return this;
        }

        public Builder setResultType(ResultType resultType) {
            mEvent.resultType = resultType;
            return this;
        }

        public Builder setDnsLookupTime(long dnsLookupTime) {
            mEvent.dnsLookupTime = dnsLookupTime;
            return this;
        }

        public Builder setTcpConnectTime(long tcpConnectTime) {
            mEvent.tcpConnectTime = tcpConnectTime;
            return this;
        }

        public Builder setExceptionTag(String exceptionTag) {
            mEvent.exceptionTag = exceptionTag;
            return this;
        }

        public Builder setHandshakeTime(long handshakeTime) {
            mEvent.handshakeTime = handshakeTime;
            return this;
        }

        public Builder setRequestDataSendTime(long requestDataSendTime) {
            mEvent.requestDataSendTime = requestDataSendTime;
            return this;
        }

        public Builder setReceiveFirstByteTime(long receiveFirstByteTime) {
            mEvent.receiveFirstByteTime = receiveFirstByteTime;
            return this;
        }

        public Builder setReceiveAllByteTime(long receiveAllByteTime) {
            mEvent.receiveAllByteTime = receiveAllByteTime;
            return this;
        }

        public Builder setDuration(long duration) {
            mEvent.duration = duration;
            return this;
        }

        public Builder setNetSdkVersion(String netSdkVersion) {
            mEvent.netSdkVersion = netSdkVersion;
            return this;
        }

        public Builder setRequestTimestamp(long requestTimestamp) {
            mEvent.requestTimestamp = requestTimestamp;
            return this;
        }

        public Builder setRequestNetType(OneTrack.NetType requestNetType) {
            mEvent.requestNetType = requestNetType;
            return this;
        }

        /**
         * setStatusCode and setRetryCount drop their argument in this stub, while the SDK's
         * builder records both in the event.
         */
        public Builder setStatusCode(int statusCode) {
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            return this;
        }

        public ServiceQualityEvent build() {
            return mEvent;
        }
    }
}
