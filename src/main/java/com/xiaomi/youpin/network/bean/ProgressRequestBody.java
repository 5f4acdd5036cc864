/*
 * Wraps an OkHttp RequestBody, delegating the content type and length to it, and reports the
 * cumulative number of bytes written to the callback's onRequestProgress.
 */
package com.xiaomi.youpin.network.bean;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 上传请求体：写出时把已写字节数报给回调的 onRequestProgress
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody mRequestBody;
    private final NetCallback<NetResult, NetError> mCallback;

    public ProgressRequestBody(RequestBody requestBody, NetCallback<NetResult, NetError> callback) {
        mRequestBody = requestBody;
        mCallback = callback;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // total is read once, up front; if the wrapped body reports -1 for an unknown length, the
        // done flag is never true.
        final long total = contentLength();
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Counts bytes as they pass to the real sink; for example, a 5096-byte body
                // written as 4096 and then 1000 bytes reports 4096, then 5096 with done set to
                // true.
                written += byteCount;
                if (mCallback != null) {
                    mCallback.onRequestProgress(written, total, written == total);
                }
            }
        });
        mRequestBody.writeTo(progressSink);
        // progressSink buffers its writes, so without this flush the last bytes and their progress
        // call might never reach the real sink.
        progressSink.flush();
    }
}
