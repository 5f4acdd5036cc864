/*
 * Exposes a GIF view to React Native under the name RCTAnimatedImageView. When the source prop
 * arrives, its uri is fetched with a cached, gzip-enabled GET through the app's picture download
 * queue. On success the stream is handed to the GifView and an onWillPlay event is sent to JS. The
 * event is registered as a direct event whose registration name matches its own name, so a JS
 * onWillPlay prop receives it. A source without a usable uri is logged and ignored, and the view
 * keeps what it already shows.
 */
package com.xiaomi.react.packages.modules.view;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.InputStreamRequest;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.widget.gif.GifView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * {@link SimpleViewManager} for GIF
 */
public class AnimatedImageViewManager extends SimpleViewManager<GifView> {

    private static final String TAG = "AnimatedImageViewManager";
    private static final String KEY_HEADERS = "headers";
    private static final String KEY_URL = "uri";
    private static final String EVENT_WILL_PLAY = "onWillPlay";
    private static final String FUNC_REGISTRATION_NAME = "registrationName";

    @Override
    public String getName() {
        return "RCTAnimatedImageView";
    }

    @Override
    protected GifView createViewInstance(ThemedReactContext reactContext) {
        return new GifView(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Double-brace initialization builds {onWillPlay: {registrationName: onWillPlay}}, the
        // nested shape React Native reads for direct event types.
        return new HashMap<String, Object>() {
            {
                put(EVENT_WILL_PLAY, new HashMap<String, String>() {
                    {
                        put(FUNC_REGISTRATION_NAME, EVENT_WILL_PLAY);
                    }
                });
            }
        };
    }

    /**
     * resizeMode属性被接受但不做处理
     * @param gifView GIF View
     * @param resizeMode mode
     */
    @ReactProp(name = "resizeMode")
    public void setResizeMode(final GifView gifView, final String resizeMode) {
        // do nothing;
    }

    @ReactProp(name = "source")
    public void setGifSource(final GifView gifView, final ReadableMap source) {
        // Stops here when the whole source is null or has no uri key.
        if (source == null || !source.hasKey(KEY_URL)) {
            Log.e(TAG, "setGifSource failed, source is null or url is empty");
            return;
        }

        final String gifUrl = source.getString(KEY_URL);
        // Catches a uri key that holds null or an empty string.
        if (TextUtils.isEmpty(gifUrl)) {
            Log.e(TAG, "setGifSource failed, url is empty.");
            return;
        }

        InputStreamRequest.Builder builder = InputStreamRequest.builder()
                .setMethod(Request.Method.GET)
                .setUrl(gifUrl)
                .setGzipEnabled(true)
                .setShouldCache(true);
        // isFromCache is ignored, so a cache hit also sets the image and fires onWillPlay.
        builder.setListner(new Response.SimpleListener<InputStream>() {
            @Override
            public void onSuccess(InputStream in, boolean isFromCache) {
                gifView.setGifImage(in);
                WritableMap args = Arguments.createMap();
                // The event carries an empty map; it is sent through ViewManagerUtil.invokeEvent
                // for this particular view.
                ViewManagerUtil.invokeEvent(gifView, EVENT_WILL_PLAY, args);
            }
        });
        // The request is queued on the shared PicUtil instance, and the listener above runs once
        // the stream is delivered.
        PicUtil.getInstance().addPicDownloadRequest(builder.build());
    }
}
