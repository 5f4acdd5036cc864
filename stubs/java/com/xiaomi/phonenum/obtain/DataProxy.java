/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum.obtain;

import com.xiaomi.phonenum.http.HttpFactory;
import com.xiaomi.phonenum.http.Request;
import com.xiaomi.phonenum.http.Response;

import java.io.IOException;

/** No cellular data path here: the request goes through the plain client. */
public class DataProxy {
    private final HttpFactory httpFactory;

    public DataProxy(HttpFactory httpFactory) {
        this.httpFactory = httpFactory;
    }

    public Response excute(int simId, Request request, String followUpUrl) throws IOException {
        return httpFactory.createHttpClient().excute(request);
    }
}
