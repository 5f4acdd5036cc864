/*
 * Holds one embedded page, its URL and its position in the items array, with setters that return
 * this for chaining.
 */
package com.dorleno.ypdembed.data;

public class YPDEmbedUrlData {

    private String url;


    private Integer index;

    public String getUrl() {
        return url;
    }

    public YPDEmbedUrlData setUrl(String url) {
        this.url = url;
        return this;
    }

    public YPDEmbedUrlData setIndex(Integer index) {
        this.index = index;
        return this;
    }

    public Integer getIndex() {
        return index;
    }
}
