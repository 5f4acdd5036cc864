/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/** A request whose body is read as text (gunzipped where the server sent gzip) and parsed by the subclass. */
public abstract class ObjRequest<T> extends BaseRequest<T> {

    public ObjRequest(Builder<?> builder) {
        super(builder);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) throws VolleyError {
        String text;
        try {
            byte[] data = response.data == null ? new byte[0] : response.data;
            String encoding = response.headers.get("Content-Encoding");
            if (encoding != null && encoding.toLowerCase().contains("gzip")) {
                InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                data = out.toByteArray();
            }
            text = new String(data, HttpHeaderParser.parseCharset(response.headers));
        } catch (Exception e) {
            throw new ParseError(e);
        }
        return parseApiResponse(text, response);
    }

    protected abstract Response<T> parseApiResponse(String response, NetworkResponse networkResponse) throws VolleyError;
}
