/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum.http;

import com.xiaomi.phonenum.utils.PhoneUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Plain GET over HttpURLConnection. */
public class UrlConnHttpFactory implements HttpFactory {
    private final PhoneUtil phoneUtil;

    public UrlConnHttpFactory(PhoneUtil phoneUtil) {
        this.phoneUtil = phoneUtil;
    }

    @Override
    public HttpClient createHttpClient() {
        return new HttpClient() {
            @Override
            public Response excute(Request request) throws IOException {
                HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
                try {
                    for (Map.Entry<String, String> h : request.headers.entrySet()) {
                        conn.setRequestProperty(h.getKey(), h.getValue());
                    }
                    int code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    String body = null;
                    if (in != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                        in.close();
                        body = out.toString("utf-8");
                    }
                    return new Response(code, body);
                } finally {
                    conn.disconnect();
                }
            }
        };
    }
}
