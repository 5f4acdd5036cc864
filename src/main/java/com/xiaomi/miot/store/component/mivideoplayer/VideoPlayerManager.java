/*
 * Exposes a native video player to React Native as the view type "MRNPlayerView". Each created
 * view gets a config, a network interceptor that toasts an estimated data size when playback over
 * mobile data is accepted, a controller helper, and a listener that forwards play state and mode
 * changes to JS as direct events. JS drives the view through the playInfo, playControl and
 * holderImg props and through the play, pause and replay commands. One main-looper handler is
 * shared by every view of this manager and is cleared whenever any view is dropped.
 */
package com.xiaomi.miot.store.component.mivideoplayer;

import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.xiaomi.react.packages.modules.player.MiRNVideoPlayerView;
import com.xiaomi.shop.lib.video2.base.MiVideoConfig;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.controller.MiVideoControllerHelper;
import com.xiaomi.shop.lib.video2.intercept.MiDefaultNetInterceptor;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.youpin.common.util.DisplayUtil;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VideoPlayerManager extends SimpleViewManager<MiRNVideoPlayerView> {

    public static final String REACT_CLASS = "MRNPlayerView";
    /*
     *   事件回调
     */
    private static final String JS_EVENT_TIME_CHANGE = "onPlayTimeChange";
    private static final String JS_EVENT_CLICK_BACK = "onClickBack";
    private static final String JS_EVENT_MODE_CHANGE = "onModeChange";
    private static final String JS_EVENT_PLAY_STATE = "onPlayState";
    //命令
    private static final int COMMAND_PLAY = 0;
    private static final int COMMAND_PAUSE = 1;
    private static final int COMMAND_REPLAY = 2;

    /**
     * Formats the estimated megabytes with one decimal place, so 14.305 becomes "14.3".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * Main-looper handler that carries the data-usage toasts back from worker threads; it is
     * shared across all views of this manager.
     */
    private Handler mCalHandler = new Handler(Looper.getMainLooper());

    @Override
    @NonNull
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    protected MiRNVideoPlayerView createViewInstance(
            @NonNull final ThemedReactContext reactContext) {
        final MiRNVideoPlayerView miRNVideoPlayerView = new MiRNVideoPlayerView(reactContext, Color.BLACK);
        miRNVideoPlayerView.setMiVideoConfig(new MiVideoConfig.Builder()
                .with(reactContext.getCurrentActivity())
                .build());
        miRNVideoPlayerView.addMiVideoInterceptor(new MiDefaultNetInterceptor(reactContext) {

            @Override
            public boolean isAcceptMobilePlay() {
                // The base interceptor decides whether mobile playback is allowed; this override
                // only adds the usage toast and returns that decision unchanged.
                final boolean isMobilePlay = super.isAcceptMobilePlay();
                if (isMobilePlay) {
                    // Posted so the path and duration are read on the main looper after this check
                    // has returned. The estimate runs on a worker thread and the toast on the main looper.
                    new Handler(reactContext.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            final String videoPath = miRNVideoPlayerView.getVideoPath();
                            final double duration = (double) (miRNVideoPlayerView.getDuration());
                            // Reading bit-rate metadata may open the video source, so it runs on a
                            // new thread rather than on the main looper.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final int bitRate = getBitRate(videoPath);
                                    //bite :  (bitRate / 8.0) B/s  => (  (bitRate / 8.0) / 1024.0/1024.0)) M/s ;
                                    final double totalBite = (double) (bitRate) * duration / 8.0 / 1000.0 / 1024.0 / 1024.0;
                                    // getBitRate returns 0 when the bit rate can't be read, and a
                                    // zero duration also gives 0, so no toast is shown in either
                                    // case.
                                    if (totalBite > 0) {
                                        mCalHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.show("正在使用流量播放，" + decimalFormat.format(totalBite) + "M");
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    });
                }
                return isMobilePlay;
            }
        });
        final int closeBtWidth = DisplayUtil.dp2px(reactContext, 46);
        final RelativeLayout.LayoutParams closeBtParams = new RelativeLayout.LayoutParams(closeBtWidth, closeBtWidth);
        closeBtParams.topMargin = DisplayUtil.dp2px(reactContext, 12);
        // First listener: a controller helper that uses the player itself as the parent for its
        // completion view and shows a centred start button that calls start().
        miRNVideoPlayerView.addPlayStateChangeOrEventListener(new MiVideoControllerHelper.Builder(reactContext.getCurrentActivity(), miRNVideoPlayerView)
                .setCompleteControllerParentView(miRNVideoPlayerView)
                .setCenterStartView(true, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        miRNVideoPlayerView.start();
                    }
                })
                .build());

        //add video play state & play mode listener
        miRNVideoPlayerView.addPlayStateChangeOrEventListener(new MiVideoPlayerView.OnStateModeOrEventListener() {
            @Override
            public void onPlayStateChanged(MiVideoPlayerView.STATE state) {
                WritableMap writableMap = Arguments.createMap();
                // The enum constant's name is sent, so JS sees the STATE names exactly as
                // declared.
                writableMap.putString("state", state.name());
                reactContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(miRNVideoPlayerView.getId(), JS_EVENT_PLAY_STATE, writableMap);
            }

            @Override
            public void onPlayModeChanged(MiVideoPlayerView.MODE state, MiVideoPlayerView miVideoPlayerView) {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("mode", state.toString());
                reactContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(miRNVideoPlayerView.getId(), JS_EVENT_MODE_CHANGE, writableMap);
            }

            @Override
            public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT event, Object... object) {
                return false;
            }
        });
        return miRNVideoPlayerView;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each entry maps an event name to the same-named registrationName, so JS receives it
        // through the prop of that name.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put(JS_EVENT_TIME_CHANGE, MapBuilder.of("registrationName", JS_EVENT_TIME_CHANGE));
        builder.put(JS_EVENT_CLICK_BACK, MapBuilder.of("registrationName", JS_EVENT_CLICK_BACK));
        builder.put(JS_EVENT_MODE_CHANGE, MapBuilder.of("registrationName", JS_EVENT_MODE_CHANGE));
        builder.put(JS_EVENT_PLAY_STATE, MapBuilder.of("registrationName", JS_EVENT_PLAY_STATE));
        return builder.build();
    }

    @ReactMethod
    @ReactProp(name = "playInfo")
    public void setPlayInfo(final MiRNVideoPlayerView view, ReadableMap readableMap) {
        // The previous source is released before the new path is set, so every new playInfo starts
        // from a released player.
        view.release();
        String videoPath = readableMap.getString("videoPath");
        view.setVideoPath(videoPath, null);
        view.setPlayTitle(readableMap.getString("title"));
        // autoPlay is optional; a missing key counts as false, and the video is only loaded.
        if(readableMap.hasKey("autoPlay") && readableMap.getBoolean("autoPlay")){
            view.start();
        }
        // Mode is reset to NORMAL after every new playInfo.
        view.setPlayMode(MiVideoPlayerView.MODE.NORMAL);
    }

    @ReactMethod
    @ReactProp(name = "playControl")
    public void playControl(final MiRNVideoPlayerView view, boolean playing) {
        // Only false has an effect here, pausing playback; true leaves playback untouched, so
        // starting goes through the play command or autoPlay.
        if (!playing) {
            view.pause();
        }
    }

    @ReactMethod
    @ReactProp(name = "holderImg")
    public void setHolderImg(final MiRNVideoPlayerView view, String imgUrl) {
        // The placeholder image URL is handed to the controller helper attached in
        // createViewInstance.
        view.getControllerHelper().setHolderImgUrl(imgUrl);
    }

    /**
     * Reads the container's bit rate in bits per second through MediaMetadataRetriever, returning
     * 0 on any runtime failure.
     */
    int getBitRate(String videoUrl) {
        int rate = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(videoUrl, Collections.EMPTY_MAP);

            // extractMetadata can return null, and parseInt then throws NumberFormatException, a
            // RuntimeException caught below, so rate stays 0.
            rate = Integer.parseInt(retriever.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            // release() declares IOException on newer API levels; it is swallowed so the method
            // still returns the rate.
            try { retriever.release(); } catch (java.io.IOException ignored) { }
        }
        return rate;
    }

    @Override
    protected void onAfterUpdateTransaction(@NonNull MiRNVideoPlayerView view) {
        super.onAfterUpdateTransaction(view);
    }

    @Override
    public void onDropViewInstance(@NonNull MiRNVideoPlayerView view) {
        super.onDropViewInstance(view);
        // The player is destroyed after the framework's own drop step.
        view.destroy();
        // Removes every pending toast on the shared handler, including ones queued for other views
        // of this manager.
        mCalHandler.removeCallbacksAndMessages(null);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Names map to the command ids handled in receiveCommand.
        Map<String, Integer> commandMap = new HashMap<>();
        commandMap.put("play", COMMAND_PLAY);
        commandMap.put("pause", COMMAND_PAUSE);
        commandMap.put("replay", COMMAND_REPLAY);
        return commandMap;
    }

    @Override
    public void receiveCommand(@NonNull MiRNVideoPlayerView root, int commandId, @Nullable ReadableArray args) {
        // Ids outside the three commands are ignored; replay calls start() just as play does.
        switch (commandId) {
            case COMMAND_PLAY:
                root.start();
                break;
            case COMMAND_PAUSE:
                root.pause();
                break;
            case COMMAND_REPLAY:
                root.start();
                break;
        }
    }

}
