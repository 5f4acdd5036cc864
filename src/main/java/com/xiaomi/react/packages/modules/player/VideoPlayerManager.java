/*
 * Exposes the video player view to React Native as MRNPlayerView. createViewInstance builds each
 * view with a config bound to the current activity and a network interceptor. When mobile playback
 * is accepted, that interceptor estimates the data cost on a worker thread and shows it as a toast
 * on the main thread. It also adds a controller helper with a center start button and a listener
 * that sends play state and mode changes to JS as direct events. The props playInfo, playControl
 * and holderImg reconfigure a view, and the commands play, pause and replay map to start and
 * pause. decimalFormat and mCalHandler belong to the manager, so all of its views share them.
 */
package com.xiaomi.react.packages.modules.player;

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
import com.xiaomi.youpin.common.util.DisplayUtil;
import com.xiaomi.shop.lib.video2.base.MiVideoConfig;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.controller.MiVideoControllerHelper;
import com.xiaomi.shop.lib.video2.intercept.MiDefaultNetInterceptor;
import com.xiaomi.shop2.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VideoPlayerManager extends SimpleViewManager<MiRNVideoPlayerView> {
    public static final String REACT_CLASS = "MRNPlayerView";

    private static final String JS_EVENT_TIME_CHANGE = "onPlayTimeChange";
    private static final String JS_EVENT_CLICK_BACK = "onClickBack";
    private static final String JS_EVENT_MODE_CHANGE = "onModeChange";
    private static final String JS_EVENT_PLAY_STATE = "onPlayState";
    /**
     * One decimal place: an estimate of 12.34 is shown as "12.3". It is only used inside runnables
     * posted to the main looper, so the worker threads never touch it.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");

    private static final int COMMAND_PLAY = 0;
    private static final int COMMAND_PAUSE = 1;
    private static final int COMMAND_REPLAY = 2;

    /**
     * Main-looper handler used to bring the cost toast back from the worker thread. Because it is
     * shared, dropping any one view clears the pending toasts of every view.
     */
    private Handler mCalHandler = new Handler(Looper.getMainLooper());

    @NonNull
    @Override
    protected MiRNVideoPlayerView createViewInstance(@NonNull final ThemedReactContext reactContext) {
        final MiRNVideoPlayerView miRNVideoPlayerView = new MiRNVideoPlayerView(reactContext, 0xff000000);
        miRNVideoPlayerView.setMiVideoConfig(
                new MiVideoConfig.Builder()
                        .with(reactContext.getCurrentActivity())
                        .build()
        );

        miRNVideoPlayerView.addMiVideoInterceptor(new MiDefaultNetInterceptor(reactContext) {
            @Override
            public boolean isAcceptMobilePlay() {
                // The parent's decision is returned unchanged; the cost estimate is only a side
                // effect when mobile playback is allowed.
                boolean collect = super.isAcceptMobilePlay();
                if (collect) {
                    // 在工作线程估算本次播放消耗的流量，在主线程提示
                    Handler handler = new Handler(reactContext.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Path and duration are read here, on the main looper, before the
                            // thread starts, so the worker works on these captured values instead
                            // of touching the view.
                            final String videoPath = miRNVideoPlayerView.getVideoPath();
                            final double duration = (double) miRNVideoPlayerView.getDuration();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int bitRate = getBitRate(videoPath);
                                    // Trace: a bitrate of 2,000,000 and a duration of 60,000 give
                                    // 2e6 × 6e4 / 8 / 1000 / 1024 / 1024 ≈ 14.3, which is shown as
                                    // "14.3M".
                                    final double cost = (double) bitRate * duration / 8.0 / 1000.0 / 1024.0 / 1024.0;
                                    // A failed bitrate lookup returns 0, and a zero duration also
                                    // gives 0, so in either case no toast appears.
                                    if (cost > 0) {
                                        mCalHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.show("正在使用流量播放，" + decimalFormat.format(cost) + "M");
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    });
                }

                return collect;
            }
        });

        int height = DisplayUtil.dp2px(reactContext, 46);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height, height);
        layoutParams.topMargin = DisplayUtil.dp2px(reactContext, 12);
        // The same player view serves as the parent of the completion controller. Clicks on the
        // center start view call start on it.
        MiVideoControllerHelper controllerHelper = (MiVideoControllerHelper) new MiVideoControllerHelper.Builder(reactContext.getCurrentActivity(), miRNVideoPlayerView)
                .setCompleteControllerParentView(miRNVideoPlayerView)
                .setCenterStartView(true, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        miRNVideoPlayerView.start();
                    }
                })
                .build();
        // The controller helper is registered as a listener so that it receives the same state,
        // mode and event callbacks as the JS bridge below.
        miRNVideoPlayerView.addPlayStateChangeOrEventListener(controllerHelper);
        miRNVideoPlayerView.addPlayStateChangeOrEventListener(new MiVideoPlayerView.OnStateModeOrEventListener() {
            @Override
            public void onPlayStateChanged(MiVideoPlayerView.STATE playState) {
                WritableMap event = Arguments.createMap();
                // The state is sent by its enum constant name, so JS compares plain strings.
                event.putString("state", playState.name());
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        miRNVideoPlayerView.getId(),
                        JS_EVENT_PLAY_STATE,
                        event);
            }

            @Override
            public void onPlayModeChanged(MiVideoPlayerView.MODE playMode, MiVideoPlayerView miVideoPlayerView) {
                WritableMap event = Arguments.createMap();
                event.putString("mode", playMode.toString());
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        miRNVideoPlayerView.getId(),
                        JS_EVENT_MODE_CHANGE,
                        event);
            }

            @Override
            public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT event, Object... params) {
                // Every player view event is ignored here and answered with false.
                return false;
            }
        });

        return miRNVideoPlayerView;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put(JS_EVENT_TIME_CHANGE, MapBuilder.of("registrationName", JS_EVENT_TIME_CHANGE));
        builder.put(JS_EVENT_CLICK_BACK, MapBuilder.of("registrationName", JS_EVENT_CLICK_BACK));
        builder.put(JS_EVENT_MODE_CHANGE, MapBuilder.of("registrationName", JS_EVENT_MODE_CHANGE));
        builder.put(JS_EVENT_PLAY_STATE, MapBuilder.of("registrationName", JS_EVENT_PLAY_STATE));

        return builder.build();
    }

    @ReactProp(name = "playInfo")
    @ReactMethod
    public void setPlayInfo(MiRNVideoPlayerView miRNVideoPlayerView, ReadableMap playInfo) {
        // The old source is released first, so each new playInfo begins from a fresh source rather
        // than continuing the previous one.
        miRNVideoPlayerView.release();
        miRNVideoPlayerView.setVideoPath(playInfo.getString("videoPath"), null);
        miRNVideoPlayerView.setPlayTitle(playInfo.getString("title"));

        // autoPlay is optional: if it is absent or false, the view loads but waits for a start
        // from a command or the center button.
        if (playInfo.hasKey("autoPlay")) {
            if (playInfo.getBoolean("autoPlay")) {
                miRNVideoPlayerView.start();
            }
        }

        // Every new playInfo resets the mode to NORMAL, whatever mode was active before.
        MiVideoPlayerView.MODE mode = MiVideoPlayerView.MODE.NORMAL;
        miRNVideoPlayerView.setPlayMode(mode);
    }

    @ReactProp(name = "playControl")
    @ReactMethod
    public void playControl(MiRNVideoPlayerView miRNVideoPlayerView, boolean control) {
        // Only false acts, by pausing; true does nothing, so resuming goes through the play
        // command, autoPlay or the center button.
        if (!control) {
            miRNVideoPlayerView.pause();
        }
    }

    /**
     * 设置占位图
     */
    @ReactProp(name = "holderImg")
    @ReactMethod
    public void setHolderImg(MiRNVideoPlayerView miRNVideoPlayerView, String holderImg) {
        miRNVideoPlayerView.getControllerHelper().setHolderImgUrl(holderImg);
    }

    /**
     * Runs on the worker thread started by the interceptor. It reads the bitrate from the file's
     * metadata. Any RuntimeException yields 0, including the NumberFormatException that
     * Integer.parseInt raises on a missing or non-numeric value.
     */
    int getBitRate(String videoPath) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // An empty header map is passed along with the path.
                retriever.setDataSource(videoPath, Collections.EMPTY_MAP);
                //获取码率
                String bitrateCount = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                return Integer.parseInt(bitrateCount);
            } catch (RuntimeException e) {
                return 0;
            } finally {
                // The retriever is released on every path, whether the parse succeeds or fails.
                retriever.release();
            }
        } catch (Throwable throwable) {
            // Anything not caught above, such as an Error, is thrown again unchanged. Writing
            // "throw" before rethrow tells the compiler this branch never returns a value.
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onAfterUpdateTransaction(@NonNull MiRNVideoPlayerView view) {
        super.onAfterUpdateTransaction(view);
    }

    @Override
    public void onDropViewInstance(@NonNull MiRNVideoPlayerView view) {
        // The view is destroyed after the superclass has handled the drop, and then all pending
        // toast posts on the shared handler are cleared.
        super.onDropViewInstance(view);
        view.destroy();
        mCalHandler.removeCallbacksAndMessages(null);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // A new map is built on every call; its keys are the command names JS uses, and its values
        // are the ids that receiveCommand switches on.
        Map<String, Integer> commandsMap = new HashMap<>();
        commandsMap.put("play", COMMAND_PLAY);
        commandsMap.put("pause", COMMAND_PAUSE);
        commandsMap.put("replay", COMMAND_REPLAY);
        return commandsMap;
    }

    @Override
    public void receiveCommand(@NonNull MiRNVideoPlayerView root, int commandId, @Nullable final ReadableArray args) {
        // Replay does the same as play, calling start; unknown ids and any args are ignored.
        switch (commandId) {
            case COMMAND_PLAY:
            case COMMAND_REPLAY:
                root.start();
                break;

            case COMMAND_PAUSE:
                root.pause();
                break;
        }
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    // 将受检异常原样抛出，无需声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
