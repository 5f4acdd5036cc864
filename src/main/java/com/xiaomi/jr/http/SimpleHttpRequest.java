/*
 * Both the blocking and the async calls build their request the same way and turn the OkHttp
 * response into the module's Response through toResponse. The success flag is the HTTP status
 * being 2xx, and the body text is kept for any status. A network error becomes an unsuccessful
 * Response that carries the exception's message.
 */
package com.xiaomi.jr.http;

import com.xiaomi.jr.common.http.ISimpleHttpRequest;
import com.xiaomi.jr.common.http.Listener;
import com.xiaomi.jr.common.http.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Plain requests of the module (e.g. the GSLB lookup) on one shared client: a post sends its
 * entity as a form, a get sends the given headers.
 */
public class SimpleHttpRequest implements ISimpleHttpRequest {
    private static final SimpleHttpRequest sInstance = new SimpleHttpRequest();

    /**
     * A single client is shared by all calls, so they share its connection pool and dispatcher.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    public static SimpleHttpRequest get() {
        return sInstance;
    }

    @Override
    public Response post(String url, Map<String, String> entity) {
        return execute(postRequest(url, entity));
    }

    @Override
    public Response get(String url, Map<String, String> headers) {
        return execute(getRequest(url, headers));
    }

    @Override
    public void postAsync(String url, Map<String, String> entity, Listener listener) {
        enqueue(postRequest(url, entity), listener);
    }

    @Override
    public void getAsync(String url, Map<String, String> headers, Listener listener) {
        enqueue(getRequest(url, headers), listener);
    }

    private static Request getRequest(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header replaces any earlier value of the same name.
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    private static Request postRequest(String url, Map<String, String> entity) {
        FormBody.Builder body = new FormBody.Builder();
        if (entity != null) {
            for (Map.Entry<String, String> entry : entity.entrySet()) {
                // Entries with null values are left out of the form rather than sent empty.
                if (entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }

    private Response execute(Request request) {
        // try-with-resources closes the response after its body is read, and an IOException from
        // the call or the read becomes an unsuccessful Response.
        try (okhttp3.Response response = mClient.newCall(request).execute()) {
            return toResponse(response);
        } catch (IOException e) {
            return new Response(false, e.getMessage());
        }
    }

    private void enqueue(Request request, final Listener listener) {
        // The callbacks run on OkHttp's dispatcher threads, not the main thread, so listeners must
        // switch threads themselves before touching views.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onResponse(new Response(false, e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                Response result;
                try {
                    result = toResponse(response);
                } catch (IOException e) {
                    result = new Response(false, e.getMessage());
                } finally {
                    // The response is closed even when reading the body fails, and the listener is
                    // called only after that.
                    response.close();
                }
                if (listener != null) {
                    listener.onResponse(result);
                }
            }
        });
    }

    private static Response toResponse(okhttp3.Response response) throws IOException {
        // The body is read whole into a string; a 404 gives success false and keeps the error
        // page's text.
        String body = response.body() != null ? response.body().string() : null;
        return new Response(response.isSuccessful(), body);
    }
}
