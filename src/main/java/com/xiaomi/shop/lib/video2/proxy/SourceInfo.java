package com.xiaomi.shop.lib.video2.proxy;

/**
 * What is known of a video source: its url, length in bytes (-1 when unknown) and mime type.
 */
public class SourceInfo {

    public final String url;
    public final long length;
    public final String mime;

    public SourceInfo(String url, long length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }

    @Override
    public String toString() {
        return "SourceInfo{url='" + url + "', length=" + length + ", mime='" + mime + "'}";
    }
}
