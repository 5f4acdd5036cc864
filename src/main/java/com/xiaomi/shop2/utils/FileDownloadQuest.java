/*
 * The builder carries the target path alongside BaseRequest's own settings. parseNetworkResponse
 * works on the body Volley already holds in memory, so a large download occupies its full size in
 * RAM before any byte reaches disk. It copies the stream in 8 KB chunks and wraps any IOException
 * in a VolleyError.
 */
package com.xiaomi.shop2.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * A download: the answer's body (gunzipped where the server sent gzip) is written to the local
 * path the builder was given, and the listener gets that file; a file that can't be written is
 * an error.
 */
public class FileDownloadQuest extends BaseRequest<File> {

    private final String mFileLocalPath;

    /**
     * The path must be set on the builder before build. A null path makes new File throw
     * NullPointerException at parse time, which the IOException handler does not catch.
     */
    public FileDownloadQuest(Builder<?> builder) {
        super(builder);
        mFileLocalPath = builder.mFileLocalPath;
    }

    public static Builder<?> builder() {
        return new Builder<>();
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        File file = new File(mFileLocalPath);
        String encoding = response.headers.get("Content-Encoding");
        // The header value is lowercased and searched with contains, so "GZIP" or "x-gzip" also
        // take the gzip branch. A missing header means plain bytes.
        try (InputStream in = encoding != null && encoding.toLowerCase().contains("gzip")
                ? new GZIPInputStream(new ByteArrayInputStream(response.data))
                : new ByteArrayInputStream(response.data);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return Response.error(new VolleyError(e));
        }
        // With a null cache entry, Volley does not store this response in its cache.
        return Response.success(file, null);
    }

    /**
     * Self-typed builder, so setFileLocalPath and BaseRequest.Builder's setters chain in any order
     * and still return B.
     */
    public static class Builder<B extends Builder<B>> extends BaseRequest.Builder<B> {
        String mFileLocalPath;

        public B setFileLocalPath(String fileLocalPath) {
            mFileLocalPath = fileLocalPath;
            return self();
        }

        public FileDownloadQuest build() {
            return new FileDownloadQuest(this);
        }
    }
}
