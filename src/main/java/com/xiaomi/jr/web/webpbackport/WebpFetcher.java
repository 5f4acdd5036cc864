/*
 * Fetches an image over HTTP with ETag revalidation and returns it as a stream of PNG bytes,
 * backed by a WebpCache. The single shared instance creates its cache on the first fetch and
 * reuses it for all later calls. A 200 response is decoded, re-encoded as PNG, cached with its
 * ETag and returned, while a 304 returns the cached copy. Debug messages pass through
 * MifiLogAspect's around advice, with closures that call back into the static log bodies.
 */
package com.xiaomi.jr.web.webpbackport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WebpFetcher {
    /**
     * Built once in initJoinPoints, then read by logResponse and logUnsupported respectively.
     */
    private static JoinPoint.StaticPart responseLogPart;
    private static JoinPoint.StaticPart unsupportedLogPart;

    static {
        // Static initializers run in textual order, so both join points are set before
        // mWebpFetcher is created.
        initJoinPoints();
    }

    private static WebpFetcher mWebpFetcher = new WebpFetcher();
    /**
     * Created by the first fetch call from that call's Context; later contexts are not used for
     * it.
     */
    private WebpCache mWebpCache;

    // Static join points describing the MifiLog.d call sites routed through MifiLogAspect
    private static void initJoinPoints() {
        Factory factory = new Factory("WebpFetcher.java", WebpFetcher.class);
        responseLogPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 49);
        unsupportedLogPart = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 65);
    }

    private WebpFetcher() {}

    public static WebpFetcher getInstance() {
        return mWebpFetcher;
    }

    public InputStream fetch(Context context, String urlPath) {
        InputStream result = null;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;

        try {
            if (mWebpCache == null) {
                mWebpCache = new WebpCache(context);
            }
            URL url = new URL(urlPath);
            URLConnection conn = url.openConnection();
            if (conn instanceof HttpURLConnection) {
                urlConnection = (HttpURLConnection) conn;
            } else {
                logUnsupported("support http request only");
                return null;
            }
            // Sends the cached ETag for this URL so the server can answer 304 when the image is
            // unchanged.
            urlConnection.setRequestProperty("If-None-Match", mWebpCache.getEtag(urlPath));
            int responseCode = urlConnection.getResponseCode();
            logResponse("url: " + urlPath + ", code: " + responseCode);
            if (responseCode == 200) {
                String etag = urlConnection.getHeaderField("ETag");
                inputStream = urlConnection.getInputStream();
                byte[] webp = com.xiaomi.jr.common.utils.FileUtils.readStreamAsBytes(inputStream);
                // decodeByteArray returns null for undecodable bytes; then nothing is cached and
                // result stays null.
                Bitmap bitmap = BitmapFactory.decodeByteArray(webp, 0, webp.length);
                if (bitmap != null) {
                    final byte[] compressedBytes = compressBitmap(bitmap);
                    // The next fetch of this URL sends this ETag in If-None-Match.
                    mWebpCache.cacheDecodedWebp(urlPath, compressedBytes, etag);
                    result = new ByteArrayInputStream(compressedBytes);
                }
            } else if (responseCode == 304) {
                // Serves the copy stored by an earlier 200 response.
                result = mWebpCache.loadDecodedWebp(urlPath);
            }
            urlConnection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing here releases the stream on exceptions too; on the 200 path the returned
            // stream wraps a byte array and does not depend on it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Null on malformed URLs, I/O errors, non-HTTP schemes, unhandled status codes and bodies
        // that do not decode as an image.
        return result;
    }

    /**
     * The args order (this, msg, options, point) must match the indices the closure's run reads.
     * Any Throwable from the advice is rethrown wrapped in IllegalStateException.
     */
    private void logResponse(String msg) {
        String[] options = new String[0];
        JoinPoint point = Factory.makeJP(responseLogPart, this, null, msg, options);
        MifiLogAspect aspect = MifiLogAspect.aspectOf();
        Object[] args = {this, msg, options, point};
        try {
            aspect.aroundCallAutoTaggedMifiLog(new WebpFetcherResponseLogClosure(args)
                    .linkClosureAndJoinPoint(4096));
        } catch (Throwable thrown) {
            throw new IllegalStateException(thrown);
        }
    }

    /**
     * Same pattern as logResponse, with the unsupported join point and closure.
     */
    private void logUnsupported(String msg) {
        String[] options = new String[0];
        JoinPoint point = Factory.makeJP(unsupportedLogPart, this, null, msg, options);
        MifiLogAspect aspect = MifiLogAspect.aspectOf();
        Object[] args = {this, msg, options, point};
        try {
            aspect.aroundCallAutoTaggedMifiLog(new WebpFetcherUnsupportedLogClosure(args)
                    .linkClosureAndJoinPoint(4096));
        } catch (Throwable thrown) {
            throw new IllegalStateException(thrown);
        }
    }

    /**
     * Called from WebpFetcherResponseLogClosure.run; the fetcher and join point arguments are
     * unused.
     */
    static final void logResponseBody(WebpFetcher fetcher, String msg, String[] options, JoinPoint point) {
        MifiLog.d(msg, options);
    }

    static final void logUnsupportedBody(WebpFetcher fetcher, String msg, String[] options, JoinPoint point) {
        MifiLog.d(msg, options);
    }

    /**
     * PNG is lossless, so Android ignores the quality value of 100; the whole encoded image is
     * held in memory.
     */
    private static byte[] compressBitmap(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
