/*
 * Handles image events from the event bridge, but acts only on downloadImage. That name fetches a
 * URL through the shared picture download queue and reports back once. Any other name returns
 * without invoking the callback.
 */
package com.xiaomi.react.packages.modules;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.InputStreamRequest;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop2.util.PicUtil;

import java.io.InputStream;

public class ImageEventHandler extends ReactBaseEventHandler {

    private static final String METHOD_PICK_IMAGE = "pickImage";
    private static final String METHOD_UPLOAD_IMAGE = "uploadImage";
    private static final String METHOD_DOWNLOAD_IMAGE = "downloadImage";
    private static final String METHOD_CROP_IMAGE = "cropImage";
    private static final String METHOD_GET_IMAGE_SIZE = "getImageSize";
    private static final String METHOD_SAGE_IMAGE = "saveImageData";

    public ImageEventHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void handleEvent(String type, String name, SafeReadableMap params, Callback callback) {
        if (METHOD_DOWNLOAD_IMAGE.equals(name)) {
            downloadImage(params, callback);
        }
    }

    /**
     * An empty or missing url returns without calling the callback, so JavaScript gets no reply.
     */
    protected void downloadImage(SafeReadableMap params, final Callback callback) {
        String url = params.getString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A GET with gzip and caching enabled. The response stream is never read here, so success
        // only signals that the fetch finished and carries no data back.
        InputStreamRequest request = InputStreamRequest.builder()
                .setMethod(Request.Method.GET)
                .setUrl(url)
                .setGzipEnabled(true)
                .setShouldCache(true)
                .setListner(new Response.SimpleListener<InputStream>() {

                    // Guards the callback so that only the first result, success or error, is
                    // posted. Any later onSuccess or onError call is ignored, because a React
                    // Native callback may be invoked only once.
                    private boolean mHasCalledOnce;

                    @Override
                    public void onSuccess(InputStream tag, boolean fromCache) {
                        if (!mHasCalledOnce) {
                            postSuccess(callback, (WritableMap) null);
                            mHasCalledOnce = true;
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (!mHasCalledOnce) {
                            postError(callback);
                            mHasCalledOnce = true;
                        }
                    }
                })
                .build();
        // Queues the request with the shared PicUtil instance. The listener reports the result
        // later, and this method does not wait for it.
        PicUtil.getInstance().addPicDownloadRequest(request);
    }
}
