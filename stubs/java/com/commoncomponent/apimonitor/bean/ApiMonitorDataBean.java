/* Stand-in for the maker's API monitor SDK (can't be had): one monitored request's timings. */
package com.commoncomponent.apimonitor.bean;

public class ApiMonitorDataBean {

    private String scheme;
    private String host;
    private int port;
    private String path;
    private java.util.List<String> ips;
    private int netCode;
    private long dns;
    private long connect;
    private String errorMsg;
    private long handShake;
    private long requestDataSend;
    private long responseFirstByte;
    private long responseAllByte;
    private long allDuration;
    private long dateTime;

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public java.util.List<String> getIps() {
        return ips;
    }

    public int getNetCode() {
        return netCode;
    }

    public long getDns() {
        return dns;
    }

    public long getConnect() {
        return connect;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getHandShake() {
        return handShake;
    }

    public long getRequestDataSend() {
        return requestDataSend;
    }

    public long getResponseFirstByte() {
        return responseFirstByte;
    }

    public long getResponseAllByte() {
        return responseAllByte;
    }

    public long getAllDuration() {
        return allDuration;
    }

    public long getDateTime() {
        return dateTime;
    }
}
