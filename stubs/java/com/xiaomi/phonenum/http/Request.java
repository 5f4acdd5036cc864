/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum.http;

import java.util.HashMap;
import java.util.Map;

public class Request {
    public final String url;
    public final Map<String, String> headers;

    Request(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public static class Builder {
        private String url;
        private Map<String, String> headers = new HashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** Appends a query string to the url given before. */
        public Builder appendQuery(String query) {
            url = url + (url.contains("?") ? "&" : "?") + query;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Request build() {
            return new Request(url, headers);
        }
    }
}
